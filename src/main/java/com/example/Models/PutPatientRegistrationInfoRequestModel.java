package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Model klasy do wysłania żądania zmiany daty wypisu i numeru pokoju osoby
 */
@Table(name = "PutPatientRegistrationInfoRequestModel")
@JsonIgnoreProperties(ignoreUnknown = true)

public class PutPatientRegistrationInfoRequestModel extends Model implements Serializable
{
    /**
     * wyłączenie id do celów konwersji do stringa JSON do wysłania na serwer, id przyjmuje wartości tylko obiektów
     * które są przechowywane w bazie danych SQLite*/
    @JsonIgnore
    private long id;

    /**
     *  na SQL Serwerze: "DischargeDate":
     */
    @Column(name = "DischargeDate")
    @JsonProperty("DischargeDate")
    private String dischargeDate;

    /**
     *  na SQL Serwerze: "PatientRegistrationInfoId":
     */
    @Column(name = "PatientRegistrationInfoId")
    @JsonProperty("PatientRegistrationInfoId")
    private int patientRegistrationInfoId;

    /**
     *  na SQL Serwerze: "Room":
     */
    @Column(name = "Room")
    @JsonProperty("Room")
    private String room;

    /**
     * Constructors
     */

    public PutPatientRegistrationInfoRequestModel(){}

    /**
     * dischargeDate is kept as a plain String, so its format is not checked here and is sent
     * exactly as given.
     */
    public PutPatientRegistrationInfoRequestModel(String dischargeDate, int patientRegistrationInfoId, String room)
    {
        this.dischargeDate = dischargeDate;
        // This id is the server-side registration id sent as "PatientRegistrationInfoId", not the
        // local row id.
        this.patientRegistrationInfoId = patientRegistrationInfoId;
        this.room = room;
    }

    /**
     * Getters and Setters
     */

    public String getDischargeDate() {
        return dischargeDate;
    }

    public void setDischargeDate(String dischargeDate) {
        this.dischargeDate = dischargeDate;
    }

    public int getPatientRegistrationInfoId() {
        return patientRegistrationInfoId;
    }

    public void setPatientRegistrationInfoId(int patientRegistrationInfoId) {
        this.patientRegistrationInfoId = patientRegistrationInfoId;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
