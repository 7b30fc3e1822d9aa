/*
 * Persists one recorded urine dialysis drug name as its own table and as JSON, reusing whatever
 * columns and behaviour ExamDO contributes. Unknown JSON keys are ignored, and the name travels
 * under "UrineDialysisDrugName".
 */
package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@Table(name = "UrineDialysisDrugDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UrineDialysisDrugDO extends ExamDO implements HasCreatedDate, Serializable {

    @Column(name = "UrineDialysisDrugName")
    @JsonProperty("UrineDialysisDrugName")
    private String urineDialysisDrug;

    public UrineDialysisDrugDO() {
    }

    /**
     * Copies only the drug name; every field inherited from ExamDO keeps the value a fresh object
     * gets.
     */
    public UrineDialysisDrugDO(UrineDialysisDrugDO tempUrineDialysisDrugDO) {
        this.urineDialysisDrug = tempUrineDialysisDrugDO.urineDialysisDrug;
    }

    /**
     * Loads every row of this table.
     */
    public static List<UrineDialysisDrugDO> all() {

        return new Select()
                .from(UrineDialysisDrugDO.class)
                .execute();
    }

    public String getUrineDialysisDrugName() {
        return urineDialysisDrug;
    }

    public void setUrineDialysisDrugName(String urineColorName) {
        this.urineDialysisDrug = urineColorName;
    }

    /**
     * Prints only the drug name.
     */
    @Override
    public String toString() {
        return "UrineDialysisDrugDO{" +
                ", urineDialysisDrug=" + urineDialysisDrug +'}';
    }
}
