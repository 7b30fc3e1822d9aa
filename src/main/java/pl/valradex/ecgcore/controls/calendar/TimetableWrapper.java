/*
 * Serializable holder that pairs a timetable entry with its doctor so both can be passed around
 * together.
 */
package pl.valradex.ecgcore.controls.calendar;

import com.example.Models.Doctor;
import com.example.Models.Timetable;

import java.io.Serializable;

public class TimetableWrapper implements Serializable {
    private Doctor doctor;
    private Timetable timetable;

    public TimetableWrapper() {
    }

    /**
     * The parameter order is timetable first, then doctor, which is the reverse of the field
     * order.
     */
    public TimetableWrapper(Timetable t, Doctor d) {
        doctor = d;
        timetable = t;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public Timetable getTimetable() {
        return timetable;
    }

    public void setTimetable(Timetable timetable) {
        this.timetable = timetable;
    }
}
