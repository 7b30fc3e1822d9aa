/*
 * Holds the exam fields shared by stored exam records, mapping each one both to an ActiveAndroid
 * column and to a JSON property whose name often differs from the Java name. The class has no
 * table annotation of its own, so its columns take effect through a subclass that has one, such as
 * ExamFileDB. ActiveAndroid reads the annotated fields directly, while Jackson goes through the
 * fields and their accessors. The local row id from Model is kept out of JSON, and the server's id
 * travels as "Id" instead.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so extra server fields do not
 * break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class  ExamDO extends Model {
    @Column(name = "DeviceSerialNumber")
    @JsonProperty("DeviceSerialNumber")
    protected String DeviceSerialNumber;
    /**
     * Server-side id, stored in column IdServer but sent as JSON key "Id". It stays at the int
     * default of 0 until set, and the ExamFileDB queries read that 0 as "no server id yet".
     */
    @Column(name = "IdServer")
    @JsonProperty("Id")
    protected int idServer;
    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    protected int patientId;
    @Column(name = "ExamType")
    @JsonProperty("ExamType")
    protected int examType;
    /**
     * The JSON key is "MoodId" while the column is "Mood", so changing either annotation affects
     * only that side of the mapping.
     */
    @Column(name = "Mood")
    @JsonProperty("MoodId")
    protected int mood;
    @Column(name = "DrugTaken")
    @JsonProperty("DrugTaken")
    protected int drug;
    @Column(name = "Comment")
    @JsonProperty("Comment")
    protected String comment;
    /**
     * Defaults to construction time. The pattern has no milliseconds or zone, so a time such as
     * 12:30:15.250 is written as "T12:30:15" and the fraction is lost on a JSON round trip.
     */
    @Column(name = "CreatedDate")
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @JsonProperty("CreateDate")
    protected Date createdDate = new Date();
    @Column(name = "AddToBaseDate")
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @JsonProperty("AddToBaseDate")
    protected Date addToBaseDate = new Date();
    @Column(name = "ModifiedDate")
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @JsonProperty("LastUpdateDate")
    protected Date modifiedDate  = new Date();
    @Column(name = "CreatedByUser")
    @JsonProperty("CreateByUser")
    protected String createdByUser;
    /**
     * The JSON key is spelled "ModifedByUser", and Jackson matches keys exactly, so the server's
     * key must use that same spelling for the value to bind.
     */
    @Column(name = "ModifiedByUser")
    @JsonProperty("ModifedByUser")
    protected String modifiedByUser;
    @Column(name = "DeviceType")
    @JsonProperty("DeviceTypeId")
    protected int deviceType;
    @Column(name = "SentToDescription")
    @JsonProperty("SentToDescription")
    protected boolean sentToDescription;
    /**
     * Exposed to JSON as "IsOpened". The getter and setter carry the same name, so all three
     * accessors map to one JSON key.
     */
    @Column(name = "Opened")
    @JsonProperty("IsOpened")
    protected boolean opened;
    @Column(name = "ActivityStatus")
    @JsonProperty("ActivityStatus")
    protected boolean activityStatus;
    @Column(name = "ExamUuid")
    @JsonProperty("ExamUuid")
    protected String examUuid;
    @Column(name = "ExamId")
    @JsonProperty("ExamId")
    protected int examId;


    @JsonProperty("ExamUuid")
    public String getExamUuid() {
        return examUuid;
    }

    @JsonProperty("ExamUuid")
    public void setExamUuid(String examUuid) {
        this.examUuid = examUuid;
    }

    /**
     * Kept only in memory: it has no column annotation and Jackson ignores it, so it is neither
     * stored nor sent. It is null on any object loaded from the table or parsed from JSON.
     */
    @JsonIgnore
    private  String status;

    public  String getStatus() {
        return status;
    }

    public  void setStatus(String status) {
        this.status = status;
    }

    /**
     * Keeps the ActiveAndroid row id out of JSON. This local key is separate from idServer, which
     * carries the server's id.
     */
    @Override
    @JsonIgnore
    public Long getId() {
        return super.getId();
    }

    public int getIdServer() {
        return idServer;
    }

    public void setIdServer(int idServer) {
        this.idServer = idServer;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public int getMood() {
        return mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public int getDrug() {
        return drug;
    }

    public void setDrug(int drug) {
        this.drug = drug;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public java.util.Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(java.util.Date createdDate) {
        this.createdDate = createdDate;
    }

    public java.util.Date getAddToBaseDate() {
        return addToBaseDate;
    }

    public void setAddToBaseDate(java.util.Date addToBaseDate) {
        this.addToBaseDate = addToBaseDate;
    }

    public java.util.Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(java.util.Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(String createdByUser) {
        this.createdByUser = createdByUser;
    }

    public String getModifiedByUser() {
        return modifiedByUser;
    }

    public void setModifiedByUser(String modifiedByUser) {
        this.modifiedByUser = modifiedByUser;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isSentToDescription() {
        return sentToDescription;
    }

    public void setSentToDescription(boolean sentToDescription) {
        this.sentToDescription = sentToDescription;
    }

    @JsonProperty("IsOpened")
    public boolean isOpened() {
        return opened;
    }

    @JsonProperty("IsOpened")
    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(boolean activityStatus) {
        this.activityStatus = activityStatus;
    }

    /**
     * The field name starts with a capital letter, so the accessors name the JSON key explicitly
     * to keep it as "DeviceSerialNumber".
     */
    @JsonProperty("DeviceSerialNumber")
    public String getDeviceSerialNumber() {
        return DeviceSerialNumber;
    }

    @JsonProperty("DeviceSerialNumber")
    public void setDeviceSerialNumber(String deviceSerialNumber) {
        DeviceSerialNumber = deviceSerialNumber;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }
}
