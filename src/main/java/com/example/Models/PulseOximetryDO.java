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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/*
Model of pulseoximetry object
 */

/*
 * Stored with the Active Android library
 * */
@Table(name = "PulseOximetryDO")
@JsonIgnoreProperties(ignoreUnknown = true)

public class PulseOximetryDO extends Model implements HasCreatedDate, Serializable
{
    /**
     *  na SQL Serwerze: "Status":
     *  symbol lokalny (do serwera nie wysyłamy)
     */
    @Column(name = "Status")
    @JsonIgnore
    private String status;

    /**
     *  na SQL Serwerze: "Id":,
     *  symbol do odebrania
     */
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int idServer;

    /**
     *  na SQL Serwerze: "PatientId":,
     *  symbol do wysłania na serwer
     */
    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private int patientId;

    /**
     *  na SQL Serwerze: "ExamType":,
     *  symbol do wysłania na serwer
     */
    @Column(name = "ExamType")
    @JsonProperty("ExamType")
    private int examType;

    /**
     *  na SQL Serwerze: "Mood":,
     *  symbol do wysłania na serwer
     */
    @Column(name = "Mood")
    @JsonProperty("Mood")
    private int mood;

    /**
     *  na SQL Serwerze: "DrugTaken":,
     *  symbol do wysłania na serwer
     */
    @Column(name = "DrugTaken")
    @JsonProperty("DrugTaken")
    private int drug;

    /**
     *  na SQL Serwerze: "Comment":,
     *  symbol do wysłania na serwer
     */
    @Column(name = "Comment")
    @JsonProperty("Comment")
    private String comment;

