/*
 * Stores one patient's exam-type switches both as a local ActiveAndroid row in the
 * PatientExamTypeSettings table and as a JSON object. Each boolean flag uses the same spelling for
 * its column and its JSON key, except usg, which is stored as USG but sent as Usg. Two ids
 * coexist: the row id from the Model base class, hidden from JSON by the getId override, and the
 * server's Id, kept in the ServerId column and read or written as JSON "Id" through getIdSerwer
 * and setIdSerwer. All fields are primitives, so unset flags read as false and unset ids read as
 * 0.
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
 * The property order fixes the sequence of keys on output; Wellbeing is not in the list, so
 * Jackson writes it after the 21 listed keys. NON_NULL drops nothing here because every field is a
 * primitive and cannot be null.
 */
@Table(name = "PatientExamTypeSettings")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Id",
        "PatientId",
        "ECG",
        "Tomography",
        "Resonance",
        "RTG",
        "CTG",
        "Hearing",
        "Dermatology",
        "Sugar",
        "PulseOximetry",
        "Temperature",
        "Weight",
        "BloodPressure",
        "Food",
        "BodyMassAnalysis",
        "LabolatoryExams",
        "Spirometry",
        "DialysisMonitor",
        "HR",
        "Usg"
})

public class PatientExamTypeSettings extends Model implements Serializable {

    // The server's id is stored under ServerId so it stays apart from the row id that the Model
    // base class manages. It stays 0 until JSON or setIdSerwer sets it, and the constructor below
    // does not set it.
    @Column(name = "ServerId")
    @JsonProperty("Id")
    private int Id;
    // Declared second among the fields but passed as the last constructor argument.
    @Column(name = "Wellbeing")
    @JsonProperty("Wellbeing")
    private boolean wellbeing;
    // The patient this settings row belongs to, held as a plain int; nothing here checks that such
    // a patient exists.
    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private int patientId;
    // Each flag from here on pairs a column and a JSON key. Since the flags are primitives, an
    // unset flag is written as false and never left out.
    @Column(name = "ECG")
    @JsonProperty("ECG")
    private boolean eCG;
    @Column(name = "Tomography")
    @JsonProperty("Tomography")
    private boolean tomography;
    @Column(name = "Resonance")
    @JsonProperty("Resonance")
    private boolean resonance;
    @Column(name = "RTG")
    @JsonProperty("RTG")
    private boolean rTG;
    @Column(name = "CTG")
    @JsonProperty("CTG")
    private boolean cTG;
    @Column(name = "Hearing")
    @JsonProperty("Hearing")
    private boolean hearing;
    @Column(name = "Dermatology")
    @JsonProperty("Dermatology")
    private boolean dermatology;
    @Column(name = "Sugar")
    @JsonProperty("Sugar")
    private boolean sugar;
    @Column(name = "PulseOximetry")
    @JsonProperty("PulseOximetry")
    private boolean pulseOximetry;
    @Column(name = "Temperature")
    @JsonProperty("Temperature")
    private boolean temperature;
    @Column(name = "Weight")
    @JsonProperty("Weight")
    private boolean weight;
    @Column(name = "BloodPressure")
    @JsonProperty("BloodPressure")
    private boolean bloodPressure;
    @Column(name = "Food")
    @JsonProperty("Food")
    private boolean food;
    @Column(name = "BodyMassAnalysis")
    @JsonProperty("BodyMassAnalysis")
    private boolean bodyMassAnalysis;
    @Column(name = "LabolatoryExams")
    @JsonProperty("LabolatoryExams")
    private boolean labolatoryExams;
    @Column(name = "Spirometry")
    @JsonProperty("Spirometry")
    private boolean spirometry;
    @Column(name = "DialysisMonitor")
    @JsonProperty("DialysisMonitor")
    private boolean dialysisMonitor;
    @Column(name = "HR")
    @JsonProperty("HR")
    private boolean hr;
    // The column and the JSON key differ in case here (USG against Usg), so a raw SQL query must
    // use USG while JSON payloads use Usg.
    @Column(name = "USG")
    @JsonProperty("Usg")
    private boolean usg;

    // ActiveAndroid uses this no-arg constructor when loading rows, and Jackson uses it when
    // reading JSON; it leaves every flag false and both ids 0.
    public PatientExamTypeSettings() {
    }

    // Takes patientId, then 19 flags in the JsonPropertyOrder sequence, then wellbeing last.
    // Because every flag is a boolean, the compiler cannot catch two swapped positions, so callers
    // must count carefully. The server Id is left at 0, so an object built here has no server id
    // until setIdSerwer is called.
    public PatientExamTypeSettings(int patientId, boolean eCG, boolean tomography, boolean resonance, boolean rTG, boolean cTG, boolean hearing, boolean dermatology, boolean sugar, boolean pulseOximetry, boolean temperature, boolean weight, boolean bloodPressure, boolean food, boolean bodyMassAnalysis, boolean labolatoryExams, boolean spirometry, boolean dialysisMonitor, boolean hr, boolean usg, boolean wellbeing) {

        this.patientId = patientId;
        this.eCG = eCG;
        this.tomography = tomography;
        this.resonance = resonance;
        this.rTG = rTG;
        this.cTG = cTG;
        this.hearing = hearing;
        this.dermatology = dermatology;
        this.sugar = sugar;
        this.pulseOximetry = pulseOximetry;
        this.temperature = temperature;
        this.weight = weight;
        this.bloodPressure = bloodPressure;
        this.food = food;
        this.bodyMassAnalysis = bodyMassAnalysis;
        this.labolatoryExams = labolatoryExams;
        this.spirometry = spirometry;
        this.dialysisMonitor = dialysisMonitor;
        this.hr = hr;
        this.usg = usg;
        this.wellbeing = wellbeing;
    }

