/*
 * Base fragment for trend charts. It keeps the chart's time window in calendarMin and calendarMax,
 * fills the last-days spinner and collects the years in which the current patient has records.
 * When the window changes, it posts a call to the generateLineData hook 400 ms later. The
 * chartIsRedrawn flag lets only one such call be pending, and nothing in this class clears the
 * flag again. A chart-value dialog held in cvdf is dismissed on pause and shown again on resume.
 */
package pl.valradex.medappekg.fragment.exam;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.activeandroid.Cache;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashSet;

import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.dialogfragment.ChartValueDialogFragment;
import pl.valradex.ecgcore.dialogfragment.ChartValueMoodDialogFragment;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;

public class FragmentExamTrendsBaseClass extends AFragmentNoDrawerMain {

    public ChartValueDialogFragment cvdf;
    public ChartValueMoodDialogFragment cv;
    /**
     * Spinner mode state shared with subclasses; within this class only mode is read, and only the
     * LAST_DAYS value is acted on.
     */
    protected ESpinnerMode lastMode;
    protected String[] lastDaysArray;
    protected int selectedMonthIndex, selectedDayIndex;
    protected int lastDays;
    protected ArrayAdapter<String> monthAdapter;
    protected ArrayAdapter<String> yearAdapter;
    protected ArrayAdapter<Integer> dayAdapter;
    /**
     * Upper and lower bounds of the time window the chart shows; both are reset by year selection
     * and by last-days selection.
     */
    protected Calendar calendarMax = GregorianCalendar.getInstance();
    protected Calendar calendarMin = GregorianCalendar.getInstance();
    /**
     * chartIsRedrawn is set when a delayed redraw is posted and blocks further posts while it
     * stays true.
     */
    protected boolean isCreate, isLargeDevice, chartIsRedrawn;
    protected boolean isCurrentYearSelected = true;
    protected boolean isCurrentMonthSelected = true;
    protected Calendar now = Calendar.getInstance();
    protected ArrayList<String> recordedYears;
    protected int selectedYearIndex = -1;
    protected ArrayList<Date> dates = new ArrayList<>();
    protected boolean isLineVisible = false;
    protected ESpinnerMode mode;
    
    @BindView(R.id.checkBoxLines)
    protected CheckBox checkBoxLines;
    
    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;

    @BindView(R.id.trends_expansion_layout)
    LinearLayout trends_expansion_layout;

    @BindView(R.id.layoutDetails)
    LinearLayout layoutDetails;

    @BindView(R.id.lastDaysSpinner)
    Spinner lastDaysSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks a fresh creation; setCreate lets callers change the flag later.
        isCreate = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void generateLineData(){

    }

    /**
     * Reloads lastDaysArray on each call. The spinner adapter is only created when none is set, so
     * repeated calls keep the current selection. The array and the adapter come from the same
     * resource, so spinner positions index lastDaysArray directly.
     */
    public void setupPickers() {
        ArrayAdapter<CharSequence> modeAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.calendar_fields_array, R.layout.spinner_centered_item);
        modeAdapter.setDropDownViewResource(R.layout.drop_down_spinner);

        lastDaysArray = getResources().getStringArray(R.array.trends_lastdays_array);

