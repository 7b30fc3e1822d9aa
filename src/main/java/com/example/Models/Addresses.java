/*
 * Maps a contact person's postal address both to a local table row and to the server's JSON, using
 * the same name for each column and JSON key. Because the class is a persisted Model, an instance
 * built by Jackson can be saved as a row without conversion. Rows are found again by contact
 * person id through the static query, and the other members are plain accessors.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One postal address of a contact person, found locally by the contact person id.
 */
@Table(name = "Addresses")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Addresses extends Model implements Serializable {

    /**
     * The server's address id is kept in its own column, separate from the local row id that Model
     * manages.
     */
    @Column(name = "AddressId")
    @JsonProperty("AddressId")
    private int addressId;
    @Column(name = "AddressTypeId")
    @JsonProperty("AddressTypeId")
    private int addressTypeId;
    @Column(name = "Street")
    @JsonProperty("Street")
    private String street;
    @Column(name = "HouseNumber")
    @JsonProperty("HouseNumber")
    private String houseNumber;
    @Column(name = "ApartmentNumber")
    @JsonProperty("ApartmentNumber")
    private String apartmentNumber;
    @Column(name = "PostalCode")
    @JsonProperty("PostalCode")
    private String postalCode;
    @Column(name = "City")
    @JsonProperty("City")
    private String city;
    @Column(name = "CountryId")
    @JsonProperty("CountryId")
    private int countryId;
    /**
     * Links the address to its contact person, and is the only column the static query filters on.
     */
    @Column(name = "ContactPersonId")
    @JsonProperty("ContactPersonId")
    private int contactPersonId;

    /**
     * Both the ORM and Jackson need this no-argument constructor to create instances.
     */
    public Addresses() {
    }

    /**
     * Returns the first address of the contact person, or null when there is none.
     */
    public static Addresses getAddressByContactId(int contactPersonId) {
        // No ordering is given, so when a contact has several addresses, which matching row
        // executeSingle returns is up to SQLite.
        return new Select().from(Addresses.class).where("ContactPersonId = ?", contactPersonId).executeSingle();
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getAddressTypeId() {
        return addressTypeId;
    }

    public void setAddressTypeId(int addressTypeId) {
        this.addressTypeId = addressTypeId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getApartmentNumber() {
        return apartmentNumber;
    }

    public void setApartmentNumber(String apartmentNumber) {
        this.apartmentNumber = apartmentNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getContactPersonId() {
        return contactPersonId;
    }

    public void setContactPersonId(int contactPersonId) {
        this.contactPersonId = contactPersonId;
    }
}
