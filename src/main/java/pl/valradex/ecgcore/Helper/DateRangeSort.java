/*
 * Keeps a date range both as formatted strings and as Calendars, and the setters keep the two in
 * step. Setters accept either a yyyy-MM-dd HH:mm:ss string or a Date. The default range runs from
 * a fixed early date to the moment of construction.
 */
package pl.valradex.ecgcore.Helper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import pl.valradex.ecgcore.Utils.DateTimeUtils;

public class DateRangeSort implements Serializable {

    public static final String defaultDate = "1901-01-01 00:00:00" ;
    /**
     * This is evaluated once when the class loads, so it holds that moment rather than the current
     * time.
     */
    public static final String defaultDateTo = DateTimeUtils.GetNowTimeString("yyyy-MM-dd HH:mm:ss");

    public Calendar getDateToCalendar() {
        return dateToCalendar;
    }

    Calendar dateToCalendar;

    public Calendar getDateFromCalendar() {
        return dateFromCalendar;
    }

    Calendar dateFromCalendar;

    String dateFrom;

    public String getDateFrom(){
        return dateFrom;
    }

    public Date getDateFromDate(){
        return dateFromCalendar.getTime();
    }

    public void setDateFrom(String dateFrom) {
        this.dateFromCalendar = SetDefaultCalendar(dateFrom);
        this.dateFrom = dateFrom;
    }

    /**
     * The Date overloads reuse the existing Calendar, so they rely on the constructor's string
     * setters having created it first.
     */
    public void setDateFrom(Date dateFrom) {
        this.dateFromCalendar.setTime(dateFrom);
        this.dateFrom =  DateTimeUtils.convertToCustomFormat(dateFrom, "yyyy-MM-dd HH:mm:ss");
    }

    public String getDateTo() {
        return this.dateTo;
    }

    public Date getDateToDate(){

        return dateToCalendar.getTime();
    }

    String dateTo;

    public DateRangeSort() {
        this.setDateFrom(defaultDate);
        this.setDateTo(DateTimeUtils.GetNowTimeString("yyyy-MM-dd HH:mm:ss"));
    }

    public void setDateTo(String dateTo) {
        this.dateToCalendar = SetDefaultCalendar(dateTo);
        this.dateTo = dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateToCalendar.setTime(dateTo);
        this.dateTo =  DateTimeUtils.convertToCustomFormat(dateTo, "yyyy-MM-dd HH:mm:ss");;
    }

    /**
     * Parses the yyyy-MM-dd HH:mm:ss string and wraps the result in a new Calendar using the
     * default time zone and locale.
     */
    private Calendar SetDefaultCalendar( String date){
        Date dateTo = DateTimeUtils.convertToDate(date, "yyyy-MM-dd HH:mm:ss");
        Calendar tmpDate = Calendar.getInstance();
        tmpDate.setTime(dateTo);
        return tmpDate;
    }
}
