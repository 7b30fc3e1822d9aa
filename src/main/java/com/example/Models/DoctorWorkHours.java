/*
 * Binds a JSON record holding a doctor id, a uuid, start and end strings, a last-update timestamp
 * and a list of consultation-type ids. The start and end stay as the server's raw text and are
 * parsed into Date objects only when getStartDate or getEndDate is called, using the shared
 * pattern. The last-update value is bound as a Date directly. JSON keys not declared here are
 * skipped on reading.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DoctorWorkHours implements Serializable {
    @JsonProperty("DoctorId")
    private int doctorId;
    @JsonProperty("DoctorWorkHourUuid")
    private String uuid;
    @JsonProperty("StartDate")
    private String startDate;
    /**
     * Static and shared by both date parsers. The Z letters expect a numeric offset such as +0300
     * after the seconds, so text without an offset fails to parse and takes the fallback below.
     * Being static, this field is part of neither the JSON nor the Java-serialized state.
     */
    static String pattern = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
    @JsonProperty("EndDate")
    private String endDate;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("LastUpdateDate")
    private Date lastUpdateDate= new Date();
    @JsonProperty("TypeOfConsultationIds")
    private ArrayList<Integer> typesOfConsultation;

    @JsonProperty("DoctorId")
    public int getDoctorId() {
        return doctorId;
    }

    @JsonProperty("DoctorId")
    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    @JsonProperty("DoctorWorkHourUuid")
    public String getUuid() {
        return uuid;
    }

    @JsonProperty("DoctorWorkHourUuid")
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @JsonProperty("StartDate")
    public String getStartDateServer() {
        return startDate;
    }
    /**
     * Parses the raw start string on each call with a new formatter, so no formatter is shared
     * between threads. If the text does not match the pattern, the stack trace is printed and the
     * current time is returned instead.
     */
    public Date getStartDate(){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        Date date;
        try {
            date=  sdf.parse(this.startDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date=new Date();
        }
        return date;
    }

    /**
     * Stores the string unchecked, so a malformed value only shows up later, when getStartDate
     * parses it.
     */
    @JsonProperty("StartDate")
    public void setStartDateServer(String startDate) {
        this.startDate = startDate;
    }

    @JsonProperty("EndDate")
    public String getEndDateServer() {
        return endDate;
    }
    /**
     * Same parsing and same current-time fallback as getStartDate, applied to the end string.
     */
    public Date getEndDate(){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        Date date;
        try {
            date=  sdf.parse(this.endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date=new Date();
        }
        return date;
    }

    @JsonProperty("EndDate")
    public void setEndDateServer(String endDate) {
        this.endDate = endDate;
    }

    @JsonProperty("LastUpdateDate")
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    @JsonProperty("LastUpdateDate")
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @JsonProperty("TypeOfConsultationIds")
    public ArrayList<Integer> getTypesOfConsultation() {
        return typesOfConsultation;
    }

    @JsonProperty("TypeOfConsultationIds")
    public void setTypesOfConsultation(ArrayList<Integer> typesOfConsultation) {
        this.typesOfConsultation = typesOfConsultation;
    }
}
