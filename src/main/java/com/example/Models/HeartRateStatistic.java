/*
 * Stores one patient's daily heart rate summary both as a local table row and as the JSON the
 * server sends, using matching names. The date arrives as a zoneless pattern string and is kept in
 * a Date column. getByPatientAndDate finds that day's row again by patient and date, and the other
 * members are plain accessors.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Heart rate summary of one patient for one day: how many readings, and their minimum, maximum and
 * average. A row is identified by patient id and date.
 */
@Table(name = "HeartRateStatistic")
@JsonIgnoreProperties(ignoreUnknown = true)
public class HeartRateStatistic extends Model implements Serializable {

    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private int patientId;
    /**
     * The JSON pattern carries no zone, so Jackson parses it in its default time zone (UTC). Both
     * the stored value and any lookup compare the full instant, so the time of day counts.
     */
    @Column(name = "Date")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("Date")
    private Date date;
    @Column(name = "Count")
    @JsonProperty("Count")
    private int count;
    @Column(name = "Min")
    @JsonProperty("Min")
    private int min;
    @Column(name = "Max")
    @JsonProperty("Max")
    private int max;
    /**
     * The average is held as a whole number of beats per minute.
     */
    @Column(name = "Average")
    @JsonProperty("Average")
    private int average;

    public HeartRateStatistic() {
    }

    /**
     * Returns null when the patient has no row for exactly this date.
     */
    public static HeartRateStatistic getByPatientAndDate(int patientId, Date date) {
        // The lookup matches only a row whose stored date equals this Date exactly. A Date on the
        // same day but at another time finds nothing and returns null.
        return new Select().from(HeartRateStatistic.class).where("PatientId = ? and Date = ?", patientId, date).executeSingle();
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getAverage() {
        return average;
    }

    public void setAverage(int average) {
        this.average = average;
    }
}