    /**
     *  na SQL Serwerze: "CreatedDate":,
     *  symbol do wysłania na serwer
     */
    @Column(name = "CreatedDate")
    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape=JsonFormat.Shape.STRING)
    @JsonProperty("CreatedDate")
    private Date createdDate = new Date();

    /**
     *  na SQL Serwerze: "AddToBaseDate":,
     *  symbol do odebrania
     */
    @Column(name = "AddToBaseDate")
    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape=JsonFormat.Shape.STRING)
    @JsonProperty("AddToBaseDate")
    private Date addToBaseDate = new Date();

    /**
     *  na SQL Serwerze: "LastUpdateDate":,
     *  symbol do odebrania
     */
    @Column(name = "ModifiedDate")
    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape=JsonFormat.Shape.STRING)
    @JsonProperty("LastUpdateDate")
    private Date modifiedDate = new Date();


    /**
     *  na SQL Serwerze: "CreatedByUser":,
     *  symbol do wysłania na serwer
     */
    @Column(name = "CreatedByUser")
    @JsonProperty("CreatedByUser")
    private String createdByUser;


    /**
     *  na SQL Serwerze: "ModifiedByUser":,
     *  symbol do wysłania na serwer
     */
    @Column(name = "ModifiedByUser")
    @JsonProperty("ModifiedByUser")
    private String modifiedByUser;

    /**
     *  na SQL Serwerze: "DeviceType":,
     *  symbol do wysłania na serwer
     */
    @Column(name = "DeviceType")
    @JsonProperty("DeviceType")
    private int deviceType;

    /**
     *  na SQL Serwerze: "SentToDescription": od razu wysłany lekarzowi do opisu
     *  symbol do wysłania na serwer
     */
    @Column(name = "SentToDescription")
    @JsonProperty("SentToDescription")
    private boolean sentToDescription;

    /**
     * Field specifying whether the reading was already opened (read) by appropriate person
     */
    @Column(name = "IsOpened")
    @JsonProperty("IsOpened")
    protected boolean isOpened;


    /**
     *  na SQL Serwerze: "ActivityStatus":
     *  symbol do wysłania na serwer
     */
    @Column(name = "ActivityStatus")
    @JsonProperty("ActivityStatus")
    private boolean activityStatus;

    /**
     *  na SQL Serwerze: "Opened":
     *  symbol do wysłania na serwer
     */
    @Column(name = "Opened")
    @JsonProperty("Opened")
    private boolean opened;

    @Column(name = "OxygenLevel")
    @JsonProperty("OxygenLevel")
    private int oxygenLevel;

    @Column(name = "Pulse")
    @JsonProperty("Pulse")
    private int pulse;

    @Column(name = "ExamUuid")
    @JsonProperty("ExamUuid")
    protected String examUuid;

    @Column(name = "ExamId")
    @JsonProperty("ExamId")
    protected int examId;

    public PulseOximetryDO()
    {

    }

    public PulseOximetryDO (int patientId, int deviceType, int oxygenLevel, int pulse)
    {
        // The Calendar is created in GMT, but getTime() returns the same instant whatever the
        // zone. The zone only matters when the Date is formatted later.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date dateStart = cal.getTime();
        createdDate = dateStart;

        // Fields not passed in keep their defaults: idServer is 0, which getNotSend treats as not
        // yet sent, and the flags are false.
        this.patientId = patientId;
        this.deviceType = deviceType;
        this.oxygenLevel = oxygenLevel;
        this.pulse = pulse;
    }

    /**
     * Copies only the measured values (oxygen level and pulse).
     */
    public PulseOximetryDO(PulseOximetryDO tempPulseOximetryDO)
    {
        // No other field is copied. idServer stays 0, and the three dates become new Date() at the
        // moment of copying, not the source's dates.
        this.oxygenLevel = tempPulseOximetryDO.oxygenLevel;
        this.pulse = tempPulseOximetryDO.pulse;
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
     * All method
     *
     * @return A list of all pulse oximetry items.
     */
    public static List<PulseOximetryDO> all() {
        // Returns every stored row in the order the database gives. An empty table yields an empty
        // list.
        return new Select()
                .from(PulseOximetryDO.class)
                .execute();
    }

    /**
     * Find method.
     *
     * @param id
     * @return pulse oximetry item with the specified id.
     */
    public static PulseOximetryDO getForId(long id) {
        // Looks up by the local ActiveAndroid row id, not by the server's IdServer.
        return load(PulseOximetryDO.class, id);
    }


    /**
     * Find method for idServer property.
     *
     * @param id
     * @return pulse oximetry item with the specified idServer.
     */
    public static PulseOximetryDO getByIdServer(int id) {
        // If several rows share an IdServer, only one is returned. Since unsent rows all have 0,
        // calling this with 0 behaves like getNotSend.
        return new Select()
                .from(PulseOximetryDO.class)
                .where("IdServer =?", id)
                .executeSingle();
    }

    /**
     * Find method for an item not yet sent to the server (IdServer = 0).
     *
     * @return item with IdServer equal to 0.
     */
    public static PulseOximetryDO getNotSend() {
        // Returns at most one unsent row, or null when none is left. Callers that drain a queue
        // must mark each row sent, giving it a non-zero IdServer, before calling again, or they
        // will get the same row back.
        return new Select()
                .from(PulseOximetryDO.class)
                .where("IdServer = ?", 0)
                .executeSingle();
    }

    /* Getters and Setters */

    public String getStatus ()
    {
        return status;
    }
    public void setStatus (String status)
    {
        this.status = status;
    }


    /**
     * JsonIgnore stops the local row id from being written under a JSON key. The server id travels
     * as "Id" through idServer.
     */
    @JsonIgnore
    @Override
    public Long getId ()
    {
        return super.getId();
    }

    public int getIdServer ()
    {
        return idServer;
    }
    public void setIdServer (int idServer)
    {
        this.idServer = idServer;
    }

    public int getPatientId ()
    {
        return patientId;
    }
    public void setPatientId (int patientId)
    {
        this.patientId = patientId;
    }

    public int getExamType ()
    {
        return examType;
    }
    public void setExamType (int examType)
    {
        this.examType = examType;
    }

    public int getMood ()
    {
        return mood;
    }
    public void setMood (int mood)
    {
        this.mood = mood;
    }

    public int getDrug ()
    {
        return drug;
    }
    public void setDrug (int drug)
    {
        this.drug = drug;
    }

    public String getComment ()
    {
        return comment;
    }
    public void setComment (String comment)
    {
        this.comment = comment;
    }

    /**
     * Overrides HasCreatedDate. With the default constructor this is the time the object was
     * created, until it is set or loaded.
     */
    @Override
    public Date getCreatedDate ()
    {
        return createdDate;
    }
    public void setCreatedDate (Date createdDate)
    {
        this.createdDate = createdDate;
    }

    public Date getAddToBaseDate ()
    {
        return addToBaseDate;
    }
    public void setAddToBaseDate (Date addToBaseDate)
    {
        this.addToBaseDate = addToBaseDate;
    }

    public Date getModifiedDate ()
    {
        return modifiedDate;
    }
    public void setModifiedDate (Date modifiedDate)
    {
        this.modifiedDate = modifiedDate;
    }

    public String getCreatedByUser ()
    {
        return createdByUser;
    }
    public void setCreatedByUser (String createdByUser)
    {
        this.createdByUser = createdByUser;
    }

    public String getModifiedByUser ()
    {
        return modifiedByUser;
    }
    public void setModifiedByUser (String modifiedByUser)
    {
        this.modifiedByUser = modifiedByUser;
    }

    public int getDeviceType ()
    {
        return deviceType;
    }
    public void setDeviceType (int deviceType)
    {
        this.deviceType = deviceType;
    }

    public boolean isSentToDescription() {
        return sentToDescription;
    }

    public void setSentToDescription(boolean sentToDescription) {
        this.sentToDescription = sentToDescription;
    }

    /**
     * This reads isOpened, the field sent as "IsOpened". The separate opened field sent as
     * "Opened" has no accessor, so it keeps whatever deserialization or the database gives it.
     */
    @JsonProperty("IsOpened")
    public boolean isOpened() {
        return isOpened;
    }

    /**
     * This writes only isOpened. The "Opened" value and toString's opened=, which prints the other
     * field, stay unchanged.
     */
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

    public int getOxygenLevel() {
        return oxygenLevel;
    }

    public void setOxygenLevel(int oxygenLevel) {
        this.oxygenLevel = oxygenLevel;
    }

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    /**
     * Prints opened, not isOpened. The two may differ.
     */
    @Override
    public String toString() {
        return "PulseOximetryDO{" +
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
                ", oxygenLevel=" + oxygenLevel +
                ", pulse=" + pulse +
                '}';
    }
}
