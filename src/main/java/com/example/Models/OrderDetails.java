/*
 * Maps one order record between server JSON (read and written by Jackson) and a local SQLite row
 * managed by ActiveAndroid's Model base class. Most fields carry both a @Column name for the table
 * and a @JsonProperty name for the payload, so one object serves both the network and the local
 * cache. The nested MedicalFacility and Reading objects come only from JSON and are not stored in
 * the table. isOnlyHead is a runtime-only flag kept outside the table.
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
 * Null fields are left out when serializing, and unknown incoming keys are skipped instead of
 * failing. Listed properties are written first in this order; LastUpdateDate, MedicalFacilityName
 * and ReadingRootId follow after them.
 */
@Table( name = "OrderDetails")
@JsonInclude(value =  JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder( {
        "PatientId",
        "ReadingDataTime",
        "Id",
        "MedicalFacilityId",
        "MedicalFacility",
        "ReadingId",
        "Reading",
        "IsPaid",
        "IsDuringPayment",
        "Price",
        "MaxDescriptionTime",
        "DateTime",
        "CurrencyCode"
})
public class OrderDetails extends Model implements Serializable
{

    @Column(name = "LastUpdateDate")
    @JsonProperty("LastUpdateDate")
    private String lastUpdateDate;

    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private int patientId;

    @Column(name = "ReadingDataTime")
    @JsonProperty("ReadingDataTime")
    private String readingDataTime;

    // Stored under the column "IdServer" while read from JSON key "Id", because ActiveAndroid's
    // Model already uses an "Id" column for its own local row key.
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int id;

    @Column(name = "MedicalFacilityId")
    @JsonProperty("MedicalFacilityId")
    private int medicalFacilityId;

    // Has no @Column, so it is filled only by JSON deserialization; an instance loaded from the
    // table has this as null unless it is set by hand.
    @JsonProperty("MedicalFacility")
    private MedicalFacilities medicalFacility;

    @Column(name = "ReadingId")
    @JsonProperty("ReadingId")
    private int readingId;

    // Like medicalFacility, JSON-only: ActiveAndroid does not persist it, so a row read back from
    // the database has no Reading object.
    @JsonProperty("Reading")
    private Readings reading;

    // Boxed so "unknown" can be null; with NON_NULL a null value is omitted from output rather
    // than written as false.
    @Column(name = "IsPaid")
    @JsonProperty("IsPaid")
    private Boolean isPaid;

    @Column(name = "IsDuringPayment")
    @JsonProperty("IsDuringPayment")
    private Boolean isDuringPayment;

    // Primitive, so it is always serialized even when unset, and then as 0.0; NON_NULL never drops
    // it. The same holds for every int field here.
    @Column(name = "Price")
    @JsonProperty("Price")
    private double price;

    @Column(name = "MaxDescriptionTime")
    @JsonProperty("MaxDescriptionTime")
    private int maxDescriptionTime;

    @Column(name = "DateTime")
    @JsonProperty("DateTime")
    private String dateTime;

    @Column(name = "CurrencyCode")
    @JsonProperty("CurrencyCode")
    private String currencyCode;

    // The field name starts with a capital letter, so the setter below assigns it without "this.".
    @Column(name = "MedicalFacilityName")
    @JsonProperty("MedicalFacilityName")
    private String MedicalFacilityName;

    @Column(name = "ReadingRootId")
    @JsonProperty("ReadingRootId")
    private int readingRootId;

    @JsonProperty("LastUpdateDate")
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    @JsonProperty("LastUpdateDate")
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @JsonProperty("PatientId")
    public int getPatientId() {
        return patientId;
    }

    @JsonProperty("PatientId")
    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    @JsonProperty("ReadingDataTime")
    public String getReadingDataTime() {
        return readingDataTime;
    }

    @JsonProperty("ReadingDataTime")
    public void setReadingDataTime(String readingDataTime) {
        this.readingDataTime = readingDataTime;
    }

    // Returns the server-side id held in "IdServer", not the local row id that Model.getId()
    // gives.
    @JsonProperty("Id")
    public int getIdSerwer() {
        return id;
    }

    @JsonProperty("Id")
    public void setIdSerwer(int id) {
        this.id = id;
    }

    @JsonProperty("MedicalFacilityId")
    public int getMedicalFacilityId() {
        return medicalFacilityId;
    }

    @JsonProperty("MedicalFacilityId")
    public void setMedicalFacilityId(int medicalFacilityId) {
        this.medicalFacilityId = medicalFacilityId;
    }

    @JsonProperty("MedicalFacility")
    public MedicalFacilities getMedicalFacility() {
        return medicalFacility;
    }

    @JsonProperty("MedicalFacility")
    public void setMedicalFacility(MedicalFacilities medicalFacility) {
        this.medicalFacility = medicalFacility;
    }

    @JsonProperty("ReadingId")
    public int getReadingId() {
        return readingId;
    }

    @JsonProperty("ReadingId")
    public void setReadingId(int readingId) {
        this.readingId = readingId;
    }

    @JsonProperty("Reading")
    public Readings getReading() {
        return reading;
    }

    @JsonProperty("Reading")
    public void setReading(Readings reading) {
        this.reading = reading;
    }

    @JsonProperty("IsPaid")
    public Boolean getIsPaid() {
        return isPaid;
    }

    @JsonProperty("IsPaid")
    public void setIsPaid(Boolean isPaid) {
        this.isPaid = isPaid;
    }

    @JsonProperty("IsDuringPayment")
    public Boolean getIsDuringPayment() {
        return isDuringPayment;
    }

    @JsonProperty("IsDuringPayment")
    public void setIsDuringPayment(Boolean isDuringPayment) {
        this.isDuringPayment = isDuringPayment;
    }

    @JsonProperty("Price")
    public double getPrice() {
        return price;
    }

    @JsonProperty("Price")
    public void setPrice(double price) {
        this.price = price;
    }

    @JsonProperty("MaxDescriptionTime")
    public int getMaxDescriptionTime() {
        return maxDescriptionTime;
    }

    @JsonProperty("MaxDescriptionTime")
    public void setMaxDescriptionTime(int maxDescriptionTime) {
        this.maxDescriptionTime = maxDescriptionTime;
    }

    @JsonProperty("DateTime")
    public String getDateTime() {
        return dateTime;
    }

    @JsonProperty("DateTime")
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getMedicalFacilityName() {
        return MedicalFacilityName;
    }

    public void setMedicalFacilityName(String medicalFacilityName) {
        MedicalFacilityName = medicalFacilityName;
    }

    // Plain field with no @Column, so it is never saved to the table and starts as false on every
    // new or reloaded instance.
    @JsonIgnore
    private boolean isOnlyHead=false;

    public boolean isOnlyHead() {
        return isOnlyHead;
    }

    public void setOnlyHead(boolean onlyHead) {
        isOnlyHead = onlyHead;
    }

    public int getReadingRootId() {
        return readingRootId;
    }

    public void setReadingRootId(int readingRootId) {
        this.readingRootId = readingRootId;
    }
}
