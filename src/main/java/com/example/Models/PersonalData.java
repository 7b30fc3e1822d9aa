/*
 * Holds a person's birth date, names, sex type id, contact info and identity numbers as an
 * ActiveAndroid row in the PersonalData table, which Jackson also reads from and writes to JSON
 * with the keys shown. The fields are protected, so subclasses work with them directly. Each
 * getter and setter only reads or stores the reference, with no validation.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;

@Table(name = "PersonalData")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "DateOfBirth",
        "FirstName",
        "LastName",
        "PersonalDataId",
        "SecondName",
        "SexTypeId",
        "ContactInfo",
        "IdentityNumbers"
})
public class PersonalData extends Model implements Serializable {

    // Excluded from JSON and given no column, so this class neither sends nor stores it.
    @JsonIgnore
    private long id;

    @Column(name = "DateOfBirth")
    @JsonProperty("DateOfBirth")
    protected String dateOfBirth;

    @Column(name = "FirstName")
    @JsonProperty("FirstName")
    protected String firstName;

    @Column(name = "LastName")
    @JsonProperty("LastName")
    protected String lastName;

    // A primitive, so it is always written to JSON, as 0 for a record built with the empty
    // constructor.
    @Column(name = "PersonalDataId")
    @JsonProperty("PersonalDataId")
    protected int personalDataId;

    @Column(name = "SecondName")
    @JsonProperty("SecondName")
    protected String secondName;

    @Column(name = "SexTypeId")
    @JsonProperty("SexTypeId")
    protected int sexTypeId;

    // In JSON this nests as an object under ContactInfo, and the list below as an array under
    // IdentityNumbers.
    @Column(name = "ContactInfo")
    @JsonProperty("ContactInfo")
    protected ContactInfo contactInfo;

    @Column(name = "IdentityNumbers")
    @JsonProperty("IdentityNumbers")
    protected List<IdentityNumbers> identityNumbers;

    // Jackson and ActiveAndroid use this to build an empty instance before filling fields; all
    // strings and objects start as null and the ints start at 0.
    public PersonalData() { }

    // Stores the given list reference as is, so later changes the caller makes to that list show
    // up here too. A null list stays null and is then left out of JSON by NON_NULL.
    public PersonalData(String dateOfBirth,
                        String firstName,
                        String lastName,
                        int personalDataId,
                        String secondName,
                        int sexTypeId,
                        ContactInfo contactInfo,
                        List<IdentityNumbers> identityNumbers) {

        this.dateOfBirth = dateOfBirth;
        this.firstName = firstName;
        this.lastName = lastName;
        this.personalDataId = personalDataId;
        this.secondName = secondName;
        this.sexTypeId = sexTypeId;
        this.contactInfo = contactInfo;
        this.identityNumbers = identityNumbers;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public List<IdentityNumbers> getIdentityNumbers() {
        return identityNumbers;
    }

    public void setIdentityNumbers(List<IdentityNumbers> identityNumbers) {
        this.identityNumbers = identityNumbers;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getPersonalDataId() {
        return personalDataId;
    }

    public void setPersonalDataId(int personalDataId) {
        this.personalDataId = personalDataId;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public int getSexTypeId() {
        return sexTypeId;
    }

    public void setSexTypeId(int sexTypeId) {
        this.sexTypeId = sexTypeId;
    }

}
