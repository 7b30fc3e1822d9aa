/*
 * Bundles a patient id, start and end date strings, a UTC offset, an examination type code and a
 * doctor id, and is both an ActiveAndroid row in the PdfExaminationReport table and a Jackson JSON
 * object. Five of the values are columns as well as JSON properties. DoctorID exists only in JSON
 * and is not persisted, so it reads back as 0 on an object loaded from the table.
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

@Table(name = "PdfExaminationReport")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "StartDate",
        "EndDate",
        "PatientID",
        "UTCTimeOffset",
        "EExaminationType"
})
public class PdfExaminationReport extends Model implements Serializable {

    @Column(name = "StartDate")
    @JsonProperty("StartDate")
    private String startDate;

    @Column(name = "EndDate")
    @JsonProperty("EndDate")
    private String endDate;

    @Column(name = "PatientID")
    @JsonProperty("PatientID")
    private int patientID;

    // This is a whole-number offset with no unit or range applied here; the class only stores and
    // copies the value it is given.
    @Column(name = "UTCTimeOffset")
    @JsonProperty("UTCTimeOffset")
    private int UTCTimeOffset;

    @Column(name = "ExaminationType")
    @JsonProperty("ExaminationType")
    private int examinationType;

    @JsonProperty("DoctorID")
    private int doctorID;

    // ActiveAndroid and Jackson both create instances through this no-argument constructor and
    // then fill the fields, so it has to stay even though it sets nothing.
    public PdfExaminationReport(){

    }

    // Sets every field, including DoctorID, which only the JSON side sees. The int arguments run
    // patient, offset, type, doctor, so swapping two of them still compiles.
    public PdfExaminationReport(String startDate, String endDate, int patientID, int UTCTimeOffset, int examinationType, int doctorID){
        this.startDate = startDate;
        this.endDate = endDate;
        this.patientID = patientID;
        this.UTCTimeOffset = UTCTimeOffset;
        this.examinationType = examinationType;
        this.doctorID = doctorID;
    }

    @JsonProperty("StartDate")
    public String getStartDate() {
        return startDate;
    }

    @JsonProperty("StartDate")
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @JsonProperty("EndDate")
    public String getEndDate() {
        return endDate;
    }

    @JsonProperty("EndDate")
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @JsonProperty("PatientID")
    public int getPatientID() {
        return patientID;
    }

    @JsonProperty("PatientID")
    public void setPatientID(int patientID) {
        this.patientID = patientID;
    }

    @JsonProperty("UTCTimeOffset")
    public int getUTCTimeOffset() {
        return UTCTimeOffset;
    }

    @JsonProperty("UTCTimeOffset")
    public void setUTCTimeOffset(int UTCTimeOffset) {
        this.UTCTimeOffset = UTCTimeOffset;
    }

    @JsonProperty("ExaminationType")
    public int getExaminationType() {
        return examinationType;
    }

    @JsonProperty("ExaminationType")
    public void setExaminationType(int examinationType) {
        this.examinationType = examinationType;
    }

    @JsonProperty("DoctorID")
    public int getDoctorID() {
        return doctorID;
    }
    @JsonProperty("DoctorID")
    public void setDoctorID(int doctorID) {
        this.doctorID = doctorID;
    }
}
