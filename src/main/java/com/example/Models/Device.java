/*
 * Describes a measuring device that can be parsed from JSON and saved as an ActiveAndroid row in
 * the Device table. Every JSON-named field is also a column, and the server id is stored as
 * IdServer. Symbol and Mac are columns without a @JsonProperty name. The fields are protected so
 * that DeviceMulti can extend the class, and its finders query the IdServer and Symbol columns
 * declared here.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.example.Enums.EEkgType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@Table(name = "Device")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "LeadDeviceMap",
        "Id",
        "Name",
        "Type",
        "ElectrodesQuantity",
        "FrequencyReadingsMax",
        "FrequencyReadingsMin",
        "Producent",
        "SupportUrl"
})
public class Device extends Model implements Serializable {

    // Integer rather than int, so a response without Id leaves it null and NON_NULL omits it on
    // output; the column name IdServer keeps it apart from the local row id held by Model.
    @Column(name = "IdServer")
    @JsonProperty("Id")
    protected Integer Id;

    @Column(name = "Name")
    @JsonProperty("Name")
    protected String Name;

    @Column(name = "Type")
    @JsonProperty("Type")
    protected String Type;

    @Column(name = "ElectrodesQuantity")
    @JsonProperty("ElectrodesQuantity")
    protected Integer ElectrodesQuantity;

    @Column(name = "FrequencyReadingsMax")
    @JsonProperty("FrequencyReadingsMax")
    protected Integer FrequencyReadingsMax;

    @Column(name = "FrequencyReadingsMin")
    @JsonProperty("FrequencyReadingsMin")
    protected Integer FrequencyReadingsMin;

    @Column(name = "Producent")
    @JsonProperty("Producent")
    protected String Producent;

    @Column(name = "SupportUrl")
    @JsonProperty("SupportUrl")
    protected String SupportUrl;

    // An EEkgType value persisted in the Symbol column, which
    // DeviceMulti.getFromDatabase(EEkgType) later matches with LIKE.
    @Column(name = "Symbol")
    protected EEkgType Symbol;

    // Plain String column with no JSON name, read and written here only through getMac and setMac.
    @Column(name = "Mac")
    protected String Mac;

    // A getId() returning Integer would clash with Model.getId(), which returns Long, so this
    // accessor pair carries another name and the annotation ties it to the JSON key Id.
    @JsonProperty("Id")
    public Integer getIdSerwer() {
        return Id;
    }

    @JsonProperty("Id")
    public void setIdSerwer(Integer Id) {
        this.Id = Id;
    }

    @JsonProperty("Name")
    public String getName() {
        return Name;
    }

    @JsonProperty("Name")
    public void setName(String Name) {
        this.Name = Name;
    }

    @JsonProperty("Type")
    public String getType() {
        return Type;
    }

    @JsonProperty("Type")
    public void setType(String Type) {
        this.Type = Type;
    }

    @JsonProperty("ElectrodesQuantity")
    public Integer getElectrodesQuantity() {
        return ElectrodesQuantity;
    }

    @JsonProperty("ElectrodesQuantity")
    public void setElectrodesQuantity(Integer ElectrodesQuantity) {
        this.ElectrodesQuantity = ElectrodesQuantity;
    }

    @JsonProperty("FrequencyReadingsMax")
    public Integer getFrequencyReadingsMax() {
        return FrequencyReadingsMax;
    }

    @JsonProperty("FrequencyReadingsMax")
    public void setFrequencyReadingsMax(Integer FrequencyReadingsMax) {
        this.FrequencyReadingsMax = FrequencyReadingsMax;
    }

    @JsonProperty("FrequencyReadingsMin")
    public Integer getFrequencyReadingsMin() {
        return FrequencyReadingsMin;
    }

    @JsonProperty("FrequencyReadingsMin")
    public void setFrequencyReadingsMin(Integer FrequencyReadingsMin) {
        this.FrequencyReadingsMin = FrequencyReadingsMin;
    }

    @JsonProperty("Producent")
    public String getProducent() {
        return Producent;
    }

    @JsonProperty("Producent")
    public void setProducent(String Producent) {
        this.Producent = Producent;
    }

    @JsonProperty("SupportUrl")
    public String getSupportUrl() {
        return SupportUrl;
    }

    @JsonProperty("SupportUrl")
    public void setSupportUrl(String SupportUrl) {
        this.SupportUrl = SupportUrl;
    }

    public EEkgType getSymbol() {
        return Symbol;
    }

    public void setSymbol(EEkgType symbol) {
        Symbol = symbol;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }
}
