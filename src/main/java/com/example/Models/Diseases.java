/*
 * Links one patient to one Disease: the nested Disease object plus patient id, disease id, a
 * patient-disease record id and an active flag. Unknown JSON keys are ignored on input. On output
 * the primitive fields are always written, and a null Disease is left out.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Disease",
        "DiseaseId",
        "IsActive",
        "PatientId",
        "PatientsDiseaseId"
})
public class Diseases implements Serializable {

    @JsonProperty("Disease")
    private Disease disease;
    @JsonProperty("DiseaseId")
    private int diseaseId;
    // Defaults to false when the key is absent, because the field is a primitive boolean.
    @JsonProperty("IsActive")
    private boolean isActive;
    @JsonProperty("PatientId")
    private int patientId;
    @JsonProperty("PatientsDiseaseId")
    private int patientsDiseaseId;

    @JsonProperty("Disease")
    public Disease getDisease() {
        return disease;
    }

    @JsonProperty("Disease")
    public void setDisease(Disease disease) {
        this.disease = disease;
    }

    @JsonProperty("DiseaseId")
    public int getDiseaseId() {
        return diseaseId;
    }

    @JsonProperty("DiseaseId")
    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    // The explicit name matters: a getter isActive and setter setActive would otherwise give
    // Jackson the property name active, not IsActive.
    @JsonProperty("IsActive")
    public boolean isActive() {
        return isActive;
    }

    @JsonProperty("IsActive")
    public void setActive(boolean active) {
        isActive = active;
    }

    @JsonProperty("PatientId")
    public int getPatientId() {
        return patientId;
    }

    @JsonProperty("PatientId")
    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    @JsonProperty("PatientsDiseaseId")
    public int getPatientsDiseaseId() {
        return patientsDiseaseId;
    }

    @JsonProperty("PatientsDiseaseId")
    public void setPatientsDiseaseId(int patientsDiseaseId) {
        this.patientsDiseaseId = patientsDiseaseId;
    }
}
