/*
 * Binds one patient-drug entry to JSON. It nests a full Drug object beside a separate DrugId, and
 * holds arrays of intake and intake-schedule records, the patient and entry ids, an IsChanged
 * flag, and start and end dates kept as unparsed strings. Unknown keys are ignored on reading. On
 * writing, null object, array and string members are left out, and the rest follow the listed key
 * order.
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
        "Drug",
        "DrugId",
        "DrugIntakes",
        "DrugIntakeSchedules",
        "EndDate",
        "IsChanged",
        "PatientId",
        "PatientsDrugId",
        "StartDate"
})
public class Drugs implements Serializable {
    // The field shares its name with the type Drug. Java reads the name as the type in
    // declarations and as this field in expressions, so setDrug's parameter shadows the field and
    // this.Drug is needed there.
    @JsonProperty("Drug")
    private Drug Drug;
    // Stored independently of the nested Drug's own DrugId, and nothing in this class keeps the
    // two ids in step.
    @JsonProperty("DrugId")
    private int DrugId;
    // The setter keeps the caller's array itself, not a copy. Later changes to that array show
    // through the getter and in what gets serialized; the same holds for DrugIntakeSchedules.
    @JsonProperty("DrugIntakes")
    private PatientsDrugIntake[] DrugIntakes;
    @JsonProperty("DrugIntakeSchedules")
    private PatientsDrugIntakeSchedule[] DrugIntakeSchedules;
    // Both dates stay as the server's text. Unlike DoctorWorkHours, no parsing method is offered
    // here, so their format is never checked.
    @JsonProperty("EndDate")
    private String endDate;
    // Explicit IsChanged key, because the isChanged/setChanged accessor pair would otherwise map
    // to a property named changed.
    @JsonProperty("IsChanged")
    private boolean isChanged;
    @JsonProperty("PatientId")
    private int patientId;
    @JsonProperty("PatientsDrugId")
    private int patientsDrugId;
    @JsonProperty("StartDate")
    private String startDate;

    @JsonProperty("Drug")
    public Drug getDrug() {
        return Drug;
    }

    @JsonProperty("Drug")
    public void setDrug(Drug Drug) {
        this.Drug = Drug;
    }

    @JsonProperty("DrugId")
    public int getDrugId() {
        return DrugId;
    }

    @JsonProperty("DrugId")
    public void setDrugId(int DrugId) {
        this.DrugId = DrugId;
    }

    @JsonProperty("DrugIntakes")
    public PatientsDrugIntake[] getDrugIntakes() {
        return DrugIntakes;
    }

    @JsonProperty("DrugIntakes")
    public void setDrugIntakes(PatientsDrugIntake[] DrugIntakes) {
        this.DrugIntakes = DrugIntakes;
    }

    @JsonProperty("DrugIntakeSchedules")
    public PatientsDrugIntakeSchedule[] getDrugIntakeSchedules() {
        return DrugIntakeSchedules;
    }

    @JsonProperty("DrugIntakeSchedules")
    public void setDrugIntakeSchedules(PatientsDrugIntakeSchedule[] DrugIntakeSchedules) {
        this.DrugIntakeSchedules = DrugIntakeSchedules;
    }

    @JsonProperty("EndDate")
    public String getEndDate() {
        return endDate;
    }

    @JsonProperty("EndDate")
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @JsonProperty("IsChanged")
    public boolean isChanged() {
        return isChanged;
    }

    @JsonProperty("IsChanged")
    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    @JsonProperty("PatientId")
    public int getPatientId() {
        return patientId;
    }

    @JsonProperty("PatientId")
    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    @JsonProperty("PatientsDrugId")
    public int getPatientsDrugId() {
        return patientsDrugId;
    }

    @JsonProperty("PatientsDrugId")
    public void setPatientsDrugId(int patientsDrugId) {
        this.patientsDrugId = patientsDrugId;
    }

    @JsonProperty("StartDate")
    public String getStartDate() {
        return startDate;
    }

    @JsonProperty("StartDate")
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
