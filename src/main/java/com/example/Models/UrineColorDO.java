/*
 * Persists one exam entry holding a urine colour name in the UrineColorDO table. It adds that
 * single field to what ExamDO holds and maps it to the JSON key ColorName.
 */
package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@Table(name = "UrineColorDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UrineColorDO extends ExamDO implements HasCreatedDate , Serializable {


    @Column(name = "ColorName")
    @JsonProperty("ColorName")
    private String urineColorName;

    public UrineColorDO() {
    }

    /**
     * Copies only the colour name; nothing inherited from ExamDO is copied here.
     */
    public UrineColorDO(UrineColorDO tempUrineColorDO) {
        urineColorName = tempUrineColorDO.urineColorName;
    }

    public static List<UrineColorDO> all() {
        return new Select().from(UrineColorDO.class).execute();
    }

    public String getUrineColorName() {
        return urineColorName;
    }

    public void setUrineColorName(String urineColorName) {
        this.urineColorName = urineColorName;
    }


    /**
     * A colour named Amber prints as UrineColorDO{, urineColorName=Amber}, and the inherited
     * fields are left out.
     */
    @Override
    public String toString() {
        return "UrineColorDO{" +
                ", urineColorName=" + urineColorName +
                "}";
    }
}
