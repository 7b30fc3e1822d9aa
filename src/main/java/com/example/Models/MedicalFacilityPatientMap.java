/*
 * Holds the link between a medical facility and a patient, both as an ActiveAndroid row and as a
 * JSON object read and written by Jackson. The server's id lives in the IdServer column and
 * travels as JSON "Id", while the inherited local row id from getId is kept out of JSON, so the
 * two ids stay apart. DoctorId is stored locally but never serialized, and the active flag is
 * stored in column IsActiv but exchanged as JSON "IsActive".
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

/**
 * Every serialized property is a primitive int or boolean, so NON_NULL drops none of them and all
 * are always written; unknown keys in incoming JSON are skipped.
 */
@Table(name = "MedicalFacilityPatientMap")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Id",
        "MedicalFacilityId",
        "PatientId",
        "IsActiv",
        "IsActive"
})
public class MedicalFacilityPatientMap extends Model implements Serializable {
    // Server-assigned id, 0 until JSON or setIdSerwer fills it; separate from the local row id
    // that ActiveAndroid assigns on save.
    @Column(name = "IdServer")
    @JsonProperty("Id")
    protected int Id;

    // JsonIgnore keeps this out of JSON in both directions, so a mapping read from the server has
    // 0 here until setDoctorId is called.
    @Column(name = "DoctorId")
    @JsonIgnore
    private int DoctorId;

    @Column(name = "MedicalFacilityId")
    @JsonProperty("MedicalFacilityId")
    private int medicalFacilityId;
    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private int patientId;
    // Starts false, so JSON without an "IsActive" key yields an inactive mapping.
    @Column(name = "IsActiv")
    @JsonProperty("IsActive")
    private boolean isActiv = false;

    // Hidden from JSON so the local database id is never sent or read in place of the server's
    // "Id".
    @Override
    @JsonIgnore
    public Long getId() {
        return super.getId();
    }

    @JsonProperty("Id")
    public int getIdSerwer() {
        return Id;
    }

    @JsonProperty("Id")
    public void setIdSerwer(int IdSerwer) {
        this.Id = IdSerwer;
    }

    @JsonProperty("MedicalFacilityId")
    public int getMedicalFacilityId() {
        return medicalFacilityId;
    }

    @JsonProperty("MedicalFacilityId")
    public void setMedicalFacilityId(int medicalFacilityId) {
        this.medicalFacilityId = medicalFacilityId;
    }

    @JsonProperty("PatientId")
    public int getPatientId() {
        return patientId;
    }

    @JsonProperty("PatientId")
    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    @JsonProperty("IsActive")
    public boolean isIsActiv() {
        return isActiv;
    }

    @JsonProperty("IsActive")
    public void setIsActiv(boolean isActive) {
        this.isActiv = isActive;
    }

    public int getDoctorId() {
        return DoctorId;
    }

    public void setDoctorId(int doctorId) {
        DoctorId = doctorId;
    }
}
