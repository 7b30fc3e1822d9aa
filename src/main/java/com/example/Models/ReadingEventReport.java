/*
 * Carries summary figures for one reading as a JSON-only bean: there are no table annotations, so
 * nothing here is stored by ActiveAndroid. Jackson writes the properties in the declared order,
 * nests the per-key rows as ReadingEventReportItems and the HR list as HR objects, drops unknown
 * keys on read and leaves null values out.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "HR",
        "Id",
        "ReadingId",
        "ReadingEventReportItems",
        "LastUpdateTime",
        "MaxHR",
        "AvgHR",
        "MinHR",
        "EventsCount"
})
public class ReadingEventReport implements Serializable
{

    @JsonProperty("ReadingId")
    private Integer readingId;
    // Starts as an empty list, so a new report writes an empty array. The setter can replace it
    // with null, which NON_NULL then leaves out.
    @JsonProperty("ReadingEventReportItems")
    private List<ReadingEventReportItems> readingEventReportItemses = new ArrayList<ReadingEventReportItems>();
    // Kept as raw text; no date parsing happens here, unlike LastUpdateDate in ReadingEvent.
    @JsonProperty("LastUpdateTime")
    private String lastUpdateTime;
    @JsonProperty("MaxHR")
    private Integer maxHR;
    @JsonProperty("AvgHR")
    private Integer avgHR;
    @JsonProperty("MinHR")
    private Integer minHR;
    @JsonProperty("EventsCount")
    private Integer eventsCount;
    @JsonProperty("HR")
    private List<HR> hR = new ArrayList<HR>();
    @JsonProperty("Id")
    private Integer id;

    @JsonProperty("ReadingId")
    public Integer getReadingId() {
        return readingId;
    }

    @JsonProperty("ReadingId")
    public void setReadingId(Integer readingId) {
        this.readingId = readingId;
    }

    @JsonProperty("ReadingEventReportItems")
    public List<ReadingEventReportItems> getReadingEventReportItems() {
        return readingEventReportItemses;
    }

    @JsonProperty("ReadingEventReportItems")
    public void setReadingEventReportItemses(List<ReadingEventReportItems> readingEventReportItemses) {
        this.readingEventReportItemses = readingEventReportItemses;
    }

    @JsonProperty("LastUpdateTime")
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    @JsonProperty("LastUpdateTime")
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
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

    @JsonProperty("EventsCount")
    public Integer getEventsCount() {
        return eventsCount;
    }

    @JsonProperty("EventsCount")
    public void setEventsCount(Integer eventsCount) {
        this.eventsCount = eventsCount;
    }

    // These accessors carry no annotation, so the JSON name HR comes from the annotated field; the
    // list starts empty but may be set to null.
    public List<HR> gethR() {
        return hR;
    }

    public void sethR(List<HR> hR) {
        this.hR = hR;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

}
