/*
 * Links one facility to one doctor by their ids. It is stored as an ActiveAndroid row in the
 * MedicalFacilityDoctorMap table and also mapped to JSON. MedicalFacilities holds a list of these
 * filled from JSON, and that list is not persisted along with the facility row.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@Table(name = "MedicalFacilityDoctorMap")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Id",
        "MedicalFacilityId",
        "DoctorId"
})
public class MedicalFacilityDoctorMap extends Model implements Serializable {

    // The server id lives in column IdServer, apart from the inherited local row id. As an int, it
    // reads 0 when the JSON carries no Id.
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int id;
    // Not in the property order list, so on output it comes after Id, MedicalFacilityId and
    // DoctorId.
    @Column(name = "IsActive")
    @JsonProperty("IsActive")
    private boolean isActive;
    @Column(name = "MedicalFacilityId")
    @JsonProperty("MedicalFacilityId")
    private int medicalFacilityId;
    @Column(name = "DoctorId")
    @JsonProperty("DoctorId")
    private int doctorId;

    @JsonProperty("Id")
    public int getServerId() {
        return id;
    }

    @JsonProperty("Id")
    public void setServerId(int id) {
        this.id = id;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    @JsonProperty("MedicalFacilityId")
    public int getMedicalFacilityId() {
        return medicalFacilityId;
    }

    @JsonProperty("MedicalFacilityId")
    public void setMedicalFacilityId(int medicalFacilityId) {
        this.medicalFacilityId = medicalFacilityId;
    }

    @JsonProperty("DoctorId")
    public int getDoctorId() {
        return doctorId;
    }

    @JsonProperty("DoctorId")
    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

}
