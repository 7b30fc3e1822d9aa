/*
 * Carries one recorded intake of a patient's drug, which Jackson reads from and writes to JSON.
 * DateTime is written first and the three ids follow in the listed order. The schedule id uses the
 * same JSON key as PatientsDrugIntakeSchedule, so an intake can be matched to its schedule entry.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped on reading instead of failing. On writing, only a null DateTime is
 * left out; the int ids are primitives, so they are always written, as 0 when never set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "DateTime",
        "PatientsDrugId",
        "PatientsDrugIntakeId",
        "PatientsDrugIntakeScheduleId"
})
public class PatientsDrugIntake implements Serializable {

    // Kept as the raw string from JSON, with no date parsing or format check here, so any text the
    // server sends is stored as is.
    @JsonProperty("DateTime")
    private String dateTime;
    @JsonProperty("PatientsDrugId")
    private int patientsDrugId;
    @JsonProperty("PatientsDrugIntakeId")
    private int patientsDrugIntakeId;
    @JsonProperty("PatientsDrugIntakeScheduleId")
    private int patientsDrugIntakeScheduleId;

    /**
     * Дата когда выпил таблетку
     */
    @JsonProperty("DateTime")
    public String getDateTime() {
        return dateTime;
    }

    /**
     * Дата когда выпил таблетку
     */
    @JsonProperty("DateTime")
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    @JsonProperty("PatientsDrugId")
    public int getPatientsDrugId() {
        return patientsDrugId;
    }

    @JsonProperty("PatientsDrugId")
    public void setPatientsDrugId(int patientsDrugId) {
        this.patientsDrugId = patientsDrugId;
    }

    @JsonProperty("PatientsDrugIntakeId")
    public int getPatientsDrugIntakeId() {
        return patientsDrugIntakeId;
    }

    @JsonProperty("PatientsDrugIntakeId")
    public void setPatientsDrugIntakeId(int patientsDrugIntakeId) {
        this.patientsDrugIntakeId = patientsDrugIntakeId;
    }

    @JsonProperty("PatientsDrugIntakeScheduleId")
    public int getPatientsDrugIntakeScheduleId() {
        return patientsDrugIntakeScheduleId;
    }

    @JsonProperty("PatientsDrugIntakeScheduleId")
    public void setPatientsDrugIntakeScheduleId(int patientsDrugIntakeScheduleId) {
        this.patientsDrugIntakeScheduleId = patientsDrugIntakeScheduleId;
    }

}
