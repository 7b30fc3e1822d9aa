package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The minimum heart rate of one reading in the statistics. It is only bound to JSON and never
 * stored locally.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListMinHR implements Serializable {

    @JsonProperty("ReadingId")
    private int readingId;
    @JsonProperty("Value")
    private int value;

    @JsonProperty("ReadingId")
    public int getReadingId() {
        return readingId;
    }

    @JsonProperty("Value")
    public int getValue() {
        return value;
    }
}
