/*
 * Links a patient to a contact person and to that person's personal data. Each link is stored in
 * the ContactPersons table and read from JSON. The patient id is kept only locally: JSON ignores
 * it, so the caller must set it before saving, or the lookup by patient will not find the row.
 * Both finders return a single row or null.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@Table(name = "ContactPersons")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactPersons extends Model implements Serializable {
    @JsonIgnore
    private long id;

    /**
     * Left out of JSON in both directions, so this value only exists once code sets it.
     */
    @Column(name = "PatientId")
    @JsonIgnore
    protected int patientId;

    @Column(name = "ContactPersonId")
    @JsonProperty("ContactPersonId")
    protected int contactPersonId;

    @Column(name = "PersonalDataId")
    @JsonProperty("PersonalDataId")
    protected int personalDataId;

    @Column(name = "PersonalData")
    @JsonProperty("PersonalData")
    protected PersonalData personalData;

    public ContactPersons() {

    }

    /**
     * Leaves patientId at 0, so setPatientId must be called before the row is saved for
     * getContactPersonByPatientId to match it.
     */
    public ContactPersons(int contactPersonId, int personalDataId, PersonalData personalData) {
        this.contactPersonId = contactPersonId;
        this.personalDataId = personalDataId;
        this.personalData = personalData;
    }

    public int getContactPersonId() {
        return contactPersonId;
    }

    public void setContactPersonId(int contactPersonId) {
        this.contactPersonId = contactPersonId;
    }

    public int getPersonalDataId() {
        return personalDataId;
    }

    public void setPersonalDataId(int personalDataId) {
        this.personalDataId = personalDataId;
    }

    public PersonalData getPersonalData() {
        return personalData;
    }

    public void setPersonalData(PersonalData personalData) {
        this.personalData = personalData;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    /**
     * The two where calls are joined with AND. Rows for the patient whose ContactPersonId is 0 are
     * skipped, and the first remaining match or null is returned.
     */
    public static ContactPersons getContactPersonByPatientId(int idPatient) {
        return new Select().from(ContactPersons.class).where("PatientId = ?", idPatient).where("ContactPersonId != 0").executeSingle();
    }

    /**
     * Matches on the contact person id alone, across all patients, and returns only the first such
     * row.
     */
    public static ContactPersons getContactPersonById(int idPerson) {
        return new Select().from(ContactPersons.class).where("ContactPersonId = ?", idPerson).executeSingle();
    }
}
