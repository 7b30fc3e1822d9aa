/*
 * Carries one patient statistics payload to and from JSON: an event report, lists of mood and
 * heart-rate entries, per-item details and reading counts. Null fields are omitted on output, and
 * unknown keys are ignored on input. On output, keys follow the JsonPropertyOrder list. Accessors
 * hand out and replace the list objects themselves, so changes made through a returned list show
 * up in this object.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists start as empty ArrayLists and the counts are primitives. So NON_NULL only drops a key
 * when null has been assigned, or when the report has never been set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"ReadingEventReport", "Mood", "ListMaxHR", "ListAvgHR", "ListMinHR", "PatientId", "Details", "ReadingCount", "ReadingDescribedCount", "ReadingInescribedCount"})
public class Statistics implements Serializable {
    @JsonProperty("ReadingEventReport")
    private ReadingEventReport ReadingEventReport;
    // Starts empty rather than null, so getters can be iterated without a null check until null is
    // assigned.
    @JsonProperty("Mood")
    private List<Mood> mood = new ArrayList<>();
    @JsonProperty("ListMaxHR")
    private List<ListMaxHR> listMaxHR = new ArrayList<>();
    @JsonProperty("ListAvgHR")
    private List<ListAvgHR> listAvgHR = new ArrayList<>();
    @JsonProperty("ListMinHR")
    private List<ListMinHR> listMinHR = new ArrayList<>();
    @JsonProperty("PatientId")
    private int patientId;
    @JsonProperty("Details")
    private List<Detail> details = new ArrayList<>();
    // Primitive int, so a missing key leaves 0 and the value is always written on output.
    @JsonProperty("ReadingCount")
    private int ReadingCount;
    @JsonProperty("ReadingDescribedCount")
    private int ReadingDescribedCount;
    @JsonProperty("ReadingUnDescribedCount")
    private int ReadingUnDescribedCount;

    @JsonProperty("ReadingEventReport")
    public ReadingEventReport getReadingEventReport() {
        return ReadingEventReport;
    }

    @JsonProperty("ReadingEventReport")
    public void setReadingEventReport(ReadingEventReport ReadingEventReport) {
        this.ReadingEventReport = ReadingEventReport;
    }

    @JsonProperty("Mood")
    public List<Mood> getMood() {
        return mood;
    }

    @JsonProperty("Mood")
    public void setMood(List<Mood> mood) {
        this.mood = mood;
    }

    @JsonProperty("ListMaxHR")
    public List<ListMaxHR> getListMaxHR() {
        return listMaxHR;
    }

    @JsonProperty("ListMaxHR")
    public void setListMaxHR(List<ListMaxHR> listMaxHR) {
        this.listMaxHR = listMaxHR;
    }

    @JsonProperty("ListAvgHR")
    public List<ListAvgHR> getListAvgHR() {
        return listAvgHR;
    }

    @JsonProperty("ListAvgHR")
    public void setListAvgHR(List<ListAvgHR> listAvgHR) {
        this.listAvgHR = listAvgHR;
    }

    @JsonProperty("ListMinHR")
    public List<ListMinHR> getListMinHR() {
        return listMinHR;
    }

    @JsonProperty("ListMinHR")
    public void setListMinHR(List<ListMinHR> listMinHR) {
        this.listMinHR = listMinHR;
    }

    @JsonProperty("PatientId")
    public int getPatientId() {
        return patientId;
    }

    @JsonProperty("PatientId")
    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    @JsonProperty("Details")
    public List<Detail> getDetails() {
        return details;
    }

    @JsonProperty("Details")
    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    @JsonProperty("ReadingCount")
    public int getReadingCount() {
        return ReadingCount;
    }

    @JsonProperty("ReadingCount")
    public void setReadingCount(int readingCount) {
        ReadingCount = readingCount;
    }

    @JsonProperty("ReadingDescribedCount")
    public int getReadingDescribedCount() {
        return ReadingDescribedCount;
    }

    @JsonProperty("ReadingDescribedCount")
    public void setReadingDescribedCount(int readingDescribedCount) {
        ReadingDescribedCount = readingDescribedCount;
    }

    // Reads and writes the ReadingUnDescribedCount field. The JSON name on these accessors matches
    // the one listed in JsonPropertyOrder.
    @JsonProperty("ReadingInescribedCount")
    public int getReadingInescribedCount() {
        return ReadingUnDescribedCount;
    }

    @JsonProperty("ReadingInescribedCount")
    public void setReadingInescribedCount(int ReadingUnDescribedCount) {
        this.ReadingUnDescribedCount = ReadingUnDescribedCount;
    }

}
