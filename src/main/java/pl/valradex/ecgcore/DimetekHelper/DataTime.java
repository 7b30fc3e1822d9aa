package pl.valradex.ecgcore.DimetekHelper;

import java.util.Locale;

/**
 * A duration in hours, minutes and seconds, shown as "HH:mm:ss" (time).
 */
public class DataTime {
    public int hour;
    public int min;
    public int sec;
    public String time = "00:00:00";

    /**
     * Sets the duration from whole seconds; a negative value counts as zero.
     */
    public void setDataTime(long seconds) {
        long total = Math.max(0, seconds);
        hour = (int) (total / 3600);
        min = (int) ((total % 3600) / 60);
        sec = (int) (total % 60);
        time = format();
    }

    /**
     * Fractions of a second are dropped.
     */
    public void setDataTime(float seconds) {
        setDataTime((long) seconds);
    }

    /**
     * "HH:mm:ss" of the current fields, carrying seconds and minutes over 59 (e.g. after sec++).
     */
    public String getTimeToTimer() {
        setDataTime((long) hour * 3600 + min * 60 + sec);
        return time;
    }

    private String format() {
        return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
    }
}
