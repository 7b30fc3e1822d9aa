package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One heart rate value of a reading event report. It is only bound to JSON and never stored
 * locally.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HR implements Serializable {

    @JsonProperty("Hr")
    private int hr;

    @JsonProperty("Hr")
    public int getHr() {
        return hr;
    }
}
