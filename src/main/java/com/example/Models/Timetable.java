/*
 * Carries one appointment as a JSON object for Jackson and for Java serialization; the ORM does
 * not store it. The appointment date is kept as the raw string. The Server accessors pass that
 * string to and from JSON under AppointmentDate, while getAppointmentDate and setAppointmentDate
 * convert it to and from Date using the shared pattern. The last-update time is a real Date
 * instead, which Jackson formats with its own annotation pattern; that pattern has no offset.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Timetable implements Serializable{

    /**
     * Both date methods share this static pattern, so changing it changes the format that is
     * written and the format that parsing accepts. The Z letters write the offset as a sign and
     * four digits, such as +0100.
     */
    static String pattern = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    @JsonProperty("AppointmentDate")
    private String appointmentDate;

    @JsonProperty("AppointmentLength")
    private int appointmentLength;

    @JsonProperty("Comment")
    private String comment;

    @JsonProperty("DoctorId")
    private int doctorId;

    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @JsonProperty("LastUpdateDate")
    private Date lastUpdateDate;

    @JsonProperty("PatientId")
    private int patientId;

    @JsonProperty("Service")
    private int service;

    @JsonProperty("TypeOfConsultation")
    private int typeOfConsultation;

    @JsonProperty("TimetableUuid")
    private String uuid;

    /**
     * Jackson builds instances through this constructor, so a JSON object without LastUpdateDate
     * keeps the creation time here rather than null.
     */
    public Timetable(){
        lastUpdateDate = new Date();
    }

    @JsonProperty("AppointmentDate")
    public String getAppointmentDateServer() {
        return this.appointmentDate;
    }

    @JsonProperty("AppointmentDate")
    public void setAppointmentDateServer(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    /**
     * If the stored string is missing or does not parse, this returns the current time instead of
     * failing, so callers cannot tell a bad value from "now".
     */
    public Date getAppointmentDate() {
        if (this.appointmentDate == null) {
            return new Date();
        }
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe. The offset written in the string decides which instant is parsed.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date;
        try {
            date = sdf.parse(this.appointmentDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Writes the Date as local time plus the device's current offset. Because the pattern has no
     * milliseconds, a Date read back through getAppointmentDate equals the original only to the
     * second.
     */
    public void setAppointmentDate(Date appointmentDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setTimeZone(TimeZone.getDefault());
        String converted;
        try
        {
            converted = dateFormat.format(appointmentDate);
        }catch (Exception ex){
            ex.printStackTrace();
            converted = "";
        }
        this.appointmentDate = converted;
    }

    @JsonProperty("AppointmentLength")
    public int getAppointmentLength() {
        return this.appointmentLength;
    }

    @JsonProperty("AppointmentLength")
    public void setAppointmentLength(int appointmentLength) {
        this.appointmentLength = appointmentLength;
    }

    @JsonProperty("Comment")
    public String getComment() {
        return this.comment;
    }

    @JsonProperty("Comment")
    public void setComment(String comment) {
        this.comment = comment;
    }

    @JsonProperty("DoctorId")
    public int getDoctorId() {
        return this.doctorId;
    }

    @JsonProperty("DoctorId")
    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    @JsonProperty("LastUpdateDate")
    public Date getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    @JsonProperty("LastUpdateDate")
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @JsonProperty("PatientId")
    public int getPatientId() {
        return this.patientId;
    }

    @JsonProperty("PatientId")
    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    @JsonProperty("Service")
    public int getService() {
        return this.service;
    }

    @JsonProperty("Service")
    public void setService(int service) {
        this.service = service;
    }

    @JsonProperty("TypeOfConsultation")
    public int getTypeOfConsultation() {
        return this.typeOfConsultation;
    }

    @JsonProperty("TypeOfConsultation")
    public void setTypeOfConsultation(int typeOfConsultation) {
        this.typeOfConsultation = typeOfConsultation;
    }

    @JsonProperty("TimetableUuid")
    public String getUuid() {
        return this.uuid;
    }

    @JsonProperty("TimetableUuid")
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
