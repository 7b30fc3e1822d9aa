/*
 * Persists and serializes measurement units, each tied to an exam type id and a measured-parameter
 * id, and chooses which unit to show a user. getAvailableUnits queries the Unit table for one
 * exam/parameter pair. getCurrentUnit walks that list and returns the first unit the user has a
 * UnitsPerUser row for; failing that, the first unit flagged default; failing that, an unsaved
 * placeholder with id 0. The enum overloads only convert to int ids and reuse the int logic.
 */
package pl.valradex.ecgcore.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.example.Enums.EExamTypes;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.enums.EMeasuredParameters;

/**
 * Jackson skips JSON fields that have no matching property, and NON_NULL omits null values on
 * output. Of these fields only unitName can be null, since the rest are primitives.
 */
@Table(name = "Unit")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Unit extends Model implements Serializable {

    /**
     * Business id used by every lookup here, separate from the row id that ActiveAndroid's Model
     * keeps for itself.
     */
    @Column(name = "UnitId")
    @JsonProperty("UnitId")
    private int unitId;

    @Column(name = "UnitName")
    @JsonProperty("UnitName")
    private String unitName;

    @Column(name = "ExamTypeId")
    @JsonProperty("ExamTypeId")
    private int examTypeId;

    @Column(name = "MeasuredParameterId")
    @JsonProperty("MeasuredParameterId")
    private int measuredParameterId;

    @Column(name = "IsDefault")
    @JsonProperty("IsDefault")
    private boolean isDefault;

    public Unit(int id, String name, int types, int parameter, boolean isDef){
        unitId = id;
        unitName = name;
        examTypeId = types;
        measuredParameterId = parameter;
        isDefault = isDef;
    }
    /**
     * Both ActiveAndroid and Jackson build instances through this no-arg constructor before
     * filling the fields.
     */
    public Unit(){}

    @JsonProperty("UnitId")
    public int getUnitId() {
        return unitId;
    }

    @JsonProperty("UnitId")
    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    @JsonProperty("UnitName")
    public String getUnitName() {
        return unitName;
    }

    @JsonProperty("UnitName")
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * The Java name says examType, but the column and the JSON key stay ExamTypeId.
     */
    @JsonProperty("ExamTypeId")
    public int getExamType() {
        return examTypeId;
    }

    @JsonProperty("ExamTypeId")
    public void setExamType(int examType) {
        this.examTypeId = examType;
    }

    @JsonProperty("MeasuredParameterId")
    public int getMeasuredParameterId() {
        return measuredParameterId;
    }

    @JsonProperty("MeasuredParameterId")
    public void setMeasuredParameterId(int measuredParameterId) {
        this.measuredParameterId = measuredParameterId;
    }

    @JsonProperty("IsDefault")
    public boolean isDefault() {
        return isDefault;
    }

    @JsonProperty("IsDefault")
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Returns the first row whose UnitId equals id, or null when none matches.
     */
    public static Unit getFromDatabase(int id) {
        return new Select().from(Unit.class).where("UnitId = " + id).executeSingle();
    }

    public static ArrayList<Unit> getAvailableUnits(EExamTypes examType, EMeasuredParameters parameter)
    {
        int exam = examType.getValue();
        int param = parameter.getValue();
        return getAvailableUnits(exam, param);
    }

    /**
     * Always returns a new list, possibly empty, so callers can add to it or test its size without
     * a null check.
     */
    public static ArrayList<Unit> getAvailableUnits(int exam, int param)
    {
        List<Unit> units = new Select().from(Unit.class).where("ExamTypeId = " + exam +
                " AND MeasuredParameterId = " + param).execute();
        ArrayList<Unit> out = new ArrayList<>();
        if (units != null) {
            out.addAll(units);
        }
        return out;
    }

    /**
     * Example: units 3 (default) and 5 are available. If the user has a UnitsPerUser row for 5,
     * unit 5 wins; with no such row, unit 3 wins; with neither a row nor a default, the
     * placeholder is returned. userItem must be non-null, and each candidate costs one exists
     * query.
     */
    public static Unit getCurrentUnit(EExamTypes examType, EMeasuredParameters parameter, UserItem userItem)
    {
        ArrayList<Unit> availableUnits = getAvailableUnits(examType, parameter);
        if (availableUnits != null && availableUnits.size() > 0)
        {
            for (Unit unit : availableUnits)
            {
                if (UnitsPerUser.isCurrentUnit(userItem.getIdServera(), unit.getUnitId()))
                {
                    return unit;
                }
            }
            // Reached only when no unit is linked to the user; the first default in query order is
            // taken even if several carry the flag.
            for (Unit unit1 : availableUnits)
            {
                if (unit1.isDefault)
                {
                    return unit1;
                }
            }
        }
        else
        {
            // The placeholder is built in memory and not saved, so its unitId of 0 matches no
            // stored row.
            return new Unit(0,"[example unit]", examType.getValue(), parameter.getValue(),false);
        }
        return new Unit(0,"[example unit]", examType.getValue(), parameter.getValue(),false);
    }

    /**
     * Same resolution as the enum overload, step for step; a change to one should be mirrored in
     * the other.
     */
    public static Unit getCurrentUnit(int examType, int parameter, UserItem userItem)
    {
        ArrayList<Unit> availableUnits = getAvailableUnits(examType, parameter);
        if (availableUnits != null && availableUnits.size() > 0)
        {
            for (Unit unit : availableUnits)
            {
                if (UnitsPerUser.isCurrentUnit(userItem.getIdServera(), unit.getUnitId()))
                {
                    return unit;
                }
            }
            for (Unit unit1 : availableUnits)
            {
                if (unit1.isDefault)
                {
                    return unit1;
                }
            }
        }
        else
        {
            return new Unit(0,"[example unit]", examType, parameter,false);
        }
        return new Unit(0,"[example unit]", examType, parameter,false);
    }

}
