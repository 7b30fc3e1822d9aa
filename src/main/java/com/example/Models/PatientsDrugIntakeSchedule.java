/*
 * Describes one planned intake of a patient's drug for JSON exchange through Jackson: which drug,
 * when to take it, the dose text and the schedule id. Two boolean flags, IsChanged and ToDelete,
 * travel with the data so a caller can mark an entry as edited or removed before sending it back.
 * Nothing in this class acts on those flags itself.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * With NON_NULL, a null Dose or TimeOfIntake is omitted on writing. The two booleans and two ints
 * are always written, because primitives cannot be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Dose",
        "IsChanged",
        "PatientDrugId",
        "PatientsDrugIntakeScheduleId",
        "TimeOfIntake"
})
public class PatientsDrugIntakeSchedule implements Serializable {

    /**
     * Зведение какое по счету прием
     */
    @JsonProperty("Dose")
    private String dose;
    // The getter isChanged() and the setter setChanged(...) both carry the IsChanged name, so the
    // key stays IsChanged even though bean naming alone would map them to changed.
    @JsonProperty("IsChanged")
    private boolean isChanged;
    @JsonProperty("PatientDrugId")
    private int patientDrugId;
    @JsonProperty("PatientsDrugIntakeScheduleId")
    private int patientsDrugIntakeScheduleId;
    @JsonProperty("TimeOfIntake")
    private String timeOfIntake;

    // пометить на удаление
    @JsonProperty("ToDelete")
    private boolean toDelete;

    // ToDelete is not in the property order, so Jackson writes it after the five listed keys. Its
    // getter and setter have no annotation, but their bean name matches the field, so they still
    // map to ToDelete.
    public boolean isToDelete() {
        return toDelete;
    }

    public void setToDelete(boolean toDelete) {
        this.toDelete = toDelete;
    }

    /**
     * Зведение какое по счету прием
     */
    @JsonProperty("Dose")
    public String getDose() {
        return dose;
    }

    /**
     * Зведение какое по счету прием
     */
    @JsonProperty("Dose")
    public void setDose(String dose) {
        this.dose = dose;
    }

    @JsonProperty("IsChanged")
    public boolean isChanged() {
        return isChanged;
    }

    @JsonProperty("IsChanged")
    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    /**
     * ID принимаемого лекарства
     */
    @JsonProperty("PatientDrugId")
    public int getPatientDrugId() {
        return patientDrugId;
    }

    /**
     * ID принимаемого лекарства
     */
    @JsonProperty("PatientDrugId")
    public void setPatientDrugId(int patientDrugId) {
        this.patientDrugId = patientDrugId;
    }

    @JsonProperty("PatientsDrugIntakeScheduleId")
    public int getPatientsDrugIntakeScheduleId() {
        return patientsDrugIntakeScheduleId;
    }

    @JsonProperty("PatientsDrugIntakeScheduleId")
    public void setPatientsDrugIntakeScheduleId(int patientsDrugIntakeScheduleId) {
        this.patientsDrugIntakeScheduleId = patientsDrugIntakeScheduleId;
    }

    /**
     * Время когда нужно принимать таблетку
     */
    @JsonProperty("TimeOfIntake")
    public String getTimeOfIntake() {
        return timeOfIntake;
    }

    /**
     * Время когда нужно принимать таблетку
     */
    @JsonProperty("TimeOfIntake")
    public void setTimeOfIntake(String timeOfIntake) {
        this.timeOfIntake = timeOfIntake;
    }

}
