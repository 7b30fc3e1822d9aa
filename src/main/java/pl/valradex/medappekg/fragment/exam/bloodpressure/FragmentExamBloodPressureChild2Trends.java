/*
 * Shows a patient's blood pressure history as a three-line chart of diastole, systole and pulse
 * over a chosen date range, loading the records on an AsyncTask and letting a tap open a dialog
 * with all three values of one measurement. generateLineData queries the records and builds an
 * integer x axis on which each index stands for a fixed number of milliseconds from a start time.
 * It then fills the shared fields lineDataSets, xaxes, dates and isData, which setupChart and the
 * tap handler read afterwards. The tap handler therefore relies on a finished load in which
 * lineDataSets and dates describe the same axis. A long click toggles line visibility through
 * chartLongClick, which keeps the lines checkbox in step.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.example.Models.BloodPressureDO;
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

public class FragmentExamBloodPressureChild2Trends extends FragmentExamTrendsBaseClass implements ITitledFragment{
    @BindView(R.id.chart)
    LineChart chart;
    /**
     * Set to true by a load that found records and to false by one that found none; onPostExecute
     * uses it to choose between drawing the chart and showing the no-data layout. A load run with
     * no user leaves it unchanged.
     */
    boolean isData;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    List<BloodPressureDO> bloodPressureDOs = new ArrayList<>();
    /**
     * After a load that finds records it holds three sets in the order diastole, systole, pulse;
     * the tap handler uses index 0 to test whether any measurement sits at an x index.
     */
    ArrayList<ILineDataSet> lineDataSets;
    int maxSize;
    /**
     * One label per x index, mostly empty strings, so the label count equals the length of the
     * axis.
     */
    String[] xaxes;

    public static FragmentExamBloodPressureChild2Trends newInstance() {
        Bundle args = new Bundle();
        FragmentExamBloodPressureChild2Trends fragment = new FragmentExamBloodPressureChild2Trends();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_blood_pressure_child2, container, false);

        ButterKnife.bind(this,view);
       layout_not_data = ButterKnife.findById(view,R.id.layout_not_data);
        isLargeDevice = isLargeDevice(view);

        setupPickers();
        recordedYears = getYears("yyyy", "BloodPressureDO");
        mode = ESpinnerMode.LAST_DAYS;
        onLastDaysSpinnerItemSelect(0);
        chart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                chartLongClick();
                // Returning false reports the long click as not consumed.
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

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                // Converts the tap's pixel position into chart values: x as a fractional index, y
                // in the left axis's units.
                float tappedX = me.getX();
                float tappedY = me.getY();
                PointD point = chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(tappedX, tappedY);
                double xValue = point.x;
                double yValue = point.y;
                // Taps just below zero, down to 50 units under it, are pulled to zero so touches
                // on the axis lines still count; lower values end the handler with no effect.
                if (yValue < 0 && yValue > -50)
                    yValue = 0;
                if (xValue < 0 && xValue > -50)
                    xValue = 0;
                if (xValue >= 0 && yValue >= 0) {
                    // The search window is one fiftieth of the highest visible index and of the y
                    // span. Because rangeX uses integer division it is zero while fewer than 50
                    // indexes are visible, and then only the index below a fractional xValue is
                    // scanned: xValue 12.6 scans index 12, and xValue 12.0 scans none.
                    int rangeX = chart.getHighestVisibleXIndex() / 50;
                    float rangeY = (chart.getYChartMax() - chart.getYChartMin()) / 50;
                    Entry e = null;
                    float[] y = new float[lineDataSets.size()];
                    int data = 0;
                    for (int i = (int) xValue - rangeX; i < xValue + rangeX; i++) {
                        if (i >= 0 && i < dates.size()) {
                            // Indexes with no recorded measurement hold null in dates and are
                            // skipped.
                            if (dates.get(i) == null)
                                continue;
                            // Set 0 is diastole; its entries decide whether this index has a
                            // measurement at all.
                            List<Entry> entriesList = lineDataSets.get(0).getEntriesForXIndex(i);
                            if (entriesList != null && entriesList.size() > 0) {
                                // stop at the first data set with an entry near the tapped value
                                search:
                                for (int dataSet = 0; dataSet < lineDataSets.size(); dataSet++) {
                                    // Each entry is tested against the tapped y within plus or
                                    // minus rangeY. The labelled break leaves both loops at the
                                    // first match, so where lines overlap the earlier set in
                                    // diastole, systole, pulse order wins.
                                    List<Entry> entries = lineDataSets.get(dataSet).getEntriesForXIndex(i);
                                    for (Entry entry : entries) {
                                        if ((entry.getVal() > yValue - rangeY) && (entry.getVal() < yValue + rangeY)) {
                                            e = entry;
                                            data = dataSet;
                                            y[dataSet] = e.getVal();
                                            break search;
                                        }
                                    }
                                }
                            }
                            // e stays null when nothing matched at this index, and the scan moves
                            // on to the next index.
                            if (e != null) {
                                for (int set = 0; set < lineDataSets.size(); set++) {
                                    // A zero slot means not yet filled. The other sets are filled
                                    // from the entry whose data, the record's position in the
                                    // query result, equals the matched entry's data, so the dialog
                                    // shows one measurement. Example: tapping the systole point of
                                    // record 4 fills diastole and pulse from their entries with
                                    // data 4.
                                    if (y[set] == 0) {
                                        List<Entry> entries = lineDataSets.get(set).getEntriesForXIndex(i);
                                        for (Entry entry : entries) {
                                            if (entry.getData().equals(e.getData())) {
                                                y[set] = entry.getVal();
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The match is highlighted here because per-tap highlighting is
                                // turned off in setupChart; passing false keeps the chart's
                                // selection listener from being called.
                                Highlight highlight = new Highlight(e.getXIndex(), e.getVal(), 1, data, lineDataSets.get(data).getEntryIndex(e));

                                chart.highlightValue(highlight, false);
                                        // The dialog gets the x index, the filled values and the
                                        // shared dates so it can show the measurement's time; the
                                        // return ends the handler after the first match.
                                        cvdf = ChartValueDialogFragment.newInstance(e.getXIndex(),
                                                y, lineDataSets, dates );
                                        cvdf.setCancelable(true);
                                        cvdf.show(getChildFragmentManager(), "values");
                                        return;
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
        dates.clear();
        return view;
    }

    @Override
    public void chartLongClick(){
        // The cast expects the parent to be FragmentExamBloodPressureParent, and lines are toggled
        // only while its pager is idle.
        FragmentExamBloodPressureParent parent = (FragmentExamBloodPressureParent) getParentFragment();
        if (parent != null) {
            if (parent.getScrollState() == ViewPager.SCROLL_STATE_IDLE)
                {
                    // The current isLineVisible is applied to every set and then negated. After
                    // the call the applied state is therefore always !isLineVisible, the same
                    // state setupChart applies on each redraw. The checkbox is set to that state
                    // even when the pager was scrolling.
                    if (lineDataSets != null && lineDataSets.size() > 0)
                    {
                        for (ILineDataSet dataSet : lineDataSets)
                        {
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
    public void generateLineData(){
        // The task is kept in asyncTaskSynchronize so that onDetach can cancel it.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread, clearing the previous chart before the background query
                // starts.
                chart.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Without a user nothing is queried, and isData keeps its previous value.
                if (userItem != null) {
                    /*
                    Querying database for data recorded within date range specified by user.
                    */
                    List<BloodPressureDO> bloodPressureDOs = new Select().from(BloodPressureDO.class)
                            .where("PatientId = " + userItem.getIdServera() + " and CreatedDate <= " + calendarMax.getTimeInMillis() + " and CreatedDate >= ?", calendarMin.getTimeInMillis())
                            .orderBy("CreatedDate ASC")
                            .execute();
                    // Records come oldest first, so index 0 and the last index hold the first and
                    // last times on the axis.
                    if (bloodPressureDOs != null && bloodPressureDOs.size() > 0) {
                        // Whole days between the first and last record, truncated. Records 36
                        // hours apart give 1, and records from one afternoon give 0, which selects
                        // hour-level labels below.
                        int days = (int) ((bloodPressureDOs.get(bloodPressureDOs.size() - 1).getCreatedDate().getTime() - bloodPressureDOs.get(0).getCreatedDate().getTime()) / 86400000);
                        HashMap<Integer, String> daysList = new HashMap<>();
                        Calendar cal = GregorianCalendar.getInstance();
                        cal.setTimeInMillis(bloodPressureDOs.get(0).getCreatedDate().getTime());
                        // cal becomes the axis origin: the first record's time with minute and
                        // millisecond cleared, and with the hour cleared too when the records span
                        // at least one day.
                        if(days != 0)
                            cal.set(Calendar.HOUR_OF_DAY, 0); //setting beginning of the graph to beginning of the day
                        cal.set(Calendar.MINUTE,0);
                        cal.set(Calendar.MILLISECOND,0);
                        long lastDate = bloodPressureDOs.get(bloodPressureDOs.size() - 1).getCreatedDate().getTime() ;
                        long firstDate = bloodPressureDOs.get(0).getCreatedDate().getTime();
                        // Adding firstXLabel to (t - firstDate) makes every x index equal to (t -
                        // origin) / divider, so a label placed at cal falls on index 0.
                        long firstXLabel = firstDate - cal.getTimeInMillis() ; //calculating amount of mills from beginning of the day to first entry
                        if(firstXLabel < 0)
                            firstXLabel =0;
                        Date date = new Date();
                        int jfk;
                        int divider;
                        //NOTE :Integers dividers values scales down long datatype for easier date management
                        if (days < 30) {
                            // Each divider is the number of milliseconds one x index stands for:
                            // 10 000 for a single day, 100 000 up to 29 days, 1 000 000 for 30 to
                            // 60, 10 000 000 for 61 to 364 and 100 000 000 from 365 up. Example: a
                            // single day whose first record is at 10:17:00 gets origin 10:00:00
                            // and firstXLabel 1 020 000, so a record at 10:47:00 lands on (1 800
                            // 000 + 1 020 000) / 10 000 = 282.
                            divider = 100000;
                            if(days == 0)
                                divider = 10000;
                            jfk = 3;
                            // Labels are div + 1 days apart, where div is a third of the span: 10
                            // days give div 3 and a label every 4 days. The loop runs days + 1
                            // times, so later labels fall past the axis and are never looked up.
                            int div = days / jfk;
                            for (int i = 0; i < days + 1; i++) {
                                date.setTime(cal.getTimeInMillis());
                                String dd;
                                if(days != 0)
                                    dd = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy");
                                else {
                                    // With days at 0, div is 0 and the loop runs once, so a
                                    // single-day chart has one label: the origin's date and hour
                                    // followed by ":00".
                                    dd = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy', 'HH");
                                    dd += ":00";
                                }
                                // The key is the label's x index, computed the same way as the
                                // records' indexes.
                                daysList.put((int) ((cal.getTimeInMillis()- firstDate + firstXLabel) /divider), dd);
                                cal.add(Calendar.DAY_OF_MONTH, div + 1);
                            }
                        }else {
                            if (days < 365) {
                                int div;
                                divider = 1000000;
                                if(days >=61 && days <365)
                                    divider = 10000000;
                                // Below 90 days div is 0 and every month is labelled; from 90 to
                                // 179 days every second month is. Setting the day to 1 moves the
                                // origin to the first of the month, so firstXLabel is recomputed
                                // from it.
                                div = days / 90;
                                cal.set(Calendar.DAY_OF_MONTH, 1);
                                firstXLabel = firstDate - cal.getTimeInMillis() ;
                                if(firstXLabel < 0)
                                    firstXLabel =0;
                                for (int i = 0; i < days + 1; i++) {
                                    date.setTime(cal.getTimeInMillis());
                                    String dd = DateTimeUtils.convertToCustomFormat(date, "MM.yyyy");
                                    daysList.put((int) ((cal.getTimeInMillis()- firstDate + firstXLabel) /divider), dd);
                                    cal.add(Calendar.MONTH, div + 1);
                                }

                            } else {
                                divider = 100000000;
                                // Year labels start on 1 January of the first record's year: one
                                // per year below 1095 days, and every second year from 1095 to
                                // 2189.
                                int div = days / 1095;
                                cal.set(Calendar.DAY_OF_MONTH, 1);
                                cal.set(Calendar.MONTH, Calendar.JANUARY);
                                firstXLabel = firstDate - cal.getTimeInMillis() ;
                                if(firstXLabel < 0)
                                    firstXLabel =0;
                                for (int i = 0; i < days + 1; i++) {
                                    date.setTime(cal.getTimeInMillis());
                                    String dd = DateTimeUtils.convertToCustomFormat(date, "yyyy");
                                    daysList.put((int) ((cal.getTimeInMillis()- firstDate + firstXLabel) /divider), dd);
                                    cal.add(Calendar.YEAR, div + 1);
                                }
                            }
                        }
                        isData = true;
                        ArrayList<String> xAXES = new ArrayList<>();
                        ArrayList<Entry> yAXESsystole = new ArrayList<>();
                        ArrayList<Entry> yAXESdiastole = new ArrayList<>();
                        ArrayList<Entry> yAXESpulse = new ArrayList<>();
                        // size is the last record's x index. dates and the label list both get
                        // size + firstXLabel / divider + 2 slots, so every record index fits and
                        // both lists have the same length.
                        int size = (int)((lastDate-firstDate+firstXLabel)/divider);
                        dates = new ArrayList<>( Arrays.<Date>asList(new Date[(int) (firstXLabel/divider) + size + 2]));
                        final int numDataPoints = bloodPressureDOs.size();
                        for (int i = 0; i < numDataPoints; i++) {
                            // Each record's values go into all three lists at the same x index,
                            // with the record's position i as the entry data that the tap handler
                            // pairs on. If two records share an index, dates keeps the later one's
                            // time.
                            int x = (int) ((bloodPressureDOs.get(i).getCreatedDate().getTime() - firstDate + firstXLabel) / divider);
                            int systole = bloodPressureDOs.get(i).getSystole();
                            int diastole = bloodPressureDOs.get(i).getDiastole();
                            int pulse = bloodPressureDOs.get(i).getPulse();
                            yAXESsystole.add(new Entry(systole, x, i));
                            yAXESdiastole.add(new Entry(diastole, x, i));
                            yAXESpulse.add(new Entry(pulse, x, i));
                            dates.set(x, bloodPressureDOs.get(i).getCreatedDate());
                        }
                        // Indexes without a label get an empty string, so xaxes has one entry per
                        // index.
                        for (int i = 0; i < size + firstXLabel / divider + 2; i++) {
                            if (daysList.get(i) != null) {
                                xAXES.add(i, daysList.get(i));
                            }else xAXES.add(i, "");
                        }
                        xaxes = xAXES.toArray(new String[xAXES.size()]);
                        /*
                        Adding all data sets to LineDataSets array, define how the graph lines will be drawn etc.
                        */
                        lineDataSets = new ArrayList<>();
                        // The order in which these sets are added fixes the set indexes used by
                        // the tap handler and the dialog.
                        LineDataSet lineDataSet1 = new LineDataSet(yAXESdiastole, MyApplication.getContext().getString(R.string.diastole_chart_label));
                        setViewLineDataSet(lineDataSet1, ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_3));
                        LineDataSet lineDataSet2 = new LineDataSet(yAXESsystole, MyApplication.getContext().getString(R.string.systole_chart_label));
                        setViewLineDataSet(lineDataSet2, ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_7));
                        LineDataSet lineDataSet3 = new LineDataSet(yAXESpulse, MyApplication.getContext().getString(R.string.pulse_chart_label));
                        setViewLineDataSet(lineDataSet3, ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_8));


                        lineDataSets.add(lineDataSet1);
                        lineDataSets.add(lineDataSet2);
                        lineDataSets.add(lineDataSet3);
                    }else isData=false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                chartIsRedrawn = false;
                // Runs on the UI thread. setupChart is reached only when records were found, and
                // showNoData then switches between the chart and the empty layout.
                if (isData) {
                    setupChart();
                }
                showNoData(!isData);
            }
        };

        asyncTaskSynchronize.execute();
    }
    private void setupChart(){
        if (userItem != null) {

            chart.setAutoScaleMinMaxEnabled(false);
            chart.setVisibility(View.VISIBLE);
            // Uses xaxes and lineDataSets from the last load that found records.
            chart.setData(new LineData(xaxes,lineDataSets));
            chart.setDescription("");
            // Allowing as many visible indexes as there are labels keeps the whole range on
            // screen; drag and scale are turned off below, so the view stays fixed.
            chart.setVisibleXRangeMaximum(xaxes.length);
            // Off because the single-tap listener does its own highlighting of the matched entry.
            chart.setHighlightPerTapEnabled(false);
            // Reapplies the current visibility state to the new sets, the same state
            // chartLongClick leaves behind.
            if (lineDataSets != null && lineDataSets.size() > 0)
                for (ILineDataSet dataSet : lineDataSets)
                    setLineVisible(dataSet, !isLineVisible);

            chart.invalidate();
            chart.setNoDataText("");
            chart.setTouchEnabled(true);
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);
             /*starting settings for x axis position and grid lines
            */
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(true);
            // A skip count of 0 draws every label; since most are empty strings, only the placed
            // dates appear.
            xAxis.setLabelsToSkip(0);
        }
                // The progress bar is hidden even when there is no user.
                progressBar.setVisibility(View.GONE);
    }
    /*
    Helper method sets basic variables of lineDataSet for this class.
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

    @Override
    public int getTitleStringRes() {
        return R.string.trends;
    }

    /**
     * Only the no-data branch hides the progress bar; in the data branch setupChart has already
     * hidden it.
     */
    private void showNoData(boolean show) {
        if (show)
        {
            chart.setVisibility(View.GONE);
            layout_not_data.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        else
        {
            chart.setVisibility(View.VISIBLE);
            layout_not_data.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDetach()
    {
        super.onDetach();

        if (asyncTaskSynchronize != null)
        {
            // cancel(false) does not interrupt a query that is running, but AsyncTask then skips
            // onPostExecute, so the views are not updated after detach.
            asyncTaskSynchronize.cancel(false);
        }
    }
}
