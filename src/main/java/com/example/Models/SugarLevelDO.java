/*
 * Represents one blood-sugar exam both as an ActiveAndroid Model row in the "SugarLevelDO" table
 * and as a JSON object for Jackson. Besides the glucose and insulin values, it declares the common
 * exam fields itself: patient, type, mood, dates, users, device and flags. Static helpers query
 * the table by local id, by server id, or for IdServer 0. Two copy constructors build a fresh
 * object from another one's measurement fields.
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

@Table(name = "SugarLevelDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class SugarLevelDO extends Model implements Serializable {

    /**
     * Stored in the database but marked JsonIgnore, so it is neither read from nor written to
     * JSON.
     */
    @Column(name = "Status")
    @JsonIgnore
    private String status;
    /**
     * JSON "Id" holds the server's id. The local row id comes from Model.getId, which is kept out
     * of JSON below.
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
     * Defaults to the time the object is built. In JSON it is written as year-month-day, a literal
     * T, then hour:minute:second, with no zone or milliseconds, and Jackson's default time zone
     * applies.
     */
    @Column(name = "CreatedDate")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("CreatedDate")
    private Date createdDate = new Date();
    @Column(name = "AddToBaseDate")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("AddToBaseDate")
    private Date addToBaseDate = new Date();
    /**
     * Stored as column ModifiedDate but exchanged in JSON as "LastUpdateDate".
     */
    @Column(name = "ModifiedDate")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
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
    /**
     * Column IsOpened and JSON key "IsOpened" are bound to this field through isOpened and
     * setOpened. The separate opened field below has its own column and the key "Opened".
     */
    @Column(name = "IsOpened")
    @JsonProperty("IsOpened")
    protected boolean isOpened;
    @Column(name = "ActivityStatus")
    @JsonProperty("ActivityStatus")
    private boolean activityStatus;
    /**
     * The JSON key is "SugarLevelUnitId". Both unit fields start at 1 unless set or copied.
     */
    @Column(name = "GlucoseUnit")
    @JsonProperty("SugarLevelUnitId")
    private int glucoseUnit = 1;
    @Column(name = "InsulineUnit")
    @JsonProperty("InsulineUnit")
    private int insulineUnit = 1;
    @Column(name = "GlucoseLevel")
    @JsonProperty("GlucoseLevel")
    private double glucoseLevel;
    @Column(name = "Insuline")
    @JsonProperty("Insuline")
    private double insuline;
    @Column(name = "FoodState")
    @JsonProperty("FoodState")
    private int foodState;
    /**
     * Has no accessor here, so only its field annotations map it. toString prints this field, not
     * isOpened.
     */
    @Column(name = "Opened")
    @JsonProperty("Opened")
    private boolean opened;
    /**
     * Links this result to an exam by numeric id and by a UUID string. examUuid has JSON-named
     * accessors, while examId uses plain ones.
     */
    @Column(name = "ExamId")
    @JsonProperty("ExamId")
    protected int examId;
    @Column(name = "ExamUuid")
    @JsonProperty("ExamUuid")
    protected String examUuid;



    @JsonProperty("ExamUuid")
    public String getExamUuid() {
        return examUuid;
    }
    @JsonProperty("ExamUuid")
    public void setExamUuid(String guid) {
        this.examUuid = guid;
    }

    public static List<SugarLevelDO> all() {
        return new Select().from(SugarLevelDO.class).execute();
    }

    /**
     * Returns the first row with this server id, or null when none matches.
     */
    public static SugarLevelDO getByIdServer(int id) {
        return new Select().from(SugarLevelDO.class).where("IdServer =?", id).executeSingle();
    }

    public static SugarLevelDO getForId(long id) {
        return SugarLevelDO.load(SugarLevelDO.class, id);
    }

    /**
     * Uses IdServer 0 to pick a row not yet given a server id, and returns only the first such
     * row.
     */
    public static SugarLevelDO getNotSend() {
        return new Select().from(SugarLevelDO.class).where("IdServer = ?", 0).executeSingle();
    }

    /**
     * Copies only the glucose and insulin values and their units. The three dates keep the new
     * times from their initializers, and ids, patient and food state are not copied. Example: a
     * source with glucoseLevel 5.5 and glucoseUnit 2 gives a copy with 5.5 and 2, but with
     * foodState 0.
     */
    public SugarLevelDO(SugarLevelDO tempSugarLevelDO) {
        this.glucoseLevel=tempSugarLevelDO.glucoseLevel;
        this.glucoseUnit=tempSugarLevelDO.glucoseUnit;
        this.insuline=tempSugarLevelDO.insuline;
        this.insulineUnit=tempSugarLevelDO.insulineUnit;
    }
    /**
     * The boolean is never read; it only selects this overload, which also copies createdDate and
     * foodState. The Date is assigned by reference, so both objects share one Date instance, and
     * changing it through either object changes both.
     */
    public SugarLevelDO(SugarLevelDO tempSugarLevelDO,boolean temp) {
        this.glucoseLevel=tempSugarLevelDO.glucoseLevel;
        this.glucoseUnit=tempSugarLevelDO.glucoseUnit;
        this.insuline=tempSugarLevelDO.insuline;
        this.insulineUnit=tempSugarLevelDO.insulineUnit;
        this.createdDate=tempSugarLevelDO.createdDate;
        this.foodState=tempSugarLevelDO.foodState;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public SugarLevelDO() {
    }

    /**
     * Overridden only to add JsonIgnore, so the local database id is not written to JSON.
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
        isOpened = opened;
    }

    public boolean isActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(boolean activityStatus) {
        this.activityStatus = activityStatus;
    }

    public double getGlucoseLevel() {
        return glucoseLevel;
    }

    public void setGlucoseLevel(double glucoseLevel) {
        this.glucoseLevel = glucoseLevel;
    }

    public double getInsuline() {
        return insuline;
    }

    public void setInsuline(double insuline) {
        this.insuline = insuline;
    }

    public int getFoodState() {
        return foodState;
    }

    public void setFoodState(int foodState) {
        this.foodState = foodState;
    }

    public int getGlucoseUnit() {
        return glucoseUnit;
    }

    public void setGlucoseUnit(int glucoseUnit) {
        this.glucoseUnit = glucoseUnit;
    }

    public int getInsulineUnit() {
        return insulineUnit;
    }

    public void setInsulineUnit(int insulineUnit) {
        this.insulineUnit = insulineUnit;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    @Override
    public String toString() {
        // Prints the opened field rather than isOpened, and leaves out status, examId and
        // examUuid.
        return "SugarLevelDO{" +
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
                ", deviceType=" + deviceType+
                ", sentToDescription=" + sentToDescription +
                ", opened=" + opened +
                ", activityStatus=" + activityStatus +
                ", glucoseLevel=" + glucoseLevel +
                ", glucoseUnit=" + glucoseUnit +
                ", insuline=" + insuline +
                ", insulineUnit=" + insulineUnit +
                ", foodState=" + foodState +
                '}';
    }
}
