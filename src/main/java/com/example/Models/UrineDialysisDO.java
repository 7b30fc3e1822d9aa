/*
 * Holds one record as an ActiveAndroid row in the UrineDialysisDO table and as JSON, adding
 * weight, blood pressure, fluid and drug values to the fields inherited from ExamDO. Jackson fills
 * it through the no-argument constructor and the annotated fields, ignoring unknown keys. Lookups
 * work like UrineDO's: by local row id, by IdServer, or for an IdServer of zero. Weight,
 * ultrafiltration and glucose are floats; every other value, including the three id references, is
 * an int.
 */
package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@Table(name = "UrineDialysisDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UrineDialysisDO extends ExamDO implements HasCreatedDate, Serializable {

    @Column(name = "Weight")
    @JsonProperty("Weight")
    private float weight;
    @Column(name = "BloodPressureSystolic")
    @JsonProperty("BloodPressureSystolic")
    private int bloodPressureSystolic;
    /**
     * The column and the JSON key both spell BloodPressureDiasystolic. Renaming it on one side
     * only breaks the mapping to stored rows or to incoming JSON.
     */
    @Column(name = "BloodPressureDiasystolic")
    @JsonProperty("BloodPressureDiasystolic")
    private int bloodPressureDiasystolic;
    @Column(name = "Ultrafiltration")
    @JsonProperty("Ultrafiltration")
    private float ultrafiltration;
    /**
     * As in UrineDO, the Java names end in DOId while the JSON keys end in Id: UrineColorId and
     * UrineDrugId.
     */
    @Column(name = "UrineColorDOId")
    @JsonProperty("UrineColorId")
    private int urineColorDOId;
    @Column(name = "UrineDrugDOId")
    @JsonProperty("UrineDrugId")
    private int urineDrugDOId;
    @Column(name = "Glucose")
    @JsonProperty("Glucose")
    private float glucose;
    @Column(name = "UrineDrugQuantity")
    @JsonProperty("UrineDrugQuantity")
    private int urineDrugQuantity;
    @Column(name = "OralLiquidVolume")
    @JsonProperty("OralLiquidVolume")
    private int oralLiquidVolume;
    @Column(name = "Diuresis")
    @JsonProperty("Diuresis")
    private int diuresis;
    /**
     * This is a separate column and key from urineDrugDOId. Both are stored and sent, and nothing
     * here ties one to the other.
     */
    @Column(name = "UrineDialysisDrugId")
    @JsonProperty("UrineDialysisDrugId")
    private int urineDialysisDrugId;

    public UrineDialysisDO() {
    }

    /**
     * Copies the eleven dialysis values only. Inherited ExamDO fields such as idServer are not
     * copied and must be set on the copy separately if needed.
     */
    public UrineDialysisDO(UrineDialysisDO tempUrineDialysisDO) {

        weight = tempUrineDialysisDO.weight;
        bloodPressureSystolic = tempUrineDialysisDO.bloodPressureSystolic;
        bloodPressureDiasystolic = tempUrineDialysisDO.bloodPressureDiasystolic;
        ultrafiltration = tempUrineDialysisDO.ultrafiltration;
        urineColorDOId = tempUrineDialysisDO.urineColorDOId;
        urineDrugDOId = tempUrineDialysisDO.urineDrugDOId;
        glucose = tempUrineDialysisDO.glucose;
        urineDrugQuantity = tempUrineDialysisDO.urineDrugQuantity;
        oralLiquidVolume = tempUrineDialysisDO.oralLiquidVolume;
        diuresis = tempUrineDialysisDO.diuresis;
        urineDialysisDrugId = tempUrineDialysisDO.urineDialysisDrugId;

    }

    public static List<UrineDialysisDO> all() {
        return new Select().from(UrineDialysisDO.class).execute();
    }


    /**
     * Looks up by the ORM's local long row id rather than by the server id.
     */
    public static UrineDialysisDO getForId(long id) {
        return UrineDialysisDO.load(UrineDialysisDO.class, id);
    }

    /**
     * Runs the same query as UrineDO.getByIdServerUrine under a different name and returns the
     * first matching row, or null.
     */
    public static UrineDialysisDO getByIdServer(int id) {
        return new Select().from(UrineDialysisDO.class).where("IdServer =?", id).executeSingle();
    }

    /**
     * Matches rows with IdServer 0 and returns one of them, or null. Repeated calls keep finding
     * such rows until their IdServer is changed or they are deleted.
     */
    public static UrineDialysisDO getNotSend() {
        return new Select().from(UrineDialysisDO.class).where("IdServer = ?", 0).executeSingle();
    }


    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }


    public int getBloodPressureSystolic() {
        return bloodPressureSystolic;
    }

    public void setBloodPressureSystolic(int bloodPressureSystolic) {
        this.bloodPressureSystolic = bloodPressureSystolic;
    }


    public int getBloodPressureDiasystolic() {
        return bloodPressureDiasystolic;
    }

    public void setBloodPressureDiasystolic(int bloodPressureDiasystolic) {
        this.bloodPressureDiasystolic = bloodPressureDiasystolic;
    }


    public float getUltrafiltration() {
        return ultrafiltration;
    }

    public void setUltrafiltration(float ultrafiltration) {
        this.ultrafiltration = ultrafiltration;
    }


    public int getUrineColorDOId() {
        return urineColorDOId;
    }

    public void setUrineColorDOId(int urineColorDOId) {
        this.urineColorDOId = urineColorDOId;
    }


    public int getUrineDrugDOId() {
        return urineDrugDOId;
    }

    public void setUrineDrugDOId(int urineDrugDOId) {
        this.urineDrugDOId = urineDrugDOId;
    }


    public float getGlucose() {
        return glucose;
    }

    public void setGlucose(float glucose) {
        this.glucose = glucose;
    }


    public int getUrineDrugQuantity() {
        return urineDrugQuantity;
    }

    public void setUrineDrugQuantity(int urineDrugQuantity) {
        this.urineDrugQuantity = urineDrugQuantity;
    }


    public int getOralLiquidVolume() {
        return oralLiquidVolume;
    }

    public void setOralLiquidVolume(int oralLiquidVolume) {
        this.oralLiquidVolume = oralLiquidVolume;
    }


    public int getDiuresis() {
        return diuresis;
    }

    public void setDiuresis(int diuresis) {
        this.diuresis = diuresis;
    }


    public int getUrineDialysisDrugId() {
        return urineDialysisDrugId;
    }

    public void setUrineDialysisDrugId(int urineDialysisDrugId) {
        this.urineDialysisDrugId = urineDialysisDrugId;
    }


    /**
     * Lists only the eleven dialysis values, unlike UrineDO.toString, which also prints the ExamDO
     * fields. The output begins UrineDialysisDO{, weight= and continues in field order.
     */
    @Override
    public String toString() {
        return "UrineDialysisDO{" +
                ", weight=" + weight +
                ", bloodPressureSystolic=" + bloodPressureSystolic +
                ", bloodPressureDiasystolic=" + bloodPressureDiasystolic +
                ", ultrafiltration=" + ultrafiltration +
                ", urineColorDOId=" + urineColorDOId +
                ", urineDrugDOId=" + urineDrugDOId +
                ", glucose=" + glucose +
                ", urineDrugQuantity=" + urineDrugQuantity +
                ", oralLiquidVolume=" + oralLiquidVolume +
                ", diuresis=" + diuresis +
                ", urineDialysisDrugId=" + urineDialysisDrugId +
                "}";
    }
}
