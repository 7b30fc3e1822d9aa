/*
 * Serializable JSON holder for one diagnosis: its text, numeric id and ICD10 code. Null strings
 * are left out on output, while diseaseId, an int, is always written, as 0 when never set.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Diagnosis",
        "DiseaseId",
        "ICD10"
})
public class Disease implements Serializable {

    @JsonProperty("Diagnosis")
    private String diagnosis;
    @JsonProperty("DiseaseId")
    private int diseaseId;
    @JsonProperty("ICD10")
    private String iCD10;

    @JsonProperty("Diagnosis")
    public String getDiagnosis() {
        return diagnosis;
    }

    @JsonProperty("Diagnosis")
    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    @JsonProperty("DiseaseId")
    public int getDiseaseId() {
        return diseaseId;
    }

    @JsonProperty("DiseaseId")
    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    // The accessor names follow the field iCD10, while the annotation keeps the JSON key ICD10 in
    // upper case.
    @JsonProperty("ICD10")
    public String getiCD10() {
        return iCD10;
    }

    @JsonProperty("ICD10")
    public void setiCD10(String iCD10) {
        this.iCD10 = iCD10;
    }
}
