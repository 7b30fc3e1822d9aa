/*
 * Serializable pair of start and end dates; the constructors perform no ordering or null checks.
 */
package pl.valradex.ecgcore.controls.calendar;

import java.io.Serializable;
import java.util.Date;

public class TimeSpan implements Serializable {

    public TimeSpan() {
    }

    public TimeSpan(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date start;
    public Date end;

}
