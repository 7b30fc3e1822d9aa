/*
 * Stores a set of fifteen named float measurements, such as RBC, WBC and CRP, on top of the common
 * exam fields from ExamDO. Each value is kept in ActiveAndroid table MorphologyDO under an
 * upper-case column name and exchanged as JSON under that same name. A copy constructor duplicates
 * the measurements from another instance. Static queries fetch rows by local id, by server id, or
 * as a row not yet given a server id. toString joins the inherited fields and the measurements
 * into one readable string.
 */
package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@Table(name = "MorphologyDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class MorphologyDO extends ExamDO implements HasCreatedDate, Serializable {

    /**
     * ActiveAndroid and Jackson need this no-argument constructor to create instances before
     * filling the fields.
     */
    public MorphologyDO() {
    }

    /**
     * Copies only the fifteen measurements. The inherited ExamDO fields, such as idServer,
     * patientId and createdDate, are not copied and stay as ExamDO's constructor leaves them.
     * Because no local row id is carried over, saving the copy creates a new row. A null argument
     * throws NullPointerException.
     */
    public MorphologyDO(MorphologyDO tempMorphologyDO) {
        this.rbc = tempMorphologyDO.rbc;
        this.wbc = tempMorphologyDO.wbc;
        this.hgb = tempMorphologyDO.hgb;
        this.hct = tempMorphologyDO.hct;
        this.mcv = tempMorphologyDO.mcv;
        this.mch = tempMorphologyDO.mch;
        this.mchc = tempMorphologyDO.mchc;
        this.plt = tempMorphologyDO.plt;
        this.mono = tempMorphologyDO.mono;
        this.lym = tempMorphologyDO.lym;
        this.eos = tempMorphologyDO.eos;
        this.baso = tempMorphologyDO.baso;
        this.ob = tempMorphologyDO.ob;
        this.crp = tempMorphologyDO.crp;
        this.neut = tempMorphologyDO.neut;

    }


    /**
     * Loads every stored row; the query sets no ordering.
     */
    public static List<MorphologyDO> all() {
        return new Select().from(MorphologyDO.class).execute();
    }

    /**
     * Uses ActiveAndroid's load by local row id, not by server id.
     */
    public static MorphologyDO getForId(long id) {
        return load(MorphologyDO.class, id);
    }

    /**
     * Binds idServer as a parameter against the IdServer column and returns one match, or null
     * when none matches.
     */
    public static MorphologyDO getByIdServer(int idServer) {
        return (MorphologyDO) new Select().from(MorphologyDO.class).where("IdServer =?", idServer).executeSingle();
    }
    /**
     * IdServer 0 is the default of an id the server never assigned. Only one such row is returned
     * even if several exist, and null if there are none.
     */
    public static MorphologyDO getNotSend() {
        return (MorphologyDO) new Select().from(MorphologyDO.class).where("IdServer = ?", 0).executeSingle();
    }


    /**
     * Every measurement is a primitive float starting at 0.0f, so a key missing from JSON reads as
     * zero, not as absent.
     */
    @Column(name = "RBC")
    @JsonProperty("RBC")
    private float rbc;

    @Column(name = "WBC")
    @JsonProperty("WBC")
    private float wbc;

    @Column(name = "HGB")
    @JsonProperty("HGB")
    private float hgb;

    @Column(name = "HCT")
    @JsonProperty("HCT")
    private float hct;

    @Column(name = "MCV")
    @JsonProperty("MCV")
    private float mcv;

    @Column(name = "MCH")
    @JsonProperty("MCH")
    private float mch;

    @Column(name = "MCHC")
    @JsonProperty("MCHC")
    private float mchc;

    @Column(name = "PLT")
    @JsonProperty("PLT")
    private float plt;

    @Column(name = "MONO")
    @JsonProperty("MONO")
    private float mono;

    @Column(name = "LYM")
    @JsonProperty("LYM")
    private float lym;

    @Column(name = "EOS")
    @JsonProperty("EOS")
    private float eos;

    @Column(name = "BASO")
    @JsonProperty("BASO")
    private float baso;

    @Column(name = "OB")
    @JsonProperty("OB")
    private float ob;

    @Column(name = "CRP")
    @JsonProperty("CRP")
    private float crp;

    @Column(name = "NEUT")
    @JsonProperty("NEUT")
    private float neut;

    public float getRBC() {
        return rbc;
    }

    public void setRBC(float rbc) {
        this.rbc = rbc;
    }

    public float getWBC() {
        return wbc;
    }

    public void setWBC(float wbc) {
        this.wbc = wbc;
    }

    public float getHGB() {
        return hgb;
    }

    public void setHGB(float hgb) {
        this.hgb = hgb;
    }

    public float getHCT() {
        return hct;
    }

    public void setHCT(float hct) {
        this.hct = hct;
    }

    public float getMCV() {
        return mcv;
    }

    public void setMCV(float mcv) {
        this.mcv = mcv;
    }

    public float getMCH() {
        return mch;
    }

    public void setMCH(float mch) {
        this.mch = mch;
    }

    public float getMCHC() {
        return mchc;
    }

    public void setMCHC(float mchc) {
        this.mchc = mchc;
    }

    public float getPLT() {
        return plt;
    }

    public void setPLT(float plt) {
        this.plt = plt;
    }

    public float getMONO() {
        return mono;
    }

    public void setMONO(float mono) {
        this.mono = mono;
    }

    public float getLYM() {
        return lym;
    }

    public void setLYM(float lym) {
        this.lym = lym;
    }

    public float getEOS() {
        return eos;
    }

    public void setEOS(float eos) {
        this.eos = eos;
    }

    public float getBASO() {
        return baso;
    }

    public void setBASO(float baso) {
        this.baso = baso;
    }

    public float getOB() {
        return ob;
    }

    public void setOB(float ob) {
        this.ob = ob;
    }

    public float getCRP() {
        return crp;
    }

    public void setCRP(float crp) {
        this.crp = crp;
    }

    public float getNeut() {
        return neut;
    }

    public void setNeut(float neut) {
        this.neut = neut;
    }

    /**
     * Prints the inherited ExamDO fields first, then the measurements; neut appears after lym, not
     * in declaration order.
     */
    @Override
    public String toString() {
        return "MorphologyDO{" +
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
                ", rbc=" + rbc +
                ", wbc=" + wbc +
                ", hgb=" + hgb +
                ", hct=" + hct +
                ", mcv=" + mcv +
                ", mch=" + mch +
                ", mchc=" + mchc +
                ", plt=" + plt +
                ", mono=" + mono +
                ", lym=" + lym +
                ", neut=" + neut +
                ", eos=" + eos +
                ", baso=" + baso +
                ", ob=" + ob +
                ", crp=" + crp +
                '}';
    }
}
