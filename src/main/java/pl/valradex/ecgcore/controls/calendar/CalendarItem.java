/*
 * Holds an appointment entry for the calendar, with its id, display text and timetable. It also
 * stores the appointment time as a fraction of a day, for vertical placement.
 */
package pl.valradex.ecgcore.controls.calendar;

import com.example.Models.Timetable;

import java.util.Calendar;

public class CalendarItem {
    public int id;
    public String mainText;

    public float offsetFromMidnight;

    public Timetable timetable;

    public CalendarItem() {
    }

    public CalendarItem(int id, String mainText, Timetable timetable) {
        this.id = id;
        this.mainText = mainText;
        this.timetable = timetable;
        this.offsetFromMidnight = calcOffsetFromMidnight();
    }

    /**
     * Reads the appointment date in the default time zone. For example, 13:30 gives 13 + 30/60 =
     * 13.5, and 13.5 / 24 = 0.5625. The no-argument constructor skips this, so the offset stays 0
     * there.
     */
    private float calcOffsetFromMidnight(){
        Calendar c = Calendar.getInstance();
        c.setTime(timetable.getAppointmentDate());

        float offset = c.get(Calendar.HOUR_OF_DAY) + (float)c.get(Calendar.MINUTE) / 60;
        return offset / 24;
    }
}
