/*
 * Persists, through ActiveAndroid, one row per saved object in the SynchronizeDetails table,
 * holding a user id and thirty String columns, each stored under a column name equal to its field
 * name. The int constructor fills every String column with "", while the no-arg one leaves them
 * null, so which constructor built the object decides whether the getters can return null. Getters
 * and setters only read and write fields, and nothing reaches the database until the inherited
 * Model.save() is called. Jackson can also map the object; because the fields carry no JSON
 * annotations, it goes through the getter and setter pairs and skips unknown keys.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@Table(name = "SynchronizeDetails")
@JsonIgnoreProperties(ignoreUnknown = true)
public class SynchronizeDetails extends Model implements Serializable {
    /**
     * This is a plain int column, so an object built with the no-arg constructor and never given a
     * user id saves 0 here.
     */
    @Column(name = "UserId")
    int UserId;
    /**
     * Each String column below stores its value as free text; nothing in this class parses,
     * validates or compares them, so their format is whatever callers pass to the setters.
     */
    @Column(name = "lastSynchronizeUsg")
    String lastSynchronizeUsg;
    @Column(name = "lastSynchronizeTomography")
    String lastSynchronizeTomography;
    @Column(name = "lastSynchronizeHeartRateStatistics")
    String lastSynchronizeHeartRateStatistics;
    @Column(name = "lastSynchronizeCtg")
    String lastSynchronizeCtg;
    @Column(name = "lastSynchronizeRtg")
    String lastSynchronizeRtg;
    /**
     * The column name and both accessors share this spelling, so changing it means changing all
     * three together with every caller and the column already stored.
     */
    @Column(name = "lastSynchronizePatiens")
    String lastSynchronizePatiens;
    @Column(name = "lastSynchronizeAllDoctorExams")
    String lastSynchronizeAllDoctorExams;
    @Column(name = "lastSynchronizeOrderWithReadingExam")
    String lastSynchronizeOrderWithReadingExam;
    @Column(name = "lastSynchronizeMedicalPersonel")
    String lastSynchronizeMedicalPersonel;
    @Column(name = "lastSynchronizeReadings")
    String lastSynchronizeReadings;
    @Column(name = "lastSynchronizeOrders")
    String lastSynchronizeOrders;
    @Column(name = "lastSynchronizeOrderDetails")
    String lastSynchronizeOrderDetails;
    @Column(name = "lastSynchronizeBloodPressure")
    String lastSynchronizeBloodPressure;
    @Column(name = "lastSynchronizeTemperature")
    String lastSynchronizeTemperature;
    @Column(name = "lastSynchronizeWeight")
    String lastSynchronizeWeight;
    @Column(name = "lastSynchronizeSugarLevel")
    String lastSynchronizeSugarLevel;
    @Column(name = "lastSynchronizePulseOximetry")
    String lastSynchronizePulseOximetry;
    @Column(name = "lastSynchronizeFood")
    String lastSynchronizeFood;
    @Column(name = "lastSynchronizeBodyMass")
    String lastSynchronizeBodyMass;
    @Column(name = "lastSynchronizeSpirometry")
    String lastSynchronizeSpirometry;
    @Column(name = "lastSynchronizeExamFile")
    String lastSynchronizeExamFile;
    @Column(name = "lastSynchronizeLaboratory")
    String lastSynchronizeLaboratory;
    @Column(name = "lastSynchronizeUrineDialysis")
    String lastSynchronizeUrineDialysis;
    @Column(name = "lastSynchronizeMorphology")
    String lastSynchronizeMorphology;
    @Column(name = "lastSynchronizeUrine")
    String lastSynchronizeUrine;
    @Column(name = "lastSynchronizeCholesterol")
    String lastSynchronizeCholesterol;
    @Column(name = "lastSynchronizeDermatology")
    String lastSynchronizeDermatology;
    @Column(name = "lastSynchronizeResonance")
    String lastSynchronizeResonance;
    @Column(name = "lastSynchronizeHearing")
    String lastSynchronizeHearing;
    @Column(name = "lastSynchronizeMood")
    String lastSynchronizeMood;

    /**
     * Sets every one of the thirty String columns to "" rather than null, so a saved row has a
     * non-null value in each column and callers can use any getter's result without a null check,
     * until a setter is given null; the order of these calls does not matter because each setter
     * writes only its own field.
     */
    public SynchronizeDetails(int UserId) {
        this.UserId = UserId;
        // A column added to the class also needs a line here; otherwise objects built with this
        // constructor hold null in that column while all the others hold "".
        setLastSynchronizeMedicalPersonel("");
        setLastSynchronizePatiens("");
        setLastSynchronizeReadings("");
        setLastSynchronizeOrders("");
        setLastSynchronizeOrderDetails("");
        setLastSynchronizeBloodPressure("");
        setLastSynchronizeSugarLevel("");
        setLastSynchronizeTemperature("");
        setLastSynchronizeWeight("");
        setLastSynchronizePulseOximetry("");
        setLastSynchronizeFood("");
        setLastSynchronizeBodyMass("");
        setLastSynchronizeSpirometry("");
        setLastSynchronizeExamFile("");
        setLastSynchronizeLaboratory("");
        setLastSynchronizeUrineDialysis("");
        setLastSynchronizeMorphology("");
        setLastSynchronizeUrine("");
        setLastSynchronizeCholesterol("");
        setLastSynchronizeAllDoctorExams("");
        setLastSynchronizeOrderWithReadingExam("");
        setLastSynchronizeHeartRateStatistics("");
        setLastSynchronizeDermatology("");
        setLastSynchronizeTomography("");
        setLastSynchronizeResonance("");
        setLastSynchronizeCtg("");
        setLastSynchronizeRtg("");
        setLastSynchronizeHearing("");
        setLastSynchronizeUsg("");
        setLastSynchronizeMood("");

    }

    /**
     * ActiveAndroid and Jackson both build objects through a no-argument constructor when loading
     * rows or reading JSON, then fill the fields, so this constructor must stay; it sets nothing,
     * which leaves UserId at 0 and every String column null until the fields are loaded or set.
     */
    public SynchronizeDetails() {
    }


    /**
     * Returns the stored int unchanged; because the getter is named getUserId, Jackson maps this
     * value to the JSON key "userId", not to the column name "UserId".
     */
    public int getUserId() {
        return UserId;
    }

    /**
     * Changes only the in-memory field; an existing row keeps its old user id until save() is
     * called again.
     */
    public void setUserId(int userId) {
        UserId = userId;
    }

    /**
     * Like every getter here, returns whatever was last stored: "" after the int constructor, null
     * after the no-arg constructor if nothing was set, or the value loaded from the database row.
     */
    public String getLastSynchronizePatiens() {
        return lastSynchronizePatiens;
    }

    /**
     * Setters accept any String, including null and "", without checking, and the next save()
     * writes that value as it is.
     */
    public void setLastSynchronizePatiens(String lastSynchronizePatiens) {
        this.lastSynchronizePatiens = lastSynchronizePatiens;
    }

    public String getLastSynchronizeAllDoctorExams() {
        return lastSynchronizeAllDoctorExams;
    }

    public void setLastSynchronizeAllDoctorExams(String lastSynchronizeAllDoctorExams) {
        this.lastSynchronizeAllDoctorExams = lastSynchronizeAllDoctorExams;
    }

    public String getLastSynchronizeOrderWithReadingExam() {
        return lastSynchronizeOrderWithReadingExam;
    }

    public void setLastSynchronizeOrderWithReadingExam(String lastSynchronizeOrderWithReadingExam) {
        this.lastSynchronizeOrderWithReadingExam = lastSynchronizeOrderWithReadingExam;
    }

    public String getLastSynchronizeMedicalPersonel() {
        return lastSynchronizeMedicalPersonel;
    }

    public void setLastSynchronizeMedicalPersonel(String lastSynchronizeMedicalPersonel) {
        this.lastSynchronizeMedicalPersonel = lastSynchronizeMedicalPersonel;
    }

    public String getLastSynchronizeReadings() {
        return lastSynchronizeReadings;
    }

    public void setLastSynchronizeReadings(String lastSynchronizeReadings) {
        this.lastSynchronizeReadings = lastSynchronizeReadings;
    }

    public String getLastSynchronizeOrders() {
        return lastSynchronizeOrders;
    }

    public void setLastSynchronizeOrders(String lastSynchronizeOrders) {
        this.lastSynchronizeOrders = lastSynchronizeOrders;
    }

    public String getLastSynchronizeOrderDetails() {
        return lastSynchronizeOrderDetails;
    }

    public void setLastSynchronizeOrderDetails(String lastSynchronizeOrderDetails) {
        this.lastSynchronizeOrderDetails = lastSynchronizeOrderDetails;
    }

    public String getLastSynchronizeBloodPressure() {
        return lastSynchronizeBloodPressure;
    }

    public void setLastSynchronizeBloodPressure(String lastSynchronizeBloodPressure) {
        this.lastSynchronizeBloodPressure = lastSynchronizeBloodPressure;
    }

    public String getLastSynchronizeTemperature() {
        return lastSynchronizeTemperature;
    }

    public void setLastSynchronizeTemperature(String lastSynchronizeTemperature) {
        this.lastSynchronizeTemperature = lastSynchronizeTemperature;
    }

    public String getLastSynchronizeSugarLevel() {
        return lastSynchronizeSugarLevel;
    }

    public void setLastSynchronizeSugarLevel(String lastSynchronizeSugarLevel) {
        this.lastSynchronizeSugarLevel = lastSynchronizeSugarLevel;
    }

    public String getLastSynchronizeWeight() {
        return lastSynchronizeWeight;
    }

    public void setLastSynchronizeWeight(String lastSynchronizeWeight) {
        this.lastSynchronizeWeight = lastSynchronizeWeight;
    }

    public String getLastSynchronizePulseOximetry() {
        return lastSynchronizePulseOximetry;
    }

    public void setLastSynchronizePulseOximetry(String lastSynchronizePulseOximetry) {
        this.lastSynchronizePulseOximetry = lastSynchronizePulseOximetry;
    }

    public String getLastSynchronizeFood() {
        return lastSynchronizeFood;
    }

    public void setLastSynchronizeFood(String lastSynchronizeFood) {
        this.lastSynchronizeFood = lastSynchronizeFood;
    }

    public String getLastSynchronizeBodyMass() {
        return lastSynchronizeBodyMass;
    }

    public void setLastSynchronizeBodyMass(String lastSynchronizeBodyMass) {
        this.lastSynchronizeBodyMass = lastSynchronizeBodyMass;
    }

    public String getLastSynchronizeSpirometry() {
        return lastSynchronizeSpirometry;
    }

    public void setLastSynchronizeSpirometry(String lastSynchronizeSpirometry) {
        this.lastSynchronizeSpirometry = lastSynchronizeSpirometry;
    }

    public String getLastSynchronizeExamFile() {
        return lastSynchronizeExamFile;
    }

    public void setLastSynchronizeExamFile(String lastSynchronizeExamFile) {
        this.lastSynchronizeExamFile = lastSynchronizeExamFile;
    }

    public String getLastSynchronizeLaboratory() {
        return lastSynchronizeLaboratory;
    }

    public void setLastSynchronizeLaboratory(String lastSynchronizeLaboratory) {
        this.lastSynchronizeLaboratory = lastSynchronizeLaboratory;
    }

    public String getLastSynchronizeUrineDialysis() {
        return lastSynchronizeUrineDialysis;
    }

    public void setLastSynchronizeUrineDialysis(String lastSynchronizeUrineDialysis) {
        this.lastSynchronizeUrineDialysis = lastSynchronizeUrineDialysis;
    }

    public String getLastSynchronizeMorphology() {
        return lastSynchronizeMorphology;
    }

    public void setLastSynchronizeMorphology(String lastSynchronizeMorphology) {
        this.lastSynchronizeMorphology = lastSynchronizeMorphology;
    }

    public String getLastSynchronizeUrine() {
        return lastSynchronizeUrine;
    }

    public void setLastSynchronizeUrine(String lastSynchronizeUrine) {
        this.lastSynchronizeUrine = lastSynchronizeUrine;
    }

    public String getLastSynchronizeCholesterol() {
        return lastSynchronizeCholesterol;
    }

    public void setLastSynchronizeCholesterol(String lastSynchronizeCholesterol) {
        this.lastSynchronizeCholesterol = lastSynchronizeCholesterol;
    }

    public String getLastSynchronizeHeartRateStatistics() {
        return lastSynchronizeHeartRateStatistics;
    }

    public void setLastSynchronizeHeartRateStatistics(String lastSynchronizeHeartRateStatistics) {
        this.lastSynchronizeHeartRateStatistics = lastSynchronizeHeartRateStatistics;
    }

    public String getLastSynchronizeDermatology() {
        return lastSynchronizeDermatology;
    }

    public void setLastSynchronizeDermatology(String lastSynchronizeDermatology) {
        this.lastSynchronizeDermatology = lastSynchronizeDermatology;
    }

    /**
     * The Ctg, Rtg and Usg accessors follow the same get/set pattern as the rest, each bound to
     * the column of the same name, and the int constructor's "" default applies to them as well.
     */
    public String getLastSynchronizeCtg() {
        return lastSynchronizeCtg;
    }

    public void setLastSynchronizeCtg(String lastSynchronizeCtg) {
        this.lastSynchronizeCtg = lastSynchronizeCtg;
    }

    public String getLastSynchronizeRtg() {
        return lastSynchronizeRtg;
    }

    public void setLastSynchronizeRtg(String lastSynchronizeRtg) {
        this.lastSynchronizeRtg = lastSynchronizeRtg;
    }

    public String getLastSynchronizeTomography() {
        return lastSynchronizeTomography;
    }

    public void setLastSynchronizeTomography(String lastSynchronizeTomography) {
        this.lastSynchronizeTomography = lastSynchronizeTomography;
    }

    public String getLastSynchronizeResonance() {
        return lastSynchronizeResonance;
    }

    public void setLastSynchronizeResonance(String lastSynchronizeResonance) {
        this.lastSynchronizeResonance = lastSynchronizeResonance;
    }

    public String getLastSynchronizeHearing() {
        return lastSynchronizeHearing;
    }

    public void setLastSynchronizeHearing(String lastSynchronizeHearing) {
        this.lastSynchronizeHearing = lastSynchronizeHearing;
    }

    public String getLastSynchronizeUsg() {
        return lastSynchronizeUsg;
    }

    public void setLastSynchronizeUsg(String lastSynchronizeUsg) {
        this.lastSynchronizeUsg = lastSynchronizeUsg;
    }

    public String getLastSynchronizeMood() {
        return lastSynchronizeMood;
    }

    /**
     * Jackson reads the JSON key "lastSynchronizeMood" through this method, as with every setter
     * here, because its default detection does not see non-public fields such as the one this
     * writes.
     */
    public void setLastSynchronizeMood(String lastSynchronizeMood) {
        this.lastSynchronizeMood = lastSynchronizeMood;
    }
}
