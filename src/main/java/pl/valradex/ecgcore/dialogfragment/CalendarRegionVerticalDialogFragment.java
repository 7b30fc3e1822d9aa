/*
 * Shows a month calendar in a dialog where the user picks one day or a span of days, limited by
 * optional minimum and maximum dates, and hands the choice back to the target fragment. The
 * factory methods store the selection mode, the date limits and an optional preselected day in the
 * fragment arguments. onCreate reads those arguments back, and onCreateView builds the
 * MaterialCalendarView, sizes its tiles and attaches the listeners. The selection listeners keep
 * dateRange in yyyyMMdd form and add decorators that mark the range ends and the days between
 * them. Tapping the toolbar's confirm item sends the chosen dates, earlier first, through
 * onActivityResult with result code 100 and then closes the dialog.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.R;

public class CalendarRegionVerticalDialogFragment extends ASupportDialogFragmentNoTitle {

    /**
     * These are the argument keys; TAG_MIN_DATE and TAG_MAX_DATE are also used as the extra names
     * in the Intent passed back on confirm.
     */
    public static final String TAG_SELECTION_MODE = "TAG_SELECTION_MODE";
    public static final String TAG_MIN_DATE = "TAG_MIN_DATE";
    public static final String TAG_MAX_DATE = "TAG_MAX_DATE";
    public static final String TAG_SELECT_DATE = "TAG_SELECT_DATE";
    /**
     * These stay null when the matching argument is absent; a null selectionMode takes the range
     * branch in onCreateView.
     */
    private CalendarPickerView.SelectionMode selectionMode;
    private Date minDate;
    private Date maxDate;
    Date dateToSelect;
    ImageView toolbarIcon;
    SimpleDateFormat format;
    /**
     * Holds the selected days as yyyyMMdd strings; the range listener and dateSelect fill it, and
     * initializeCalendar reads it by parsing fixed character positions of each entry.
     */
    List<String> dateRange;
    List<CalendarDay> datesList;
    /**
     * The earlier and later ends of the last picked range, found by comparing the first two
     * selected days.
     */
    CalendarDay dateLeft;
    CalendarDay dateRight;
    List<CalendarDay> datesListRange;
    List<CalendarDay> newDatesList;
    MaterialCalendarView calendar;


    /**
     * Only Serializable values go into the arguments, so the Bundle can carry them when the
     * fragment is recreated; a null date is stored as null and is not read back into a field.
     */
    public static CalendarRegionVerticalDialogFragment newInstance(CalendarPickerView.SelectionMode selectionMode, Date minDate, Date maxDate) {
        CalendarRegionVerticalDialogFragment fragment = new CalendarRegionVerticalDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(TAG_SELECTION_MODE, selectionMode);
        args.putSerializable(TAG_MIN_DATE, minDate);
        args.putSerializable(TAG_MAX_DATE, maxDate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works like the three-argument factory, but also stores a day that onCreateView selects and
     * scrolls to.
     */
    public static CalendarRegionVerticalDialogFragment newInstance(CalendarPickerView.SelectionMode selectionMode, Date minDate, Date maxDate, Date dateToSelect) {
        CalendarRegionVerticalDialogFragment fragment = new CalendarRegionVerticalDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(TAG_SELECTION_MODE, selectionMode);
        args.putSerializable(TAG_MIN_DATE, minDate);
        args.putSerializable(TAG_MAX_DATE, maxDate);
        args.putSerializable(TAG_SELECT_DATE, dateToSelect);

        fragment.setArguments(args);
        return fragment;
    }

    public CalendarRegionVerticalDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each value is cast only when it is present, so a missing key leaves its field null.
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable(TAG_SELECTION_MODE);
            if (serializable != null) {
                selectionMode = (CalendarPickerView.SelectionMode) serializable;
            }

            Serializable mindateSerializable = getArguments().getSerializable(TAG_MIN_DATE);
            if (mindateSerializable != null) {
                minDate = (Date) mindateSerializable;
            }

            Serializable maxdateSerializable = getArguments().getSerializable(TAG_MAX_DATE);
            if (maxdateSerializable != null) {
                maxDate = (Date) maxdateSerializable;
            }

            Serializable selectdateSerializable = getArguments().getSerializable(TAG_SELECT_DATE);
            if (selectdateSerializable != null) {
                dateToSelect = (Date) selectdateSerializable;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_region_vertical_dialog_fragment, container, false);
        // yyyyMMdd strings order the same way as the days they name, and the range listener relies
        // on this when it compares them as integers.
        format = new SimpleDateFormat("yyyyMMdd");
        dateRange = new ArrayList<>();
        initializeToolbar(view);
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        // The limits are applied only when given; without them the calendar keeps its own default
        // bounds.
        Calendar max = null;
        if(maxDate != null) {
            max = Calendar.getInstance();
            max.setTime(maxDate);
        }

        Calendar min = null;
        if(minDate != null) {
            min = Calendar.getInstance();
            min.setTime(minDate);
        }

        calendar = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        int calendarSelectionMode;
        // SINGLE maps to single-day selection, and every other value, null included, maps to range
        // selection; both branches apply the same limits.
        if(selectionMode == CalendarPickerView.SelectionMode.SINGLE) {
            calendarSelectionMode = MaterialCalendarView.SELECTION_MODE_SINGLE;
            if(min != null) calendar.state().edit().setMinimumDate(min).commit();
            if(max != null) calendar.state().edit().setMaximumDate(max).commit();
        } else {
            calendarSelectionMode = MaterialCalendarView.SELECTION_MODE_RANGE;
            if(min != null) calendar.state().edit().setMinimumDate(min).commit();
            if(max != null) calendar.state().edit().setMaximumDate(max).commit();
        }
        calendar.setSelectionMode(calendarSelectionMode);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Tile size grows with the screen width in pixels; for example, a width of 900 is not
        // below 800 but is below 960, so the tiles are set to 90.
        if (size.x < 800) {
            calendar.setTileSize(75);
        } else if (size.x < 960) {
            calendar.setTileSize(90);
        } else {
            calendar.setTileSize(105);
        }

        // Doctor builds replace the width-based size with smaller tiles.
        if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
            calendar.setTileSize(50);
        }
        calendar.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS);
        // Preselects the day given in the arguments and scrolls the calendar to its month.
        if(dateToSelect !=null){
            selectDate(dateToSelect);
        }

        // The range view is rebuilt from dateRange only when it already holds both ends.
        if(dateRange != null && dateRange.size() > 0 && dateRange.get(0) != null && dateRange.get(1) != null){
            initializeCalendar();
        }
        // Tapping the month title opens a month-and-year picker, which gets the calendar as its
        // listener.
        calendar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthYearPickerDialog pd = new MonthYearPickerDialog();
                pd.setListener(calendar);
                pd.show(getFragmentManager(), "MonthYearPickerDialog");
            }
        });

        calendar.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
                // When dateRange holds three entries, the event is treated as a new tap and
                // selection restarts through dateSelect; otherwise the whole range is recorded and
                // decorated.
                if(dateRange.size() != 3){
                    dateRange.clear();
                    datesList = new ArrayList<>();
                    datesList = calendar.getSelectedDates();
                    int i;
                    for(i = 0; i < datesList.size();i++){
                        dateRange.add(String.valueOf(format.format(datesList.get(i).getDate())));
                    }
                    // The first two selected days are taken as the range ends. Comparing their
                    // yyyyMMdd values as integers orders them by date, because the year digits
                    // outweigh the month digits and the month digits outweigh the day digits. The
                    // smaller value becomes dateLeft.
                    if(Integer.valueOf(format.format(datesList.get(0).getDate())) > Integer.valueOf(format.format(datesList.get(1).getDate()))){
                        dateLeft = datesList.get(1);
                        dateRight = datesList.get(0);
                    }else{
                        dateLeft = datesList.get(0);
                        dateRight = datesList.get(1);
                    }
                    // This local list, not the field of the same name, collects the days from
                    // index 2 onward for the middle-of-range decoration; the first two days get
                    // the left and right end decorations.
                    List<CalendarDay> datesListRange = new ArrayList<>();
                    for(i = 2; i < datesList.size(); i++){
                        datesListRange.add(datesList.get(i));
                    }

                    calendar.addDecorator(new CalendarDecorator(getActivity(), datesListRange, "range"));
                    calendar.addDecorator(new CalendarDecoratorLeftRight(getActivity(), dateLeft, "left"));
                    calendar.addDecorator(new CalendarDecoratorLeftRight(getActivity(), dateRight, "right"));
                }else {
                    dateSelect();
                }
            }
        });

        // Every single-day tap goes through dateSelect, which resets the decorators and keeps the
        // choice only when exactly one day is selected.
        calendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                dateSelect();
            }
        });
        return view;
    }

    /**
     * Hides the keyboard and removes all decorators first, so no old range marking stays on
     * screen. With exactly one selected day, that day is stored in dateRange; with any other
     * count, the selection is cleared entirely.
     */
    private void dateSelect(){
        editTextFocus();
        calendar.removeDecorators();
        dateRange.clear();
        List<CalendarDay> datesList = calendar.getSelectedDates();
        if(datesList.size() == 1){
            dateRange.add(String.valueOf(format.format(datesList.get(0).getDate())));
        }else {
            dateRange.clear();
            calendar.clearSelection();
            calendar.removeDecorators();
        }
    }
    private void initializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_calendar).toUpperCase());
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.ekg_color_1));
        toolbar.inflateMenu(R.menu.menu_confirm);
        // A tap anywhere on the toolbar body closes the dialog without sending a result.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // On confirm, DateFormatter reduces the selected days to whole days. With two or
                // more, the first two are sent with the earlier one as TAG_MIN_DATE; with one, it
                // is sent as both extras; with none, nothing is sent. The dialog closes in every
                // case.
                if (id == R.id.confirm) {
                    List<CalendarDay> tempDates = calendar.getSelectedDates();
                    List<String> stringDates = new ArrayList<>();
                    ArrayList<Date> dates = DateFormatter(tempDates);
                    if(dates.size() > 1){
                        if(dates.get(1).getTime() > dates.get(0).getTime()){
                            Intent data = new Intent();
                            data.putExtra(TAG_MIN_DATE, dates.get(0));
                            data.putExtra(TAG_MAX_DATE, dates.get(1));
                            // The result goes straight to the target fragment, so the caller must
                            // set a target fragment and request code before showing this dialog.
                            getTargetFragment().onActivityResult(getTargetRequestCode(), 100, data);
                        }else {
                            Intent data = new Intent();
                            data.putExtra(TAG_MIN_DATE, dates.get(1));
                            data.putExtra(TAG_MAX_DATE, dates.get(0));
                            getTargetFragment().onActivityResult(getTargetRequestCode(), 100, data);
                        }
                    }else if(dates.size() == 1){
                        Intent data = new Intent();
                        data.putExtra(TAG_MIN_DATE, dates.get(0));
                        data.putExtra(TAG_MAX_DATE, dates.get(0));
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 100, data);
                    }
                    dismiss();
                }
                return false;
            }
        });
        // The toolbar icon is hidden and the toolbar background replaced only when the layout
        // contains the icon view.
        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    /**
     * Clears focus from the activity's focused view and hides the soft keyboard for its window;
     * when no view has focus, it does nothing.
     */
    public void editTextFocus() {
        View editText = getActivity().getCurrentFocus();
        if (editText != null) {
            editText.clearFocus();
            InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Formats each CalendarDay to yyyyMMdd and parses it back, which gives Date values at midnight
     * in the default time zone, so time of day cannot affect the later comparison on confirm. The
     * input order is kept.
     */
    private ArrayList<Date> DateFormatter(List<CalendarDay> tempDates){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        ArrayList<String> tempStringDates = new ArrayList<>();
        ArrayList<Date> dates = new ArrayList<>();
        for(int i = 0; i< tempDates.size(); i++){
            tempStringDates.add(String.valueOf(format.format(tempDates.get(i).getDate())));
        }

        Date date = new Date();
        for(int i = 0; i< tempStringDates.size(); i++){
            try {
                date = formatter.parse(tempStringDates.get(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dates.add(date);
        }
        return dates;
    }

    /**
     * Rebuilds the selection from dateRange, which must hold at least one yyyyMMdd string.
     * Characters 0 to 4 give the year, 4 to 6 the month and 6 to 8 the day. The month is lowered
     * by one for the zero-based month that CalendarDay.from takes here, so "03" becomes 2.
     */
    public void initializeCalendar(){
        int yearFirst = Integer.valueOf(dateRange.get(0).substring(0,4));
        int monthFirst = Integer.valueOf(dateRange.get(0).substring(4,6));
        int dayFirst = Integer.valueOf(dateRange.get(0).substring(6,8));
        CalendarDay date = CalendarDay.from(yearFirst, monthFirst - 1, dayFirst);

        if(dateRange.size() > 1) {
            int yearLast = Integer.valueOf(dateRange.get(1).substring(0, 4));
            int monthLast = Integer.valueOf(dateRange.get(1).substring(4, 6));
            int dayLast = Integer.valueOf(dateRange.get(1).substring(6, 8));
            CalendarDay last = CalendarDay.from(yearLast, monthLast - 1, dayLast);

            // selectRange marks every day between the two ends; the first and last selected days
            // then get the end decorations, and the days between them get the middle decoration.
            calendar.selectRange(date, last);
            newDatesList = calendar.getSelectedDates();
            datesListRange = new ArrayList<>();
            for (int i = 1; i < newDatesList.size()-1; i++) {
                datesListRange.add(newDatesList.get(i));
            }

            calendar.addDecorator(new CalendarDecorator(getActivity(), datesListRange, "range"));
            calendar.addDecorator(new CalendarDecoratorLeftRight(getActivity(), newDatesList.get(0), "left"));
            calendar.addDecorator(new CalendarDecoratorLeftRight(getActivity(), newDatesList.get(newDatesList.size() - 1), "right"));
        }else{
            // A single day gets the circle decoration instead of range markings.
            calendar.setDateSelected(date,true);
            newDatesList = calendar.getSelectedDates();
            calendar.addDecorator(new CalendarDecorator(getActivity(), newDatesList, "circle"));
        }
        // Scrolls the calendar to the month of the first day.
        calendar.setCurrentDate(date, true);
    }

    /**
     * Records the day, marks it selected and scrolls to its month; the Calendar exists only to
     * turn the Date into a CalendarDay for scrolling.
     */
    public void selectDate(Date date){
        dateToSelect = date;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        calendar.setDateSelected(date,true);
        calendar.setCurrentDate(CalendarDay.from(cal), true);
    }
}
