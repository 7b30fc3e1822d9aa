/*
 * Holds one pricing entry of a medical facility: a price with its currency code and currency id, a
 * length limit, a maximum description time and a patient flag. The entry is an ActiveAndroid row
 * and a Jackson JSON object at once. The server id is kept in column ServerId and JSON "Id", apart
 * from the inherited local row id. getFromDatabase fetches a stored entry by that server id.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped on read; NON_NULL can only drop currencyCode, since every other
 * serialized field is primitive and always written.
 */
@Table(name = "MedicalFacilityPricing")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Id",
        "ReadingTypeId",
        "ReadingType",
        "LengthTo",
        "CurrencyCodeId",
        "CurrencyCode",
        "Price",
        "MedicalFacilityId"
})
public class MedicalFacilityPricing extends Model implements Serializable {

    @Column(name = "ServerId")
    @JsonProperty("Id")
    private int serverId;

    // Local only: JsonIgnore keeps it out of JSON, so an entry built from server JSON has 0 here
    // unless the constructor or setter supplies it.
    @Column(name = "MedicalFacilityServiceTypeId")
    @JsonIgnore
    private int medicalFacilityServiceTypeId;

    @Column(name = "LengthTo")
    @JsonProperty("LengthTo")
    private int lengthTo;

    @Column(name = "CurrencyCode")
    @JsonProperty("CurrencyCode")
    private String currencyCode;

    @Column(name = "CurrencyCodeId")
    @JsonProperty("CurrencyCodeId")
    private int currencyCodeId;

    @Column(name = "Price")
    @JsonProperty("Price")
    private double price;

    @Column(name = "MaxDescriptionTime")
    @JsonProperty("MaxDescriptionTime")
    private int maxDescriptionTime;

    @Column(name = "MedicalFacilityId")
    @JsonProperty("MedicalFacilityId")
    private int medicalFacilityId;

    @Column(name = "IsPricingForPatient")
    @JsonProperty("IsPricingForPatient")
    private boolean isPricingForPatient;


    // ActiveAndroid and Jackson both create instances through this no-argument constructor before
    // filling the fields.
    public MedicalFacilityPricing() {
    }

    // Sets every persisted field except medicalFacilityId. For example, new
    // MedicalFacilityPricing(5, 2, 30, "EUR", 1, 9.99, 24, true) leaves medicalFacilityId at 0
    // until setMedicalFacilityId is called, and there is no local row until save.
    public MedicalFacilityPricing(int serverId, int medicalFacilityServiceTypeId, int lengthTo, String currencyCode, int currencyCodeId, double price, int maxDescriptionTime, boolean isPricingForPatient) {
        this.serverId = serverId;
        this.medicalFacilityServiceTypeId = medicalFacilityServiceTypeId;
        this.lengthTo = lengthTo;
        this.currencyCode = currencyCode;
        this.currencyCodeId = currencyCodeId;
        this.price = price;
        this.maxDescriptionTime = maxDescriptionTime;
        this.isPricingForPatient = isPricingForPatient;
    }

    // Hidden from JSON so the local row id does not clash with the server's "Id".
    @Override
    @JsonIgnore
    public Long getId() {
        return super.getId();
    }

    @JsonProperty("Id")
    public int getServerId() {
        return serverId;
    }

    @JsonProperty("Id")
    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getMedicalFacilityId() {
        return medicalFacilityId;
    }

    public void setMedicalFacilityId(int medicalFacilityId) {
        this.medicalFacilityId = medicalFacilityId;
    }

    // The explicit name matters: from an is-getter named isPricingForPatient, Jackson would
    // otherwise derive "pricingForPatient".
    @JsonProperty("IsPricingForPatient")
    public boolean isPricingForPatient() {
        return isPricingForPatient;
    }

    @JsonProperty("IsPricingForPatient")
    public void setPricingForPatient(boolean pricingForPatient) {
        isPricingForPatient = pricingForPatient;
    }

    public int getMedicalFacilityServiceTypeId() {
        return medicalFacilityServiceTypeId;
    }

    public void setMedicalFacilityServiceTypeId(int medicalFacilityServiceTypeId) {
        this.medicalFacilityServiceTypeId = medicalFacilityServiceTypeId;
    }

    public int getCurrencyCodeId() {
        return currencyCodeId;
    }

    public void setCurrencyCodeId(int currencyCodeId) {
        this.currencyCodeId = currencyCodeId;
    }

    @JsonProperty("LengthTo")
    public int getLengthTo() {
        return lengthTo;
    }

    @JsonProperty("LengthTo")
    public void setLengthTo(int lengthTo) {
        this.lengthTo = lengthTo;
    }

    @JsonProperty("CurrencyCode")
    public String getCurrencyCode() {
        return currencyCode;
    }

    @JsonProperty("CurrencyCode")
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    @JsonProperty("Price")
    public double getPrice() {
        return price;
    }

    @JsonProperty("Price")
    public void setPrice(double price) {
        this.price = price;
    }

    public int getMaxDescriptionTime() {
        return maxDescriptionTime;
    }

    public void setMaxDescriptionTime(int maxDescriptionTime) {
        this.maxDescriptionTime = maxDescriptionTime;
    }

    // Builds the where clause by joining the int to the text, so 12 gives "ServerId = 12".
    // executeSingle returns one matching row, or null when no stored entry has that server id.
    public static MedicalFacilityPricing getFromDatabase(int idServer) {
        return (MedicalFacilityPricing) new Select().from(MedicalFacilityPricing.class).where("ServerId = " + idServer).executeSingle();
    }
}
