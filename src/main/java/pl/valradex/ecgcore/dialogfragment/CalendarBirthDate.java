/*
 * Lets the user pick a birth date in steps: a four-column grid of years, then month names in the
 * same grid, then a CalendarSquareDialog limited to the chosen month. newInstance stores the
 * selection mode and date bounds as arguments, and onCreate reads them back. The grid adapter and
 * clickDateItem share the date list, so replacing that list's contents and notifying the adapter
 * switches the grid from years to months. Tapping the toolbar dismisses the dialog. The confirm
 * menu item reports the picker's selected dates to the target fragment through onActivityResult
 * with RESULT_CODE.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.adapters.DateAdapter;

public class CalendarBirthDate extends ASupportDialogFragmentNoTitle implements DateAdapter.OnClickItem {
    /**
     * Sent to the target fragment's onActivityResult as the result code on confirm.
     */
    public static final int RESULT_CODE = 100;
    public static final String TAG_SELECTION_MODE = "TAG_SELECTION_MODE";
    /**
     * These keys name the bundle arguments and are reused as the extras of the result Intent.
     */
    public static final String TAG_MIN_DATE = "TAG_MIN_DATE";
    public static final String TAG_MAX_DATE = "TAG_MAX_DATE";
    CalendarPickerView calendar;
    DateAdapter adapter;
    RecyclerView dates;
    ImageView toolbarIcon;
    List<String> arrayDate;
    private Date minDate, maxDate;
    /**
     * Clicked grid items, kept in click order across the year and month steps.
     */
    private List<String> dateList = new ArrayList<>();
    private CalendarPickerView.SelectionMode selectionMode;
    /**
     * The same list instance the adapter displays, so changing it in place and notifying the
     * adapter redraws the grid.
     */
    private List<String> date = new ArrayList<>();

    /**
     * Each argument may be null, and onCreate skips any null value, so the matching field keeps
     * its default.
     */
    public static CalendarBirthDate newInstance(CalendarPickerView.SelectionMode selectionMode, Date minDate, Date maxDate) {
        final CalendarBirthDate fragment = new CalendarBirthDate();
        Bundle args = new Bundle();
        args.putSerializable(TAG_SELECTION_MODE, selectionMode);
        args.putSerializable(TAG_MIN_DATE, minDate);
        args.putSerializable(TAG_MAX_DATE, maxDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null; minDate and maxDate are later replaced in
        // clickDateItem.
        if (getArguments() != null) {
            Serializable sel = getArguments().getSerializable(TAG_SELECTION_MODE);
            if (sel != null) {
                selectionMode = (CalendarPickerView.SelectionMode) sel;
            }
            Serializable mindateSerializable = getArguments().getSerializable(TAG_MIN_DATE);
            if (mindateSerializable != null) {
                minDate = (Date) mindateSerializable;
            }
            Serializable maxdateSerializable = getArguments().getSerializable(TAG_MAX_DATE);
            if (maxdateSerializable != null) {
                maxDate = (Date) maxdateSerializable;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_birth_date_dialog_fragment, container, false);
        dates = (RecyclerView) view.findViewById(R.id.dates);
        initializeToolbar(view);
        initializeView();
        return view;
    }

    private void initializeView() {
        int i = 0;
        int currentYear = (Calendar.getInstance().get(Calendar.YEAR));
        int year = currentYear;
        // Lists years from newest to oldest: for current year Y it adds Y down to Y-149, which
        // makes 150 entries.
        while (year > currentYear - 150) {
            date.add(String.valueOf(year));
            year--;
            i++;
        }
        // This fragment is passed as the click listener, so taps come back through clickDateItem.
        adapter = new DateAdapter(getActivity(), date, this);
        dates.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        dates.setLayoutManager(manager);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clickDateItem(String item) {
        // Every click is appended; the year stays at element 0 and the newest click gives the
        // month, so a later month click reopens the day picker for that month.
        dateList.add(item);
        if (dateList.size() == 1) {
            date.clear();
            // The month names replace the years in the shared list. Their order in the resource
            // array is used as the Calendar.MONTH value at the line that sets the month, so the
            // array must start with the month Calendar numbers 0.
            date.addAll(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.calendar_months_array))));
            adapter.notifyDataSetChanged();
        } else {
            // A new Date is made so the Date passed in through arguments is not changed; maxDate
            // gets the same treatment.
            minDate = new Date();
            // Calendar.getInstance keeps the current time of day, so both bounds carry that time,
            // not midnight.
            Calendar calendar = Calendar.getInstance();
            // dateList holds the clicks in order: element 0 is the year string, later elements the
            // month names; a parse failure here means the first click was not a year.
            calendar.set(Calendar.YEAR, Integer.valueOf(dateList.get(0)));
            calendar.set(Calendar.MONTH, date.indexOf(dateList.get(dateList.size() - 1)));
            calendar.set(Calendar.DATE, 1);
            minDate.setTime(calendar.getTimeInMillis());
            // Moves to the month's last day. For example, February of a leap year gives 29.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            maxDate = new Date();
            maxDate.setTime(calendar.getTimeInMillis());
            CalendarSquareDialog df = CalendarSquareDialog.newInstance(CalendarPickerView.SelectionMode.SINGLE, minDate, maxDate);
            // Gives the day picker this dialog's own target fragment, so the picked day goes
            // straight to the fragment that opened the year grid.
            df.setTargetFragment(getTargetFragment(), 0);
            df.show(getFragmentManager(), "this");
        }
    }

    private void initializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.select_date).toUpperCase());
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.ekg_color_1));
        toolbar.inflateMenu(R.menu.menu_confirm);
        toolbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.confirm) {
                    if (calendar != null) {
                        // The first and last selected dates become the minimum and maximum. One
                        // date fills both, and an empty selection sends no result but still
                        // dismisses the dialog.
                        List<Date> dates = calendar.getSelectedDates();
                        if (dates.size() > 1) {//range selection
                            Intent data = new Intent();
                            data.putExtra(TAG_MIN_DATE, dates.get(0));
                            data.putExtra(TAG_MAX_DATE, dates.get(dates.size() - 1));
                            getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE, data);
                        } else if (dates.size() == 1) {//single selection
                            Intent data = new Intent();
                            data.putExtra(TAG_MIN_DATE, dates.get(0));
                            data.putExtra(TAG_MAX_DATE, dates.get(0));
                            getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE, data);
                        }
                    }
                    dismiss();
                }
                // Returning false tells the Toolbar the click was not consumed.
                return false;
            }
        });

        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        // The icon is hidden and the background replaced only when the inflated toolbar contains
        // the icon view.
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }}