    // Hidden from JSON so the local row id never appears in the payload; only the server value
    // from getIdSerwer goes out as "Id".
    @Override
    @JsonIgnore
    public Long getId() {
        return super.getId();
    }

    // Exposes the server id under the JSON key "Id". The field and both accessors carry the same
    // key, so Jackson joins them into one property.
    @JsonProperty("Id")
    public int getIdSerwer() {
        return Id;
    }

    @JsonProperty("Id")
    public void setIdSerwer(int id) {
        Id = id;
    }

    @JsonProperty("PatientId")
    public int getPatientId() {
        return patientId;
    }

    @JsonProperty("PatientId")
    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }


    // The explicit key keeps "ECG" as written. Without it, Jackson would derive the name from
    // isECG and lowercase the leading capitals to "ecg"; the same holds for RTG, CTG and HR below.
    @JsonProperty("ECG")
    public boolean isECG() {
        return eCG;
    }

    @JsonProperty("ECG")
    public void setECG(boolean eCG) {
        this.eCG = eCG;
    }

    @JsonProperty("Tomography")
    public boolean isTomography() {
        return tomography;
    }

    @JsonProperty("Tomography")
    public void setTomography(boolean tomography) {
        this.tomography = tomography;
    }

    @JsonProperty("Resonance")
    public boolean isResonance() {
        return resonance;
    }

    @JsonProperty("Resonance")
    public void setResonance(boolean resonance) {
        this.resonance = resonance;
    }

    @JsonProperty("RTG")
    public boolean isRTG() {
        return rTG;
    }

    @JsonProperty("RTG")
    public void setRTG(boolean rTG) {
        this.rTG = rTG;
    }

    @JsonProperty("CTG")
    public boolean isCTG() {
        return cTG;
    }

    @JsonProperty("CTG")
    public void setCTG(boolean cTG) {
        this.cTG = cTG;
    }

    @JsonProperty("Hearing")
    public boolean isHearing() {
        return hearing;
    }

    @JsonProperty("Hearing")
    public void setHearing(boolean hearing) {
        this.hearing = hearing;
    }

    @JsonProperty("Dermatology")
    public boolean isDermatology() {
        return dermatology;
    }

    @JsonProperty("Dermatology")
    public void setDermatology(boolean dermatology) {
        this.dermatology = dermatology;
    }

    @JsonProperty("Sugar")
    public boolean isSugar() {
        return sugar;
    }

    @JsonProperty("Sugar")
    public void setSugar(boolean sugar) {
        this.sugar = sugar;
    }

    @JsonProperty("PulseOximetry")
    public boolean isPulseOximetry() {
        return pulseOximetry;
    }

    @JsonProperty("PulseOximetry")
    public void setPulseOximetry(boolean pulseOximetry) {
        this.pulseOximetry = pulseOximetry;
    }

    @JsonProperty("Temperature")
    public boolean isTemperature() {
        return temperature;
    }

    @JsonProperty("Temperature")
    public void setTemperature(boolean temperature) {
        this.temperature = temperature;
    }

    @JsonProperty("Weight")
    public boolean isWeight() {
        return weight;
    }

    @JsonProperty("Weight")
    public void setWeight(boolean weight) {
        this.weight = weight;
    }

    @JsonProperty("BloodPressure")
    public boolean isBloodPressure() {
        return bloodPressure;
    }

    @JsonProperty("BloodPressure")
    public void setBloodPressure(boolean bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    @JsonProperty("Food")
    public boolean isFood() {
        return food;
    }

    @JsonProperty("Food")
    public void setFood(boolean food) {
        this.food = food;
    }

    @JsonProperty("BodyMassAnalysis")
    public boolean isBodyMassAnalysis() {
        return bodyMassAnalysis;
    }

    @JsonProperty("BodyMassAnalysis")
    public void setBodyMassAnalysis(boolean bodyMassAnalysis) {
        this.bodyMassAnalysis = bodyMassAnalysis;
    }

    @JsonProperty("LabolatoryExams")
    public boolean isLabolatoryExams() {
        return labolatoryExams;
    }

    @JsonProperty("LabolatoryExams")
    public void setLabolatoryExams(boolean labolatoryExams) {
        this.labolatoryExams = labolatoryExams;
    }

    @JsonProperty("Spirometry")
    public boolean isSpirometry() {
        return spirometry;
    }

    @JsonProperty("Spirometry")
    public void setSpirometry(boolean spirometry) {
        this.spirometry = spirometry;
    }

    @JsonProperty("DialysisMonitor")
    public boolean isDialysisMonitor() {
        return dialysisMonitor;
    }

    @JsonProperty("DialysisMonitor")
    public void setDialysisMonitor(boolean dialysisMonitor) {
        this.dialysisMonitor = dialysisMonitor;
    }

    @JsonProperty("HR")
    public boolean isHr() {
        return hr;
    }

    @JsonProperty("HR")
    public void setHr(boolean hr) {
        this.hr = hr;
    }

    @JsonProperty("Usg")
    public boolean isUsg() {
        return usg;
    }

    @JsonProperty("Usg")
    public void setUsg(boolean usg) {
        this.usg = usg;
    }

    // Wellbeing has a column and accessors like the other flags, but it sits outside
    // JsonPropertyOrder, which only affects the order of keys on output.
    @JsonProperty("Wellbeing")
    public boolean isWellbeing() {
        return wellbeing;
    }

    @JsonProperty("Wellbeing")
    public void setWellbeing(boolean wellbeing) {
        this.wellbeing = wellbeing;
    }
}
