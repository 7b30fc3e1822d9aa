/*
 * Extends ExamDO with a wellbeing id read from JSON "WellbeingId", plus static ActiveAndroid
 * queries. Rows are found by the IdServer column, by the local row id through load, or, for rows
 * whose IdServer is still 0, through getNotSend.
 */
package com.example.Models;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class MoodDO extends ExamDO implements Serializable, HasCreatedDate {

    @JsonProperty("WellbeingId")
    protected int wellbeingId;



    public int getWellbeingId() {
        return wellbeingId;
    }

    public void setWellbeingId(int mood) {
        this.wellbeingId = mood;
    }

    /**
     * Binds idServer as a query parameter; the result is one matching row, or null when none
     * matches.
     */
    public static MoodDO getByIdServer(int idServer){
        return new Select().from(MoodDO.class).where("IdServer =?",idServer).executeSingle();
    }
    public static List<MoodDO> all() {
        return new Select().from(MoodDO.class).execute();
    }

    public static MoodDO getForId(long id) {
        return load(MoodDO.class, id);
    }


    public static MoodDO getByIdServerMoo(int idServer) {
        return (MoodDO) new Select().from(MoodDO.class).where("IdServer =?", idServer).executeSingle();
    }

    /**
     * Returns one row whose IdServer is still 0, the default of an id never set from the server.
     * If several exist, only one comes back; if none, null.
     */
    public static MoodDO getNotSend() {
        return (MoodDO) new Select().from(MoodDO.class).where("IdServer = ?", 0).executeSingle();
    }

}
