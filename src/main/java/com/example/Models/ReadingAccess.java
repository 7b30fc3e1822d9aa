/*
 * Maps one reading-access record both to a local ActiveAndroid table and to server JSON, with
 * reading and doctor ids, access times, an active flag and a linked Readings row. The server's id
 * lives in the IdServer column but travels as JSON "Id", while the inherited local row id is
 * hidden from JSON. getReadingAccessId looks a record up by its reading id.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

@Table(name = "ReadingAccess")

public class ReadingAccess extends Model implements Serializable
{
    @Column(name = "ReadingId")
    @JsonProperty("ReadingId")
    private int ReadingId;

    @Column(name = "DoctorId")
    @JsonProperty("DoctorId")
    private int DoctorId;

    @Column(name = "DoctorUuid")
    @JsonProperty("DoctorUuid")
    private String DoctorUuid;

    /**
     * Both times default to the moment the object is built, and the pattern has no time zone, so
     * the JSON carries no offset.
     */
    @Column(name = "AccessTime")
    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape=JsonFormat.Shape.STRING)
    @JsonProperty("AccessTime")
    private Date AccessTime = new Date();

    @Column(name = "LastAccessTime")
    @JsonFormat(pattern="yyyy-MM-dd'T'HH:mm:ss", shape=JsonFormat.Shape.STRING)
    @JsonProperty("LastAccessTime")
    private Date LastAccessTime = new Date();

    @Column(name = "IsActive")
    @JsonProperty("IsActive")
    private boolean IsActive;

    /**
     * ActiveAndroid stores this as a reference to the Readings row's local id, and JSON exchanges
     * it as the nested object under "Reading". There is no accessor, so Jackson reads and writes
     * the field itself.
     */
    @Column(name = "Reading")
    @JsonProperty("Reading")
    private Readings reading;

    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int Id;

    /**
     * Hidden from JSON so that the local SQLite row id does not clash with the server id exported
     * as "Id".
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
    public void setDoctorId(int DoctorId) {
        this.DoctorId = DoctorId;
    }

    @JsonProperty("DoctorUuid")
    public String getDoctorUuid() {
        return DoctorUuid;
    }

    @JsonProperty("DoctorUuid")
    public void setDoctorUuid(String DoctorUuid) {
        this.DoctorUuid = DoctorUuid;
    }

    @JsonProperty("AccessTime")
    public Date getAccessTime() {
        return AccessTime;
    }

    @JsonProperty("AccessTime")
    public void setAccessTime(Date AccessTime) {
        this.AccessTime = AccessTime;
    }

    @JsonProperty("LastAccessTime")
    public Date getLastAccessTime() {
        return LastAccessTime;
    }

    @JsonProperty("LastAccessTime")
    public void setLastAccessTime(Date LastAccessTime) {
        this.LastAccessTime = LastAccessTime;
    }

    @JsonProperty("IsActive")
    public boolean getIsActive() {
        return IsActive;
    }

    @JsonProperty("IsActive")
    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    /**
     * Returns the first row whose ReadingId matches, or null when none does; the whole object
     * comes back, not an id. With readingId 42 the clause reads "ReadingId = 42".
     */
    public static ReadingAccess getReadingAccessId(int readingId)
    {
        return new Select().from(ReadingAccess.class).where("ReadingId = " + readingId).executeSingle();
    }
}
