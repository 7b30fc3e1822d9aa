/*
 * Persists a local user record in the UserItem table with its server id, role flags, UUID and
 * login name. The two static finders look a user up by name or by server id. getIdServera supplies
 * the UserId that UnitsPerUser rows are keyed on.
 */
package pl.valradex.ecgcore.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;

@Table(name = "UserItem")
public class UserItem extends Model implements Serializable {

    /**
     * Holds the server-side id, stored in column IdServer; it differs from the row id inherited
     * from Model.
     */
    @Column(name = "IdServer")
    private int Id;

    @Column(name = "IsDoctor")
    private boolean IsDoctor;

    @Column(name = "UUID")
    private String UUID;

    @Column(name = "Password")
    private String password;

    @Column(name = "UserName")
    private String userName;

    /**
     * New instances start as non-emergency until setEmergency is called.
     */
    @Column(name = "IsEmergency")
    private boolean isEmergency = false;

    public int getIdServera() {
        return Id;
    }

    public void setIdServera(int id) {
        Id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

      public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isDoctor() {
        return IsDoctor;
    }

    public void setIsDoctor(boolean doctor) {
        IsDoctor = doctor;
    }


     public boolean isEmergency() {
        return isEmergency;
    }

    public void setEmergency(boolean emergency) {
        isEmergency = emergency;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * userName must be non-null, since it is lowercased first. With no wildcard in the pattern,
     * LIKE matches the whole name, and SQLite's LIKE ignores ASCII case, so stored names in mixed
     * case still match.
     */
    public static UserItem getFromDatabase(String userName)
    {
        return new Select().from(UserItem.class).where("UserName LIKE ?", userName.toLowerCase())
                .executeSingle();
    }

    /**
     * Finds by server id, not by Model's row id; returns null when no row matches.
     */
    public static UserItem getFromDatabase(int id)
    {
        return new Select().from(UserItem.class).where("IdServer = " + id).executeSingle();
    }

}
