/*
 * Records a patient's registration at a medical facility (facility id, patient id, registration
 * date string and room) as an ActiveAndroid row and as JSON. Unknown JSON keys are ignored on
 * reading. With no inclusion rule, a null date or room is written as null.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@Table(name = "PostPatientRegistrationInfoRequestModel")
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostPatientRegistrationInfoRequestModel extends Model implements Serializable {
    /**
     * Excluded from JSON and given no column, so this field reaches neither the server nor the
     * table.
     */
    @JsonIgnore
    private long id;

    @Column(name = "MedicalFacilityId")
    @JsonProperty("MedicalFacilityId")
    private int medicalFacilityId;

    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private int patientId;

    @Column(name = "RegistrationDate")
    @JsonProperty("RegistrationDate")
    private String registrationDate;

    @Column(name = "Room")
    @JsonProperty("Room")
    private String room;

    /**
     * Kept for ActiveAndroid and Jackson, which create the object empty and then fill it.
     */
    public PostPatientRegistrationInfoRequestModel(){

    }

    /**
     * Argument order is facility, patient, date, room. The two ints sit side by side, so swapping
     * them still compiles.
     */
    public PostPatientRegistrationInfoRequestModel(int medicalFacilityId, int patientId, String registrationDate, String room){
        this.medicalFacilityId = medicalFacilityId;
        this.patientId = patientId;
        this.registrationDate = registrationDate;
        this.room = room;
    }

    public int getMedicalFacilityId() {
        return medicalFacilityId;
    }

    public void setMedicalFacilityId(int medicalFacilityId) {
        this.medicalFacilityId = medicalFacilityId;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
