package com.meldevex.it.livebloodpressureliblary.models;

/**
 * The final reading (frame type 0xFC): systolic and diastolic pressure in mmHg and the pulse,
 * plus the date and time of the reading that the receiver fills in.
 */
public class Data extends IBean {

    private String name;
    private int sys;
    private int dia;
    private int pul;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minutes;
    private int seconds;

    public Data() {
    }

    public Data(String name) {
        this.name = name;
    }

    /** Bytes 3, 4 and 5 of the frame: systolic, diastolic, pulse. */
    @Override
    public void analysis(int[] in) {
        sys = in[3];
        dia = in[4];
        pul = in[5];
    }

    public int getSys() {
        return sys;
    }

    public int getDia() {
        return dia;
    }

    public int getPul() {
        return pul;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
