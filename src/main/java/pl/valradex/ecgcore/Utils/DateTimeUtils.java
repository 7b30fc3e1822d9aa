/*
 * Converts between Date values and the string formats used for display and synchronisation, and
 * fills start and end timestamps on Readings. convertToDate parses strings as GMT, while the
 * display formatters use the default zone, so the parseX helpers shift a GMT time into local time.
 * Each parseX helper tries a pattern with milliseconds and zone first, then one without. The
 * remaining methods split minute counts into calendar-like parts, compute local offsets from GMT,
 * Base64-encode text and reorder a dotted date for sorting.
 */
package pl.valradex.ecgcore.Utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.example.Models.Readings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import pl.valradex.ecgcore.DimetekHelper.DataTime;

public class DateTimeUtils {
    public static String convertToCustomFormat(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Written in GMT, unlike convertToCustomFormat, which uses the device zone.
     */
    public static String convertToFormatLastSynchronize(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(date);
    }
    /**
     * Any exception during formatting is caught and replaced by the fixed fallback string. This
     * includes a null date passed on by the parseX helpers.
     */
    public static String convertToCustomFormat(Date date, String datePattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        dateFormat.setTimeZone(TimeZone.getDefault());
        String dateResult;
        try {
            dateResult = dateFormat.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
            dateResult = "01.01.2015";
        }
        return dateResult;
    }
    public static String convertToGMTFormat(Date date, String datePattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(date);
    }
    @Nullable
    public static Date convertToDate(String date, String datePattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date dateTime = null;
        if (date != null) {
            try {
                dateTime = sdf.parse(date);
            } catch (ParseException ignored) {
            }
        }
        return dateTime;
    }
    public static Date convertToDateNoConvertToGMT(String date, String datePattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        sdf.setTimeZone(TimeZone.getDefault());
        Date dateTime = null;
        try {
            dateTime = sdf.parse(date);
        } catch (ParseException ignored) {
        }
        return dateTime;
    }
    public static String parseDate(String date) {
        // The second pattern accepts a value with milliseconds but no zone, because parse stops
        // after the seconds and ignores the rest.
        Date myDate = convertToDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        if (myDate == null)
            myDate = convertToDate(date, "yyyy-MM-dd'T'HH:mm:ss");
        return convertToCustomFormat(myDate, "yyyy-MM-dd");
    }
    public static String parseDateForJson(String date) {
        // The parsed date is GMT midnight shown in local time, so in a zone one hour ahead of GMT
        // the time part reads 01:00:00. Unparseable input is returned unchanged.
        Date myDate = convertToDate(date, "dd.MM.yyyy");
        if (myDate != null)
            return convertToCustomFormat(myDate, "yyyy-MM-dd'T'HH:mm:ss");
        return date;

    }
    public static String parseDateFinals(String date) {
        Date myDate = convertToDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        if (myDate == null)
            myDate = convertToDate(date, "yyyy-MM-dd'T'HH:mm:ss");
        return convertToCustomFormat(myDate, "dd.MM.yyyy");
    }
    public static String parseDateTime(String date) {
        Date myDate = convertToDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        if (myDate == null)
            myDate = convertToDate(date, "yyyy-MM-dd'T'HH:mm:ss");
        // The output keeps two spaces between the date and the time.
        return convertToCustomFormat(myDate, "yyyy-MM-dd'  'HH:mm:ss");
    }
    public static String parseTime(String date) {
        Date myDate = convertToDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        if (myDate == null) {
            myDate = convertToDate(date, "yyyy-MM-dd'T'HH:mm:ss");
        }
        return convertToCustomFormat(myDate, "HH:mm:ss");
    }
    @NonNull
    public static String BuildDate(String date) {
        // The input is parsed twice, once for the date part and once for the time part.
        return parseDate(date) + " " + parseTime(date);
    }
    public static String GetNowTimeString(String formatData) {
        Calendar calendar = Calendar.getInstance();
        Date dateEnd = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatData);
        return simpleDateFormat.format(dateEnd);
    }
    public static String StringToBase64(String data) {
        // The bytes come from the platform default charset. Input rejected by
        // StringUtils.isEmptyOrNull gives an empty string.
        return !StringUtils.isEmptyOrNull(data) ? Base64.encodeToString(data.getBytes(), Base64.NO_WRAP) : "";
    }
    public static int getHourOffsetFromGMT(Date date) {
        TimeZone timeZone = TimeZone.getDefault();
        // The offset includes daylight saving at that instant. Integer division truncates toward
        // zero, so +5:30 gives 5 and −3:30 gives −3.
        return timeZone.getOffset(date.getTime()) / 1000 / 60 / 60;
    }
    public static int getSecOffsetFromGMT(Date date) {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getOffset(date.getTime()) / 1000;
    }
    public static void SetDateInGMTEndEcgFile(Readings readings, DataTime dataTime) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTime(readings.getReadingStartDate());
        // Calendar.add carries overflow into larger units, e.g. 90 seconds adds 1 minute 30. The
        // reading start date must already be set.
        calendar.add(Calendar.SECOND, dataTime.sec);
        calendar.add(Calendar.MINUTE, dataTime.min);
        calendar.add(Calendar.HOUR_OF_DAY, dataTime.hour);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateEnd = simpleDateFormat.format(calendar.getTime());
        readings.setReadingEndDate(dateEnd);
    }
    public static void SetStartReadingsDate(Readings readings) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date dateStart = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The string must be stored before the next line reads it back. The reparsed Date drops
        // the milliseconds.
        readings.setReadingStartDate(dateStart);
        readings.setLastUpdateDate(simpleDateFormat.format(dateStart));
        readings.setLastUpdateDateFormat(DateTimeUtils.convertToDate(readings.getLastUpdateDate(), "yyyy-MM-dd'T'HH:mm:ss"));

    }
    public static int[] covertMinutesToDaysHoursMins(int inputMinutes) {
        int[] output;//days, hours, minutes

        output = new int[3];

        double dDays;
        double dHours;
        double dMin;

        // The sign is discarded. For example, 1500 minutes is 25 hours, giving {1, 1, 0}.
        if (Math.abs(inputMinutes) > 59) {

            dMin = Math.abs(inputMinutes);
            dHours = Math.floor(dMin / 60);
            output[2] = (int) (dMin - (dHours * 60));

            if (dHours > 23) {
                dDays = Math.floor(dHours / 24);
                output[0] = (int) dDays;
                output[1] = (int) (dHours - (dDays * 24));
            } else {
                output[0] = 0;
                output[1] = (int) dHours;
            }
        } else {
            output[0] = 0;
            output[1] = 0;
            output[2] = Math.abs(inputMinutes);
        }

        return output;
    }

    public static TimeForDescription convertMinutesToYMDHM(int inputMinutes) {
        TimeForDescription output;
        output = new TimeForDescription();
        double dDays;
        double dHours;
        double dMin;
        double dMonths;
        double dYears;
        // Months count as 30 days and years as 365. For example, 600000 minutes is 10000 hours, or
        // 416 days and 16 hours, which gives 1 year, 1 month, 21 days, 16 hours and 0 minutes.
        if (Math.abs(inputMinutes) > 59) {
            dMin = Math.abs(inputMinutes);
            dHours = Math.floor(dMin / 60);
            output.mins = (int) (dMin - (dHours * 60));
            if (dHours > 23) {
                dDays = Math.floor(dHours / 24);
                if (dDays > 29) {
                    dMonths = Math.floor(dDays / 30);
                    output.days = (int) (dDays - (dMonths * 30));
                    if (dDays > 364) {// years
                        dYears = Math.floor(dDays / 365);
                        output.years = (int) dYears;
                        double dDaysInYear = dDays - (dYears * 365);
                        dMonths = Math.floor(dDaysInYear / 30);
                        if (dDaysInYear > 29) {
                            output.days = (int) (dDaysInYear - (dMonths * 30));
                        }else
                        {
                            output.days = (int) dDaysInYear ;
                        }
                        output.months = (int) (dMonths);
                    }else
                    {
                        output.months = (int) dMonths;
                    }
                } else {
                    output.days = (int) dDays;
                }
                output.hours = (int) (dHours - (dDays * 24));
            } else {
                output.hours = (int) dHours;
            }
        } else {
            output.mins = Math.abs(inputMinutes);
        }
        // Remaining days from 360 to 364 yield 12 months, which is folded into 11 months. For
        // example, 362 days gives 12 months and 2 days, and 31 − (365 − 362) = 28, so the result
        // is 11 months and 28 days.
        if(output.months== 12)
        {
            output.months = 11;
            output.days = 31-(365-(output.days+360));
        }
        return output;
    }

    /**
     * Fields not reached by convertMinutesToYMDHM stay 0.
     */
    public static class TimeForDescription {
        public int years = 0;
        public int months = 0;
        public int days = 0;
        public int hours = 0;
        public int mins = 0;
    }

    public static String dateSortingHelper(String s)
    {
        // For "dd.MM.yyyy" input this yields yyyyMMdd, so plain string order matches date order.
        // Input with fewer than three dot-separated parts throws ArrayIndexOutOfBoundsException.
        String[] dataTable = s.split("[.]");
        return dataTable[2] + dataTable[1]+ dataTable[0];//return yyyymmdd
    }
}
