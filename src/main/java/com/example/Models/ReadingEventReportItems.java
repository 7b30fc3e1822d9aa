/*
 * Describes one keyed row of a report as a JSON-only bean with Jackson annotations and no
 * persistence. Declared properties are written in the fixed order given, and null ones are left
 * out. Every other key in the input is captured in a map through the any-setter. The any-getter
 * writes those entries back after the declared properties, so data with no field survives a read
 * and write round trip.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Because an any-setter is present, unknown keys go into the map instead of being dropped, so
 * ignoreUnknown has no visible effect here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Id",
        "Key",
        "Count",
        "PercentageTermsOfTotal",
        "PercentageTermsOfBranch",
        "MaxHR",
        "AvgHR",
        "MinHR",
        "LongestGroupType",
        "LongestQuantity",
        "WholeTimeTotalSeconds",
        "WholeTime"
})
public class ReadingEventReportItems implements Serializable{

    @JsonProperty("Id")
    private Integer id;
    @JsonProperty("Key")
    private String key;
    @JsonProperty("Count")
    private Integer count;
    // A Double, while the branch share below is an Integer. With Jackson defaults, a fractional
    // branch value such as 12.7 is truncated to 12.
    @JsonProperty("PercentageTermsOfTotal")
    private Double percentageTermsOfTotal;
    @JsonProperty("PercentageTermsOfBranch")
    private Integer percentageTermsOfBranch;
    @JsonProperty("MaxHR")
    private Integer maxHR;
    @JsonProperty("AvgHR")
    private Integer avgHR;
    @JsonProperty("MinHR")
    private Integer minHR;
    // Typed Object, so Jackson stores whatever JSON shape arrives: a string, a number, a map, a
    // list or null. Callers must check the type before use.
    @JsonProperty("LongestGroupType")
    private Object longestGroupType;
    @JsonProperty("LongestQuantity")
    private Object longestQuantity;
    // The seconds total and the WholeTime text are set independently; nothing here derives one
    // from the other or checks that they agree.
    @JsonProperty("WholeTimeTotalSeconds")
    private Integer wholeTimeTotalSeconds;
    @JsonProperty("WholeTime")
    private String wholeTime;

    // Never written under its own key. Its entries are flattened into the object by the any-getter
    // and filled by the any-setter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("Id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("Id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("Key")
    public String getKey() {
        return key;
    }

    @JsonProperty("Key")
    public void setKey(String key) {
        this.key = key;
    }

    @JsonProperty("Count")
    public Integer getCount() {
        return count;
    }

    @JsonProperty("Count")
    public void setCount(Integer count) {
        this.count = count;
    }

    @JsonProperty("PercentageTermsOfTotal")
    public Double getPercentageTermsOfTotal() {
        return percentageTermsOfTotal;
    }

    @JsonProperty("PercentageTermsOfTotal")
    public void setPercentageTermsOfTotal(Double percentageTermsOfTotal) {
        this.percentageTermsOfTotal = percentageTermsOfTotal;
    }

    @JsonProperty("PercentageTermsOfBranch")
    public Integer getPercentageTermsOfBranch() {
        return percentageTermsOfBranch;
    }

    @JsonProperty("PercentageTermsOfBranch")
    public void setPercentageTermsOfBranch(Integer percentageTermsOfBranch) {
        this.percentageTermsOfBranch = percentageTermsOfBranch;
    }

    @JsonProperty("MaxHR")
    public Integer getMaxHR() {
        return maxHR;
    }

    @JsonProperty("MaxHR")
    public void setMaxHR(Integer maxHR) {
        this.maxHR = maxHR;
    }

    @JsonProperty("AvgHR")
    public Integer getAvgHR() {
        return avgHR;
    }

    @JsonProperty("AvgHR")
    public void setAvgHR(Integer avgHR) {
        this.avgHR = avgHR;
    }

    @JsonProperty("MinHR")
    public Integer getMinHR() {
        return minHR;
    }

    @JsonProperty("MinHR")
    public void setMinHR(Integer minHR) {
        this.minHR = minHR;
    }

    @JsonProperty("LongestGroupType")
    public Object getLongestGroupType() {
        return longestGroupType;
    }

    @JsonProperty("LongestGroupType")
    public void setLongestGroupType(Object longestGroupType) {
        this.longestGroupType = longestGroupType;
    }

    @JsonProperty("LongestQuantity")
    public Object getLongestQuantity() {
        return longestQuantity;
    }

    @JsonProperty("LongestQuantity")
    public void setLongestQuantity(Object longestQuantity) {
        this.longestQuantity = longestQuantity;
    }

    @JsonProperty("WholeTimeTotalSeconds")
    public Integer getWholeTimeTotalSeconds() {
        return wholeTimeTotalSeconds;
    }

    @JsonProperty("WholeTimeTotalSeconds")
    public void setWholeTimeTotalSeconds(Integer wholeTimeTotalSeconds) {
        this.wholeTimeTotalSeconds = wholeTimeTotalSeconds;
    }

    @JsonProperty("WholeTime")
    public String getWholeTime() {
        return wholeTime;
    }

    @JsonProperty("WholeTime")
    public void setWholeTime(String wholeTime) {
        this.wholeTime = wholeTime;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so changes a caller makes show up in later serialization.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated unknown key overwrites the earlier value, so the last one read wins.
        this.additionalProperties.put(name, value);
    }
}
