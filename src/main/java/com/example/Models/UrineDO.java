/*
 * Holds one urine test result as an ActiveAndroid row in the UrineDO table and as JSON. It adds
 * nine values to the fields it inherits from ExamDO: eight are floats, and the colour reference is
 * an int id. The static queries find rows by local row id, by the IdServer column, or by an
 * IdServer of zero. Unknown JSON keys are ignored on input.
 */
package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@Table(name = "UrineDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UrineDO extends ExamDO implements HasCreatedDate, Serializable {
    @Column(name = "Leukocytes")
    @JsonProperty("Leukocytes")
    private float leukocytes;
    /**
     * The column is Nitrite but the JSON key is Nitrine. Jackson reads and writes only Nitrine, so
     * a payload that uses Nitrite is ignored and this field stays 0.
     */
    @Column(name = "Nitrite")
    @JsonProperty("Nitrine")
    private float nitrite;
    @Column(name = "Protein")
    @JsonProperty("Protein")
    private float protein;
    @Column(name = "Blood")
    @JsonProperty("Blood")
    private float blood;
    @Column(name = "Gravity")
    @JsonProperty("Gravity")
    private float gravity;
    @Column(name = "Bilirubin")
    @JsonProperty("Bilirubin")
    private float bilirubin;
    @Column(name = "UroBilinogen")
    @JsonProperty("UroBilinogen")
    private float uroBilinogen;
    /**
     * Column UrineColorDOId and JSON key UrineColorId both map to this field; renaming either one
     * breaks the mapping on that side.
     */
    @Column(name = "UrineColorDOId")
    @JsonProperty("UrineColorId")
    private int urineColorDOId;
    @Column(name = "Glucose")
    @JsonProperty("Glucose")
    private float glucose;


    public UrineDO() {
    }

    /**
     * Copies the nine urine values only. Inherited ExamDO fields such as idServer or createdDate
     * are not copied, so set them on the copy separately if it needs them.
     */
    public UrineDO(UrineDO tempUrineDO) {
        leukocytes = tempUrineDO.leukocytes;
        nitrite = tempUrineDO.nitrite;
        protein = tempUrineDO.protein;
        blood = tempUrineDO.blood;
        gravity = tempUrineDO.gravity;
        bilirubin = tempUrineDO.bilirubin;
        uroBilinogen = tempUrineDO.uroBilinogen;
        urineColorDOId = tempUrineDO.urineColorDOId;
        glucose = tempUrineDO.glucose;
    }


    public static List<UrineDO> all() {
        return new Select().from(UrineDO.class).execute();
    }


    /**
     * Looks up by the ORM's local long row id, unlike getByIdServerUrine, which matches the int
     * IdServer column.
     */
    public static UrineDO getForId(long id) {
        return UrineDO.load(UrineDO.class, id);
    }

    /**
     * Returns the first row with this IdServer, or null when none matches.
     */
    public static UrineDO getByIdServerUrine(int id) {
        return new Select().from(UrineDO.class).where("IdServer =?", id).executeSingle();
    }

    /**
     * Matches rows whose IdServer is 0 and returns one of them, or null. Repeated calls keep
     * finding such rows until their IdServer is changed or they are deleted.
     */
    public static UrineDO getNotSend() {
        return new Select().from(UrineDO.class).where("IdServer = ?", 0).executeSingle();
    }


    public float getLeukocytes() {
        return leukocytes;
    }

    public void setLeukocytes(float leukocytes) {
        this.leukocytes = leukocytes;
    }


    public float getNitrite() {
        return nitrite;
    }

    public void setNitrite(float nitrite) {
        this.nitrite = nitrite;
    }


    public float getProtein() {
        return protein;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }


    public float getBlood() {
        return blood;
    }

    public void setBlood(float blood) {
        this.blood = blood;
    }


    public float getGravity() {
        return gravity;
    }

    public void setGravity(float gravity) {
        this.gravity = gravity;
    }


    public float getBilirubin() {
        return bilirubin;
    }

    public void setBilirubin(float bilirubin) {
        this.bilirubin = bilirubin;
    }


    public float getUroBilinogen() {
        return uroBilinogen;
    }

    public void setUroBilinogen(float uroBilinogen) {
        this.uroBilinogen = uroBilinogen;
    }


    public int getUrineColorDOId() {
        return urineColorDOId;
    }

    public void setUrineColorDOId(int urineColorDOId) {
        this.urineColorDOId = urineColorDOId;
    }


    public float getGlucose() {
        return glucose;
    }

    public void setGlucose(float glucose) {
        this.glucose = glucose;
    }


    /**
     * Prints the inherited ExamDO fields first and then the nine urine values; string fields such
     * as comment are wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "UrineDO{" +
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
                ", leukocytes=" + leukocytes +
                ", nitrite=" + nitrite +
                ", protein=" + protein +
                ", blood=" + blood +
                ", gravity=" + gravity +
                ", bilirubin=" + bilirubin +
                ", uroBilinogen=" + uroBilinogen +
                ", urineColorDOId=" + urineColorDOId +
                ", glucose=" + glucose +
                '}';
    }
}
