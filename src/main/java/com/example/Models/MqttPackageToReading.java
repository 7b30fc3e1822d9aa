/*
 * Stores a link between a reading id and a package id as an ActiveAndroid row in table
 * MqttPackageToReading, and exchanges it as JSON with just those two ids. IsLocal is persisted but
 * excluded from JSON, so only code calling setLocal changes it.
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

@Table(name = "MqttPackageToReading")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ReadingId",
        "PackageId"
})
public class MqttPackageToReading extends Model implements Serializable {


    @Column(name = "ReadingId")
    @JsonProperty("ReadingId")
    public int ReadingId;

    @Column(name = "PackageId")
    @JsonProperty("PackageId")
    public int PackageId;

    // Defaults to false, so a row built from JSON is not marked local until setLocal(true) is
    // called.
    @Column(name = "IsLocal")
    @JsonIgnore
    public boolean IsLocal;




    // Returns the same public field that Jackson also binds directly; a change made through either
    // path is visible through the other.
    @JsonProperty("ReadingId")
    public int getReadingId() {
        return ReadingId;
    }

    @JsonProperty("ReadingId")
    public void setReadingId(int ReadingId) {
        this.ReadingId = ReadingId;
    }

    @JsonProperty("PackageId")
    public int getPackageId() {
        return PackageId;
    }

    @JsonProperty("PackageId")
    public void setPackageId(int PackageId) {
        this.PackageId = PackageId;
    }

    public boolean isLocal() {
        return IsLocal;
    }

    public void setLocal(boolean local) {
        IsLocal = local;
    }
}
