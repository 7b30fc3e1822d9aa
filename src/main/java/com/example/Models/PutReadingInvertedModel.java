/*
 * Carries one reading's inverted flag to the server as JSON with the properties ReadingId,
 * ReadingUuid, LastUpdateDate and IsInverted, each bound through @JsonProperty on both the field
 * and its accessors. The date travels as a plain string, so whoever builds the object must format
 * it.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Request model setting the inverted flag of a reading.
 */
public class PutReadingInvertedModel implements Serializable {
    @JsonProperty("ReadingId")
    private int readingId;
    @JsonProperty("ReadingUuid")
    private String readingUuid;
    @JsonProperty("LastUpdateDate")
    private String lastUpdateDate;
    @JsonProperty("IsInverted")
    private boolean isInverted;

    /**
     * Without this name Jackson would derive "inverted" from isInverted() and could emit the flag
     * under a second name; pinning the getter and the setter to "IsInverted" keeps a single
     * property.
     */
    @JsonProperty("IsInverted")
    public boolean isInverted() {
        return isInverted;
    }

    /**
     * No-argument constructor that Jackson uses to create the object before calling the setters.
     */
    public PutReadingInvertedModel(){}

    public PutReadingInvertedModel(int id, String Uuid, String lastUpdateDate, boolean isinverted)
    {
        readingId = id;
        readingUuid = Uuid;
        this.lastUpdateDate = lastUpdateDate;
        isInverted = isinverted;
    }

    @JsonProperty("IsInverted")
    public void setInverted(boolean inverted) {
        isInverted = inverted;
    }

    @JsonProperty("LastUpdateDate")
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    @JsonProperty("LastUpdateDate")
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @JsonProperty("ReadingId")
    public int getReadingId() {
        return readingId;
    }

    @JsonProperty("ReadingId")
    public void setReadingId(int readingId) {
        this.readingId = readingId;
    }

    @JsonProperty("ReadingUuid")
    public String getReadingUuid() {
        return readingUuid;
    }

    @JsonProperty("ReadingUuid")
    public void setReadingUuid(String readingUuid) {
        this.readingUuid = readingUuid;
    }
}
