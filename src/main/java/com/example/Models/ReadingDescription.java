/*
 * Holds a doctor's description of a reading, kept in a local ActiveAndroid table and exchanged
 * with the server as JSON. Unknown incoming properties are ignored. Null values such as a null
 * Body or ExamUuid are left out of outgoing JSON, while ints and booleans are always written. Each
 * property is bound through @JsonProperty on the field and on both accessors, and the dates repeat
 * their @JsonFormat there as well. The server id sits in the IdServer column under JSON "Id",
 * while the inherited local row id stays out of JSON.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

@Table(name = "ReadingDescription")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReadingDescription extends Model implements Serializable
{
    @Column(name = "DoctorId")
    @JsonProperty("DoctorId")
    private int DoctorId;

    @Column(name = "ReadingId")
    @JsonProperty("ReadingId")
    private int ReadingId;

    @Column(name = "ExamId")
    @JsonProperty("ExamId")
    private int examId;

    @Column(name = "ExamUuid")
    @JsonProperty("ExamUuid")
    private String examUuid;

    /**
     * The Java name differs from the stored and transmitted name "ExamDescriptionId", so code that
     * reads the JSON or the table must use that key.
     */
    @Column(name = "ExamDescriptionId")
    @JsonProperty("ExamDescriptionId")
    private int readingDescriptionId;

    /**
     * Defaults to the time of construction, so a description built locally without setDate still
     * carries the current moment; LastUpdateDate behaves the same way.
     */
    @Column(name = "Date")
    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape=JsonFormat.Shape.STRING)
    @JsonProperty("Date")
    private Date Date = new Date();

    @Column(name = "Body")
    @JsonProperty("Body")
    private String Body;

    @Column(name = "Annotations")
    @JsonProperty("Annotations")
    private String Annotations;

    @Column(name = "Comments")
    @JsonProperty("Comments")
    private String Comments;

    @Column(name = "LastUpdateDate")
    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape=JsonFormat.Shape.STRING)
    @JsonProperty("LastUpdateDate")
    private Date LastUpdateDate = new Date();

    /**
     * Stored as the column IsConfirm but sent and read as the JSON property "IsConfirmed".
     */
    @Column(name = "IsConfirm")
    @JsonProperty("IsConfirmed")
    private boolean IsConfirm;

    @Column(name = "IsIncludedInReport")
    @JsonProperty("IsIncludedInReport")
    private boolean IsIncludedInReport;

    /**
     * Server-side id, 0 on a freshly built object; it is saved in IdServer and exposed in JSON as
     * "Id".
     */
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int Id;

    @JsonProperty("ExamId")
    public int getExamId() {
        return examId;
    }

    @JsonProperty("ExamId")
    public void setExamId(int examId) {
        this.examId = examId;
    }

    @JsonProperty("ExamDescriptionId")
    public int getReadingDescriptionId() {
        return readingDescriptionId;
    }

    @JsonProperty("ExamDescriptionId")
    public void setReadingDescriptionId(int readingDescriptionId) {
        this.readingDescriptionId = readingDescriptionId;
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
     * Ignored by Jackson so that this local row id, which ActiveAndroid assigns on save, is never
     * confused with the "Id" property above.
     */
    @JsonIgnore
    @Override
    public Long getId ()
    {
        return super.getId();
    }

    @JsonProperty("Id")
    public int getIdSerwer()
    {
        return Id;
    }

    @JsonProperty("Id")
    public void setIdSerwer(int id)
    {
        this.Id = id;
    }

    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape=JsonFormat.Shape.STRING)
    @JsonProperty("Date")
    public Date getDate()
    {
        return Date;
    }

    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape=JsonFormat.Shape.STRING)
    @JsonProperty("Date")
    public void setDate(Date Date)
    {
        this.Date = Date;
    }

    @JsonProperty("Body")
    public String getBody() {
        return Body;
    }

    @JsonProperty("Body")
    public void setBody(String Body) {
        this.Body = Body;
    }

    @JsonProperty("Annotations")
    public String getAnnotations() {
        return Annotations;
    }

    @JsonProperty("Annotations")
    public void setAnnotations(String Annotations) {
        this.Annotations = Annotations;
    }

    @JsonProperty("Comments")
    public String getComments() {
        return Comments;
    }

    @JsonProperty("Comments")
    public void setComments(String Comments) {
        this.Comments = Comments;
    }

    @JsonProperty("IsIncludedInReport")
    public boolean getIsIncludedInReport() {
        return IsIncludedInReport;
    }

    @JsonProperty("IsIncludedInReport")
    public void setIsIncludedInReport(boolean IsIncludedInReport) {
        this.IsIncludedInReport = IsIncludedInReport;
    }

    @JsonProperty("IsConfirmed")
    public boolean getIsConfirm() {
        return IsConfirm;
    }

    @JsonProperty("IsConfirmed")
    public void setIsConfirm(boolean IsConfirm) {
        this.IsConfirm = IsConfirm;
    }

    @JsonProperty("ReadingId")
    public int getReadingId() {
        return ReadingId;
    }

    @JsonProperty("ReadingId")
    public void setReadingId(int ReadingId) {
        this.ReadingId = ReadingId;
    }

    @JsonProperty("DoctorId")
    public int getDoctorId() {
        return DoctorId;
    }

    @JsonProperty("DoctorId")
    public void setDoctorId(int doctorId) {
        DoctorId = doctorId;
    }

    /**
     * Same pattern as the field. The format has seconds but no fraction or zone, so sub-second
     * parts are dropped on output.
     */
    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape=JsonFormat.Shape.STRING)
    @JsonProperty("LastUpdateDate")
    public Date getLastUpdateDate() {
        return LastUpdateDate;
    }

    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape=JsonFormat.Shape.STRING)
    @JsonProperty("LastUpdateDate")
    public void setLastUpdateDate(Date lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }
}
