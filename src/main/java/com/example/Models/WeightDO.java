/*
 * Holds one weight and height measurement with its exam, patient and audit metadata. Each field is
 * mapped both to a local ActiveAndroid column and to a Jackson JSON property, so a server payload
 * can be parsed and then saved directly, or the reverse. Rows carry two identifiers: the local row
 * id, hidden from JSON, and idServer, exchanged as "Id". A row whose idServer is still 0 is the
 * one getNotSend picks out, and the lookups otherwise differ only in which id they match.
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
import java.util.List;

@Table(name = "WeightDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeightDO extends Model implements HasCreatedDate, Serializable {

    /**
     * Server identifier exchanged as JSON "Id"; it stays 0 until assigned, which is what
     * getNotSend queries for.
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

    @Column(name = "Mood")
    @JsonProperty("Mood")
    private int mood;

    @Column(name = "DrugTaken")
    @JsonProperty("DrugTaken")
    private int drug;

    @Column(name = "Comment")
    @JsonProperty("Comment")
    private String comment;

    /**
     * Each date field is set to the construction time unless JSON or a setter replaces it, and it
     * is written as year-month-day'T'hour:minute:second with no zone, so Jackson formats it in its
     * default zone, UTC.
     */
    @Column(name = "CreatedDate")
    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape= JsonFormat.Shape.STRING)
    @JsonProperty("CreatedDate")
    private Date createdDate = new Date();

    @Column(name = "AddToBaseDate")
    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape= JsonFormat.Shape.STRING)
    @JsonProperty("AddToBaseDate")
    private Date addToBaseDate = new Date();

    /**
     * Stored locally as ModifiedDate but exchanged in JSON under the different name
     * "LastUpdateDate".
     */
    @Column(name = "ModifiedDate")
    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape= JsonFormat.Shape.STRING)
    @JsonProperty("LastUpdateDate")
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

    @Column(name = "ActivityStatus")
    @JsonProperty("ActivityStatus")
    private boolean activityStatus;

    @Column(name = "Opened")
    @JsonProperty("Opened")
    private boolean opened;

    @Column(name = "Weight")
    @JsonProperty("Weight")
    private double weight;

    /**
     * Defaults to 3 when neither JSON nor a setter supplies a unit.
     */
    @Column(name = "WeightUnit")
    @JsonProperty("WeightUnit")
    private int weightUnit = 3;

    @Column(name = "Height")
    @JsonProperty("Height")
    private int height;

    /**
     * Defaults to 1 when neither JSON nor a setter supplies a unit.
     */
    @Column(name = "HeightUnit")
    @JsonProperty("HeightUnit")
    private int heightUnit = 1;

    /**
     * Distinct from the opened field above: JSON "IsOpened" and the isOpened/setOpened accessors
     * reach this field, while "Opened" reaches the other.
     */
    @Column(name = "IsOpened")
    @JsonProperty("IsOpened")
    protected boolean isOpened;

    @Column(name = "ExamUuid")
    @JsonProperty("ExamUuid")
    protected String examUuid;

    @Column(name = "ExamId")
    @JsonProperty("ExamId")
    protected int examId;

    @Column(name = "Status")
    @JsonIgnore
    private String status;

    public WeightDO(){
    }

    /**
     * Copies only weight and weightUnit. Everything else takes the defaults of a fresh object:
     * idServer 0, heightUnit 1, and dates set to the moment of copying. If the copy is saved as
     * is, getNotSend can therefore return it.
     */
    public WeightDO(WeightDO tempWeightDO) {
        this.weight = tempWeightDO.weight;
        this.weightUnit = tempWeightDO.weightUnit;
    }

    @JsonProperty("ExamUuid")
    public String getExamUuid() {
        return examUuid;
    }

    @JsonProperty("ExamUuid")
    public void setExamUuid(String examUuid) {
        this.examUuid = examUuid;
    }

    /**
     * Loads every stored weight row.
     */
    public static List<WeightDO> all(){

        return new Select()
                .from(WeightDO.class)
                .execute();

    }
    /**
     * Looks the row up by its local ActiveAndroid row id, not by idServer.
     */
    public static WeightDO getForId(long examIds){ return Model.load(WeightDO.class,examIds);}

    /**
     * Binds the server id as a query argument and returns one matching row, or null when none
     * matches.
     */
    public static WeightDO getByIdServer(int id){

        return new Select()
                .from(WeightDO.class)
                .where("IdServer =?",id)
                .executeSingle();

    }

    /**
     * Returns a single row whose IdServer is 0, or null if there is none; when several qualify,
     * only one is returned.
     */
    public static WeightDO getNotSend() {

        return new Select()
                .from(WeightDO.class)
                .where("IdServer = ?", 0)
                .executeSingle();

    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Hidden from JSON so only idServer is exchanged as "Id".
     */
    @JsonIgnore
    @Override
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

    @Override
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

    public boolean isActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(boolean activityStatus) {
        this.activityStatus = activityStatus;
    }

    /**
     * Getter and setter are both annotated so Jackson binds them to "IsOpened" instead of
     * inferring a property named "opened", which would clash with the opened field's own mapping.
     */
    @JsonProperty("IsOpened")
    public boolean isOpened() {
        return isOpened;
    }

    @JsonProperty("IsOpened")
    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    /**
     * Lists the opened field, not isOpened, and omits examUuid, examId and status.
     */
    @Override
    public String toString() {
        return "WeightDO{" +
                "idServer=" + idServer +
                ", patientId=" + patientId +
                ", examType=" + examType +
                ", mood=" + mood +
                ", drug=" + drug +
                ", comment='" + comment + '\'' +
                ", createdDate=" + createdDate +
                ", addToBaseDate=" + addToBaseDate +
                ", modifiedDate=" + modifiedDate +
                ", createdByUser='" + createdByUser + '\'' +
                ", modifiedByUser='" + modifiedByUser + '\'' +
                ", deviceType=" + deviceType +
                ", sentToDescription=" + sentToDescription +
                ", activityStatus=" + activityStatus +
                ", opened=" + opened +
                ", weight=" + weight +
                ", weightUnit=" + weightUnit +
                ", height=" + height +
                ", heightUnit=" + heightUnit +
                '}';
    }
}
