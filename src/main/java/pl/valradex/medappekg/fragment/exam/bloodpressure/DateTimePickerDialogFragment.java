/*
 * Dialog for choosing a date and a time no later than now. Arguments carry a timestamp in
 * milliseconds, which setup selects in a calendar bounded by a fixed start date and this moment
 * tomorrow, and copies into the time picker. Date selections and time changes call validateTime,
 * which pulls a future time on today back to now. The toolbar menu runs enterDate, which combines
 * the selected day with the picker's hour and minute, passes the Date to the IDateTimeUser and
 * dismisses. setUser must be called before the dialog can confirm or close.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.dialogfragment.ASupportDialogFragmentNoTitle;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.interfaces.IDateTimeUser;

import rx.functions.Action1;

public class DateTimePickerDialogFragment extends ASupportDialogFragmentNoTitle {
    private static final String TAG = DateTimePickerDialogFragment.class.getSimpleName();
    /**
     * Bundle key for the initial timestamp, stored as epoch milliseconds by newInstance.
     */
    private static final String TIMESTAMP = "TIMESTAMP";

    @BindView(R.id.calendar_view)
    CalendarPickerView calendar;
    @BindView(R.id.timePicker)
    TimePicker timePicker;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Not bound by Butter Knife; initializeToolbar looks it up and it stays null if the toolbar
     * lacks that id.
     */
    ImageView toolbarIcon;

    private IDateTimeUser user;

    private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            validateTime();
        }
    };

    public static DateTimePickerDialogFragment newInstance(Date timestamp) {
        Bundle bundle = new Bundle();
        bundle.putLong(TIMESTAMP, timestamp.getTime());
        DateTimePickerDialogFragment dateTimePickerDialogFragment = new DateTimePickerDialogFragment();
        dateTimePickerDialogFragment.setArguments(bundle);
        return dateTimePickerDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_time_picker, container, false);
        ButterKnife.bind(this, view);

        setup();
        return view;
    }

    private void setup() {
        Calendar currentDate = Calendar.getInstance();
        // One day ahead of now becomes the calendar's upper end.
        currentDate.add(Calendar.DATE, 1);

        Date dateFrom = DateTimeUtils.convertToDate("01.01.2015", "dd.MM.yyyy");
        Calendar dateFromCalendar = Calendar.getInstance();
        dateFromCalendar.setTime(dateFrom);

        Calendar initialSelectedDate = Calendar.getInstance();
        initialSelectedDate.setTime(new Date(currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE),
                currentDate.get(Calendar.HOUR),
                currentDate.get(Calendar.SECOND) - 10));

        calendar.setOnInvalidDateSelectedListener(null);
        calendar.init(dateFromCalendar.getTime(), currentDate.getTime());
        Bundle args = getArguments();
        Calendar selectedDate = Calendar.getInstance();
        // Without a timestamp argument the dialog opens at the current moment.
        if (args != null && args.containsKey(TIMESTAMP)) {
            selectedDate.setTimeInMillis(args.getLong(TIMESTAMP));
        }
        // selectDate throws for a date outside the calendar's range, so such a timestamp opens at now.
        if (selectedDate.getTime().before(dateFrom) || selectedDate.getTime().after(new Date()))
            selectedDate = Calendar.getInstance();
        calendar.scrollToDate(selectedDate.getTime());
        calendar.selectDate(selectedDate.getTime());
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                validateTime();
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
        // The clock starts at the hour and minute of the given timestamp.
        int hour = selectedDate.get(Calendar.HOUR_OF_DAY);
        int minute = selectedDate.get(Calendar.MINUTE);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        // 12- or 24-hour display follows the device setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        initializeToolbar();
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                validateTime();
            }
        });
    }

    private void initializeToolbar() {
        toolbar.inflateMenu(R.menu.menu_confirm);
        toolbar.setTitle(getString(R.string.select_date).toUpperCase());
        // Any menu item click confirms; no item id is checked.
        RxToolbar.itemClicks(toolbar).subscribe(new Action1<MenuItem>() {
            @Override
            public void call(MenuItem menuItem) {
                enterDate();
            }
        });
        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        // When the icon exists it is hidden and the toolbar background is swapped.
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    public void setUser(IDateTimeUser user) {
        this.user = user;
    }

    private void enterDate() {
        Calendar pickedDate = Calendar.getInstance();
        pickedDate.setTime(calendar.getSelectedDate());
        int day = pickedDate.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = pickedDate.get(Calendar.MONTH) + 1;
        int year = pickedDate.get(Calendar.YEAR);

        Integer currentHour = timePicker.getCurrentHour();
        Integer currentMinute = timePicker.getCurrentMinute();

        // Builds text such as "5/3/yyyy 9:7" for day 5, month index 2 and 9:07; SimpleDateFormat
        // accepts single digits here because separators split the numeric fields. Parsing uses the
        // default time zone and the result has zero seconds.
        String dateFormatted = String.valueOf(day) + "/"
                + month + "/" + year
                + " " + currentHour + ":" + currentMinute;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy H:mm");
        Date date = null;
        try {
            date = dateFormat.parse(dateFormatted);
        } catch (ParseException e) {
            Log.e(TAG, "enterDate: date parse ", e);
        }

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date.getTime());

        user.setDateTime(date);
        dismiss();
    }

    /**
     * True when the calendar's selected day has the same day, month and year as cal.
     */
    private boolean isCurrentDayChosen(Calendar cal) {
        Calendar pickedDate = Calendar.getInstance();
        pickedDate.setTime(calendar.getSelectedDate());

        int dayOfMonth = pickedDate.get(Calendar.DAY_OF_MONTH);
        int month = pickedDate.get(Calendar.MONTH);
        int year = pickedDate.get(Calendar.YEAR);

        return dayOfMonth == cal.get(Calendar.DAY_OF_MONTH)
                && month == cal.get(Calendar.MONTH)
                && year == cal.get(Calendar.YEAR);
    }

    /**
     * Acts only when today is selected: an hour later than now, or the same hour with a later
     * minute, resets the picker to the current hour and minute and shows a toast. With now at
     * 14:10, 14:30 becomes 14:10 while 13:50 stays; on earlier days any time passes.
     */
    private void validateTime() {
        int chosenHour = timePicker.getCurrentHour();
        int chosenMinute = timePicker.getCurrentMinute();
        Calendar cal = Calendar.getInstance();
        if (isCurrentDayChosen(cal)) {
            int nowHour = cal.get(Calendar.HOUR_OF_DAY);
            int nowMin = cal.get(Calendar.MINUTE);
            if (chosenHour == nowHour) {
                if (chosenMinute > nowMin) {
                    timePicker.setCurrentHour(nowHour);
                    timePicker.setCurrentMinute(nowMin);
                    Toast.makeText(getContext(), getResources().getString(R.string.enter_correct_time), Toast.LENGTH_SHORT).show();
                }
            } else if (chosenHour > nowHour) {
                timePicker.setCurrentHour(nowHour);
                timePicker.setCurrentMinute(nowMin);
                Toast.makeText(getContext(), getResources().getString(R.string.enter_correct_time), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        user.setIsOpened(false);
    }
}
