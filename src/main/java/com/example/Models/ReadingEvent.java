/*
 * Keeps one event of a reading both as an ActiveAndroid table row and as a Jackson JSON object, so
 * each column field is stored under its @Column name and exchanged under its @JsonProperty name.
 * The event type, status and group type are each held twice, as text and as an integer code. The
 * text setters recompute the code through the enum lookups, and the text getters fill any code
 * still at 0 from the stored text. Fields marked @JsonIgnore without @Column live only in memory,
 * and the previous-value and naming helpers read through the same getters.
 */
package com.example.Models;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.example.Enums.EventStatusEnum;
import com.example.Enums.EventTypeEnum;
import com.example.Utils.StringUtilsResource;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Unknown JSON keys are dropped on read, and NON_NULL leaves out null references such as a missing
 * comment or date. Primitive ints and booleans are always written, so an unset count goes out as
 * 0.
 */
@Table(name = "ReadingEvent")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReadingEvent extends Model implements Serializable{

    /**
     * The code is bound to StatusEnum both here and on the field. If JSON carries both Status and
     * StatusEnum, both setters write statusInt, so whichever key Jackson reads later decides the
     * stored code.
     */
    @JsonProperty("StatusEnum")
    public int getStatusInt() {
        return statusInt;
    }

    @JsonProperty("StatusEnum")
    public void setStatusInt(int statusInt) {
        this.statusInt = statusInt;
    }

    @JsonProperty("EventTypeEnum")
    public int getEventTypeInt() {
        return eventTypeInt;
    }
    @JsonProperty("EventTypeEnum")
    public void setEventTypeInt(int eventTypeInt) {
        this.eventTypeInt = eventTypeInt;
    }
    /**
     * Same pairing as StatusEnum, here for GroupType; getGroupType treats 0 as not yet derived.
     */
    @JsonProperty("GroupTypeEnum")
    public int getGroupTypeInt() {
        return groupTypeInt;
    }
    @JsonProperty("GroupTypeEnum")
    public void setGroupTypeInt(int groupTypeInt) {
        this.groupTypeInt = groupTypeInt;
    }

    /**
     * Server-side id, stored in the IdServer column so it stays apart from the local row id that
     * Model manages; JSON still names it Id.
     */
    @Column(name="IdServer")
    @JsonProperty("Id")
    private int Id;

    @Column(name="EventType")
    @JsonProperty("EventType")
    private String eventType;

    @Column(name="Noise")
    @JsonProperty("Noise")
    private int noise;

    @Column(name="HR")
    @JsonProperty("HR")
    private int hR;

    @Column(name="Status")
    @JsonProperty("Status")
    private String status;

    @Column(name = "IsDeleted")
    @JsonProperty("IsDeleted")
    private boolean isDeleted;

    @JsonProperty("IsDeleted")
    public boolean isDeleted() {
        return isDeleted;
    }

    @JsonProperty("IsDeleted")
    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * Unlike the three text and code pairs, nothing here derives these codes from text; they hold
     * only what was set or received.
     */
    @Column(name="PreinterpretedRecognitionEventTypeEnum")
    @JsonProperty("PreinterpretedRecognitionEventTypeEnum")
    private int preinterpretedRecognitionEventTypeEnum;

    @Column(name="PreinterpretedRecognitionGroupTypeEnum")
    @JsonProperty("PreinterpretedRecognitionGroupTypeEnum")
    private int preinterpretedRecognitionGroupTypeEnum;

    @JsonProperty("PreinterpretedRecognitionEventTypeEnum")
    public int getPreinterpretedRecognitionEventTypeEnum() {
        return preinterpretedRecognitionEventTypeEnum;
    }

    @JsonProperty("PreinterpretedRecognitionEventTypeEnum")
    public void setPreinterpretedRecognitionEventTypeEnum(int preinterpretedRecognitionEventTypeEnum) {
        this.preinterpretedRecognitionEventTypeEnum = preinterpretedRecognitionEventTypeEnum;
    }

    @JsonProperty("PreinterpretedRecognitionGroupTypeEnum")
    public int getPreinterpretedRecognitionGroupTypeEnum() {
        return preinterpretedRecognitionGroupTypeEnum;
    }

    @JsonProperty("PreinterpretedRecognitionGroupTypeEnum")
    public void setPreinterpretedRecognitionGroupTypeEnum(int preinterpretedRecognitionGroupTypeEnum) {
        this.preinterpretedRecognitionGroupTypeEnum = preinterpretedRecognitionGroupTypeEnum;
    }

    @Column(name="Comment")
    @JsonProperty("Comment")
    private String comment;

    /**
     * Only the id is stored and sent; the ReadingSnapshots object below is memory-only, and
     * nothing here keeps the two in step.
     */
    @Column(name="ReadingSnapshotId")
    @JsonProperty("ReadingSnapshotId")
    private int readingSnapshotId;

    @JsonProperty("ReadingSnapshotId")
    public int getReadingSnapshotId() {
        return readingSnapshotId;
    }

    @JsonProperty("ReadingSnapshotId")
    public void setReadingSnapshotId(int readingSnapshotId) {
        this.readingSnapshotId = readingSnapshotId;
    }

    /**
     * A plain int with no conversion here, unlike lastUpdateDate, which goes through a date
     * pattern.
     */
    @Column(name="EventDate")
    @JsonProperty("EventDate")
    private int eventDate;

    /**
     * The id is persisted; the Readings object held in readings is kept in memory only and is not
     * tied to this value by any code here.
     */
    @Column(name="ReadingId")
    @JsonProperty("ReadingId")
    private int readingId;

    @Column(name="IsInReport")
    @JsonProperty("IsInReport")
    private boolean isInReport;

    @Column(name="Count")
    @JsonProperty("Count")
    private int count;

    @Column(name="GroupType")
    @JsonProperty("GroupType")
    private String groupType;

    @Column(name="GroupTypeId")
    @JsonProperty("GroupTypeId")
    private int groupTypeId;

    /**
     * Written and read with this exact pattern: whole seconds and no zone part, so the mapper's
     * time zone setting decides how the text maps to an instant.
     */
    @Column(name="LastUpdateDate")
    @JsonProperty("LastUpdateDate")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    private Date lastUpdateDate;

    /**
     * A value of 0 marks the code as not yet derived; getStatus relies on this to fill it from the
     * text.
     */
    @Column(name="StatusEnum")
    @JsonProperty("StatusEnum")
    private int statusInt = 0;

    @Column(name="EventTypeEnum")
    @JsonProperty("EventTypeEnum")
    private int eventTypeInt = 0;

    @Column(name="GroupTypeEnum")
    @JsonProperty("GroupTypeEnum")
    private int groupTypeInt = 0;

    /**
     * Neither a column nor JSON, so saving or sending an event does not carry its children. It
     * starts empty, but setChildEvents can replace it with null.
     */
    @JsonIgnore
    private List<ReadingEvent> ChildEvents = new ArrayList<ReadingEvent>();

    @JsonIgnore
    private Readings readings;

    /**
     * Null until a previous value is set; the previous-value getters then fall back to the current
     * value.
     */
    @JsonIgnore
    private String previousEventType;

    @JsonIgnore
    private String previousGroupType;

    @JsonIgnore
    private String previousStatus;

    @JsonIgnore
    private ReadingSnapshots readingSnapshot;


    @JsonProperty("Id")
    public Integer getIdSerwer() {
        return Id;
    }

    @JsonProperty("Id")
    public void setIdSerwer(Integer id) {
        this.Id = id;
    }

    @JsonProperty("EventType")
    public String getEventType() {
        // fill the enum value from the text on first read if it was never set
        if(this.eventTypeInt==0)
        {
            // If the lookup maps this text to code 0, the field stays 0 and the lookup runs again
            // on every read.
            this.eventTypeInt=EventTypeEnum.valueOfString(this.eventType).getInteger();
        }
        return eventType;
    }

    @JsonProperty("EventType")
    public void setEventType(String eventType) {
        this.eventType = eventType;
        // Setting the text always overwrites the code, so a value given earlier through
        // setEventTypeInt is replaced.
        this.eventTypeInt=EventTypeEnum.valueOfString(eventType).getInteger();
    }

    @JsonProperty("Noise")
    public int getNoise() {
        return noise;
    }

    @JsonProperty("Noise")
    public void setNoise(int noise) {
        this.noise = noise;
    }

    @JsonProperty("HR")
    public int getHR() {
        return hR;
    }

    @JsonProperty("HR")
    public void setHR(int hR) {
        this.hR = hR;
    }

    @JsonProperty("Status")
    public String getStatus() {
        // Same lazy fill as getEventType, but through EventStatusEnum.
        if(this.statusInt==0)
        {
            this.statusInt=EventStatusEnum.valueOfString(this.status).getInteger();
        }
        return status;
    }

    @JsonProperty("Status")
    public void setStatus(String status) {
        this.status = status;
        // Keeps statusInt in step with the new text, replacing any code set earlier through
        // setStatusInt.
        this.statusInt= EventStatusEnum.valueOfString(status).getInteger();
    }

    @JsonProperty("Comment")
    public String getComment() {
        return comment;
    }

    @JsonProperty("Comment")
    public void setComment(String comment) {
        this.comment = comment;
    }

    @JsonProperty("EventDate")
    public int getEventDate() {
        return eventDate;
    }

    @JsonProperty("EventDate")
    public void setEventDate(int eventDate) {
        this.eventDate = eventDate;
    }

    @JsonProperty("ReadingId")
    public int getReadingId() {
        return readingId;
    }

    @JsonProperty("ReadingId")
    public void setReadingId(int readingId) {
        this.readingId = readingId;
    }

    @JsonProperty("IsInReport")
    public boolean isIsInReport() {
        return isInReport;
    }

    @JsonProperty("IsInReport")
    public void setIsInReport(boolean isInReport) {
        this.isInReport = isInReport;
    }

    @JsonProperty("Count")
    public int getCount() {
        return count;
    }

    @JsonProperty("Count")
    public void setCount(int count) {
        this.count = count;
    }

    @JsonProperty("GroupType")
    public String getGroupType() {
        // The group type text is resolved through EventTypeEnum, the same lookup used for the
        // event type.
        if(this.groupTypeInt==0)
        {
            this.groupTypeInt=EventTypeEnum.valueOfString(this.groupType).getInteger();
        }
        return groupType;
    }

    @JsonProperty("GroupType")
    public void setGroupType(String groupType) {
        this.groupType = groupType;
        this.groupTypeInt=EventTypeEnum.valueOfString(groupType).getInteger();
    }

    @JsonProperty("GroupTypeId")
    public int getGroupTypeId() {
        return groupTypeId;
    }

    @JsonProperty("GroupTypeId")
    public void setGroupTypeId(int groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    @JsonProperty("LastUpdateDate")
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    @JsonProperty("LastUpdateDate")
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @JsonIgnore
    public List<ReadingEvent> getChildEvents() {
        return ChildEvents;
    }

    @JsonIgnore
    public void setChildEvents(List<ReadingEvent> childEvents) {
        ChildEvents = childEvents;
    }

    @JsonIgnore
    public Readings getReadings() {
        return readings;
    }

    @JsonIgnore
    public void setReadings(Readings readings) {
        this.readings = readings;
    }

    @JsonIgnore
    public String EventName()
    {
        // Prefers the group type and falls back to the event type when the group type is null or
        // empty. For example, group "X" gives "X", and an empty group with event "Y" gives "Y".
        return (getGroupType()!=null && !getGroupType().equals("")) ? getGroupType() : getEventType();
    }

    @JsonIgnore
    public boolean IsGroupeEvent() {
        // True when the event type text equals the group type. A null event type makes this throw,
        // whether in the lookup or in equals.
        return (getEventType().equals(getGroupType()));
    }

    @JsonIgnore
    public String getPreviousEventType() {
        // Falls back to the current event type while nothing has been recorded. Comparing previous
        // and current therefore shows no change until a non-null value is set.
        return previousEventType==null ? getEventType() : previousEventType;
    }

    @JsonIgnore
    public void setPreviousEventType(String previousEventType) {
        this.previousEventType = previousEventType;
    }

    @JsonIgnore
    public String getPreviousGroupType() {
        return previousGroupType==null ? getGroupType() : previousGroupType;
    }

    @JsonIgnore
    public void setPreviousGroupType(String previousGroupType) {
        this.previousGroupType = previousGroupType;
    }

    @JsonIgnore
    public String getPreviousStatus() {
        // Reading the fallback goes through getStatus, so it may also fill statusInt as a side
        // effect.
        return previousStatus==null ? getStatus() : previousStatus;
    }

    @JsonIgnore
    public void setPreviousStatus(String previousStatus) {
        this.previousStatus = previousStatus;
    }
    @JsonIgnore
    public ReadingSnapshots getReadingSnapshot() {
        return readingSnapshot;
    }

    @JsonIgnore
    public void setReadingSnapshot(ReadingSnapshots readingSnapshot) {
        this.readingSnapshot = readingSnapshot;
    }

    public String getLocalizedStatus(Context c)
    {
        // Compares case-insensitively with "p", so "P" or "p" picks the Tree.P resource and any
        // other status, even an empty one, picks Tree.NP. A null status throws at toLowerCase.
        return (getStatus().toLowerCase().equals("p")
                ? StringUtilsResource.getStringResourceByName("Tree.P", c) :
                StringUtilsResource.getStringResourceByName("Tree.NP", c));
    }
}
