/*
 * Holds the whole JSON payload for a doctor editing one patient: the Patient itself, lists of
 * doctor, facility and device assignments, lists of facilities, doctors, drugs and diseases, the
 * available devices, and one exam-type settings object. Jackson fills it through the annotated
 * setters, matching the capitalised keys shown. Every field starts as an empty list or a fresh
 * object, so a key missing from the payload still leaves a non-null value to read. An explicit
 * JSON null, or a null passed to a setter, replaces that default with null.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keys with no matching property are skipped instead of making deserialisation fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PatientEditByDoctorResponse implements Serializable {

    /**
     * Starts as a blank Patient rather than null, and a payload without "Patient" leaves this
     * default in place.
     */
    @JsonProperty("Patient")
    private Patient patient = new Patient();
    @JsonProperty("DoctorPatientMaps")
    private List<DoctorPatientMap> doctorPatientMaps = new ArrayList<>();
    @JsonProperty("MedicalFacilityPatientMaps")
    private List<MedicalFacilityPatientMap> medicalFacilityPatientMaps = new ArrayList<>();
    @JsonProperty("MedicalFacilities")
    private List<MedicalFacilities> medicalFacilities = new ArrayList<>();
    @JsonProperty("Doctors")
    private List<Doctor> doctors = new ArrayList<>();
    @JsonProperty("Drugs")
    private List<Drugs> drugs = new ArrayList<>();
    @JsonProperty("Diseases")
    private List<Diseases> diseases = new ArrayList<>();
    /**
     * "ExamTypeSettings" maps to a single settings object, not a list, so its JSON value must be
     * an object.
     */
    @JsonProperty("ExamTypeSettings")
    private PatientExamTypeSettings examTypeSettings = new PatientExamTypeSettings();
    @JsonProperty("AvailablePatientDevices")
    private List<AvailablePatientDevice> availablePatientDevices = new ArrayList<>();
    /**
     * The "DevicePatientMaps" key carries PatientsDevice records, each holding a DeviceId and a
     * PatientId.
     */
    @JsonProperty("DevicePatientMaps")
    private List<PatientsDevice> devicePatientMaps = new ArrayList<>();

    /**
     * Each getter and setter repeats the key of its field, so Jackson treats the field and its
     * accessors as one property under that exact capitalised name.
     */
    @JsonProperty("Patient")
    public Patient getPatient() {
        return patient;
    }

    @JsonProperty("Patient")
    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    /**
     * Returns the field itself, so adding to or clearing the returned list changes this response.
     */
    @JsonProperty("DoctorPatientMaps")
    public List<DoctorPatientMap> getDoctorPatientMaps() {
        return doctorPatientMaps;
    }

    @JsonProperty("DoctorPatientMaps")
    public void setDoctorPatientMaps(List<DoctorPatientMap> doctorPatientMaps) {
        this.doctorPatientMaps = doctorPatientMaps;
    }

    @JsonProperty("MedicalFacilityPatientMaps")
    public List<MedicalFacilityPatientMap> getMedicalFacilityPatientMaps() {
        return medicalFacilityPatientMaps;
    }

    @JsonProperty("MedicalFacilityPatientMaps")
    public void setMedicalFacilityPatientMaps(List<MedicalFacilityPatientMap> medicalFacilityPatientMaps) {
        this.medicalFacilityPatientMaps = medicalFacilityPatientMaps;
    }

    @JsonProperty("MedicalFacilities")
    public List<MedicalFacilities> getMedicalFacilities() {
        return medicalFacilities;
    }

    @JsonProperty("MedicalFacilities")
    public void setMedicalFacilities(List<MedicalFacilities> medicalFacilities) {
        this.medicalFacilities = medicalFacilities;
    }

    @JsonProperty("Doctors")
    public List<Doctor> getDoctors() {
        return doctors;
    }

    @JsonProperty("Doctors")
    public void setDoctors(List<Doctor> doctors) {
        this.doctors = doctors;
    }

    @JsonProperty("Drugs")
    public List<Drugs> getDrugs() {
        return drugs;
    }

    @JsonProperty("Drugs")
    public void setDrugs(List<Drugs> drugs) {
        this.drugs = drugs;
    }

    @JsonProperty("Diseases")
    public List<Diseases> getDiseases() {
        return diseases;
    }

    @JsonProperty("Diseases")
    public void setDiseases(List<Diseases> diseases) {
        this.diseases = diseases;
    }

    @JsonProperty("ExamTypeSettings")
    public PatientExamTypeSettings getExamTypeSettings() {
        return examTypeSettings;
    }

    @JsonProperty("ExamTypeSettings")
    public void setExamTypeSettings(PatientExamTypeSettings examTypeSettings) {
        this.examTypeSettings = examTypeSettings;
    }

    @JsonProperty("AvailablePatientDevices")
    public List<AvailablePatientDevice> getAvailablePatientDevices() {
        return availablePatientDevices;
    }

    @JsonProperty("AvailablePatientDevices")
    public void setAvailablePatientDevices(List<AvailablePatientDevice> availablePatientDevices) {
        this.availablePatientDevices = availablePatientDevices;
    }

    @JsonProperty("DevicePatientMaps")
    public List<PatientsDevice> getDevicePatientMaps() {
        return devicePatientMaps;
    }

    @JsonProperty("DevicePatientMaps")
    public void setDevicePatientMaps(List<PatientsDevice> devicePatientMaps) {
        this.devicePatientMaps = devicePatientMaps;
    }
}
