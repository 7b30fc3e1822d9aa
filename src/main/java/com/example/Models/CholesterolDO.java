/*
 * Holds one cholesterol panel exam as a row of the CholesterolDO table and as JSON, built the same
 * way as the body mass record. It has float measurements, a copy constructor, and static finders
 * by local id, by server id, or for the first row that has no server id yet. The JSON keys are
 * short forms such as Total, Ldl and Hdl, while the columns keep full names. Renaming a value
 * therefore means changing both annotations.
 */
package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@Table(name = "CholesterolDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class CholesterolDO extends ExamDO implements HasCreatedDate, Serializable
{
    
    /**
     * Column name and JSON key differ here, so the key Total fills the TotalCholesterol column.
     */
    @Column(name = "TotalCholesterol")
    @JsonProperty("Total")
    private float totalCholesterol;
    
    @Column(name = "NonHdlCholesterol")
    @JsonProperty("NonHdl")
    private float nonHdlCholesterol;
    
    @Column(name = "LdlCholesterol")
    @JsonProperty("Ldl")
    private float ldlCholesterol;
    
    @Column(name = "HdlCholesterol")
    @JsonProperty("Hdl")
    private float hdlCholesterol;

    @Column(name = "TcHdlRatio")
    @JsonProperty("TcHdlRatio")
    private float tcHdlRatio;
    
    @Column(name = "Triglyceride")
    @JsonProperty("Triglyceride")
    private float triglyceride;
    
    
    public CholesterolDO() 
    {
    }

    /**
     * Copies only the six measurement values. Inherited exam fields such as idServer, patientId
     * and dates keep what the ExamDO constructor gives them.
     */
    public CholesterolDO(CholesterolDO tempCholesterolDO)
    {

        this.totalCholesterol = tempCholesterolDO.totalCholesterol;
        this.nonHdlCholesterol = tempCholesterolDO.nonHdlCholesterol;
        this.ldlCholesterol = tempCholesterolDO.ldlCholesterol;
        this.hdlCholesterol = tempCholesterolDO.hdlCholesterol;
        this.tcHdlRatio = tempCholesterolDO.tcHdlRatio;
        this.triglyceride = tempCholesterolDO.triglyceride;
    }

    public static List<CholesterolDO> all()
    {
        return new Select().from(CholesterolDO.class).execute();
    }
  
    public static CholesterolDO getForId(long id) {
        return load(CholesterolDO.class, id);
    }

    /**
     * Returns the first row with the given server id, or null when there is none.
     */
    public static CholesterolDO getByIdServerChol(int idServer){
        return new Select().from(CholesterolDO.class).where("IdServer =?", idServer).executeSingle();
    }

    /**
     * Returns the first row whose IdServer is 0, meaning one not yet given a server id. It returns
     * null when there is none. No order is given, so SQLite decides which matching row comes
     * first.
     */
    public static CholesterolDO getNotSend()
    {
        List<CholesterolDO> recordesList = new Select().from(CholesterolDO.class).where("IdServer = ?",0).execute();
        // Checking the size before get(0) avoids an IndexOutOfBoundsException when every row
        // already has a server id.
        if (recordesList.size()>0)
        {
            CholesterolDO rc = recordesList.get(0);
            return rc;
        }
        return null;
    }
    
    public float getTotalCholesterol() {
        return totalCholesterol;
    }

    public void setTotalCholesterol(float totalCholesterol) {
        this.totalCholesterol = totalCholesterol;
    }

    public float getNonHdlCholesterol() {
        return nonHdlCholesterol;
    }

    public void setNonHdlCholesterol(float nonHdlCholesterol) {
        this.nonHdlCholesterol = nonHdlCholesterol;
    }

    public float getLdlCholesterol() {
        return ldlCholesterol;
    }

    public void setLdlCholesterol(float ldlCholesterol) {
        this.ldlCholesterol = ldlCholesterol;
    }

    public float getHdlCholesterol() {
        return hdlCholesterol;
    }

    public void setHdlCholesterol(float hdlCholesterol) {
        this.hdlCholesterol = hdlCholesterol;
    }

    public float getTcHdlRatio() {
        return tcHdlRatio;
    }

    public void setTcHdlRatio(float tcHdlRatio) {
        this.tcHdlRatio = tcHdlRatio;
    }

    public float getTriglyceride() {
        return triglyceride;
    }

    public void setTriglyceride(float triglyceride) {
        this.triglyceride = triglyceride;
    }

    /**
     * Prints inherited exam fields as well as the measurements. It can read them directly because
     * ExamDO does not declare them private.
     */
    @Override
    public String toString() {
        return "CholesterolDO{" +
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
                ", totalCholesterol=" + totalCholesterol +
                ", nonHdlCholesterol=" + nonHdlCholesterol +
                ", ldlCholesterol=" + ldlCholesterol +
                ", hdlCholesterol=" + hdlCholesterol +
                ", tcHdlRatio=" + tcHdlRatio +
                ", triglyceride=" + triglyceride +
                '}';
    }
}
