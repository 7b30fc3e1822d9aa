/*
 * Static helpers that compute reading durations and ages from date parts, join name and address
 * fragments into display strings, test connectivity and Bluetooth state, and map integer status
 * codes onto icon-font glyphs, colors, drawables and labels in the given views. No state is kept
 * between calls: each method works only from its arguments, the clock, the system services and the
 * resources reached through the passed Context. The icon setters load a font from assets on every
 * call, apply it, then pick the text through a switch. A code with no matching case therefore
 * leaves the view's previous text in place, except where a default branch sets text.
 */
package pl.valradex.ecgcore.Utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Models.Doctor;
import com.example.Models.MedicalFacilities;
import com.example.Models.Patient;
import com.example.Models.Readings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.model.UserItem;

public class ECGUtils {

    /**
     * Returns the span from a reading's start to its end as "H:M:S" with no zero padding. The
     * start goes through its toString() and both ends are split by DateTimeUtils into a date and a
     * time, which are rejoined for a single yyyy-MM-dd HH:mm:ss parse. If either parse fails, the
     * stack trace is printed and an empty string is returned.
     */
    public static String caluclateTimeDifferent(Readings r) {
        StringBuilder sb = new StringBuilder();
        String datePart1 = DateTimeUtils.parseDate(r.getReadingStartDate().toString());
        String timePart1 = DateTimeUtils.parseTime(r.getReadingStartDate().toString());
        String datePart2 = DateTimeUtils.parseDate(r.getReadingEndDate());
        String timePart2 = DateTimeUtils.parseTime(r.getReadingEndDate());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = formatter.parse(datePart1 + " " + timePart1);
            Date date2 = formatter.parse(datePart2 + " " + timePart2);
            long diff = date2.getTime() - date1.getTime();
            // This fractional hour count is only printed to standard output; the returned text is
            // built from diff alone.
            double hours = (double) diff / (double) (60 * 60 * 1000);
            System.out.println(hours);
            // Hours are taken modulo 24, so whole days are dropped. For example, 3,725,000 ms
            // gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, so "1:2:5", while
            // 90,000,000 ms (25 h) gives "1:0:0". An end before the start makes every part
            // negative.
            sb.append((int) (diff / (60 * 60 * 1000) % 24)).append(":");
            sb.append((int) (diff / (60 * 1000) % 60)).append(":");
            sb.append((int) (diff / 1000) % 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Joins street, house number, flat number, postal code and city, skipping each part that
     * StringUtils.isEmptyOrNull flags. ("Main", "5", "2", "00-001", "Town") gives "Main 5/2 00-001
     * Town". Each separator travels with the part it precedes, so a flat without a house number
     * starts with "/", and postal code plus city alone start with a space.
     */
    public static String BuildAddress(String streat, String nrHome, String nrFlat, String postaCode, String city) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmptyOrNull(streat)) {
            sb.append(streat).append(" ");
        }
        if (!StringUtils.isEmptyOrNull(nrHome)) {
            sb.append(nrHome);
        }
        if (!StringUtils.isEmptyOrNull(nrFlat)) {
            sb.append("/").append(nrFlat);
        }
        if (!StringUtils.isEmptyOrNull(postaCode)) {
            sb.append(" ").append(postaCode);
        }
        if (!StringUtils.isEmptyOrNull(city)) {
            sb.append(" ").append(city);
        }
        return sb.toString();
    }

    /**
     * Decides whether sending is allowed right now under the user's "pref_send_data" choice, read
     * from a SharedPreferences file named after the user name, with "Any" as the default. "Wi-Fi"
     * needs a connected active Wi-Fi network and "Any" needs any connected active network. Every
     * other stored value yields false, as does a null user.
     */
    public static boolean IsNetwork(Context context, UserItem selectedUser) {
        if (selectedUser != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            SharedPreferences pref = context.getSharedPreferences(selectedUser.getUserName(), Context.MODE_PRIVATE);
            String ed = pref.getString("pref_send_data", "Any");
            // getActiveNetworkInfo returns null when no network is active, so that is tested
            // before each field is read.
            return ("Wi-Fi".equals(ed) && networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) || ("Any".equals(ed) && networkInfo != null &&
                    networkInfo.isConnected());
        } else {
            return false;
        }
    }

