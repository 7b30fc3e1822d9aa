/*
 * Keeps a patient's registration at a medical facility, with the room and the registration and
 * discharge dates held as strings, both as an ActiveAndroid row and as JSON. The three static
 * queries look a row up by patient and exact discharge date, by patient with no discharge date
 * yet, or by the server's registration id. Each query returns a single row through executeSingle.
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

@Table(name = "PatientRegistrationInfoResponseModel")
@JsonIgnoreProperties(ignoreUnknown = true)
public class PatientRegistrationInfoResponseModel extends Model implements Serializable {
    @JsonIgnore
    private long id;
    /**
     * Dates stay as the strings the server sends, and nothing here parses them, so lookups by date
     * compare the text exactly.
     */
    @Column(name = "DischargeDate")
    @JsonProperty("DischargeDate")
    private String dischargeDate;
    @Column(name = "MedicalFacilityId")
    @JsonProperty("MedicalFacilityId")
    private int medicalFacilityId;
    @Column(name = "MedicalFacilityPatientMapId")
    @JsonProperty("MedicalFacilityPatientMapId")
    private int medicalFacilityPatientMapId;
    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private int patientId;
    /**
     * The server-side id of this registration, matched by getByServerId.
     */
    @Column(name = "PatientRegistrationInfoId")
    @JsonProperty("PatientRegistrationInfoId")
    private int patientRegistrationInfoId;
    @Column(name = "RegistrationDate")
    @JsonProperty("RegistrationDate")
    private String registrationDate;
    @Column(name = "Room")
    @JsonProperty("Room")
    private String room;

    /**
     * ActiveAndroid and Jackson need this constructor to build an empty instance before filling
     * its fields.
     */
    public PatientRegistrationInfoResponseModel() {

    }

    /**
     * Sets all seven stored fields; the local row id is not touched here.
     */
    public PatientRegistrationInfoResponseModel(String dischargeDate, int medicalFacilityId, int medicalFacilityPatientMapId, int patientId, int patientRegistrationInfoId, String registrationDate, String room) {
        this.dischargeDate = dischargeDate;
        this.medicalFacilityId = medicalFacilityId;
        this.medicalFacilityPatientMapId = medicalFacilityPatientMapId;
        this.patientId = patientId;
        this.patientRegistrationInfoId = patientRegistrationInfoId;
        this.registrationDate = registrationDate;
        this.room = room;
    }

    public String getDischargeDate() {
        return dischargeDate;
    }

    public void setDischargeDate(String dischargeDate) {
        this.dischargeDate = dischargeDate;
    }

    public int getMedicalFacilityId() {
        return medicalFacilityId;
    }

    public void setMedicalFacilityId(int medicalFacilityId) {
        this.medicalFacilityId = medicalFacilityId;
    }

    public int getMedicalFacilityPatientMapId() {
        return medicalFacilityPatientMapId;
    }

    public void setMedicalFacilityPatientMapId(int medicalFacilityPatientMapId) {
        this.medicalFacilityPatientMapId = medicalFacilityPatientMapId;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getPatientRegistrationInfoId() {
        return patientRegistrationInfoId;
    }

    public void setPatientRegistrationInfoId(int patientRegistrationInfoId) {
        this.patientRegistrationInfoId = patientRegistrationInfoId;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    /**
     * Binds id and date as ? parameters. The date must equal the stored string character for
     * character, so the same day written in another format misses the row. Registrations that have
     * no DischargeDate are found with getLastByPatientId instead.
     */
    public static PatientRegistrationInfoResponseModel getByPatientId(int id, String date){
        return new Select()
                .from(PatientRegistrationInfoResponseModel.class)
                .where("PatientId =? AND DischargeDate =?", id, date)
                .executeSingle();
    }

    /**
     * Finds the patient's registration whose DischargeDate is NULL. If several rows qualify,
     * executeSingle hands back just one of them, and the query sets no order.
     */
    public static PatientRegistrationInfoResponseModel getLastByPatientId(int id){
        return new Select()
                .from(PatientRegistrationInfoResponseModel.class)
                .where("PatientId =? AND DischargeDate IS NULL", id)
                .executeSingle();
    }

    /**
     * Looks up by the server's PatientRegistrationInfoId rather than by the local row id.
     */
    public static PatientRegistrationInfoResponseModel getByServerId(int id){
        return new Select().from(PatientRegistrationInfoResponseModel.class)
                .where("PatientRegistrationInfoId =?",
                        id).executeSingle();
    }

}
