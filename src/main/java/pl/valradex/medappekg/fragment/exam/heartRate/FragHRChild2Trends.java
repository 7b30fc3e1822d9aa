/*
 * Builds a line chart of a patient's heart-rate minimum, maximum and average over the range chosen
 * with the base class's pickers. generateLineData queries the stored statistics off the main
 * thread and converts each measurement time into an integer x index. It also builds a parallel
 * array of axis labels and a `dates` list in which only measured indices hold a date.
 * onPostExecute then either configures the chart with setupChart or shows the no-data layout. A
 * single tap maps the touch point back to an x index, searches nearby indices for the first data
 * set's entry and opens a ChartValueDialogFragment with all three lines. A long press toggles line
 * visibility when the parent fragment is not scrolling.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.example.Models.HeartRateStatistic;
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

public class FragHRChild2Trends extends FragmentExamTrendsBaseClass implements ITitledFragment
{
    LineChart chart;
    ProgressBar progressBar;

    public static FragHRChild2Trends newInstance()
    {
        return new FragHRChild2Trends();
    }

    /**
     * Always built in the order min, max, avg. The tap handler and the value dialog rely on index
     * 0 being the minimum line.
     */
    ArrayList<ILineDataSet> lineDataSets;
    int maxSize;
    /**
     * Holds one label per x index, so its length equals the size of `dates`. Most entries are
     * empty strings; only the calendar steps chosen in generateLineData carry text.
     */
    String[] xaxes;
    /**
     * Set by the background task and read in onPostExecute to choose between drawing the chart and
     * showing the no-data layout.
     */
    boolean isData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.frag_hr_child2trends, container, false);

        ButterKnife.bind(this, v);


        layout_not_data = (LinearLayout) v.findViewById(R.id.layout_not_data);
        chart = (LineChart) v.findViewById(R.id.chart);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        setupPickers();

        mode = FragmentExamTrendsBaseClass.ESpinnerMode.LAST_DAYS;
        onLastDaysSpinnerItemSelect(0);

        // Returning false leaves the long press unconsumed, so the chart still receives it.
        chart.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                chartLongClick();
                return false;
            }
        });
        chart.setOnChartGestureListener(new OnChartGestureListener()
        {

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
            {


            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
            {

            }

            @Override
            public void onChartLongPressed(MotionEvent me)
            {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me)
            {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me)
            {
                float tappedX = me.getX();
                float tappedY = me.getY();
                // Converts the tap's pixel position into chart values against the left axis, so
                // point.x is a fractional x index and point.y is a heart-rate value.
                PointD point = chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(tappedX, tappedY);
                double xValue = point.x;
                double yValue = point.y;

                // Taps just left of or below the origin, down to -50, are treated as 0, so a tap
                // on the first point's edge still counts.
                if (yValue < 0 && yValue > -50)
                    yValue = 0;
                if (xValue < 0 && xValue > -50)
                    xValue = 0;

                if (xValue >= 0 && yValue >= 0)
                {
                    // The search window scales with how many indices are visible. For example, a
                    // highest visible index of 500 gives rangeX 10, and a tap at x 37.6 checks
                    // indices 27 through 47.
                    int rangeX = chart.getHighestVisibleXIndex() / 50;
                    for (int i = (int) xValue - rangeX; i < xValue + rangeX; i++)
                    {
                        // `dates` is non-null only at indices where a measurement was placed, so
                        // empty slots are skipped without querying the data set.
                        if (i >= 0 && i < dates.size())
                            if (dates.get(i) != null)
                            {
                                Entry e = lineDataSets.get(0).getEntryForXIndex(i);
                                if (e != null)
                                {
                                    // The first match in the window wins because of the return
                                    // below. Passing false to highlightValue marks the point
                                    // without calling the chart's value-selected listener.
                                    Highlight highlight = new Highlight(e.getXIndex(), e.getVal(), 1, 0, lineDataSets.get(0).getEntryIndex(e));
                                    chart.highlightValue(highlight, false);
                                    // The dialog receives the tapped index, the minimum value and
                                    // all three data sets plus `dates`, so it can show every
                                    // line's value for that index.
                                    cvdf = ChartValueDialogFragment.newInstance(e.getXIndex(), new float[]{e.getVal()}, lineDataSets, dates);
                                    cvdf.setCancelable(true);
                                    cvdf.show(getChildFragmentManager(), "values");
                                    return;
                                }

                            }
                    }
                }

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY)
            {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY)
            {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY)
            {


            }
        });

        // Runs after the listeners are attached, so taps arriving before data loads fail the
        // `dates.size()` check. The background task later replaces the list with one sized to the
        // x range.
        dates.clear();
        return v;
    }

    @Override
    public void chartLongClick()
    {
        FragHRParent parent = (FragHRParent) getParentFragment();
        if (parent != null)
        {
            // The toggle is applied only when the parent reports scroll state 0, so a long press
            // during a scroll changes nothing but the checkbox sync below.
            if (parent.getScrollState() == 0)
            {
                // Passes the current flag to every data set and then flips it. The value last
                // applied is therefore always `!isLineVisible`, the same value setupChart applies.
                if (lineDataSets != null && lineDataSets.size() > 0)
                    for (ILineDataSet dataSet : lineDataSets)
                        setLineVisible(dataSet, isLineVisible);
                chart.invalidate();
                isLineVisible = !isLineVisible;
            }
            // Keeps the checkbox equal to the state last applied to the lines, even when the
            // toggle was skipped.
            checkBoxLines.setChecked(!isLineVisible);
        }
    }

    @Override
    public int getTitleStringRes()
    {
        return R.string.type_exam_23;
    }


    /**
     * All three lines share this styling and differ only in color. Values are not drawn on the
     * points because the tap dialog shows them.
     */
    private void setViewLineDataSet(LineDataSet lineDataSet, @ColorInt int color)
    {
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleColor(color);
        lineDataSet.setCircleColorHole(color);
        lineDataSet.setColor(color);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(false);
    }

    private void setupChart()
    {

        if (userItem != null)
        {
            chart.setVisibility(View.VISIBLE);
            // Pairs the label array with the three data sets; both were built for the same x index
            // range in the background task.
            LineData lineData = new LineData(xaxes, lineDataSets);

            chart.setData(lineData);
            chart.setDescription("");
            // Dragging and scaling are disabled below, so the whole x range must fit on screen at
            // once.
            chart.setVisibleXRangeMaximum(xaxes.length);


            chart.setNoDataText("");
            chart.setTouchEnabled(true);
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);
            // Built-in tap highlighting is off because the gesture listener highlights the chosen
            // entry itself.
            chart.setHighlightPerTapEnabled(false);
            chart.notifyDataSetChanged();

            // Reapplies the current visibility choice to freshly built data sets, so a reload
            // keeps the lines hidden or shown.
            if (lineDataSets != null && lineDataSets.size() > 0)
                for (ILineDataSet dataSet : lineDataSets)
                    setLineVisible(dataSet, !isLineVisible);

            chart.invalidate();

            YAxis yAxisRight = chart.getAxisRight();
            yAxisRight.setGranularity(0.1f);
            yAxisRight.setGranularityEnabled(true);
            YAxis yAxisLeft = chart.getAxisLeft();
            yAxisLeft.setGranularity(0.1f);
            yAxisLeft.setGranularityEnabled(true);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(true);
            // Every label is drawn. The empty strings in `xaxes` keep the unlabeled indices blank.
            xAxis.setLabelsToSkip(0);
        }
        // Runs even when userItem is null, so the spinner never stays up after a load.
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void generateLineData()
    {
        // The result lists are created in onPreExecute on the main thread and filled in
        // doInBackground. onPostExecute publishes them, so the fields are replaced only after the
        // query finishes.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>()
        {
            ArrayList<Entry> yMin;
            ArrayList<Entry> yMax;
            ArrayList<Entry> yAvg;
            ArrayList<String> xAXES;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                yMin = new ArrayList<Entry>();
                yMax = new ArrayList<Entry>();
                yAvg = new ArrayList<Entry>();
                xAXES = new ArrayList<String>();
                // Clears the old chart before loading, so stale lines are not shown while the
                // query runs.
                chart.clear();
            }

            @Override
            protected Void doInBackground(Void... params)
            {
                if (userItem != null)
                {

                    dates.clear();
                    // Fetches the patient's rows with dates inside [calendarMin, calendarMax],
                    // oldest first. The first and last elements are then the range's endpoints.
                    List<HeartRateStatistic> hrStatList = new Select().from(HeartRateStatistic.class).where("PatientId = " + userItem.getIdServera() + " and Date <= " + calendarMax.getTimeInMillis() + " and Date >= ?", calendarMin.getTimeInMillis()).orderBy("Date ASC").execute();
                    if (hrStatList != null && !hrStatList.isEmpty())
                    {

                        // Counts whole days between the first and last measurement; integer
                        // division truncates. For example, a 10-day-12-hour span gives 10, which
                        // selects the branch and label spacing below.
                        int days = (int) (((hrStatList.get(hrStatList.size() - 1).getDate().getTime() - hrStatList.get(0).getDate().getTime()) / 86400000));

                        int daysToAdd;
                        int daysToAddPrecision = 3;
                        HashMap<Integer, String> daysList = new HashMap<>();

                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTimeInMillis(hrStatList.get(0).getDate().getTime());
                        // HOUR_OF_DAY is the 24-hour field, so the calendar starts at midnight of
                        // the first measurement's day.
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        long lastDate = (hrStatList.get(hrStatList.size() - 1).getDate().getTime());
                        long firstDate = hrStatList.get(0).getDate().getTime();
                        // The gap between the aligned calendar start and the first measurement.
                        // Adding it to every offset puts x index 0 at the aligned start rather
                        // than at the first measurement.
                        long firstXLabel = firstDate - calendar.getTimeInMillis();

                        if (firstXLabel < 0)
                            firstXLabel = 0;

                        Date currentDate = new Date();
                        int precision;
                        // Each branch picks `precision` as milliseconds per x index and aligns the
                        // calendar to a label boundary. Spans under 30 days use 100 s per index;
                        // 30–60 days use 1,000 s; 61–364 use 10,000 s; and longer spans use
                        // 100,000 s.
                        if (days < 30)
                        {
                            precision = 100000;
                            // Labels fall every days/3 + 1 days. For 10 days that is every 4 days,
                            // at day offsets 0, 4, 8 and so on. The loop runs days + 1 times, so
                            // later labels land beyond the x range and are dropped when `xAXES` is
                            // built.
                            daysToAdd = days / daysToAddPrecision;
                            for (int i = 0; i < days + 1; i++)
                            {

                                currentDate.setTime(calendar.getTimeInMillis());

                                String dateString = DateTimeUtils.convertToCustomFormat(currentDate, "dd.MM.yyyy");
                                // With the first measurement at 06:00, firstXLabel is 21,600,000
                                // ms. Midnight then maps to index 0 and the first measurement to
                                // index 216.
                                daysList.put((int) ((calendar.getTimeInMillis() - firstDate + firstXLabel) / precision), dateString);

                                calendar.add(Calendar.DATE, daysToAdd + 1);
                            }

                        } else if (days < 365)
                        {
                            precision = 1000000;
                            if (days >= 61 && days < 365)
                                precision = 10000000;

                            // Month labels step by days/90 + 1 months. For example, 100 days gives
                            // a label every 2 months.
                            daysToAdd = days / 90;

                            // Moves the start to the first of the month, so firstXLabel is
                            // recomputed from that earlier point.
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            firstXLabel = firstDate - calendar.getTimeInMillis();
                            if (firstXLabel < 0)
                                firstXLabel = 0;


                            for (int i = 0; i < days + 1; i++)
                            {
                                currentDate.setTime(calendar.getTimeInMillis());
                                String dateStringMonth = DateTimeUtils.convertToCustomFormat(currentDate, "MM.yyyy");
                                daysList.put((int) ((calendar.getTimeInMillis() - firstDate + firstXLabel) / precision), dateStringMonth);

                                calendar.add(Calendar.MONTH, daysToAdd + 1);
                            }

                        } else
                        {
                            precision = 100000000;
                            // Year labels step by days/1095 + 1 years, so a span under three years
                            // labels every year.
                            daysToAdd = days / (3 * 365);

                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            calendar.set(Calendar.MONTH, 1);
                            firstXLabel = firstDate - calendar.getTimeInMillis();
                            if (firstXLabel < 0)
                                firstXLabel = 0;


                            for (int i = 0; i < days + 1; i++)
                            {
                                currentDate.setTime(calendar.getTimeInMillis());
                                String dateStringMonth = DateTimeUtils.convertToCustomFormat(currentDate, "yyyy");
                                daysList.put((int) ((calendar.getTimeInMillis() - firstDate + firstXLabel) / precision), dateStringMonth);

                                calendar.add(Calendar.YEAR, daysToAdd + 1);
                            }

                        }


                        // The x index of the last measurement. For example, a span of 10 days 12
                        // hours starting at 06:00 gives (907,200,000 + 21,600,000) / 100,000 =
                        // 9288.
                        int maxSize = (int) ((lastDate - firstDate + firstXLabel) / precision);

                        // A list of nulls whose length matches the label array built below. With
                        // the example above it is 216 + 9288 + 2 = 9506, which is enough to hold
                        // index maxSize.
                        dates = new ArrayList<>(Arrays.asList(new Date[(int) (firstXLabel / precision) + maxSize + 2]));

                        int x;
                        for (int i = 0; i < hrStatList.size(); i++)
                        {

                            // Uses the same formula as the labels, so each measurement lands under
                            // the label grid. Two measurements falling into one index both add
                            // entries, but only the later one's date is kept.
                            x = (int) ((hrStatList.get(i).getDate().getTime() - firstDate + firstXLabel) / precision);
                            int min = hrStatList.get(i).getMin();
                            // Entry takes the value first and the x index second.
                            Entry vaMin = new Entry(min, x);
                            yMin.add(vaMin);

                            int max = hrStatList.get(i).getMax();
                            Entry vaMax = new Entry(max, x);
                            yMax.add(vaMax);

                            int avg = hrStatList.get(i).getAverage();
                            Entry vaAvg = new Entry(avg, x);
                            yAvg.add(vaAvg);
                            dates.set(x, hrStatList.get(i).getDate());

                        }

                        // Fills every index up to the length of `dates` with either its calendar
                        // label or an empty string. Labels keyed beyond this range are ignored.
                        for (int i = 0; i < maxSize + (firstXLabel / precision) + 2; i++)
                        {
                            if (daysList.get(i) != null)
                                xAXES.add(i, daysList.get(i));
                            else
                                xAXES.add(i, "");
                        }
                        xaxes = xAXES.toArray(new String[xAXES.size()]);

                        // Added in the order min, max, avg, which the tap handler depends on.
                        lineDataSets = new ArrayList<>();
                        LineDataSet lineDataSet = new LineDataSet(yMin, MyApplication.getContext().getString(R.string.hr_min));
                        setViewLineDataSet(lineDataSet, ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_8));
                        lineDataSets.add(lineDataSet);

                        LineDataSet lineDataSet1 = new LineDataSet(yMax, MyApplication.getContext().getString(R.string.hr_max));
                        setViewLineDataSet(lineDataSet1, ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_3));
                        lineDataSets.add(lineDataSet1);

                        LineDataSet lineDataSet2 = new LineDataSet(yAvg, MyApplication.getContext().getString(R.string.hr_avg));
                        setViewLineDataSet(lineDataSet2, ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_7));
                        lineDataSets.add(lineDataSet2);

                        isData = true;
                    } else
                        isData = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);
                // Calls setupChart only when rows were found. Otherwise showNoData hides the chart
                // and the spinner.
                chartIsRedrawn = false;
                if (isData)
                    setupChart();
                showNoData((!isData));

            }
        };
        asyncTaskSynchronize.execute();
    }

    /**
     * `chart` is null-checked but `layout_not_data` and `progressBar` are not, so this must run
     * after onCreateView has bound them.
     */
    private void showNoData(boolean show)
    {
        if (show)
        {
            if (chart != null)
                chart.setVisibility(View.GONE);
            layout_not_data.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else
        {
            if (chart != null)
                chart.setVisibility(View.VISIBLE);
            layout_not_data.setVisibility(View.GONE);
        }
    }
}