    /**
     * Reports only whether an active network exists and is connected, ignoring any user
     * preference; the body matches IsNetworkOnlyLogin.
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True whenever the device exposes a default Bluetooth adapter, whether or not it is switched
     * on; isBluetoothOn covers the enabled state.
     */
    public static boolean isBluetoothAdapter() {
        BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bAdapter != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs both an adapter and its enabled flag; with no adapter, the null check short-circuits
     * and false is returned.
     */
    public static boolean isBluetoothOn() {
        BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
        return bAdapter != null && bAdapter.isEnabled();
    }

    /**
     * Facility variant with its own separators. The house number is followed by "/" when an
     * apartment number exists and by ", " otherwise, and the apartment and postal code each end
     * with a space. Street "Main", house "5", no apartment, postal "00-001", city "Town" gives
     * "Main 5, 00-001 Town"; with apartment "2" it gives "Main 5/2 00-001 Town". Without a city,
     * the text ends in a space.
     */
    public static String BuildAddress(MedicalFacilities m) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmptyOrNull(m.getStreet())) { // ulica
            sb.append(m.getStreet()).append(" ");
        }
        if (!StringUtils.isEmptyOrNull(m.getHouseNumber())) { // numer domu
            sb.append(m.getHouseNumber());
            // The apartment number is checked here, before its own append, so the separator after
            // the house number matches whatever comes next.
            if (!StringUtils.isEmptyOrNull(m.getApartmentNumber())) {
                sb.append("/");
            } else {
                sb.append(", ");
            }
        }
        if (!StringUtils.isEmptyOrNull(m.getApartmentNumber())) { // numer mieszkania
            sb.append(m.getApartmentNumber()).append(" ");
        }
        if (!StringUtils.isEmptyOrNull(m.getPostalCode())) {
            sb.append(m.getPostalCode()).append(" ");
        }
        if (!StringUtils.isEmptyOrNull(m.getCity())) {
            sb.append(m.getCity());
        }
        return sb.toString();
    }

    /**
     * Same connected-network test as isNetwork, with no user or preference involved.
     */
    public static boolean IsNetworkOnlyLogin(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // format daty do web
    public static String GetDateBirt(int year, int month, int day) {
        // Builds yyyy-MM-dd, padding a month or day below 10 with one zero, so (1990, 3, 7) gives
        // "1990-03-07". The month is written exactly as given, so it must already be 1–12 rather
        // than Calendar's 0-based month; the year is never padded.
        StringBuilder sb = new StringBuilder();
        sb.append(year).append("-");
        if (month < 10) {
            sb.append("0").append(month).append("-");
        } else {
            sb.append(month).append("-");
        }
        if (day < 10) {
            sb.append("0").append(day);
        } else {
            sb.append(day);
        }
        return sb.toString();

    }

    // format daty do uzytkownika
    public static String GetDateBirth(int year, int month, int day) {
        // Same parts and padding in dd.MM.yyyy order: (1990, 3, 7) gives "07.03.1990".
        StringBuilder sb = new StringBuilder();
        if (day < 10) {
            sb.append("0").append(day);
        } else {
            sb.append(day);
        }
        sb.append(".");
        if (month < 10) {
            sb.append("0").append(month);
        } else {
            sb.append(month);
        }
        sb.append(".").append(year);
        return sb.toString();

    }

    /**
     * Returns whole years of age as a decimal string by comparing the birth year, month (1–12,
     * matched against Calendar.MONTH + 1) and day with the current clock. The year difference
     * drops by one while the birthday is still ahead this year. For example, birth month 5 day 20
     * with today in month 5 day 10 and a year difference of 30 gives "29"; today in month 5 day 20
     * gives "30".
     */
    public static String calculateAge(int yearsIN, int monthsIN, int dayIN) {
        int years;
        long currentTime = System.currentTimeMillis();

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTime);
        int currYear = now.get(Calendar.YEAR);
        years = currYear - yearsIN;
        int currMonth = now.get(Calendar.MONTH) + 1;
        int birthMonth = monthsIN;
        // retMonths is the month distance from the birth month; a negative value means the birth
        // month is still to come this year.
        int retMonths = currMonth - birthMonth;
        if (retMonths < 0) {
            years--;
            // Wraps the count around the year end: birth month 10 and current month 3 give 12 - 10
            // + 3 = 5, one less if today's day is before the birth day.
            retMonths = 12 - birthMonth + currMonth;
            if (now.get(Calendar.DAY_OF_MONTH) < dayIN)
                retMonths--;
        } else if (retMonths == 0 && now.get(Calendar.DAY_OF_MONTH) < dayIN) {
            // Same month but the birth day is still ahead, so the birthday has not passed: one
            // year is removed and 11 months are counted.
            years--;
            retMonths = 11;
        }

        // Only the equal-day branch can touch years; the other two branches leave the returned
        // value as computed above.
        if (now.get(Calendar.DAY_OF_MONTH) > dayIN) {
        } else if (now.get(Calendar.DAY_OF_MONTH) < dayIN) {
            int today = now.get(Calendar.DAY_OF_MONTH);
            now.add(Calendar.MONTH, -1);
        } else {
            // if month == 12 increment years
            if (retMonths == 12)
                years++;
        }
        // Only the year count is returned; months and days do not appear in the result.
        return new String(String.valueOf(years));
    }

    /**
     * Joins first and last name with one space, skipping empty parts; a first name alone keeps a
     * trailing space.
     */
    public static String BuildPatientName(Patient patient) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmptyOrNull(patient.getFirstName()))
            sb.append(patient.getFirstName()).append(" ");
        if (!StringUtils.isEmptyOrNull(patient.getLastName()))
            sb.append(patient.getLastName());
        return sb.toString();
    }

    /**
     * Returns the reading's length in whole minutes. The start is formatted with
     * DateTimeUtils.convertToCustomFormat, while the end goes through parseDate and parseTime;
     * both are rejoined for a single yyyy-MM-dd HH:mm:ss parse. A parse failure prints the stack
     * trace and returns 0.
     */
    public static int CalcualteTimeReadingToMinutes(Readings r) {
        // The value stored here ends up as a minute count, not an hour count.
        int hours = 0;
        String DatePart1 = DateTimeUtils.convertToCustomFormat(r.getReadingStartDate(), "yyyy-MM-dd");
        String timePart1 = DateTimeUtils.convertToCustomFormat(r.getReadingStartDate(),"HH:mm:ss");
        String datePart2 = DateTimeUtils.parseDate(r.getReadingEndDate());
        String timePart2 = DateTimeUtils.parseTime(r.getReadingEndDate());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = formatter.parse(DatePart1 + " " + timePart1);
            Date date2 = formatter.parse(datePart2 + " " + timePart2);
            long diff = date2.getTime() - date1.getTime();
            long sec = diff / 1000;
            // partial minutes are rounded up
            hours = (int) sec / 60;
            // For example, 125 s gives 125 / 60 = 2 with remainder 5, so 3 is returned, while
            // exactly 120 s gives 2. A negative span has a remainder of zero or less and is not
            // rounded up.
            int s = (int) sec % 60;
            if (s > 0) {
                hours++;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hours;
    }

    /**
     * Shows one icon-font glyph for mood codes 0–3, each with its own color resource. The font is
     * reloaded from assets on every call. Any other code still sets the font but keeps the view's
     * previous text and color.
     */
    public static void setMoodIco(int drugStatus, TextView tvSugarMood, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        tvSugarMood.setTypeface(font);
        switch (drugStatus) {
            case 1:
                tvSugarMood.setText(context.getString(R.string.ico_smile));
                tvSugarMood.setTextColor(ContextCompat.getColor(context, R.color.status_green_tick));
                break;
            case 2:
                tvSugarMood.setText(context.getString(R.string.ico_anidobrze_anizle));
                tvSugarMood.setTextColor(ContextCompat.getColor(context, R.color.status_blue_face));
                break;
            case 3:
                tvSugarMood.setText(context.getString(R.string.ico_sad));
                tvSugarMood.setTextColor(ContextCompat.getColor(context, R.color.status_red_time));
                break;
            case 0:
                tvSugarMood.setText(context.getString(R.string.ico_face_smille_04));
                tvSugarMood.setTextColor(ContextCompat.getColor(context, R.color.ekg_color_19));
                break;
            default:
                break;
        }
    }

    /**
     * Same code-to-glyph and color mapping as setMoodIco, with the mood's text label appended
     * after a space.
     */
    public static void setMoodIcoWithDescription(int drugStatus, TextView tvSugarMood, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        tvSugarMood.setTypeface(font);
        // These paint flags tune how the glyph is drawn: dithering, bitmap filtering, no synthetic
        // bold, linear text scaling and subpixel positioning. The same setup recurs in every
        // WithDescription setter.
        tvSugarMood.getPaint().setDither(true);
        tvSugarMood.getPaint().setFilterBitmap(true);
        tvSugarMood.getPaint().setFakeBoldText(false);
        tvSugarMood.getPaint().setLinearText(true);
        tvSugarMood.getPaint().setSubpixelText(true);
        switch (drugStatus) {
            case 1:
                tvSugarMood.setText(context.getString(R.string.ico_smile) + " " + context.getString(R.string.mood_healthy));
                tvSugarMood.setTextColor(ContextCompat.getColor(context, R.color.status_green_tick));
                break;
            case 2:
                tvSugarMood.setText(context.getString(R.string.ico_anidobrze_anizle) + " " + context.getString(R.string.mood_dont_know));
                tvSugarMood.setTextColor(ContextCompat.getColor(context, R.color.status_blue_face));
                break;
            case 3:
                tvSugarMood.setText(context.getString(R.string.ico_sad) + " " + context.getString(R.string.mood_sick));
                tvSugarMood.setTextColor(ContextCompat.getColor(context, R.color.status_red_time));
                break;
            case 0: // NO CHECKED
                tvSugarMood.setText(context.getString(R.string.ico_face_smille_04) + " " + context.getString(R.string.Mood_Undefined));
                tvSugarMood.setTextColor(ContextCompat.getColor(context, R.color.ekg_color_19));
                break;
            default:
                break;
        }
    }

    /**
     * Maps food codes 0–3 to glyphs in icoEkg.ttf without setting a color. With no default branch,
     * codes outside 0–3 leave the previous text.
     */
    public static void setSugarFoodIco(int drugFood, TextView tvSugarFood, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        tvSugarFood.setTypeface(font);
        switch (drugFood) {
            case 1: // before
                tvSugarFood.setText(context.getString(R.string.ico_before_eating));
                break;
            case 2: // after
                tvSugarFood.setText(context.getString(R.string.ico_after_eating));
                break;
            case 0: // idly
                tvSugarFood.setText(context.getString(R.string.ico_idly));
                break;
            case 3:
                tvSugarFood.setText(context.getString(R.string.ico_night));
                break;
        }
    }

    /**
     * Uses icomoon20_genexo.ttf rather than icoEkg.ttf, covers codes 0–9 and adds a label after
     * each glyph. Codes 1 and 2 take the food_before_01 and food_after_01 glyph strings instead of
     * the ones setSugarFoodIco uses. Other codes keep the previous text.
     */
    public static void setSugarFoodIcoWithDescription(int drugFood, TextView tvSugarFood, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icomoon20_genexo.ttf");
        tvSugarFood.setTypeface(font);
        tvSugarFood.getPaint().setDither(true);
        tvSugarFood.getPaint().setFilterBitmap(true);
        tvSugarFood.getPaint().setFakeBoldText(false);
        tvSugarFood.getPaint().setLinearText(true);
        tvSugarFood.getPaint().setSubpixelText(true);
        switch (drugFood) {
            case 1: // before
                tvSugarFood.setText(context.getString(R.string.food_before_01) + " " + context.getString(R.string.before_food));
                break;
            case 2: // after
                tvSugarFood.setText(context.getString(R.string.food_after_01) + " " + context.getString(R.string.after_food));
                break;
            case 0: // idly
                tvSugarFood.setText(context.getString(R.string.ico_idly) + " " + context.getString(R.string.no_food));
                break;
            case 3:
                tvSugarFood.setText(context.getString(R.string.ico_night) + " " + context.getString(R.string.before_sleep));
                break;
            case 4:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_morning) + " " + context.getString(R.string.random_test_morning));
                break;
            case 5:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_beforesleep) + " " + context.getString(R.string.random_test_before_sleep));
                break;
            case 6:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_activity) + " " + context.getString(R.string.random_test_activity));
                break;
            case 7:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_stress) + " " + context.getString(R.string.random_test_stress));
                break;
            case 8:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_drugs) + " " + context.getString(R.string.random_test_drugs));
                break;
            case 9:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_other) + " " + context.getString(R.string.random_test_other));
                break;
        }
    }

    /**
     * Glyph-only twin of setSugarFoodIcoWithDescription: same font, paint setup and glyph string
     * per code 0–9, without the label. Other codes keep the previous text.
     */
    public static void setSugarFoodIcoWithNoDescription(int drugFood, TextView tvSugarFood, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icomoon20_genexo.ttf");
        tvSugarFood.setTypeface(font);
        tvSugarFood.getPaint().setDither(true);
        tvSugarFood.getPaint().setFilterBitmap(true);
        tvSugarFood.getPaint().setFakeBoldText(false);
        tvSugarFood.getPaint().setLinearText(true);
        tvSugarFood.getPaint().setSubpixelText(true);
        switch (drugFood) {
            case 1: // before
                tvSugarFood.setText(context.getString(R.string.food_before_01));
                break;
            case 2: // after
                tvSugarFood.setText(context.getString(R.string.food_after_01));
                break;
            case 0: // idly
                tvSugarFood.setText(context.getString(R.string.ico_idly));
                break;
            case 3:
                tvSugarFood.setText(context.getString(R.string.ico_night));
                break;
            case 4:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_morning));
                break;
            case 5:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_beforesleep));
                break;
            case 6:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_activity));
                break;
            case 7:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_stress));
                break;
            case 8:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_drugs));
                break;
            case 9:
                tvSugarFood.setText(context.getString(R.string.ico_random_test_other));
                break;

        }
    }

    /**
     * Maps drug codes 0–2 to glyphs in icoEkg.ttf; any other code leaves the previous text.
     */
    public static void setSugarInsulineIco(int drugStatus, TextView tvSugarInsulne, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        tvSugarInsulne.setTypeface(font);
        switch (drugStatus) {
            case 1: // DNT
                tvSugarInsulne.setText(context.getString(R.string.ico_drug_before));
                break;
            case 2: // GOOD
                tvSugarInsulne.setText(context.getString(R.string.ico_drug_taken));
                break;
            case 0:
                tvSugarInsulne.setText(context.getString(R.string.ico_drug_none));
                break;
        }
    }

    /**
     * Same glyphs as setSugarInsulineIco, each followed by a label after a space, with the shared
     * paint setup.
     */
    public static void setSugarInsulineIcoWithDesription(int drugStatus, TextView tvSugarInsulne, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        tvSugarInsulne.setTypeface(font);
        tvSugarInsulne.getPaint().setDither(true);
        tvSugarInsulne.getPaint().setFilterBitmap(true);
        tvSugarInsulne.getPaint().setFakeBoldText(false);
        tvSugarInsulne.getPaint().setLinearText(true);
        tvSugarInsulne.getPaint().setSubpixelText(true);
        switch (drugStatus) {
            case 1: // DNT
                tvSugarInsulne.setText(context.getString(R.string.ico_drug_before) + " " + context.getString(R.string.drug_not_taken));
                break;
            case 2: // GOOD
                tvSugarInsulne.setText(context.getString(R.string.ico_drug_taken) + " " + context.getString(R.string.drug_taken));
                break;
            case 0: // NO
                tvSugarInsulne.setText(context.getString(R.string.ico_drug_none) + " " + context.getString(R.string.none));
                break;
            default:
                break;
        }
    }

    /**
     * Maps meal codes 1–5 to glyphs; every other code, including 0, shows "-", so the text is
     * always replaced.
     */
    public static void setFoodIco(int intTypeFood, TextView tvFood, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        tvFood.setTypeface(font);
        switch (intTypeFood) {
            case 1:
                tvFood.setText(context.getString(R.string.ico_breakfast));
                break;
            case 2:
                tvFood.setText(context.getString(R.string.ico_second_breakfast));
                break;
            case 3:
                tvFood.setText(context.getString(R.string.ico_dinner));
                break;
            case 4:
                tvFood.setText(context.getString(R.string.ico_supper));
                break;
            case 5:
                tvFood.setText(context.getString(R.string.ico_extra_food));
                break;
            default:
                tvFood.setText("-");
                break;
        }
    }

    /**
     * Labelled version of setFoodIco with the same codes and the same "-" fallback, plus the
     * shared paint setup.
     */
    public static void setFoodIcoWithDescrption(int intTypeFood, TextView tvFood, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        tvFood.setTypeface(font);
        tvFood.getPaint().setDither(true);
        tvFood.getPaint().setFilterBitmap(true);
        tvFood.getPaint().setFakeBoldText(false);
        tvFood.getPaint().setLinearText(true);
        tvFood.getPaint().setSubpixelText(true);
        switch (intTypeFood) {
            case 1:
                tvFood.setText(context.getString(R.string.ico_breakfast) + " " + context.getString(R.string.breakfast));
                break;
            case 2:
                tvFood.setText(context.getString(R.string.ico_second_breakfast) + " " + context.getString(R.string.second_breakfast));
                break;
            case 3:
                tvFood.setText(context.getString(R.string.ico_dinner) + " " + context.getString(R.string.midday_meal));
                break;
            case 4:
                tvFood.setText(context.getString(R.string.ico_supper) + " " + context.getString(R.string.dinner));
                break;
            case 5:
                tvFood.setText(context.getString(R.string.ico_extra_food) + " " + context.getString(R.string.extra_snack));
                break;
            default:
                tvFood.setText("-");
                break;
        }
    }


    /**
     * Same joining rule as BuildPatientName, applied to a doctor's names.
     */
    public static String buildDoctorName(Doctor d) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmptyOrNull(d.getFirstName()))
            sb.append(d.getFirstName()).append(" ");
        if (!StringUtils.isEmptyOrNull(d.getLastName()))
            sb.append(d.getLastName());
        return sb.toString();
    }

    /**
     * Code 0 shows the manual-entry glyph; 1 and every other value fall through to the
     * mobile-phone glyph, so the text is always replaced.
     */
    public static void setDeviceIco(int examOrigin, TextView examIcon, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        examIcon.setTypeface(font);
        switch (examOrigin) {
            case 0: // MANUAL
                examIcon.setText(context.getString(R.string.ico_paluszek));
                break;
            case 1:
            default:
                examIcon.setText(context.getString(R.string.ico_mobilephone));
                break;
        }
    }

    /**
     * Drawable counterpart of setDeviceIco: 0 gets the touch drawable and any other value the
     * devices drawable; no font is involved.
     */
    public static void setDeviceImage(int examOrigin, ImageView imageViewDeviceId, Context context) {
        switch (examOrigin) {
            case 0: // MANUAL
                imageViewDeviceId.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_touch_app_grey_18dp));
                break;
            case 1:
            default:
                imageViewDeviceId.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_devices_other_grey_18dp));
                break;

        }
    }


    /**
     * Picks the sent or the not-sent glyph from icoEkg.ttf according to the flag.
     */
    public static void setStatusIco(TextView tvExamSent, Context context, boolean status) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        tvExamSent.setTypeface(font);
        if (status) {
            tvExamSent.setText(context.getString(R.string.sent));
        } else {
            tvExamSent.setText(context.getString(R.string.not_sent));
        }
    }


    /**
     * Same choice as setStatusIco but with icomoon45.ttf and the exam-length glyph strings.
     */
    public static void setStatusExamLengthIco(TextView tvExamSent, Context context, boolean status) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icomoon45.ttf");
        tvExamSent.setTypeface(font);
        if (status) {
            tvExamSent.setText(context.getString(R.string.sent_exam_length));
        } else {
            tvExamSent.setText(context.getString(R.string.not_sent_exam_length));
        }
    }

    /**
     * Sets the image and its label together, using the same split as setDeviceImage: 0 versus
     * anything else.
     */
    public static void setDeviceImageWithDescription(int examOrigin, ImageView imageViewDeviceId, TextView tvEkgOrigin, Context context) {
        switch (examOrigin) {
            case 0: // MANUAL
                imageViewDeviceId.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_touch_app_grey_18dp));
                tvEkgOrigin.setText(context.getString(R.string.origin_manual));
                break;
            case 1:
            default:
                imageViewDeviceId.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_devices_other_grey_18dp));
                tvEkgOrigin.setText(context.getString(R.string.origin_device));
                break;

        }
    }

    /**
     * Uses icomoon_52.ttf. Codes 0, 1, 2 and any unlisted value show the process glyph, 4 shows
     * the fail glyph, and 3 clears the text so no glyph is shown.
     */
    public static void setZuzaStatus(int tvEkgZuzaStatus, TextView tvZuzaStatus, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "icomoon_52.ttf");
        tvZuzaStatus.setTypeface(font);
        switch (tvEkgZuzaStatus) {
            case 0: // nie wysyłane
            case 1: // w kolejce do wysłania
            case 2: // wysyłane
            // default sits among the first cases, so every unlisted code shares their branch;
            // where cases are placed in a switch does not change which one matches.
            default:
                tvZuzaStatus.setText(context.getString(R.string.ic_zuza_process));
                break;
            case 4: // nie powiodło się
                tvZuzaStatus.setText(context.getString(R.string.ic_zuza_fail));
                break;
            case 3: // wysłane
                tvZuzaStatus.setText("");
                break;
        }
    }

}
