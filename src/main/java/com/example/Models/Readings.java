/*
 * Holds one reading both as a row of the local "Readings" table through ActiveAndroid and as a
 * JSON object bound by Jackson, and each field's annotations decide where it goes. Fields with
 * both @Column and @JsonProperty are stored on the device and exchanged as JSON. Fields with only
 * @JsonProperty (events, descriptions, snapshots, lead map, filters, packages, event report,
 * reading type, access) exist only in memory and JSON. Fields with @Column and @JsonIgnore are
 * local bookkeeping. Most members are plain accessors; the real logic is in the exam-file lookups,
 * the start-date ordering and the local delete helper.
 */
package com.example.Models;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.example.Utils.StringUtilsResource;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Table(name = "Readings")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Readings extends Model implements Serializable, Comparable<Readings> {

    /**
     * Local-only flag read by isSending(). It is a separate field from SentToDescription and
     * isSentToDescription, which are both exchanged with the server.
     */
    @Column(name = "IsSending")
    @JsonIgnore
    private boolean IsSending;

    /**
     * Server-side id, stored in column "IdServer" so it stays apart from the local row id that
     * ActiveAndroid keeps in its own "Id" column. In JSON this field, not the local id, is the
     * "Id" key.
     */
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int Id;

    @Column(name = "SasToken")
    @JsonIgnore
    private String sasToken;

    @Column(name = "OrderId")
    @JsonProperty("OrderId")
    private int orderId;

    @Column(name = "OrderTypeId")
    @JsonProperty("OrderTypeId")
    private int OrderTypeId;

    @Column(name = "DrugTaken")
    @JsonProperty("DrugTaken")
    private int DrugTaken;

    @Column(name = "DeviceTypeId")
    @JsonProperty("DeviceTypeId")
    private int DeviceTypeId;

    /**
     * The spelling "ModifedByUser" is shared by the field, the column and the JSON key. Renaming
     * only one of them breaks that mapping.
     */
    @Column(name = "ModifedByUser")
    @JsonProperty("ModifedByUser")
    private String ModifedByUser;

    /**
     * The JSON key "MoodId" fills this field, while the key "Mood" fills fettle further down. The
     * two values sit in separate columns and are never copied into each other here.
     */
    @Column(name = "MoodId")
    @JsonProperty("MoodId")
    private int MoodId;

    @Column(name = "Opened")
    @JsonProperty("Opened")
    private boolean Opened;

    @Column(name = "OrderMedicalFacilityName")
    @JsonProperty("OrderMedicalFacilityName")
    private String orderMedicalFacilityName;

    /**
     * Kept as the raw text received, with no parsing, unlike readingStartDate, which Jackson
     * converts to a Date.
     */
    @Column(name = "OrderDateTime")
    @JsonProperty("OrderDateTime")
    private String orderDateTime;

    @Column(name = "OrderMaxDescriptionTime")
    @JsonProperty("OrderMaxDescriptionTime")
    private int orderMaxDescriptionTime;

    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private int PatientId;

    @Column(name = "PdfEnable")
    @JsonProperty("PdfEnable")
    private boolean PdfEnable;

    @Column(name = "PdfPath")
    private String PdfPath;

    @Column(name = "DataPath")
    @JsonProperty("DataPath")
    private String dataPath;

    @Column(name = "ExamFileName")
    @JsonProperty("ExamFileName")
    private String examFileName;

    @Column(name = "SentToDescription")
    @JsonProperty("SentToDescription")
    private boolean SentToDescription;

    @Column(name = "Type")
    @JsonProperty("Type")
    private String type;

    @Column(name = "Status")
    @JsonProperty("Status")
    private String status;

    @Column(name = "DoctorUuid")
    @JsonProperty("DoctorUuid")
    private String doctorUuid;

    @Column(name = "Comment")
    @JsonProperty("Comment")
    private String comment;

    @Column(name = "PaperOffsetSpeed")
    @JsonProperty("PaperOffsetSpeed")
    private int paperOffsetSpeed;

    @Column(name = "Gain")
    @JsonProperty("Gain")
    private int gain;

    @JsonProperty("LeadReadingMap")
    private Object leadReadingMap;

    @JsonProperty("ReadingFilters")
    private Object readingFilters;

    @Column(name = "ReadingAddDate")
    @JsonProperty("ReadingAddDate")
    private String readingAddDate;

    /**
     * Converted with a pattern that has no zone and no fraction of a second, so milliseconds are
     * lost on a round trip. Jackson's default zone applies because the annotation names none. The
     * default of construction time gives compareTo a non-null value for readings built in code.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @Column(name = "ReadingStartDate")
    @JsonProperty("ReadingStartDate")
    private Date readingStartDate = new Date();

    @Column(name = "ReadingEndDate")
    @JsonProperty("ReadingEndDate")
    private String readingEndDate;

    @Column(name = "DeviceId")
    @JsonProperty("DeviceId")
    private int deviceId;

    @Column(name = "Device")
    @JsonProperty("Device")
    private Device device;

    @Column(name = "Download")
    @JsonIgnore
    private boolean Download;

    @Column(name = "UserIdDownload")
    @JsonIgnore
    private int UserIdDownload;

    @Column(name = "androidPath")
    @JsonIgnore
    private String androidPath;

    @Column(name = "Synchronize")
    @JsonIgnore
    private boolean Synchronize;

    @Column(name = "Error")
    @JsonIgnore
    private boolean Error;

    /**
     * The column is named "TMP" while the field is isTmp. Existing rows are tied to the column
     * name, so that name has to stay when the field is renamed.
     */
    @Column(name = "TMP")
    @JsonIgnore
    private boolean isTmp;


    @Column(name = "LastUpdateDateDeviance")
    @JsonIgnore
    private String LastUpdateDateDeviance;

    @Column(name = "send")
    @JsonIgnore
    private boolean send;

    @Column(name = "Lock")
    @JsonIgnore
    private boolean Lock;

    @Column(name = "Draft")
    @JsonIgnore
    private String draft;

    /**
     * Jackson writes and reads a byte array as a Base64 string, so the "Data" key carries text
     * while the column holds the raw bytes.
     */
    @Column(name = "data")
    @JsonProperty("Data")
    private byte[] data;

    @Column(name = "ReadingRootId")
    @JsonProperty("ReadingRootId")
    private int readingRootId;



    @Column(name = "MedicalFacilityId")
    @JsonProperty("MedicalFacilityId")
    private int medicalFacilityId;

    @JsonProperty("ReadingEvents")
    private List<ReadingEvent> readingEvents = new ArrayList<>();

    @JsonProperty("ReadingDescriptions")
    private List<ReadingDescription> readingDescriptions = new ArrayList<>();

    @JsonProperty("ReadingSnapshots")
    private List<ReadingSnapshots> readingSnapshots = new ArrayList<>();

    @Column(name = "DoctorIdInExam")
    @JsonProperty("DoctorIdInExam")
    private int doctorIdInExam;

    @Column(name = "CanBeChanged")
    @JsonProperty("CanBeChanged")
    private boolean canBeChanged;

    @Column(name = "LastUpdateDate")
    @JsonProperty("LastUpdateDate")
    private String lastUpdateDate;

    /**
     * Local-only Date column, separate from the string lastUpdateDate. Nothing in this class
     * converts one into the other or keeps them in step.
     */
    @Column(name = "LastUpdateDateFormat")
    @JsonIgnore
    private Date lastUpdateDateFormat;

    @Column(name = "IsEmergency")
    @JsonProperty("IsEmergency")
    private boolean isEmergency;

    @Column(name = "PreinterpretedRecognition")
    @JsonProperty("PreinterpretedRecognition")
    private String preinterpretedRecognition;

    @Column(name = "IsProcessed")
    @JsonProperty("IsProcessed")
    private boolean isProcessed;

    @Column(name = "VersionOfTheAlgorithm")
    @JsonProperty("VersionOfTheAlgorithm")
    private String versionOfTheAlgorithm;

    @Column(name = "SourceFilename")
    @JsonProperty("SourceFilename")
    private String sourceFilename;

    @Column(name = "Length")
    @JsonProperty("Length")
    private String length;

    @Column(name = "PatientDisplayName")
    @JsonProperty("PatientDisplayName")
    private String patientDisplayName;

    @Column(name = "PatientPesel")
    @JsonProperty("PatientPesel")
    private String patientPesel;

    @Column(name = "IsDescribed")
    @JsonProperty("IsDescribed")
    private boolean isDescribed;

    @Column(name = "AreAllEventsConfirmed")
    @JsonProperty("AreAllEventsConfirmed")
    private boolean areAllEventsConfirmed;

    /**
     * Unlike the other lists, this one has no initial value, so it is null until JSON or
     * setMqttPackagesInFile supplies one.
     */
    @JsonProperty("MqttPackagesInFile")
    private List<MqttPackageToReading> mqttPackagesInFile;

    @JsonProperty("EventReport")
    private Object eventReport;

    /**
     * Stored in column "Fettle" but bound to the JSON key "Mood". A payload's "Mood" value
     * therefore lands here and not in MoodId.
     */
    @Column(name = "Fettle")

    @JsonProperty("Mood")
    private int fettle;

    @Column(name = "ContainsAnyAlarmEvent")
    @JsonProperty("ContainsAnyAlarmEvent")
    private boolean containsAnyAlarmEvent;

    /**
     * A second flag, with its own column and key, next to SentToDescription. isSentToDescription()
     * reads the other field, while IsSentToDescription() reads this one.
     */
    @Column(name = "IsSentToDescription")
    @JsonProperty("IsSentToDescription")
    private boolean isSentToDescription;

    @Column(name = "SampleRate")
    @JsonProperty("SampleRate")
    private int sampleRate;

    @Column(name = "ContainsReport")
    @JsonProperty("ContainsReport")
    private boolean containsReport;

    @Column(name = "IsFromOrder")
    @JsonProperty("IsFromOrder")
    private boolean isFromOrder;

    @Column(name = "IsRootToOrders")
    @JsonProperty("IsRootToOrders")
    private boolean isRootToOrders;


    @Column(name = "IsDeleted")
    @JsonProperty("IsDeleted")
    private boolean isDeleted;

    @Column(name = "IsCanceled")
    @JsonProperty("IsCanceled")
    private boolean isCanceled;

    @Column(name = "IsDemo")
    @JsonProperty("IsDemo")
    private boolean isDemo;

    @Column(name = "ContainsAnyReport")
    @JsonProperty("ContainsAnyReport")
    private boolean containsAnyReport;

    @Column(name = "IsInverted")
    @JsonProperty("IsInverted")
    private boolean isInverted;

    @Column(name = "ApplicationVersion")
    @JsonProperty("ApplicationVersion")
    private int applicationVersion;


    @Column(name = "IsDisplayedInUserList")
    @JsonProperty("IsDisplayedInUserList")
    private boolean isDisplayedInUserList;

    @Column(name = "ReadingTypeId")
    @JsonProperty("ReadingTypeId")
    private int readingTypeId;

    @JsonProperty("ReadingType")
    private Object readingType;

    @Column(name = "FileFormatId")
    @JsonProperty("FileFormatId")
    private int fileFormatId;

    @Column(name = "ExamId")
    @JsonProperty("ExamId")
    private int examId;

    /**
     * Cached exam file. While it is null, getExamFile and getOneExamFile query ExamFileDB by
     * examId instead, each in its own way.
     */
    @Column(name = "ExamFile")
    @JsonProperty("ExamFile")
    private ExamFileDB ExamFile;

    /**
     * This date and CreateDate are protected, default to construction time and repeat the same
     * pattern on their accessors. All three places need to match for the text format to stay the
     * same.
     */
    @Column(name = "AddToBaseDate")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("AddToBaseDate")
    protected Date AddToBaseDate = new Date();

    @Column(name = "CreateByUser")
    @JsonProperty("CreateByUser")
    private String CreateByUser;

    @Column(name = "CreateDate")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("CreateDate")
    protected Date CreateDate = new Date();

    @Column(name = "ExamUuid")
    @JsonProperty("ExamUuid")
    private String examUuid;

    @Column(name = "UploadedStatus")
    @JsonIgnore
    private String uploadedStatus;

    @Column(name = "ConfirmRecognition")
    @JsonProperty("ConfirmRecognition")
    private String confirmRecognition;

    @Column(name = "HasUnknownEvents")
    @JsonProperty("HasUnknownEvents")
    private boolean hasUnknownEvents;

    public String getSasToken() {
        return sasToken;
    }

    public void setSasToken(String sasToken) {
        this.sasToken = sasToken;
    }

    /**
     * Reads the local IsSending flag, not either of the two description flags.
     */
    public boolean isSending() {
        return IsSending;
    }

    public void setSending(boolean sending) {
        IsSending = sending;
    }

    @JsonProperty("ExamUuid")
    public String getExamUuid() {
        return examUuid;
    }

    @JsonProperty("ExamUuid")
    public void setExamUuid(String examUuid) {
        this.examUuid = examUuid;
    }

    @Override
    @JsonIgnore
    public Long getId() {
        return super.getId();
    }

    /**
     * Returns the server id, which is 0 for a reading whose id was never set, because the field is
     * a plain int.
     */
    @JsonProperty("Id")
    public int getIdSerwer() {
        return Id;
    }

    @JsonProperty("Id")
    public void setIdSerwer(int id) {
        Id = id;
    }

    @JsonProperty("OrderId")
    public int getOrderId() {
        return orderId;
    }

    @JsonProperty("OrderId")
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    @JsonProperty("OrderMedicalFacilityName")
    public String getOrderMedicalFacilityName() {
        return orderMedicalFacilityName;
    }

    @JsonProperty("OrderMedicalFacilityName")
    public void setOrderMedicalFacilityName(String orderMedicalFacilityName) {
        this.orderMedicalFacilityName = orderMedicalFacilityName;
    }

    @JsonProperty("OrderDateTime")
    public String getOrderDateTime() {
        return orderDateTime;
    }

    @JsonProperty("OrderDateTime")
    public void setOrderDateTime(String orderDateTime) {
        this.orderDateTime = orderDateTime;
    }

    @JsonProperty("OrderMaxDescriptionTime")
    public int getOrderMaxDescriptionTime() {
        return orderMaxDescriptionTime;
    }

    @JsonProperty("OrderMaxDescriptionTime")
    public void setOrderMaxDescriptionTime(int orderMaxDescriptionTime) {
        this.orderMaxDescriptionTime = orderMaxDescriptionTime;
    }

    @JsonProperty("ReadingAddDate")
    public String getReadingAddDate() {
        return readingAddDate;
    }

    @JsonProperty("ReadingAddDate")
    public void setReadingAddDate(String readingAddDate) {
        this.readingAddDate = readingAddDate;
    }

    @JsonProperty("ReadingStartDate")
    public Date getReadingStartDate() {
        return readingStartDate;
    }

    @JsonProperty("ReadingStartDate")
    public void setReadingStartDate(Date readingStartDate) {
        this.readingStartDate = readingStartDate;
    }

    @JsonProperty("ReadingEndDate")
    public String getReadingEndDate() {
        return readingEndDate;
    }

    @JsonProperty("ReadingEndDate")
    public void setReadingEndDate(String readingEndDate) {
        this.readingEndDate = readingEndDate;
    }

    @JsonProperty("PatientId")
    public int getPatientId() {
        return PatientId;
    }

    @JsonProperty("PatientId")
    public void setPatientId(int patientId) {
        PatientId = patientId;
    }

    @JsonProperty("DataPath")
    public String getDataPath() {
        return dataPath;
    }

    @JsonProperty("DataPath")
    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    @JsonProperty("ExamFileName")
    public String getExamFileName() {
        return examFileName;
    }

    @JsonProperty("ExamFileName")
    public void setExamFileName(String examFileName) {
        this.examFileName = examFileName;
    }

    @JsonProperty("ReadingEvents")
    public List<ReadingEvent> getReadingEvents() {
        return readingEvents;
    }

    @JsonProperty("ReadingEvents")
    public void setReadingEvents(List<ReadingEvent> readingEvents) {
        this.readingEvents = readingEvents;
    }

    @JsonProperty("Type")
    public String getType() {
        return type;
    }

    /**
     * Treats the stored type value as a resource name and asks StringUtilsResource for the
     * matching display string. The Context parameter also stops Jackson from taking this method
     * for a getter, because Jackson only considers getters with no parameters.
     */
    public String getType(Context context) {
        return StringUtilsResource.getStringResourceByName(type, context);
    }

    @JsonProperty("Type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("Status")
    public String getStatus() {
        return status;
    }


    /**
     * Same lookup as getType(Context), applied to the stored status value.
     */
    public String getStatus(Context context) {
        return StringUtilsResource.getStringResourceByName(status, context);
    }

    /**
     * A null status is ignored and the previous value is kept; this includes an explicit null in
     * JSON. For example, after setStatus("X") a later setStatus(null) still leaves "X", so this
     * setter cannot clear the field.
     */
    @JsonProperty("Status")
    public void setStatus(String status) {
        if (status != null) this.status = status;
    }

    @JsonProperty("Comment")
    public String getComment() {
        return comment;
    }

    @JsonProperty("Comment")
    public void setComment(String comment) {
        this.comment = comment;
    }

    @JsonProperty("PaperOffsetSpeed")
    public int getPaperOffsetSpeed() {
        return paperOffsetSpeed;
    }

    @JsonProperty("PaperOffsetSpeed")
    public void setPaperOffsetSpeed(int paperOffsetSpeed) {
        this.paperOffsetSpeed = paperOffsetSpeed;
    }

    @JsonProperty("Gain")
    public int getGain() {
        return gain;
    }

    @JsonProperty("Gain")
    public void setGain(int gain) {
        this.gain = gain;
    }

    @JsonProperty("LeadReadingMap")
    public Object getLeadReadingMap() {
        return leadReadingMap;
    }

    @JsonProperty("LeadReadingMap")
    public void setLeadReadingMap(Object leadReadingMap) {
        this.leadReadingMap = leadReadingMap;
    }

    @JsonProperty("ReadingFilters")
    public Object getReadingFilters() {
        return readingFilters;
    }

    @JsonProperty("ReadingFilters")
    public void setReadingFilters(Object readingFilters) {
        this.readingFilters = readingFilters;
    }

    @JsonProperty("DeviceId")
    public int getDeviceId() {
        return deviceId;
    }

    @JsonProperty("DeviceId")
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @JsonProperty("Device")
    public Device getDevice() {
        return device;
    }

    @JsonProperty("Device")
    public void setDevice(Device device) {
        this.device = device;
    }

    @JsonProperty("ReadingDescriptions")
    public List<ReadingDescription> getReadingDescriptions() {
        return readingDescriptions;
    }

    @JsonProperty("ReadingDescriptions")
    public void setReadingDescriptions(List<ReadingDescription> readingDescriptions) {
        this.readingDescriptions = readingDescriptions;
    }

    @JsonProperty("CanBeChanged")
    public boolean isCanBeChanged() {
        return canBeChanged;
    }

    @JsonProperty("CanBeChanged")
    public void setCanBeChanged(boolean canBeChanged) {
        this.canBeChanged = canBeChanged;
    }

    @JsonProperty("DoctorIdInExam")
    public int getDoctorIdInExam() {
        return doctorIdInExam;
    }

    @JsonProperty("DoctorIdInExam")
    public void setDoctorIdInExam(int doctorIdInExam) {
        this.doctorIdInExam = doctorIdInExam;
    }

    @JsonProperty("DoctorUuid")
    public String getDoctorUuid() {
        return doctorUuid;
    }

    @JsonProperty("DoctorUuid")
    public void setDoctorUuid(String doctorUuid) {
        this.doctorUuid = doctorUuid;
    }

    /**
     * Returns the array held by the reading itself, so writes into it change this reading's data.
     */
    @JsonProperty("Data")
    public byte[] getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(byte[] data) {
        this.data = data;
    }

    @JsonProperty("ReadingSnapshots")
    public List<ReadingSnapshots> getReadingSnapshots() {
        return readingSnapshots;
    }

    @JsonProperty("ReadingSnapshots")
    public void setReadingSnapshots(List<ReadingSnapshots> readingSnapshots) {
        this.readingSnapshots = readingSnapshots;
    }

    @JsonProperty("LastUpdateDate")
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    @JsonProperty("LastUpdateDate")
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @JsonProperty("IsEmergency")
    public boolean IsEmergency() {
        return isEmergency;
    }

    @JsonProperty("IsEmergency")
    public void setIsEmergency(boolean isEmergency) {
        this.isEmergency = isEmergency;
    }

    @JsonProperty("PreinterpretedRecognition")
    public String getPreinterpretedRecognition() {
        return preinterpretedRecognition;
    }

    @JsonProperty("PreinterpretedRecognition")
    public void setPreinterpretedRecognition(String preinterpretedRecognition) {
        this.preinterpretedRecognition = preinterpretedRecognition;
    }

    @JsonProperty("IsProcessed")
    public boolean isIsProcessed() {
        return isProcessed;
    }

    @JsonProperty("IsProcessed")
    public void setIsProcessed(boolean isProcessed) {
        this.isProcessed = isProcessed;
    }

    @JsonProperty("VersionOfTheAlgorithm")
    public String getVersionOfTheAlgorithm() {
        return versionOfTheAlgorithm;
    }

    @JsonProperty("VersionOfTheAlgorithm")
    public void setVersionOfTheAlgorithm(String versionOfTheAlgorithm) {
        this.versionOfTheAlgorithm = versionOfTheAlgorithm;
    }

    @JsonProperty("SourceFilename")
    public String getSourceFilename() {
        return sourceFilename;
    }

    @JsonProperty("SourceFilename")
    public void setSourceFilename(String sourceFilename) {
        this.sourceFilename = sourceFilename;
    }

    @JsonProperty("Length")
    public String getLength() {
        return length;
    }

    @JsonProperty("Length")
    public void setLength(String length) {
        this.length = length;
    }

    @JsonProperty("PatientDisplayName")
    public String getPatientDisplayName() {
        return patientDisplayName;
    }

    @JsonProperty("PatientDisplayName")
    public void setPatientDisplayName(String patientDisplayName) {
        this.patientDisplayName = patientDisplayName;
    }

    @JsonProperty("PatientPesel")
    public String getPatientPesel() {
        return patientPesel;
    }

    @JsonProperty("PatientPesel")
    public void setPatientPesel(String patientPesel) {
        this.patientPesel = patientPesel;
    }

    @JsonProperty("IsDescribed")
    public boolean isIsDescribed() {
        return isDescribed;
    }

    @JsonProperty("IsDescribed")
    public void setIsDescribed(boolean isDescribed) {
        this.isDescribed = isDescribed;
    }

    @JsonProperty("AreAllEventsConfirmed")
    public boolean isAreAllEventsConfirmed() {
        return areAllEventsConfirmed;
    }

    @JsonProperty("AreAllEventsConfirmed")
    public void setAreAllEventsConfirmed(boolean areAllEventsConfirmed) {
        this.areAllEventsConfirmed = areAllEventsConfirmed;
    }

    @JsonProperty("MqttPackagesInFile")
    public List<MqttPackageToReading> getMqttPackagesInFile() {
        return mqttPackagesInFile;
    }

    @JsonProperty("MqttPackagesInFile")
    public void setMqttPackagesInFile(List<MqttPackageToReading> mqttPackagesInFile) {
        this.mqttPackagesInFile = mqttPackagesInFile;
    }

    @JsonProperty("EventReport")
    public Object getEventReport() {
        return eventReport;
    }

    @JsonProperty("EventReport")
    public void setEventReport(Object eventReport) {
        this.eventReport = eventReport;
    }

    /**
     * Reads the value bound to the JSON key "Mood", which is distinct from getMoodId.
     */
    @JsonProperty("Mood")
    public int getFettle() {
        return fettle;
    }

    @JsonProperty("Mood")
    public void setFettle(int fettle) {
        this.fettle = fettle;
    }

    @JsonProperty("ContainsAnyAlarmEvent")
    public boolean getContainsAnyAlarmEvent() {
        return containsAnyAlarmEvent;
    }

    @JsonProperty("ContainsAnyAlarmEvent")
    public void setContainsAnyAlarmEvent(boolean containsAnyAlarmEvent) {
        this.containsAnyAlarmEvent = containsAnyAlarmEvent;
    }

    /**
     * Reads isSentToDescription (key "IsSentToDescription"). The lower-case isSentToDescription()
     * further down reads the other field, SentToDescription.
     */
    @JsonProperty("IsSentToDescription")
    public boolean IsSentToDescription() {
        return isSentToDescription;
    }

    @JsonProperty("IsSentToDescription")
    public void setIsSentToDescription(boolean isSentToDescription) {
        this.isSentToDescription = isSentToDescription;
    }

    @JsonProperty("SampleRate")
    public int getSampleRate() {
        return sampleRate;
    }

    @JsonProperty("SampleRate")
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @JsonProperty("ContainsReport")
    public boolean isContainsReport() {
        return containsReport;
    }

    @JsonProperty("ContainsReport")
    public void setContainsReport(boolean containsReport) {
        this.containsReport = containsReport;
    }

    @JsonProperty("ReadingRootId")
    public int getReadingRootId() {
        return readingRootId;
    }

    @JsonProperty("ReadingRootId")
    public void setReadingRootId(int readingRootId) {
        this.readingRootId = readingRootId;
    }

    @JsonProperty("ContainsAnyReport")
    public boolean isContainsAnyReport() {
        return containsAnyReport;
    }

    @JsonProperty("ContainsAnyReport")
    public void setContainsAnyReport(boolean containsAnyReport) {
        this.containsAnyReport = containsAnyReport;
    }

    @JsonProperty("MedicalFacilityId")
    public int getMedicalFacilityId() {
        return medicalFacilityId;
    }

    @JsonProperty("MedicalFacilityId")
    public void setMedicalFacilityId(int medicalFacilityId) {
        this.medicalFacilityId = medicalFacilityId;
    }

    @Column(name = "EndDescriptionDate")
    @JsonProperty("EndDescriptionDate")
    private String endDescriptionDate;

    @JsonProperty("EndDescriptionDate")
    public String getEndDescriptionDate() {
        return endDescriptionDate;
    }

    @JsonProperty("EndDescriptionDate")
    public void setEndDescriptionDate(String endDescriptionDate) {
        this.endDescriptionDate = endDescriptionDate;
    }

    @JsonProperty("IsDisplayedInUserList")
    public boolean IsDisplayedInUserList() {
        return isDisplayedInUserList;
    }

    @JsonProperty("IsDisplayedInUserList")
    public void setIsDisplayedInUserList(boolean isDisplayedInUserList) {
        this.isDisplayedInUserList = isDisplayedInUserList;
    }


    @JsonProperty("IsFromOrder")
    public boolean IsFromOrder() {
        return isFromOrder;
    }

    @JsonProperty("IsFromOrder")
    public void setIsFromOrder(boolean isFromOrder) {
        this.isFromOrder = isFromOrder;
    }

    @JsonProperty("IsRootToOrders")
    public boolean getIsRootToOrders() {
        return isRootToOrders;
    }

    @JsonProperty("IsRootToOrders")
    public void setIsRootToOrders(boolean isRootToOrders) {
        this.isRootToOrders = isRootToOrders;
    }

    @JsonProperty("IsDemo")
    public boolean IsDemo() {
        return isDemo;
    }

    @JsonProperty("IsDemo")
    public void setIsDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    @JsonProperty("IsCanceled")
    public boolean IsCanceled() {
        return isCanceled;
    }

    @JsonProperty("IsCanceled")
    public void setIsCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    @JsonProperty("IsDeleted")
    public boolean IsDeleted() {
        return isDeleted;
    }

    @JsonProperty("IsDeleted")
    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @JsonProperty("IsInverted")
    public boolean isInverted() {
        return isInverted;
    }

    @JsonProperty("IsInverted")
    public void setInverted(boolean inverted) {
        isInverted = inverted;
    }

    @JsonProperty("ApplicationVersion")
    public int getApplicationVersion() {
        return applicationVersion;
    }

    @JsonProperty("ApplicationVersion")
    public void setApplicationVersion(int applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    @JsonProperty("ReadingTypeId")
    public int getReadingTypeId() {
        return readingTypeId;
    }

    @JsonProperty("ReadingTypeId")
    public void setReadingTypeId(int readingTypeId) {
        this.readingTypeId = readingTypeId;
    }

    @JsonProperty("ReadingType")
    public Object getReadingType() {
        return readingType;
    }

    @JsonProperty("ReadingType")
    public void setReadingType(Object readingType) {
        this.readingType = readingType;
    }

    @JsonProperty("FileFormatId")
    public int getFileFormatId() {
        return fileFormatId;
    }

    @JsonProperty("FileFormatId")
    public void setFileFormatId(int fileFormatId) {
        this.fileFormatId = fileFormatId;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    @JsonProperty("ExamFile")
    public ExamFileDB getExamFile() {
        return ExamFile != null ? ExamFile : new Select().from(ExamFileDB.class).where("Id = " + examId).executeSingle();
    }

    /**
     * Same fallback as getExamFile, but it matches ExamFileDB's ExamId column instead of its Id,
     * so the two can return different rows. With examId 7, for example, this method searches
     * "ExamId = 7" while getExamFile searches "Id = 7".
     */
    public ExamFileDB getOneExamFile() {
        return ExamFile != null ? ExamFile : new Select().from(ExamFileDB.class).where("ExamId = " + examId).executeSingle();
    }

    @JsonProperty("ExamFile")
    public void setExamFile(ExamFileDB examFile) {
        ExamFile = examFile;
    }

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("AddToBaseDate")
    public Date getAddToBaseDate() {
        return AddToBaseDate;
    }

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("AddToBaseDate")
    public void setAddToBaseDate(Date addToBaseDate) {
        AddToBaseDate = addToBaseDate;
    }

    public String getCreateByUser() {
        return CreateByUser;
    }

    public void setCreateByUser(String createByUser) {
        CreateByUser = createByUser;
    }

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("CreateDate")
    public Date getCreateDate() {
        return CreateDate;
    }

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("CreateDate")
    public void setCreateDate(Date createDate) {
        CreateDate = createDate;
    }

    public Date getLastUpdateDateFormat() {
        return lastUpdateDateFormat;
    }

    public void setLastUpdateDateFormat(Date lastUpdateDateFormat) {
        this.lastUpdateDateFormat = lastUpdateDateFormat;
    }

    public int getOrderTypeId() {
        return OrderTypeId;
    }

    public void setOrderTypeId(int orderTypeId) {
        OrderTypeId = orderTypeId;
    }

    public int getDeviceTypeId() {
        return DeviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        DeviceTypeId = deviceTypeId;
    }

    public int getDrugTaken() {
        return DrugTaken;
    }

    public void setDrugTaken(int drugTaken) {
        DrugTaken = drugTaken;
    }

    public String getModifedByUser() {
        return ModifedByUser;
    }

    public void setModifedByUser(String modifedByUser) {
        ModifedByUser = modifedByUser;
    }

    public int getMoodId() {
        return MoodId;
    }

    public void setMoodId(int moodId) {
        MoodId = moodId;
    }

    public boolean isOpened() {
        return Opened;
    }

    public void setOpened(boolean opened) {
        Opened = opened;
    }

    public boolean isPdfEnable() {
        return PdfEnable;
    }

    public void setPdfEnable(boolean pdfEnable) {
        PdfEnable = pdfEnable;
    }

    /**
     * Reads SentToDescription (column and key "SentToDescription"), not the isSentToDescription
     * field that IsSentToDescription() returns.
     */
    public boolean isSentToDescription() {
        return SentToDescription;
    }

    public void setSentToDescription(boolean sentToDescription) {
        SentToDescription = sentToDescription;
    }

    public String getAndroidPath() {
        return androidPath;
    }

    public void setAndroidPath(String androidPath) {
        this.androidPath = androidPath;
    }

    //    нижеописаные переменные служебная только для android приложения
    @JsonIgnore
    public String getLastUpdateDateDeviance() {
        return LastUpdateDateDeviance;
    }

    @JsonIgnore
    public void setLastUpdateDateDeviance(String lastUpdateDateDeviance) {
        LastUpdateDateDeviance = lastUpdateDateDeviance;
    }

    @JsonIgnore
    public boolean isSend() {
        return send;
    }

    @JsonIgnore
    public void setSend(boolean send) {
        this.send = send;
    }

    @JsonIgnore
    public boolean isLock() {
        return Lock;
    }

    @JsonIgnore
    public void setLock(boolean lock) {
        Lock = lock;
    }

    @JsonIgnore
    public boolean isSynchronize() {
        return Synchronize;
    }

    @JsonIgnore
    public void setSynchronize(boolean synchronize) {
        Synchronize = synchronize;
    }

    @JsonIgnore
    public boolean isError() {
        return Error;
    }

    @JsonIgnore
    public void setError(boolean error) {
        Error = error;
    }

    @JsonIgnore
    public boolean isDownload() {
        return Download;
    }

    @JsonIgnore
    public void setDownload(boolean download) {
        Download = download;
    }

    @JsonIgnore
    public int getUserIdDownload() {
        return UserIdDownload;
    }

    @JsonIgnore
    public void setUserIdDownload(int userIdDownload) {
        UserIdDownload = userIdDownload;
    }

    @JsonIgnore
    public boolean isTmp() {
        return isTmp;
    }

    @JsonIgnore
    public void setTmp(boolean tmp) {
        isTmp = tmp;
    }

    @JsonIgnore
    public String getPdfPath() {
        return PdfPath;
    }

    @JsonIgnore
    public void setPdfPath(String pdfPath) {
        PdfPath = pdfPath;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public ReadingAccess getReadingAccess() {
        return ReadingAccess;
    }

    public void setReadingAccess(ReadingAccess readingAccess) {
        ReadingAccess = readingAccess;
    }

    /**
     * The field has the same name as its type. In the accessors above, the bare name used as a
     * value resolves to this field, not to the type.
     */
    @JsonProperty("ReadingAccess")
    private ReadingAccess ReadingAccess;

    public boolean isHasUnknownEvents() {
        return hasUnknownEvents;
    }

    public void setHasUnknownEvents(boolean hasUnknownEvents) {
        this.hasUnknownEvents = hasUnknownEvents;
    }



    @JsonIgnore
    public String getUploadedStatus() {
        return uploadedStatus;
    }

    @JsonIgnore
    public void setUploadedStatus(String uploadedStatus) {
        this.uploadedStatus = uploadedStatus;
    }

    public String getConfirmRecognition() {
        return confirmRecognition;
    }

    public void setConfirmRecognition(String confirmRecognition) {
        this.confirmRecognition = confirmRecognition;
    }

    /**
     * Compares the other reading's start date with this one's, which reverses natural order, so
     * sorting puts the newest first. For example, if a starts at 09:00 and b at 10:00,
     * a.compareTo(b) is positive and b sorts ahead of a. A null start date on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Readings o) {
        return o.getReadingStartDate().compareTo(getReadingStartDate());
    }

    /**
     * Deletes this reading's local row. A reading built from the list's joined query has no row id; it is a sent one,
     * found by its exam's id, which every unsent reading shares as 0.
     */
    public void deleteCustomForReadings(int examId) {
        // Uses ActiveAndroid's local row id through the overridden getId. When it is present, only
        // that one row is deleted and the examId argument is not used.
        if (getId() != null) {
            delete();
        } else if (examId != 0) {
            // The id is passed as a bound ? argument, and the rows are removed in one SQL delete
            // without loading any Readings objects or calling their delete().
            new Delete().from(Readings.class).where("ExamId = ?", examId).execute();
        }
    }
}
