/*
 * Serves both as an ActiveAndroid row in the EmailExam table and as a JSON body. The offset,
 * speed, gain, channels string and the two e-mail addresses go to both. examId and sendEmail are
 * stored only locally and are hidden from JSON by @JsonIgnore on the fields and accessors. Unknown
 * JSON keys are skipped on reading, and null strings are omitted on writing, in the listed key
 * order.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@Table(name = "EmailExam")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "UTCTimeOffset",
        "Speed",
        "Gain",
        "Channels",

        "ClientEmail",
        "FacilityEmail"


})
public class EmailExam extends Model implements Serializable {
    // No-argument constructor that ActiveAndroid and Jackson both use to create instances before
    // filling their fields.
    public EmailExam() {
        super();
    }

    // Links this row to an exam by a long id kept only in the database. It is ignored by JSON in
    // both directions, so a deserialised object has 0 here until setExamId is called.
    @Column(name = "ExamId")
    @JsonIgnore
    private long examId;

    @Column(name = "UTCTimeOffset")

    @JsonProperty("UTCTimeOffset")
    private int uTCTimeOffset;

    @Column(name = "Speed")

    @JsonProperty("Speed")
    private float speed;

    @Column(name = "Gain")

    @JsonProperty("Gain")
    private int gain;

    // A single string here, unlike the enum array that EcgPdf sends under the same key. Any list
    // encoding inside it is left to callers.
    @Column(name = "Channels")

    @JsonProperty("Channels")
    private String channels;

    @Column(name = "ClientEmail")

    @JsonProperty("ClientEmail")
    private String clientEmail;

    // The column name starts in lowercase, unlike the JSON key FacilityEmail, so database queries
    // must use facilityEmail.
    @Column(name = "facilityEmail")

    @JsonProperty("FacilityEmail")
    private String facilityEmail;

    // Local flag only, false by default. Nothing in this class sets or reads it beyond its two
    // accessors.
    @Column(name = "SendEmail")
    @JsonIgnore
    private boolean sendEmail;



    @JsonProperty("UTCTimeOffset")
    public int getUTCTimeOffset() {
        return uTCTimeOffset;
    }

    @JsonProperty("UTCTimeOffset")
    public void setUTCTimeOffset(int uTCTimeOffset) {
        this.uTCTimeOffset = uTCTimeOffset;
    }

    @JsonProperty("Speed")
    public float getSpeed() {
        return speed;
    }

    @JsonProperty("Speed")
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @JsonProperty("Gain")
    public int getGain() {
        return gain;
    }

    @JsonProperty("Gain")
    public void setGain(int gain) {
        this.gain = gain;
    }

    @JsonProperty("Channels")
    public String getChannels() {
        return channels;
    }

    @JsonProperty("Channels")
    public void setChannels(String channels) {
        this.channels = channels;
    }

    @JsonProperty("ClientEmail")
    public String getClientEmail() {
        return clientEmail;
    }

    @JsonProperty("ClientEmail")
    public void setClientEmail(String clientEmail) {
        this.clientEmail = clientEmail;
    }

    @JsonProperty("FacilityEmail")
    public String getFacilityEmail() {
        return facilityEmail;
    }

    @JsonProperty("FacilityEmail")
    public void setFacilityEmail(String facilityEmail) {
        this.facilityEmail = facilityEmail;
    }

    @JsonIgnore
    public boolean isSendEmail() {
        return sendEmail;
    }

    @JsonIgnore
    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    @JsonIgnore
    public long getExamId() {
        return this.examId;
    }

    @JsonIgnore
    public void setExamId(long examId) {
        this.examId = examId;
    }
}
