/*
 * Shows a patient's SpO2 readings over a chosen period as a line chart and lets the user tap a
 * point to open a dialog with its value. onCreateView binds the views, calls setupPickers and
 * getYears, selects the first last-days option and attaches the long-click and tap handlers.
 * generateLineData runs an AsyncTask that loads readings for userItem between calendarMin and
 * calendarMax. It maps each timestamp to an integer x index by dividing by a divider that depends
 * on the span, and fills lineDataSets, xaxes and the shared dates list. onPostExecute then calls
 * setupChart or the no-data view, and the tap and long-click handlers read the same lists that
 * each load rebuilds.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.example.Models.PulseOximetryDO;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.PointD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.dialogfragment.ChartValueDialogFragment;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass;

public class FragmentExamPulseOximetryChild2Trends extends FragmentExamTrendsBaseClass implements ITitledFragment {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.chart)
    LineChart chart;
    @BindString(R.string.spo2_chart_label)
    String temperatureLabel;
    int maxSize;
    /**
     * Set in doInBackground and read in onPostExecute to choose between drawing the chart and
     * showing the no-data layout.
     */
    boolean isData;
    /**
     * One label per x index, empty where no date label falls; its length sets both the LineData x
     * values and the visible x range.
     */
    private String[] xaxes;
    /**
     * Cleared in onPreExecute, given one SpO2 set per successful load, and searched by the tap and
     * long-click handlers.
     */
    private ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();

    /**
     * Creates the fragment without an arguments bundle.
     */
    public static FragmentExamPulseOximetryChild2Trends newInstance() {

        FragmentExamPulseOximetryChild2Trends fragment = new FragmentExamPulseOximetryChild2Trends();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exam_temperature_child2, container, false);
        // Binding must come before the findById and chart calls below, because it assigns chart
        // and progressBar.
        ButterKnife.bind(this, view);
        layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);

        isLargeDevice = isLargeDevice(view);

        setupPickers();

        recordedYears = getYears("yyyy", "PulseOximetryDO");

        mode = ESpinnerMode.LAST_DAYS;
        onLastDaysSpinnerItemSelect(0);

        chart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                chartLongClick();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        chart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            // Maps the tap to chart values, searches nearby x indexes for an entry close to the
            // tapped y, highlights the first match and opens a dialog for it.
            @Override
            public void onChartSingleTapped(MotionEvent me) {
                float tappedX = me.getX();
                float tappedY = me.getY();

                // chart values calculated from the touch location
                PointD point = chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(tappedX, tappedY);
                double xValue = point.x;
                double yValue = point.y;

                // Taps less than 50 units left of or below the axes snap to 0 so they still reach
                // the search; anything further out fails the check below.
                if (yValue < 0.0 && yValue > -50.0)
                    yValue = 0.0;
                if (xValue < 0.0 && xValue > -50.0)
                    xValue = 0.0;

                if (xValue >= 0 && yValue >= 0) {
                    // Both search windows are one fiftieth of the chart; for example, highest
                    // visible index 2377 gives rangeX 47, and a y range of 85 to 100 gives rangeY
                    // 0.3.
                    int rangeX = chart.getHighestVisibleXIndex() / 50;
                    float rangeY = (chart.getYChartMax() - chart.getYChartMin()) / 50;
                    // look for the first entry near the tapped position and show its values
                    for (int i = (int) xValue - rangeX; i < xValue + rangeX; i++) {
                        // Null slots in dates mark indexes with no reading, so they are skipped
                        // without querying the data sets.
                        if (i >= 0 && i < dates.size() && dates.get(i) != null) {
                            for (ILineDataSet dataSet : lineDataSets) {
                                List<Entry> entry = dataSet.getEntriesForXIndex(i);

                                if (entry != null && entry.size() > 0) {

                                    for (Entry e : entry) {

                                        // The test is strict on both sides; the first hit in
                                        // ascending x order, then data set order, wins and the
                                        // handler returns.
                                        if (e.getVal() > yValue - rangeY && e.getVal() < yValue + rangeY) {
                                            Highlight highlight = new Highlight(e.getXIndex(), e.getVal(), 1, lineDataSets.indexOf(dataSet), dataSet.getEntryIndex(e));
                                            chart.highlightValue(highlight, false);

                                            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                                            dataSets.add(dataSet);
                                            // The dialog gets only the matched data set, the
                                            // entry's x index and value, and the whole dates list,
                                            // which uses the same indexes.
                                            cvdf = ChartValueDialogFragment.newInstance(e.getXIndex(), new float[]{e.getVal()}, dataSets, dates);
                                            cvdf.setCancelable(true);
                                            cvdf.show(getChildFragmentManager(), "values");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });

        // Empties the inherited dates list; each load later replaces it with a new list sized to
        // its data.
        dates.clear();

        return view;
    }

    /**
     * Toggles line drawing for every data set, but only while the parent reports scroll state 0.
     * isLineVisible is flipped after it is applied, so afterwards it holds the opposite of the
     * current look; that is why setupChart passes !isLineVisible. The checkbox is synced whenever
     * the parent exists.
     */
    @Override
    public void chartLongClick() {
        // The cast requires the parent fragment to be a FragmentExamPulseOximetryParent.
        FragmentExamPulseOximetryParent parent = (FragmentExamPulseOximetryParent) getParentFragment();
        if (parent != null) {
            if (parent.getScrollState() == 0) {
                if (lineDataSets != null && lineDataSets.size() > 0) {
                    for (ILineDataSet dataSet : lineDataSets) {
                        setLineVisible(dataSet, isLineVisible);
                    }
                }
                chart.invalidate();
                isLineVisible = !isLineVisible;
            }
            checkBoxLines.setChecked(!isLineVisible);
        }
    }

    @Override
    public void generateLineData() {
        // onPreExecute and onPostExecute run on the main thread, while doInBackground fills the
        // shared fields that onPostExecute then reads.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if (userItem == null) {
                    // Cancelling before the task starts means doInBackground, which dereferences
                    // userItem, never runs, and onPostExecute is not called.
                    cancel(false);
                } else {
                    // Drops the previous period's line before new data is loaded.
                    lineDataSets.clear();
                    chart.clear();
                }

            }

            @Override
            protected Void doInBackground(Void... params) {

                // Loads readings for the patient inside calendarMin..calendarMax, oldest first.
                // The ascending order matters because the first and last elements are taken as the
                // span's start and end.
                List<PulseOximetryDO> pulseOximetryDOs = new Select()
                        .from(PulseOximetryDO.class)
                        .where("PatientId = " + userItem.getIdServera() + " and CreatedDate <= " + calendarMax.getTimeInMillis() +
                                " and CreatedDate >= ?", calendarMin.getTimeInMillis())
                        .orderBy("CreatedDate ASC")
                        .execute();

                if (pulseOximetryDOs == null || pulseOximetryDOs.isEmpty()) {
                    isData = false;
                } else {

                    // Counts whole days between the first and last reading, truncated; for
                    // example, 08:00 on one day to 10:00 two days later is 50 hours, which gives
                    // 2. The value picks the scale: under 30 days, under 365, or a year and more.
                    int days = (int) ((pulseOximetryDOs.get(pulseOximetryDOs.size() - 1).getCreatedDate().getTime() - pulseOximetryDOs.get(0).getCreatedDate().getTime()) / (1000 * 60 * 60 * 24));
                    int daysToAddPrecision = 3;

                    HashMap<Integer, String> daysList = new HashMap<>();
                    Calendar cal = GregorianCalendar.getInstance();
                    cal.setTimeInMillis(pulseOximetryDOs.get(0).getCreatedDate().getTime());
                    // HOUR_OF_DAY is the 24-hour field, so the label anchor is midnight.
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    long lastDate = pulseOximetryDOs.get(pulseOximetryDOs.size() - 1).getCreatedDate().getTime();
                    long firstDate = pulseOximetryDOs.get(0).getCreatedDate().getTime();
                    // firstXLabel is the offset from the label anchor (midnight of the first day
                    // here) to the first reading. Adding it to every x keeps index 0 at the
                    // anchor; in the example it is 8 hours, or 28,800,000 ms.
                    long firstXLabel = firstDate - cal.getTimeInMillis();
                    firstXLabel = firstXLabel < 0 ? 0 : firstXLabel;
                    Date date = new Date();
                    // x positions are timestamps scaled down by divider
                    int divider;
                    if (days < 30) {
                        divider = 100000;
                        // The label step is days / 3 + 1 days: for 2 days that is 0 + 1, one label
                        // per midnight, and for 20 days it is 6 + 1, one label a week.
                        daysToAddPrecision = days / daysToAddPrecision;
                        // The loop runs days + 1 times whatever the step, so with larger steps
                        // some keys fall past the last index and are never read when the x labels
                        // are built.
                        for (int i = 0; i < days + 1; i++) {
                            date.setTime(cal.getTimeInMillis());
                            String dateString;
                            // A span under one day (days 0) gets a single label that also carries
                            // the hour.
                            if (days != 0) {
                                dateString = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy");
                            } else {
                                dateString = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy', 'HH");
                                dateString += ":00";
                            }
                            // The key uses the same formula as the readings; in the example the
                            // midnights map to 0, 864 and 1728.
                            daysList.put((int) ((cal.getTimeInMillis() - firstDate + firstXLabel) / divider), dateString);
                            cal.add(Calendar.DAY_OF_MONTH, daysToAddPrecision + 1);
                        }
                    } else if (days < 365) {
                        divider = 1000000;
                        if (days >= 61 && days < 365) {
                            divider = 10000000;
                        }
                        // Labels go on the first of a month every days / 90 + 1 months; for
                        // example, 200 days gives every third month.
                        daysToAddPrecision = days / 90;

                        // Re-anchoring to the first of the month recomputes firstXLabel so index 0
                        // stays at the label anchor.
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        firstXLabel = firstDate - cal.getTimeInMillis();
                        firstXLabel = firstXLabel < 0 ? 0 : firstXLabel;
                        for (int i = 0; i < days + 1; i++) {
                            date.setTime(cal.getTimeInMillis());
                            String dateStringMonth = DateTimeUtils.convertToCustomFormat(date, "MM.yyyy");
                            daysList.put((int) ((cal.getTimeInMillis() - firstDate + firstXLabel) / divider), dateStringMonth);
                            cal.add(Calendar.MONTH, daysToAddPrecision + 1);
                        }
                    } else {
                        divider = 100000000;
                        // One label every days / 1095 + 1 years, so the step stays one year until
                        // the span reaches 1095 days.
                        daysToAddPrecision = days / 1095;
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        cal.set(Calendar.MONTH, 1);
                        firstXLabel = firstDate - cal.getTimeInMillis();
                        firstXLabel = firstXLabel < 0 ? 0 : firstXLabel;
                        for (int i = 0; i < days + 1; i++) {
                            date.setTime(cal.getTimeInMillis());
                            String dateStringMonth = DateTimeUtils.convertToCustomFormat(date, "yyyy");
                            daysList.put((int) ((cal.getTimeInMillis() - firstDate + firstXLabel) / divider), dateStringMonth);
                            cal.add(Calendar.YEAR, daysToAddPrecision + 1);
                        }
                    }

                    ArrayList<String> xAXES = new ArrayList<>();
                    ArrayList<Entry> yOxygenLevel = new ArrayList<>();
                    int yAxe;
                    // size is the last reading's index; the example gives (180,000,000 +
                    // 28,800,000) / 100,000 = 2088.
                    int size = (int) ((lastDate - firstDate + firstXLabel) / divider);
                    // dates starts as nulls with firstXLabel / divider + size + 2 slots (288 +
                    // 2088 + 2 = 2378 in the example), so every reading index fits.
                    dates = new ArrayList<>(Arrays.asList(new Date[(int) (firstXLabel / divider) + size + 2]));
                    for (int i = 0; i < pulseOximetryDOs.size(); i++) {
                        yAxe = pulseOximetryDOs.get(i).getOxygenLevel();
                        // Readings that fall in the same index each add an entry, but dates keeps
                        // only the later one's time because the list is ascending.
                        int x = (int) ((pulseOximetryDOs.get(i).getCreatedDate().getTime() - firstDate + firstXLabel) / divider);
                        yOxygenLevel.add(new Entry(yAxe, x));
                        dates.set(x, pulseOximetryDOs.get(i).getCreatedDate());
                    }
                    // Builds one label per dates slot, so xAXES and dates have the same length;
                    // daysList keys outside this range are dropped.
                    for (int j = 0; j < size + firstXLabel / divider + 2; j++) {
                        if (daysList.get(j) != null) {
                            xAXES.add(j, daysList.get(j));
                        } else {
                            xAXES.add(j, "");
                        }
                    }
                    xaxes = xAXES.toArray(new String[xAXES.size()]);

                    LineDataSet lineDataSet = new LineDataSet(yOxygenLevel, MyApplication.getContext().getString(R.string.spo2_chart_label));
                    setViewLineDataSet(lineDataSet, Color.RED);
                    lineDataSets.add(lineDataSet);

                    isData = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                chartIsRedrawn = false;
                if (isData)
                    setupChart();
                showNoData(!isData);
            }
        };
        asyncTaskSynchronize.execute();
    }

    /**
     * Draws circles in the given color joined by a horizontal Bezier curve, with no value labels
     * and no fill.
     */
    private void setViewLineDataSet(LineDataSet lineDataSet, @ColorInt int color) {
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleColor(color);
        lineDataSet.setCircleColorHole(color);
        lineDataSet.setColor(color);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(false);
    }

    /**
     * Draws the loaded data. The visible range covers all labels so the whole period fits, and
     * drag, scale, double-tap zoom and tap highlighting are off, so taps only reach the search in
     * onChartSingleTapped. The progress bar is hidden even when userItem is null.
     */
    private void setupChart() {
        if (userItem != null) {

            chart.setVisibility(View.VISIBLE);
            chart.setData(new LineData(xaxes, lineDataSets));
            // no description text
            chart.setDescription("");
            chart.setVisibleXRangeMaximum(xaxes.length);
            chart.setNoDataText("");
            chart.setTouchEnabled(true);
            // disable scaling and dragging
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setHighlightPerTapEnabled(false);
            chart.notifyDataSetChanged();
            if (lineDataSets != null && lineDataSets.size() > 0) {
                for (ILineDataSet lineDataSet : lineDataSets) {
                    // Passing !isLineVisible matches the state that chartLongClick leaves behind.
                    setLineVisible(lineDataSet, !isLineVisible);
                }
            }
            chart.invalidate();
            YAxis rightAxis = chart.getAxisRight();
            // Granularity 0.1 keeps the gap between y-axis labels at 0.1 or more.
            rightAxis.setGranularity(0.1f);
            rightAxis.setGranularityEnabled(true);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setGranularity(0.1f);
            leftAxis.setGranularityEnabled(true);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(true);
            // Skipping no labels draws every x label; empty strings fill the indexes that have no
            // date.
            xAxis.setLabelsToSkip(0);
        }
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public int getTitleStringRes() {
        // Title for this screen, supplied through ITitledFragment.
        return R.string.trends;
    }

    /**
     * Swaps between the chart and the no-data layout; the progress bar is hidden here only in the
     * no-data case, because setupChart hides it otherwise.
     */
    private void showNoData(boolean show) {
        if (show) {
            if (chart != null) {
                chart.setVisibility(View.GONE);
            }
            layout_not_data.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            if (chart != null) {
                chart.setVisibility(View.VISIBLE);
            }
            layout_not_data.setVisibility(View.GONE);
        }
    }
}
