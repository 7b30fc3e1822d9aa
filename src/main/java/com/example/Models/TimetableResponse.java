/*
 * Wraps a list of Timetable entries, and the constructor starts it empty rather than null.
 */
package com.example.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class TimetableResponse implements Serializable {

    public TimetableResponse(){
        timetables = new ArrayList<Timetable>();
    }

    public ArrayList<Timetable> timetables;

}
