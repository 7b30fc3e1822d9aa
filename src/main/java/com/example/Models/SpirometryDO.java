/*
 * Stores one spirometry exam result: six float measurements added to the common exam fields
 * inherited from ExamDO, saved in the "SpirometryDO" table and mapped to JSON. Static helpers run
 * ActiveAndroid queries to list all rows, load by local id, find by server id, or find a row whose
 * IdServer is still 0. toString prints both the inherited fields and the six measurements.
 */
package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@Table(name = "SpirometryDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpirometryDO extends ExamDO implements HasCreatedDate, Serializable {
    @Column(name = "FEV1")
    @JsonProperty("FEV1")
    private float fev1;
    @Column(name = "FVC")
    @JsonProperty("FVC")
    private float fvc;
    @Column(name = "MEF")
    @JsonProperty("MEF")
    private float mef;
    @Column(name = "HCT")
    @JsonProperty("HCT")
    private float hct;
    @Column(name = "FEF")
    @JsonProperty("FEF")
    private float fef;
    @Column(name = "PEF")
    @JsonProperty("PEF")
    private float pef;

    /**
     * Runs an unfiltered select, so every stored row is loaded into memory at once.
     */
    public static List<SpirometryDO> all() {
        return new Select().from(SpirometryDO.class).execute();
    }

    /**
     * Looks up by the local database id, not by the server id held in IdServer.
     */
    public static SpirometryDO getForId(long id) {
        return SpirometryDO.load(SpirometryDO.class, id);
    }

    /**
     * executeSingle returns only the first matching row, so if several rows share this server id,
     * the rest are ignored.
     */
    public static SpirometryDO getByIdServer(int id) {
        return new Select().from(SpirometryDO.class).where("IdServer =?", id).executeSingle();
    }

    /**
     * Treats IdServer 0 as a row with no server id yet, and returns only the first such row.
     */
    public static SpirometryDO getNotSend() {
        return new Select().from(SpirometryDO.class).where("IdServer = ?", 0).executeSingle();
    }

    public SpirometryDO() {
    }

    /**
     * Copies only the six measurements. IdServer, the dates and every other field inherited from
     * ExamDO are not copied here.
     */
    public SpirometryDO(SpirometryDO tempSpirometryDO) {
        this.fev1=tempSpirometryDO.fev1;
        this.fvc=tempSpirometryDO.fvc;
        this.mef=tempSpirometryDO.mef;
        this.hct=tempSpirometryDO.hct;
        this.fef=tempSpirometryDO.fef;
        this.pef=tempSpirometryDO.pef;
    }

    public float getFEV1() {
        return fev1;
    }

    public void setFEV1(float fev1) {
        this.fev1 = fev1;
    }

    public float getFVC() {
        return fvc;
    }

    public void setFVC(float fvc) {
        this.fvc = fvc;
    }

    public float getMEF() {
        return mef;
    }

    public void setMEF(float mef) {
        this.mef = mef;
    }

    public float getHCT() {
        return hct;
    }

    public void setHCT(float hct) {
        this.hct = hct;
    }

    public float getFEF() {
        return fef;
    }

    public void setFEF(float fef) {
        this.fef = fef;
    }

    public float getPEF() {
        return pef;
    }

    public void setPEF(float pef) {
        this.pef = pef;
    }

    @Override
    public String toString() {
        // Reads inherited fields such as idServer and createdDate directly, so they must stay
        // visible from this subclass.
        return "SpirometryDO{" +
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
                ", fev1=" + fev1 +
                ", fvc=" + fvc +
                ", mef=" + mef +
                ", hct=" + hct +
                ", fef=" + fef +
                ", pef=" + pef +
                '}';
    }
}
