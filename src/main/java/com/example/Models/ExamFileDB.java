/*
 * Stores one exam file record in the ExamFile table, combining the inherited exam columns with
 * file metadata and upload flags. Some fields stay local and out of JSON: the file bytes, device
 * path, token and send/upload flags. Static queries look records up by server id or find ones not
 * yet sent, treating an IdServer of 0 as a record the server has not assigned. Two static helpers
 * convert a set of body-part names to and from the semicolon-separated string kept in the
 * BodyParts column.
 */
package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

@Table(name = "ExamFile")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamFileDB extends ExamDO implements Serializable {

    @Column(name = "SasToken")
    @JsonProperty("SasToken")
    @JsonIgnore
    private String sasToken;
    @Column(name = "FileSize")
    @JsonProperty("FileSize")
    private long fileSize;
    @Column(name = "FileChecksum")
    @JsonProperty("FileChecksum")
    private String fileChecksum;
    @Column(name = "RootUuid")
    @JsonProperty("RootUuid")
    private String rootUuid;
    @Column(name = "IsUploaded")
    @JsonProperty("IsUploaded")
    private boolean isUploaded;
    @Column(name = "IsVerified")
    @JsonProperty("IsVerified")
    private boolean isVerified;
    @Column(name = "IsDescribed")
    @JsonProperty("IsDescribed")
    private boolean isDescribed;
    @Column(name = "PdfEnable")
    @JsonProperty("PdfEnable")
    private boolean pdfEnable;
    @Column(name = "PatientDisplayName")
    @JsonProperty("PatientDisplayName")
    private String patientDisplayName;
    /**
     * Column ExamTypeId is separate from the inherited ExamType column, and getNotSendByType
     * filters on this one.
     */
    @Column(name = "ExamTypeId")
    @JsonProperty("ExamTypeId")
    private int ExamTypeId;
    /**
     * The file bytes are stored as a blob column but, like their accessors, are kept out of JSON.
     */
    @Column(name = "Data")
    @JsonIgnore
    @JsonProperty("Data")
    private byte[] Data;
    @Column(name = "ExamFileName")
    @JsonProperty("ExamFileName")
    private String ExamFileName;
    @Column(name = "Type")
    @JsonProperty("Type")
    private String Type;
    @Column(name = "currentPackage")
    @JsonProperty("currentPackage")
    private int currentPackage;
    @Column(name = "allPackage")
    @JsonProperty("allPackage")
    private int allPackage;
    /**
     * This column and the IsSend and IsUpload columns below have no JSON name, and their accessors
     * are ignored. The local path and the send/upload flags therefore exist only in the database.
     */
    @Column(name = "AndroidPath")
    @JsonIgnore
    private String AndroidPath;
    @Column(name = "IsSend")
    private boolean send;
    @Column(name = "IsUpload")
    private boolean upload;

    /**
     * Starts as an empty string rather than null, so the column holds "" until parts are set. It
     * uses the format produced by bodyPartsHashSetToString.
     */
    @Column(name = "BodyParts")
    @JsonProperty("BodyParts")
    private String bodyParts = "";

    /**
     * JSON-only list with no column, so a record loaded from the table has it null.
     */
    @JsonProperty("Statuses")
    private List<Statuses> statuses;

    /**
     * Stored locally but never serialized.
     */
    @Column(name = "ZuzaStatus")
    @JsonIgnore
    private int zuzaSatatus;

    @JsonIgnore
    public String getSasToken() {
        return sasToken;
    }

    @JsonIgnore
    public void setSasToken(String sasToken) {
        this.sasToken = sasToken;
    }

    @JsonProperty("FileSize")
    public long getFileSize() {
        return fileSize;
    }

    @JsonProperty("FileSize")
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @JsonProperty("FileChecksum")
    public String getFileChecksum() {
        return fileChecksum;
    }

    @JsonProperty("FileChecksum")
    public void setFileChecksum(String fileChecksum) {
        this.fileChecksum = fileChecksum;
    }

    @JsonProperty("RootUuid")
    public String getRootUuid() {
        return rootUuid;
    }

    @JsonProperty("RootUuid")
    public void setRootUuid(String rootUuid) {
        this.rootUuid = rootUuid;
    }

    @JsonProperty("IsUploaded")
    public boolean isIsUploaded() {
        return isUploaded;
    }

    @JsonProperty("IsUploaded")
    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    @JsonProperty("IsVerified")
    public boolean isIsVerified() {
        return isVerified;
    }

    @JsonProperty("IsVerified")
    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    @JsonProperty("IsDescribed")
    public boolean isIsDescribed() {
        return isDescribed;
    }

    @JsonProperty("IsDescribed")
    public void setIsDescribed(boolean isDescribed) {
        this.isDescribed = isDescribed;
    }

    @JsonProperty("PdfEnable")
    public boolean isPdfEnable() {
        return pdfEnable;
    }

    @JsonProperty("PdfEnable")
    public void setPdfEnable(boolean pdfEnable) {
        this.pdfEnable = pdfEnable;
    }

    @JsonProperty("PatientDisplayName")
    public String getPatientDisplayName() {
        return patientDisplayName;
    }

    @JsonProperty("PatientDisplayName")
    public void setPatientDisplayName(String patientDisplayName) {
        this.patientDisplayName = patientDisplayName;
    }

    @JsonProperty("ExamTypeId")
    public int getExamTypeId() {
        return ExamTypeId;
    }

    @JsonProperty("ExamTypeId")
    public void setExamTypeId(int examTypeId) {
        ExamTypeId = examTypeId;
    }

    @JsonIgnore
    public byte[] getData() {
        return Data;
    }

    @JsonIgnore
    public void setData(byte[] data) {
        Data = data;
    }

    @JsonProperty("ExamFileName")
    public String getExamFileName() {
        return ExamFileName;
    }

    @JsonProperty("ExamFileName")
    public void setExamFileName(String examFileName) {
        ExamFileName = examFileName;
    }

    @JsonProperty("Type")
    public String getType() {
        return Type;
    }

    @JsonProperty("Type")
    public void setType(String type) {
        Type = type;
    }

    @JsonProperty("currentPackage")
    public int getCurrentPackage() {
        return currentPackage;
    }

    @JsonProperty("currentPackage")
    public void setCurrentPackage(int currentPackage) {
        this.currentPackage = currentPackage;
    }

    @JsonProperty("allPackage")
    public int getAllPackage() {
        return allPackage;
    }

    @JsonProperty("allPackage")
    public void setAllPackage(int allPackage) {
        this.allPackage = allPackage;
    }

    @JsonIgnore
    public String getAndroidPath() {
        return AndroidPath;
    }

    @JsonIgnore
    public void setAndroidPath(String androidPath) {
        AndroidPath = androidPath;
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
    public boolean isUpload() {
        return upload;
    }

    @JsonIgnore
    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @JsonProperty("BodyParts")
    public String getBodyParts() {
        return bodyParts;
    }

    @JsonProperty("BodyParts")
    public void setBodyParts(String bodyParts) {
        this.bodyParts = bodyParts;
    }

    public int getZuzaSatatus() {
        return zuzaSatatus;
    }

    public void setZuzaSatatus(int zuzaSatatus) {
        this.zuzaSatatus = zuzaSatatus;
    }

    /**
     * Returns a row whose IdServer equals id. executeSingle limits the query to one row without
     * ordering, so if several rows match, which one comes back is not fixed.
     */
    public static ExamFileDB getByIdServer(int id) {
        return new Select()
                .from(ExamFileDB.class)
                .where("IdServer =?", id).executeSingle();
    }

    /**
     * Finds a record of the given ExamTypeId that has no server id yet, where IdServer 0 is the
     * int default before the server's id is set.
     */
    public static ExamFileDB getNotSendByType(int examType) {
        return new Select()
                .from(ExamFileDB.class)
                .where("IdServer = 0 and ExamTypeId = ?", examType)
                .executeSingle();
    }

    public List<Statuses> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<Statuses> statuses) {
        this.statuses = statuses;
    }

    /**
     * Picks one record that still needs sending: it either lacks a server id or has IsSend false,
     * and it must also have a patient and a local file path. Booleans are stored as integers, so
     * IsSend = 0 means false.
     */
    public static ExamFileDB getNotSendExam() {
        return new Select().from(ExamFileDB.class).where("(IdServer = 0 or IsSend = 0) and PatientId!=0  and AndroidPath is not null").executeSingle();
    }

    /**
     * Joins the names with ';' in HashSet iteration order, which is not fixed, so {"A","B"} may
     * give "A;B" or "B;A". An empty set yields an empty string.
     */
    public static String bodyPartsHashSetToString(HashSet<String> bodyParts) {
        StringBuilder output = new StringBuilder();
        for (String s: bodyParts) {
            output.append(s).append(";");
        }
        // drop the trailing separator
        if (output.length() > 0) {
            output.deleteCharAt(output.length()-1);
        }
        return output.toString();
    }

    /**
     * Splits on ';' and collapses duplicates, so "A;B;A" gives {"A","B"}. String.split keeps
     * leading and middle empty pieces but drops trailing ones, so "" gives a set holding one empty
     * string and "A;" gives {"A"}. Names containing ';' do not survive a round trip through
     * bodyPartsHashSetToString.
     */
    public static HashSet<String> bodyPartsStringToHashSet(String bodyPartsString) {
        String[] bodyPartsArray = bodyPartsString.split(";");
        HashSet<String> output = new HashSet<String>();
        for (String bp: bodyPartsArray) {
            output.add(bp);
        }
        return output;
    }
}
