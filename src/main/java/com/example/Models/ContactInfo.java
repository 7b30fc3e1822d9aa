/*
 * Holds a person's e-mail and two phone numbers both as a local row and as JSON, while the address
 * list is carried only in JSON. The list has no Column annotation, so saving the row leaves it
 * out. After a load it stays null until setAddresses is called.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Contact details of a person: e-mail, two phone numbers and the addresses. The addresses are
 * stored in their own table, keyed by the contact person id, not in this row.
 */
@Table(name = "ContactInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactInfo extends Model implements Serializable {

    /**
     * The server's id, stored apart from the local row id that Model manages.
     */
    @Column(name = "ContactInfoId")
    @JsonProperty("ContactInfoId")
    private int contactInfoId;
    @Column(name = "Email")
    @JsonProperty("Email")
    private String email;
    @Column(name = "PhoneNo1")
    @JsonProperty("PhoneNo1")
    private String phoneNo1;
    @Column(name = "PhoneNo2")
    @JsonProperty("PhoneNo2")
    private String phoneNo2;
    /**
     * Filled only by Jackson or setAddresses. The table mapping ignores it, so the stored
     * Addresses rows must be loaded separately by contact person id.
     */
    @JsonProperty("Addresses")
    private List<Addresses> addresses;

    public ContactInfo() {
    }

    public int getContactInfoId() {
        return contactInfoId;
    }

    public void setContactInfoId(int contactInfoId) {
        this.contactInfoId = contactInfoId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNo1() {
        return phoneNo1;
    }

    public void setPhoneNo1(String phoneNo1) {
        this.phoneNo1 = phoneNo1;
    }

    public String getPhoneNo2() {
        return phoneNo2;
    }

    public void setPhoneNo2(String phoneNo2) {
        this.phoneNo2 = phoneNo2;
    }

    public List<Addresses> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Addresses> addresses) {
        this.addresses = addresses;
    }
}
