/*
 * Holds one body composition exam as a row of the BodyMassAnalysisDO table through ActiveAndroid
 * and as a JSON object through Jackson. Each float field is mapped to a column and a JSON key of
 * matching name. The static finders query that table in four ways: every row, one row by local row
 * id, one row by server id, or the first row whose IdServer is still 0. Unknown JSON keys are
 * ignored when reading, so extra fields sent by a server do not stop parsing.
 */
package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The IdServer column used by the finders below is not declared in this class, so it comes from
 * the ExamDO side of the table.
 */
@Table(name = "BodyMassAnalysisDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BodyMassAnalysisDO extends ExamDO implements HasCreatedDate, Serializable
{
    
    /**
     * Every measurement is a primitive float that starts at 0.0f, so a value missing from the JSON
     * or never set reads the same as a measured zero.
     */
    @Column(name = "BoneMass")
    @JsonProperty("BoneMass")
    private float boneMass;
    
    @Column(name = "IdealWeight")
    @JsonProperty("IdealWeight")
    private float idealWeight;
    
    @Column(name = "MuscleMass")
    @JsonProperty("MuscleMass")
    private float muscleMass;
    
    @Column(name = "ProteinPercentage")
    @JsonProperty("ProteinPercentage")
    private float proteinPercentage;
    
    @Column(name = "VisceralFatArea")
    @JsonProperty("VisceralFatArea")
    private float visceralFatArea;
    
    @Column(name = "Weight")
    @JsonProperty("Weight")
    private float weight;
    
    @Column(name = "BodyMassIndex")
    @JsonProperty("BodyMassIndex")
    private float bodyMassIndex;
    
    @Column(name = "MassOfBodyFat")
    @JsonProperty("MassOfBodyFat")
    private float massOfBodyFat;
    
    @Column(name = "PercentOfBodyFat")
    @JsonProperty("PercetOfBodyFat")
    private float percentOfBodyFat;
    
    @Column(name = "LeanBodyMass")
    @JsonProperty("LeanBodyMass")
    private float leanBodyMass;
    
    @Column(name = "TotalBodyWater")
    @JsonProperty("TotalBodyWater")
    private float totalBodyWater;
    
    @Column(name = "SoftLeanMass")
    @JsonProperty("SoftLeanMass")
    private float softLeanMass;
    
    @Column(name = "AgeMatchedOfBody")
    @JsonProperty("AgeMatchedOfBody")
    private float ageMatchedOfBody;
    
    @Column(name = "FatFreeMass")
    @JsonProperty("FatFreeMass")
    private float fatFreeMass;
    
    @Column(name = "VisceralFatLevel")
    @JsonProperty("VisceralFatLevel")
    private float visceralFatLevel;
    
    @Column(name = "AbdominalCircumference")
    @JsonProperty("AbdominalCircumference")
    private float abdominalCircumference;
    
    @Column(name = "WaistHipRatio")
    @JsonProperty("WaistHipRatio")
    private float waistHipRatio;
    
    @Column(name = "BasalMetabolicRate")
    @JsonProperty("BasalMetabolicRate")
    private float basalMetabolicRate;
    
    @Column(name = "TotalEnergyExpenditure")
    @JsonProperty("TotalEnergyExpenditure")
    private float totalEnergyExpenditure;


    /**
     * ActiveAndroid and Jackson both build instances through a no-argument constructor and fill
     * the fields afterwards, so this constructor must stay.
     */
    public BodyMassAnalysisDO() {

    }

    /**
     * Copies measurement values field by field from the given record. It does not call a copying
     * super constructor, so inherited exam fields such as the server id keep whatever the ExamDO
     * constructor gives them. A copy is therefore a separate object and not yet bound to a stored
     * row.
     */
    public BodyMassAnalysisDO(BodyMassAnalysisDO tempBodyMassAnalysisDO){
        this.weight = tempBodyMassAnalysisDO.weight;
        this.bodyMassIndex = tempBodyMassAnalysisDO.bodyMassIndex;
        this.massOfBodyFat = tempBodyMassAnalysisDO.massOfBodyFat;
        this.percentOfBodyFat = tempBodyMassAnalysisDO.percentOfBodyFat;
        this.leanBodyMass = tempBodyMassAnalysisDO.leanBodyMass;
        this.totalBodyWater = tempBodyMassAnalysisDO.totalBodyWater;
        this.softLeanMass = tempBodyMassAnalysisDO.softLeanMass;
        this.ageMatchedOfBody = tempBodyMassAnalysisDO.ageMatchedOfBody;
        this.fatFreeMass = tempBodyMassAnalysisDO.fatFreeMass;
        this.visceralFatLevel = tempBodyMassAnalysisDO.visceralFatLevel;
        this.abdominalCircumference = tempBodyMassAnalysisDO.abdominalCircumference;
        this.waistHipRatio = tempBodyMassAnalysisDO.waistHipRatio;
        this.basalMetabolicRate = tempBodyMassAnalysisDO.basalMetabolicRate;
        this.totalEnergyExpenditure = tempBodyMassAnalysisDO.totalEnergyExpenditure;

    }

    /**
     * Loads every row of the table into a list in one query. It returns an empty list when the
     * table has no rows, so callers can loop without a null check.
     */
    public static List<BodyMassAnalysisDO> all()
    {
        return new Select().from(BodyMassAnalysisDO.class).execute();
    }
  
    /**
     * Looks up by the local row id that ActiveAndroid assigns, not by the server id, and gives
     * null when no row has that id.
     */
    public static BodyMassAnalysisDO getForId(long id) {
        return load(BodyMassAnalysisDO.class, id);
    }

    /**
     * executeSingle gives the first row matching the server id, or null when none matches.
     */
    public static BodyMassAnalysisDO getByIdServer(int idServer){
        return new Select().from(BodyMassAnalysisDO.class).where("IdServer =?", idServer).executeSingle();
    }
    /**
     * Finds a record that has not yet received a server id, marked by IdServer 0. For example,
     * with rows whose IdServer values are 0, 5 and 0, the query returns the two zero rows and this
     * method returns the first of them. No ordering is given, so which one counts as first is up
     * to SQLite.
     */
    public static BodyMassAnalysisDO getNotSend(){
        List<BodyMassAnalysisDO> recordesList = new Select().from(BodyMassAnalysisDO.class).where("IdServer = ?",0).execute();
        // Guards get(0), which would throw on an empty list. Returning null then tells the caller
        // that nothing is waiting to be sent.
        if (recordesList.size()>0){
            BodyMassAnalysisDO rc = recordesList.get(0);
            return rc;
        }
        return null;
    }
    /**
     * Getter and setter use the same JSON name as the field, so reading and writing agree on the
     * Weight key.
     */
    @JsonProperty("Weight")
    public float getWeight() {return weight;}

    @JsonProperty("Weight")
    public void setWeight(float weight) {this.weight = weight;}

    @JsonProperty("BodyMassIndex")
    public float getBodyMassIndex() {
        return bodyMassIndex;
    }

    @JsonProperty("BodyMassIndex")
    public void setBodyMassIndex(float bodyMassIndex) {
        this.bodyMassIndex = bodyMassIndex;
    }

    @JsonProperty("MassOfBodyFat")
    public float getMassOfBodyFat() {
        return massOfBodyFat;
    }

    @JsonProperty("MassOfBodyFat")
    public void setMassOfBodyFat(float massOfBodyFat) {
        this.massOfBodyFat = massOfBodyFat;
    }

    @JsonProperty("PercentOfBodyFat")
    public float getPercentOfBodyFat() {
        return percentOfBodyFat;
    }

    @JsonProperty("PercentOfBodyFat")
    public void setPercentOfBodyFat(float percentOfBodyFat) {
        this.percentOfBodyFat = percentOfBodyFat;
    }

    @JsonProperty("LeanBodyMass")
    public float getLeanBodyMass() {
        return leanBodyMass;
    }

    @JsonProperty("LeanBodyMass")
    public void setLeanBodyMass(float leanBodyMass) {
        this.leanBodyMass = leanBodyMass;
    }

    @JsonProperty("TotalBodyWater")
    public float getTotalBodyWater() {
        return totalBodyWater;
    }

    @JsonProperty("TotalBodyWater")
    public void setTotalBodyWater(float totalBodyWater) {
        this.totalBodyWater = totalBodyWater;
    }

    @JsonProperty("SoftLeanMass")
    public float getSoftLeanMass() {
        return softLeanMass;
    }

    @JsonProperty("SoftLeanMass")
    public void setSoftLeanMass(float softLeanMass) {
        this.softLeanMass = softLeanMass;
    }

    @JsonProperty("AgeMatchedOfBody")
    public float getAgeMatchedOfBody() {
        return ageMatchedOfBody;
    }

    @JsonProperty("AgeMatchedOfBody")
    public void setAgeMatchedOfBody(float ageMatchedOfBody) {
        this.ageMatchedOfBody = ageMatchedOfBody;
    }

    @JsonProperty("FatFreeMass")
    public float getFatFreeMass() {
        return fatFreeMass;
    }

    @JsonProperty("FatFreeMass")
    public void setFatFreeMass(float fatFreeMass) {
        this.fatFreeMass = fatFreeMass;
    }

    @JsonProperty("VisceralFatLevel")
    public float getVisceralFatLevel() {
        return visceralFatLevel;
    }

    @JsonProperty("VisceralFatLevel")
    public void setVisceralFatLevel(float visceralFatLevel) {
        this.visceralFatLevel = visceralFatLevel;
    }

    @JsonProperty("VisceralFatArea")
    public float getVisceralFatArea() {
        return visceralFatArea;
    }

    @JsonProperty("VisceralFatArea")
    public void setVisceralFatArea(float visceralFatArea) {
        this.visceralFatArea = visceralFatArea;
    }

    @JsonProperty("AbdominalCircumference")
    public float getAbdominalCircumference() {
        return abdominalCircumference;
    }

    @JsonProperty("AbdominalCircumference")
    public void setAbdominalCircumference(float abdominalCircumference) {
        this.abdominalCircumference = abdominalCircumference;
    }

    @JsonProperty("WaistHipRatio")
    public float getWaistHipRatio() {
        return waistHipRatio;
    }

    @JsonProperty("WaistHipRatio")
    public void setWaistHipRatio(float waistHipRatio) {
        this.waistHipRatio = waistHipRatio;
    }

    @JsonProperty("BasalMetabolicRate")
    public float getBasalMetabolicRate() {
        return basalMetabolicRate;
    }

    @JsonProperty("BasalMetabolicRate")
    public void setBasalMetabolicRate(float basalMetabolicRate) {
        this.basalMetabolicRate = basalMetabolicRate;
    }

    @JsonProperty("TotalEnergyExpenditure")
    public float getTotalEnergyExpenditure() {
        return totalEnergyExpenditure;
    }

    @JsonProperty("TotalEnergyExpenditure")
    public void setTotalEnergyExpenditure(float totalEnergyExpenditure) {
        this.totalEnergyExpenditure = totalEnergyExpenditure;
    }

    public float getIdealWeight() {
        return idealWeight;
    }

    public void setIdealWeight(float idealWeight) {
        this.idealWeight = idealWeight;
    }

    public float getProteinPercentage() {
        return proteinPercentage;
    }

    public void setProteinPercentage(float proteinPercentage) {
        this.proteinPercentage = proteinPercentage;
    }

    public float getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(float muscleMass) {
        this.muscleMass = muscleMass;
    }

    public float getBoneMass() {
        return boneMass;
    }

    public void setBoneMass(float boneMass) {
        this.boneMass = boneMass;
    }

    /**
     * Lists only this class's measurement values and none of the inherited exam fields. Use it for
     * logging or debugging, not for parsing.
     */
    @Override
    public String toString() {
        return "BodyMassAnalysisDO{" +
                ", weight=" + weight +
                ", bodyMassIndex=" + bodyMassIndex +
                ", massOfBodyFat=" + massOfBodyFat +
                ", percentOfBodyFat=" + percentOfBodyFat +
                ", leanBodyMass=" + leanBodyMass +
                ", totalBodyWater=" + totalBodyWater +
                ", softLeanMass=" + softLeanMass +
                ", ageMatchedOfBody=" + ageMatchedOfBody +
                ", fatFreeMass=" + fatFreeMass +
                ", visceralFatLevel=" + visceralFatLevel +
                ", visceralFatArea=" + visceralFatArea +
                ", abdominalCircumference=" + abdominalCircumference +
                ", waistHipRatio=" + waistHipRatio +
                ", basalMetabolicRate=" + basalMetabolicRate +
                ", totalEnergyExpenditure=" + totalEnergyExpenditure +
                '}';
    }
}
