/*
 * Represents one blood pressure reading that is both a row in the local ActiveAndroid table
 * BloodPressureDO and a JSON object exchanged through Jackson. Each field carries a column name
 * and, unless ignored, a JSON name, and the two sometimes differ, so renaming either side needs
 * care. The local row id from Model is hidden from JSON. The server's id travels as Id and is
 * stored in IdServer, which getByIdServer queries to find the local row for a server record. Dates
 * are written and parsed as strings with no time-zone part.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

@Table(name = "BloodPressureDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BloodPressureDO extends Model implements Serializable {

    @JsonProperty("ExamUuid")
    public String getExamUuid() {
        return examUuid;
    }

    @JsonProperty("ExamUuid")
    public void setExamUuid(String examUuid) {
        this.examUuid = examUuid;
    }

    /**
     * Marked to be ignored so the local database key is not serialized; the JSON Id property
     * belongs to idServer instead.
     */
    @Override
    @JsonIgnore
    public Long getId() {
        return super.getId();
    }

    /**
     * Holds the server-side id, sent as JSON Id and stored in column IdServer. It stays 0 until it
     * is set or read from JSON, so every row never given one holds 0 and would match
     * getByIdServer(0).
     */
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int idServer;
    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private int patientId;
    @Column(name = "ExamType")
    @JsonProperty("ExamType")
    private int examType;
    /**
     * The field drug is stored and sent under the name DrugTaken.
     */
    @Column(name = "DrugTaken")
    @JsonProperty("DrugTaken")
    private int drug;
    @Column(name = "Comment")
    @JsonProperty("Comment")
    private String comment;
    /**
     * Each of the three dates defaults to the moment the object is constructed, so an object built
     * in code has them even if they are never set. JSON input replaces a date when its property is
     * present. The pattern keeps whole seconds only, so two times within the same second format
     * identically.
     */
    @Column(name = "CreatedDate")
    @JsonProperty("CreatedDate")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    private Date createdDate = new Date();
    @Column(name = "AddToBaseDate")
    @JsonProperty("AddToBaseDate")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    private Date addToBaseDate = new Date();
    /**
     * Stored in the column ModifiedDate but sent and read as LastUpdateDate.
     */
    @Column(name = "ModifiedDate")
    @JsonProperty("LastUpdateDate")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    private Date modifiedDate = new Date();
    @Column(name = "CreatedByUser")
    @JsonProperty("CreatedByUser")
    private String createdByUser;
    @Column(name = "ModifiedByUser")
    @JsonProperty("ModifiedByUser")
    private String modifiedByUser;
    @Column(name = "DeviceType")
    @JsonProperty("DeviceType")
    private int deviceType;
    @Column(name = "SentToDescription")
    @JsonProperty("SentToDescription")
    private boolean sentToDescription;
    @Column(name = "Opened")
    @JsonProperty("Opened")
    private boolean opened;
    @Column(name = "ActivityStatus")
    @JsonProperty("ActivityStatus")
    private boolean activityStatus;
    @Column(name = "Systole")
    @JsonProperty("Systole")
    private int systole;
    @Column(name = "Diastole")
    @JsonProperty("Diastole")
    private int diastole;
    @Column(name = "Pulse")
    @JsonProperty("Pulse")
    private int pulse;
    @Column(name = "Mood")
    @JsonProperty("Mood")
    private int mood;
    /**
     * Kept in the table only: status is never serialized or read from JSON.
     */
    @JsonIgnore
    @Column(name = "Status")
    private String status;
    @Column(name = "ExamId")
    @JsonProperty("ExamId")
    protected int examId;
    @Column(name = "ExamUuid")
    @JsonProperty("ExamUuid")
    protected String examUuid;
    /**
     * isOpened and the opened field above hold separate values. The isOpened()/setOpened pair and
     * the JSON name IsOpened go to this field. The opened field reaches JSON only as Opened,
     * through its own annotation, and has no accessor.
     */
    @Column(name = "IsOpened")
    @JsonProperty("IsOpened")
    protected boolean isOpened;

    public BloodPressureDO() {
    }

    /**
     * Copies only systole, diastole and pulse; every other field keeps its default. The dates
     * become the time of this construction, ids are 0 and strings are null, and the copy does not
     * carry the source's local row id.
     */
    public BloodPressureDO(BloodPressureDO tempBloodPressureDO) {
        this.systole = tempBloodPressureDO.systole;
        this.diastole = tempBloodPressureDO.diastole;
        this.pulse = tempBloodPressureDO.pulse;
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

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getAddToBaseDate() {
        return addToBaseDate;
    }

    public void setAddToBaseDate(Date addToBaseDate) {
        this.addToBaseDate = addToBaseDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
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
        return isOpened;
    }

    @JsonProperty("IsOpened")
    public void setOpened(boolean opened) {
        this.isOpened = opened;
    }

    public boolean isActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(boolean activityStatus) {
        this.activityStatus = activityStatus;
    }

    public int getSystole() {
        return systole;
    }

    public void setSystole(int systole) {
        this.systole = systole;
    }

    public int getDiastole() {
        return diastole;
    }

    public void setDiastole(int diastole) {
        this.diastole = diastole;
    }

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    /**
     * Queries the local table by the IdServer column through ActiveAndroid's Select. executeSingle
     * yields one row, or null when none matches. If several rows share the id, only one of them is
     * returned.
     */
    public static BloodPressureDO getByIdServer(int id) {
        return new Select().from(BloodPressureDO.class).where("IdServer =?", id).executeSingle();
    }
}
