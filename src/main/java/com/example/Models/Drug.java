/*
 * Carries one drug record to and from JSON: the dose, the form and drug ids, the names, the
 * manufacturer, the package, a synonym and an active flag. Each is bound to a fixed capitalised
 * key on the field and on both accessors. Unknown keys are skipped on reading. On writing, null
 * strings are dropped and the remaining keys come out in the order listed above the class. Drugs
 * embeds an instance under its Drug key.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * The int and boolean fields can never be null, so NON_NULL only ever drops the five String
 * fields. DrugFormId, DrugId and IsActive are always written, as 0 or false when unset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Dose",
        "DrugFormId",
        "DrugId",
        "InternationalName",
        "IsActive",
        "Manufacturer",
        "Package",
        "PharmaceuticalSynonym",
        "TradeName"
})
public class Drug implements Serializable {


    @JsonProperty("Dose")
    private String dose;
    @JsonProperty("DrugFormId")
    private int drugFormId;
    @JsonProperty("DrugId")
    private int drugId;
    @JsonProperty("InternationalName")
    private String internationalName;
    // The field and both accessors carry IsActive. Without that explicit name, Jackson's is/set
    // naming would expose this property as active.
    @JsonProperty("IsActive")
    private boolean isActive;
    @JsonProperty("Manufacturer")
    private String manufacturer;
    // Keeps its capitalised name. The Package key on the field, getPackage and setPackage are what
    // tie it to JSON.
    @JsonProperty("Package")
    private String Package;
    @JsonProperty("PharmaceuticalSynonym")
    private String pharmaceuticalSynonym;
    @JsonProperty("TradeName")
    private String tradeName;

    @JsonProperty("Dose")
    public String getDose() {
        return dose;
    }

    @JsonProperty("Dose")
    public void setDose(String dose) {
        this.dose = dose;
    }

    @JsonProperty("DrugFormId")
    public int getDrugFormId() {
        return drugFormId;
    }

    @JsonProperty("DrugFormId")
    public void setDrugFormId(int drugFormId) {
        this.drugFormId = drugFormId;
    }


    @JsonProperty("DrugId")
    public int getDrugId() {
        return drugId;
    }

    @JsonProperty("DrugId")
    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    @JsonProperty("InternationalName")
    public String getInternationalName() {
        return internationalName;
    }

    @JsonProperty("InternationalName")
    public void setInternationalName(String internationalName) {
        this.internationalName = internationalName;
    }

    @JsonProperty("IsActive")
    public boolean isActive() {
        return isActive;
    }

    @JsonProperty("IsActive")
    public void setActive(boolean active) {
        isActive = active;
    }

    @JsonProperty("Manufacturer")
    public String getManufacturer() {
        return manufacturer;
    }

    @JsonProperty("Manufacturer")
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @JsonProperty("Package")
    public String getPackage() {
        return Package;
    }

    @JsonProperty("Package")
    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    @JsonProperty("PharmaceuticalSynonym")
    public String getPharmaceuticalSynonym() {
        return pharmaceuticalSynonym;
    }

    @JsonProperty("PharmaceuticalSynonym")
    public void setPharmaceuticalSynonym(String pharmaceuticalSynonym) {
        this.pharmaceuticalSynonym = pharmaceuticalSynonym;
    }

    @JsonProperty("TradeName")
    public String getTradeName() {
        return tradeName;
    }

    @JsonProperty("TradeName")
    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }


}