        if (lastDaysSpinner.getAdapter() == null) {
            ArrayAdapter<CharSequence> lastDaysAdapter = ArrayAdapter.createFromResource(getContext(),
                    R.array.trends_lastdays_array, R.layout.spinner_centered_item);
            lastDaysAdapter.setDropDownViewResource(R.layout.drop_down_spinner);
            lastDaysSpinner.setAdapter(lastDaysAdapter);
        }
    }

    /**
     * The argument is used as a calendar year, not as a list index: 2020 gives January 1 00:00:00
     * to December 31 23:59:59, since months count from 0 and 11 is December. Calendar.set leaves
     * milliseconds as they were.
     */
    protected void selectYearFromIndex(int yearIndex) {
        calendarMax.set(yearIndex, 11, 31, 23, 59, 59);
        calendarMin.set(yearIndex, 0, 1, 0, 0, 0);

            // Delays the redraw by 400 ms and skips posting when one is already marked as pending.
            if (!chartIsRedrawn) {
                chartIsRedrawn = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        generateLineData();
                    }
                }, 400);
            }
    }

    /**
     * Like the day list but filtered to the exact patient id, with the pattern chosen by the
     * caller. For example, "yyyy" yields one entry per year, newest first, because the
     * LinkedHashSet keeps the DESC order and removes repeats.
     */
    protected ArrayList<String> getYears(String pattern, String table) {

        final String DATE = "CreatedDate";

        HashSet<String> id = new LinkedHashSet<>();

        String query = "select " + DATE + " from " + table + " where PatientId ="
                + userItem.getIdServera() + " ORDER BY " + DATE + " DESC";

        Cursor result = Cache.openDatabase().rawQuery(query, null);
        if (result.moveToFirst()) {
            do {
                id.add(DateTimeUtils.convertToCustomFormat(new Date(result.getLong(result.getColumnIndexOrThrow(DATE))), pattern));
            } while (result.moveToNext()); //move to next element of the cursor
        }
        result.close();

        return new ArrayList<>(id);
    }

	/**
	 * Width 0 with a weight lets the parent LinearLayout share its horizontal space by weight;
	 * both sides get half the base margin.
	 */
	public void setWeightInLinearLayout(View view, float weight) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		int scaled_margin = (int) getResources().getDimension(R.dimen.base_margin_half);
		params.setMargins(scaled_margin, 0, scaled_margin, 0);
		params.weight = weight;
		view.setLayoutParams(params);
	}

	/**
	 * Wraps the content, centers the view horizontally and sets weight 0 so it takes no extra
	 * space.
	 */
	public void setGravity(View view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int scaled_margin = (int) getResources().getDimension(R.dimen.base_margin_half);
		params.setMargins(scaled_margin, 0, scaled_margin, 0);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.weight = 0;
		view.setLayoutParams(params);
	}

	/**
	 * The view argument is unused; the result depends only on the portrait_only resource, which is
	 * false on devices treated as large.
	 */
	public boolean isLargeDevice(View v) {
		return !getResources().getBoolean(R.bool.portrait_only);
	}

    /**
     * Sets up the spinner before loading recordedYears for the given date pattern and table.
     */
    public void askForData(String pattern, String table) {
        setupPickers();
        recordedYears = getYears(pattern, table);
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    public void setRefreshStatus(boolean status) {
        if (status) {
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With lines visible the set is drawn solid. Otherwise dashes of length 0 with gaps of 1 leave
     * no visible segment. A data set that is not a LineDataSet makes the cast throw, and the
     * exception is caught and printed.
     */
    protected void setLineVisible(ILineDataSet dataSets, boolean isLineVisible) {
        try {
            if (isLineVisible) {
                ((LineDataSet) dataSets).disableDashedLine();
            } else {
                ((LineDataSet) dataSets).enableDashedLine(0f, 1f, 0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //====================================================================================
    //SPINNERS
    //====================================================================================
    @OnItemSelected(R.id.lastDaysSpinner)
    public void onLastDaysSpinnerItemSelect(int position) {

        // Other modes ignore the spinner. New Calendar instances make both bounds start at the
        // current time.
        if(mode == ESpinnerMode.LAST_DAYS) {
            calendarMax = Calendar.getInstance();
            calendarMin = Calendar.getInstance();

            // Every entry but the last is read as a day count: an entry of 7 moves calendarMin
            // back 7 days from now. The last entry widens the window back to a fixed start date.
            if (position != lastDaysArray.length - 1) {
                lastDays = Integer.parseInt(lastDaysArray[position]);
                calendarMin.add(Calendar.DAY_OF_MONTH, -lastDays);
            } else {
                calendarMin.setTime(DateTimeUtils.convertToDate("01.01.2015", "dd.MM.yyyy"));
            }
            Log.e("trend", " ----- calendarMin " + calendarMin.getTime().toString());
            if (!chartIsRedrawn) {
                chartIsRedrawn = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        generateLineData();
                    }
                }, 400);
            }
        }
    }

    //====================================================================================
    //CHECK BOXES
    //====================================================================================
    @OnClick(R.id.checkBoxLines)
    public void onCheckBoxLinesClick() {
        // Delegates to the chartLongClick hook, which subclasses override; it does nothing here.
        chartLongClick();
    }

    public void chartLongClick(){

    }

    //================================================================================
    // Lifecycle
    //================================================================================
    @Override
    public void onPause() {
        // A visible dialog is dismissed but its reference is kept, so onResume can show it again;
        // a dialog that is not visible is forgotten.
        if(cvdf != null && cvdf.isVisible()) {
            cvdf.dismiss();
        } else {
            cvdf = null;
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        if(cvdf != null) {
            // Shows the kept dialog again under the "values" tag in the child fragment manager.
            cvdf.show(getChildFragmentManager(), "values");
        }
        super.onResume();
    }

    /**
     * Ways the trend time window can be chosen.
     */
    public enum ESpinnerMode {DAY, MONTH, YEAR, LAST_DAYS}
}
