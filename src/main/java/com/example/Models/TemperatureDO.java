/*
 * Stores one temperature reading as an ActiveAndroid row in the TemperatureDO table and maps it to
 * JSON through Jackson, with several JSON keys that differ from the column names. Static helpers
 * load rows by local id, by the IdServer column or by patient, or fetch the first row whose
 * IdServer is still 0. Dates and ids start at defaults on construction, so a reading built and
 * saved without calling setters gets the current time in all three date columns and 0 in every int
 * column.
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

@Table(name="TemperatureDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemperatureDO extends Model implements HasCreatedDate, Serializable {

    /**
     * Holds the server's id under the JSON key "Id", while the local primary key comes from Model;
     * 0, the int default, is the value getNotSend looks for.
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
    /**
     * The field is named drug, but both the column and the JSON key are "DrugTaken".
     */
    @Column(name = "DrugTaken")
    @JsonProperty("DrugTaken")
    private int drug;
    @Column(name = "Comment")
    @JsonProperty("Comment")
    private String comment;
    /**
     * Kept separate from the opened field further down: this one backs the column and JSON key
     * "IsOpened", and it is the field that isOpened() and setOpened() read and write.
     */
    @Column(name = "IsOpened")
    @JsonProperty("IsOpened")
    protected boolean isOpened;



    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * The pattern has no zone and no fraction of a second, so milliseconds are dropped on write;
     * the initializer stamps the construction time, which a JSON read replaces only when the
     * payload carries "CreatedDate".
     */
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "CreatedDate")
    @JsonProperty("CreatedDate")
    private Date createdDate = new Date();

    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "AddToBaseDate")
    @JsonProperty("AddToBaseDate")
    private Date addToBaseDate = new Date();

    /**
     * Stored in the column ModifiedDate but exchanged as the JSON key "LastUpdateDate", so
     * payloads must use the latter name.
     */
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "ModifiedDate")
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
    /**
     * Bound to the column and JSON key "Opened" only through the annotations; no accessor reads or
     * writes it, and only toString shows it.
     */
    @Column(name = "Opened")
    @JsonProperty("Opened")
    private boolean opened;

    @Column(name = "ActivityStatus")
    @JsonProperty("ActivityStatus")
    private boolean activityStatus;

    @Column(name = "ExamUuid")
    @JsonProperty("ExamUuid")
    protected String examUuid;

    /**
     * Loads the whole table into a list, one object per row.
     */
    public  static List<TemperatureDO> all(){
        return new Select().from(TemperatureDO.class).execute();
    }
    public static TemperatureDO getForId(long id) {
        return Model.load(TemperatureDO.class, id);
    }
    /**
     * executeSingle returns one matching row, or null when no row has this IdServer; when several
     * rows match, only one is returned.
     */
    public static TemperatureDO getByIdServer(int id) {
        return new Select().from(TemperatureDO.class).where("IdServer =?",id).executeSingle();
    }
    public static List<TemperatureDO> getByPatientId(int id) {
        return new Select().from(TemperatureDO.class).where("PatientId = ?",id).execute();
    }
    /**
     * Returns a single row whose IdServer is still 0, or null when no row has that value, so a
     * caller that wants every such row gets only one per call.
     */
    public static TemperatureDO getNotSend()
    {
        return  new Select().from(TemperatureDO.class).where("IdServer = ?" ,0).executeSingle();
    }




    @Column(name = "SentToDescription")
    @JsonProperty("SentToDescription")
    private boolean sentToDescription;

    @Column(name = "ExamId")
    @JsonProperty("ExamId")
    protected int examId;

    @Column(name = "Temperature")
    @JsonProperty("Temperature")
    private double temperature;

    @Column(name = "Status")
    @JsonIgnore
    private String status;

    /**
     * Stored in the column TemperatureUnit but exchanged as the JSON key "TemperatureUnitId"; the
     * value is an int code, and nothing here converts it.
     */
    @Column(name = "TemperatureUnit")
    @JsonProperty("TemperatureUnitId")
    private int temperatureUnit;


    /**
     * Copies only temperature and temperatureUnit; the new object gets fresh dates, 0 ids, null
     * strings and no local row id, so saving it adds a new row rather than updating the source
     * row.
     */
    public TemperatureDO(TemperatureDO tempTemperatureDO) {
        this.temperature=tempTemperatureDO.temperature;
        this.temperatureUnit=tempTemperatureDO.temperatureUnit;

    }
    @JsonProperty("ExamUuid")
    public String getExamUuid() {
        return examUuid;
    }

    @JsonProperty("ExamUuid")
    public void setExamUuid(String examUuid) {
        this.examUuid = examUuid;
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(int  temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public TemperatureDO() {

    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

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
        isOpened = opened;
    }

    public boolean isActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(boolean activityStatus) {
        this.activityStatus = activityStatus;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    /**
     * Leaves out examUuid, examId, isOpened, status and temperatureUnit, and prints the opened
     * field rather than isOpened, so its output cannot be used to check those values.
     */
    @Override
    public String toString() {
        return "TemperatureDO{" +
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
                ", opened=" + opened +
                ", activityStatus=" + activityStatus +
                ", temperature=" + temperature +
                '}';
    }
}
