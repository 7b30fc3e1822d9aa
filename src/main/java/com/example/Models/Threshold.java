/*
 * Stores one threshold record both as an ActiveAndroid row in the Threshold table and as a JSON
 * object mapped by Jackson. Each stored field carries the same name for its column and its JSON
 * key, and unknown JSON keys are ignored. Jackson fills an instance through the empty constructor
 * and the annotated fields, and the ORM saves those same fields to SQLite. The static lookup finds
 * a stored row by the ThresholdId value that came in the JSON, not by the ORM's own row id. The
 * setters store any value; nothing here enforces an order between the min and max fields.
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

@Table(name = "Threshold")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Threshold  extends Model implements Serializable {


    @Column(name = "ExamType")
    @JsonProperty("ExamType")
    private String examType;

    @Column(name = "MaxAlert")
    @JsonProperty("MaxAlert")
    private double maxAlert;

    @Column(name = "MaxOK")
    @JsonProperty("MaxOK")
    private double maxOK;

    @Column(name = "MaxValue")
    @JsonProperty("MaxValue")
    private double maxValue;

    @Column(name = "MinAlert")
    @JsonProperty("MinAlert")
    private double minAlert;

    @Column(name = "MinOK")
    @JsonProperty("MinOK")
    private double minOK;

    @Column(name = "MinValue")
    @JsonProperty("MinValue")
    private double minValue;

    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private int patientId;

    @Column(name = "Precision")
    @JsonProperty("Precision")
    private int precision;

    @Column(name = "ThresholdType")
    @JsonProperty("ThresholdType")
    private String thresholdType;

    @Column(name = "ThresholdId")
    @JsonProperty("ThresholdId")
    private int thresholdId;

    @JsonIgnore
    private long id;

    /**
     * ActiveAndroid and Jackson both need a no-argument constructor to create an instance before
     * they fill its fields.
     */
    public Threshold(){

    }

    /**
     * There are eleven positional arguments, six of them adjacent doubles, so swapping two bounds
     * still compiles; keep call sites in this order. The ORM row id is not set here, so the object
     * counts as new until it is saved.
     */
    public Threshold(String examType, double maxAlert, double maxOK, double maxValue,
                     double minAlert, double minOK, double minValue, int patientId,
                     int precision, String thresholdType, int thresholdId) {
        this.examType = examType;
        this.maxAlert = maxAlert;
        this.maxOK = maxOK;
        this.maxValue = maxValue;
        this.minAlert = minAlert;
        this.minOK = minOK;
        this.minValue = minValue;
        this.patientId = patientId;
        this.precision = precision;
        this.thresholdType = thresholdType;
        this.thresholdId = thresholdId;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public double getMaxAlert() {
        return maxAlert;
    }

    public void setMaxAlert(double maxAlert) {
        this.maxAlert = maxAlert;
    }

    public double getMaxOK() {
        return maxOK;
    }

    public void setMaxOK(double maxOK) {
        this.maxOK = maxOK;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinAlert() {
        return minAlert;
    }

    public void setMinAlert(double minAlert) {
        this.minAlert = minAlert;
    }

    public double getMinOK() {
        return minOK;
    }

    public void setMinOK(double minOK) {
        this.minOK = minOK;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public String getThresholdType() {
        return thresholdType;
    }

    public void setThresholdType(String thresholdType) {
        this.thresholdType = thresholdType;
    }

    public int getThresholdId() {
        return thresholdId;
    }

    public void setThresholdId(int thresholdId) {
        this.thresholdId = thresholdId;
    }

    /**
     * Matches the ThresholdId column, not the local row id. executeSingle returns the first
     * matching row, or null when none matches, so if several rows share a ThresholdId only one of
     * them comes back.
     */
    public static Threshold getByIdServer(int id){
        return new Select().from(Threshold.class).where("ThresholdId =?", id).executeSingle();
    }
}
