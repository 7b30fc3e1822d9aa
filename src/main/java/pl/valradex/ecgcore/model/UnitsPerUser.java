/*
 * Stores which unit each user has picked, one row per user/unit link, keyed by the user's server
 * id and the unit's UnitId. Unit.getCurrentUnit calls isCurrentUnit once per candidate unit to
 * find the user's choice.
 */
package pl.valradex.ecgcore.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;

@Table(name = "UnitsPerUser")
public class UnitsPerUser extends Model implements Serializable {

    @Column(name = "UnitId")
    private int unitId;

    @Column(name = "UserId")
    private int userId;

    /**
     * Kept with the link but not read by either query here.
     */
    @Column(name = "IsDoctor")
    private boolean isDoctor;

    public UnitsPerUser()
    {
    }

    public UnitsPerUser(int unitId, int userId, boolean isDoctor)
    {
        this.unitId = unitId;
        this.userId = userId;
        this.isDoctor = isDoctor;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isDoctor() {
        return isDoctor;
    }

    public void setDoctor(boolean doctor) {
        isDoctor = doctor;
    }

    /**
     * True when at least one row links this user and unit, so duplicate rows give the same answer
     * as one.
     */
    public static boolean isCurrentUnit(int userId, int unitId)
    {
        return new Select().from(UnitsPerUser.class).where("UserId = " + userId + " AND UnitId = " + unitId).exists();
    }

    /**
     * Returns the first matching link row, or null when none exists.
     */
    public static UnitsPerUser getFromDatabase(int userId, int unitId)
    {
        return new Select().from(UnitsPerUser.class).where("UserId = " + userId + " AND UnitId = " + unitId).executeSingle();
    }
}
