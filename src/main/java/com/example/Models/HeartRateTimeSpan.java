package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The heart rate readings of one patient between a start and an end date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HeartRateTimeSpan implements Serializable {

    @JsonProperty("HeartRateList")
    private List<HeartRate> heartRateList = new ArrayList<>();

    public List<HeartRate> getHeartRateList() {
        return heartRateList;
    }
}
