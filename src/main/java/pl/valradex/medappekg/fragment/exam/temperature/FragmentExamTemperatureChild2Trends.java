/*
 * Shows one patient's temperature readings as a single line chart for the span between calendarMin
 * and calendarMax, which are fields of the base class. onCreateView binds the views, sets
 * last-days mode and hooks up the tap and long-click handlers. generateLineData queries the
 * readings on a worker thread and converts each one to the fragment's unit. It maps time to
 * integer x indices by dividing elapsed milliseconds by a divider chosen from the span in days.
 * The label array, the dates list (one slot per x index, non-null only where a reading falls) and
 * lineDataSets are shared fields that setupChart, the tap handler and the long-click handler read
 * once a load finishes.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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
import com.example.Models.TemperatureDO;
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
import pl.valradex.ecgcore.Utils.UnitCalculationUtils;
import pl.valradex.ecgcore.dialogfragment.ChartValueDialogFragment;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass;

public class FragmentExamTemperatureChild2Trends extends FragmentExamTrendsBaseClass implements ITitledFragment {
    @BindString(R.string.temperature_chart_label)
    String temperatureLabel;
    @BindView(R.id.chart)
    LineChart chart;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Rebuilt by each load after onPreExecute clears it; the tap and long-click handlers iterate
     * it, and its order gives the data set index used in highlights.
     */
    private ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
    /**
     * One label per x index; most are empty strings, and only indices that hit a label tick hold
     * date text.
     */
    private String[] xaxes;
    int maxSize;
    /**
     * Unit every reading is converted to before plotting, restored from the arguments in onCreate.
     */
    EUnit myUnit;
    private static final String UNIT = "unit";
    /**
     * Kept so onDetach can cancel a load that is still running.
     */
    private AsyncTask<Void, Void, Void> chartTask;
    /**
     * Written by doInBackground and read by onPostExecute to choose between the chart and the
     * no-data layout.
     */
    boolean isData;

    /**
     * The unit travels in the arguments bundle as a Serializable, so it is still there when the
     * system re-creates the fragment.
     */
    public static FragmentExamTemperatureChild2Trends newInstance(EUnit myUnit) {

        Bundle args = new Bundle();
        FragmentExamTemperatureChild2Trends fragment = new FragmentExamTemperatureChild2Trends();
        args.putSerializable(UNIT, myUnit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        myUnit = (EUnit) getArguments().get(UNIT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exam_temperature_child2, container, false);
        ButterKnife.bind(this, view);
        // Looked up by hand rather than bound by annotation; showNoData toggles it.
        layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);

        isLargeDevice = isLargeDevice(view);
        setupPickers();

        // Years that have temperature records, keyed by the model's simple class name, for the
        // base class's pickers.
        recordedYears = getYears("yyyy", TemperatureDO.class.getSimpleName());
        mode = ESpinnerMode.LAST_DAYS;
        onLastDaysSpinnerItemSelect(0);


        // Returning false leaves the long click unconsumed.
        chart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                chartLongClick();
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
                // Converts the touch pixels to x index and value on the left axis, then searches a
                // small window around them for a reading.
                float tappedX = me.getX();
                float tappedY = me.getY();
                PointD point = chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(tappedX, tappedY);
                double xValue = point.x;
                double yValue = point.y;
                // Values just below zero, within 50, are snapped to zero so taps at the axis edge
                // still match; anything further negative is outside the plot and ignored.
                if (yValue < 0 && yValue > -50)
                    yValue = 0;
                if (xValue < 0 && xValue > -50)
                    xValue = 0;

                if (xValue < 0 || yValue < 0)
                    return;

                // The window is a fiftieth of the visible indices and of the y span; e.g. a
                // highest visible index of 500 gives ±10 indices, and a y span of 35 to 40 gives
                // ±0.1. With fewer than 50 visible indices rangeX is 0, so at most the truncated
                // tap index is tried.
                int rangeX = chart.getHighestVisibleXIndex() / 50;
                float rangeY = (chart.getYChartMax() - chart.getYChartMin()) / 50;
                for (int i = (int) xValue - rangeX; i < xValue + rangeX; i++) {
                    // Null dates slots hold no reading and are skipped.
                    if (i >= 0 && i < dates.size() && dates.get(i) != null) {
                        for (ILineDataSet dataSet : lineDataSets) {
                            List<Entry> entry = dataSet.getEntriesForXIndex(i);

                            if (entry != null && entry.size() > 0) {
                                for (Entry e : entry) {
                                    // The first entry whose value lies within rangeY of the tap
                                    // wins; the return stops the search after showing it.
                                    if (e.getVal() > yValue - rangeY && e.getVal() < yValue + rangeY) {
                                        Highlight highlight = new Highlight(e.getXIndex(), e.getVal(), 1, lineDataSets.indexOf(dataSet), dataSet.getEntryIndex(e));
                                        // false draws the highlight without calling the chart's
                                        // selection listener.
                                        chart.highlightValue(highlight, false);
                                        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                                        dataSets.add(dataSet);
                                        // The dialog gets only the matched data set plus the
                                        // shared dates list, so it can show this reading's date.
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

        // Each load replaces this list with a new one sized to its x range.
        dates.clear();
        return view;
    }

    @Override
    public void chartLongClick() {

        // The parent must be FragmentExamTemperatureParent or the cast throws.
        FragmentExamTemperatureParent parent = (FragmentExamTemperatureParent) getParentFragment();
        if (parent != null) {
            // Lines are toggled only while the pager is idle, so a long press during a swipe does
            // not flip them.
            if (parent.getScrollState() == ViewPager.SCROLL_STATE_IDLE) {
                if (lineDataSets != null && lineDataSets.size() > 0) {
                    for (ILineDataSet dataSet : lineDataSets) {
                        // Lines are set to the current flag and the flag is then inverted, so
                        // afterwards it holds the opposite of the applied state; setupChart and
                        // the checkbox both use !isLineVisible for that reason.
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
    public synchronized void generateLineData() {

        chartTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // Without a user there is nothing to query; cancelling here means onPostExecute
                // does not run.
                if (userItem == null) {
                    cancel(false);
                } else {
                    // Chart and data sets are cleared on the UI thread before the worker rebuilds
                    // lineDataSets.
                    chart.clear();
                    lineDataSets.clear();


                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Ascending order matters: the first and last items are taken as the ends of the
                // span.
                List<TemperatureDO> temperatureDOs = new Select().from(TemperatureDO.class).where("PatientId = " + userItem.getIdServera() + " and CreatedDate <= " + calendarMax.getTimeInMillis() + " and CreatedDate >= ?", calendarMin.getTimeInMillis()).orderBy("CreatedDate ASC").execute();
                if (temperatureDOs != null && !temperatureDOs.isEmpty()) {

                    // Whole days between the first and last reading, truncated; e.g. 36 hours
                    // gives 1, and 20 hours gives 0, which selects hourly labels.
                    int days = (int) ((temperatureDOs.get(temperatureDOs.size() - 1).getCreatedDate().getTime() - temperatureDOs.get(0).getCreatedDate().getTime()) / (1000 * 60 * 60 * 24));

                    int daysToAddPrecision = 3;

                    HashMap<Integer, String> daysList = new HashMap<>();
                    Calendar cal = GregorianCalendar.getInstance();
                    cal.setTimeInMillis(temperatureDOs.get(0).getCreatedDate().getTime());

                    // For multi-day spans the first label starts at midnight of the first
                    // reading's day; for a single day it keeps that reading's hour.
                    if (days != 0)
                        cal.set(Calendar.HOUR_OF_DAY, 0);

                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    long lastDate = temperatureDOs.get(temperatureDOs.size() - 1).getCreatedDate().getTime();
                    long firstDate = temperatureDOs.get(0).getCreatedDate().getTime();
                    // Offset from the first label time to the first reading; adding it to every
                    // offset puts the first label at index 0 and the first reading at
                    // firstXLabel/divider.
                    long firstXLabel = (firstDate - cal.getTimeInMillis());
                    if (firstXLabel < 0)
                        firstXLabel = 0;

                    Date date = new Date();
                    //This algorithm of filling x-axes labels is very ugly, but works ;_;
                    // less than 30 days.
                    int divider;
                    // The divider is milliseconds per x index: 100000 below 30 days and 10000
                    // within one day. E.g. 10 days gives daysToAdd 3, so labels every 4 days at
                    // indices 0, 3456, 6912 (345600000 ms / 100000 per step).
                    if (days < 30) {
                        divider = 100000;
                        if (days == 0)
                        divider = 10000;
                        int daysToAdd = days / daysToAddPrecision;
                        // The loop makes days+1 labels, more than fit; labels whose index is past
                        // the end of the range are never copied into xAXES.
                        for (int i = 0; i < days + 1; i++) {

                            date.setTime(cal.getTimeInMillis());
                            String dateString;
                            if (days != 0)
                                dateString = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy");
                            else {
                                dateString = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy', 'HH");
                                dateString += ":00";
                            }
                            // Integer division may map two labels to one index; the later label
                            // replaces the earlier one.
                            daysList.put((int) ((cal.getTimeInMillis() - firstDate + firstXLabel) / divider), dateString);
                            cal.add(Calendar.DAY_OF_MONTH, daysToAdd + 1);
                        }
                        //30 to 365 days.
                    } else if (days < 365) {
                        // 30 to 60 days uses 1000000 ms per index and 61 to 364 uses 10000000;
                        // labels start on the first of the month and step days/90+1 months, e.g.
                        // 200 days steps 3 months.
                        divider = 1000000;

                        if (days >= 61 && days < 365)
                            divider = 10000000;
                        int daysToAdd = days / 90;
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        firstXLabel = (firstDate - cal.getTimeInMillis());
                        if (firstXLabel < 0)
                            firstXLabel = 0;
                        for (int i = 0; i < days + 1; i++) {
                            date.setTime(cal.getTimeInMillis());
                            String dateStringMonth = DateTimeUtils.convertToCustomFormat(date, "MM.yyyy");
                            daysList.put((int) ((cal.getTimeInMillis() - firstDate + firstXLabel) / divider), dateStringMonth);
                            cal.add(Calendar.MONTH, daysToAdd + 1);
                        }
                        //365 days or more.
                    } else {

                        // 365 days or more uses 100000000 ms per index, with yearly labels
                        // stepping days/1095+1 years, e.g. 2 years for 1200 days.
                        divider = 100000000;
                        int daysToAdd = days / 1095;
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        cal.set(Calendar.MONTH, 1);
                        firstXLabel = (firstDate - cal.getTimeInMillis());
                        if (firstXLabel < 0)
                            firstXLabel = 0;
                        for (int i = 0; i < days + 1; i++) {
                            date.setTime(cal.getTimeInMillis());
                            String dateStringMonth = DateTimeUtils.convertToCustomFormat(date, "yyyy");
                            daysList.put((int) ((cal.getTimeInMillis() - firstDate + firstXLabel) / divider), dateStringMonth);
                            cal.add(Calendar.YEAR, daysToAdd + 1);
                        }
                    }

                    ArrayList<String> xAXES = new ArrayList<>();
                    ArrayList<Entry> yTemperature = new ArrayList<>();
                    int x;
                    // Sized so the last reading's index, (lastDate - firstDate + firstXLabel) /
                    // divider, fits with room to spare; every slot starts null, and only reading
                    // indices are set.
                    dates = new ArrayList<>(Arrays.asList(new Date[(int) (((lastDate - firstDate + firstXLabel) / divider)) + (int) (firstXLabel / divider) + 2]));
                    for (int i = 0; i < temperatureDOs.size(); i++) {

                        // Same mapping as the labels; readings that share an index each add an
                        // entry, but the later date replaces the earlier one in dates.
                        x = (int) ((temperatureDOs.get(i).getCreatedDate().getTime() - firstDate + firstXLabel) / divider);
                        // Each reading stores its own unit name; EUnit.valueOf throws if that name
                        // matches no constant.
                        double temperature = UnitCalculationUtils.ConvertTemperature(EUnit.valueOf(temperatureDOs.get(i).getTemperatureUnit()), myUnit, temperatureDOs.get(i).getTemperature());
                        yTemperature.add(new Entry((float) temperature, x));
                        dates.set(x, temperatureDOs.get(i).getCreatedDate());
                    }
                    // Pads with empty strings so xAXES has exactly one label per dates slot (same
                    // length formula).
                    for (int i = 0; i < ((lastDate - firstDate + firstXLabel) / divider + (firstXLabel / divider) + 2); i++) {

                        if (daysList.get(i) != null)
                            xAXES.add(i, daysList.get(i));
                        else
                            xAXES.add(i, "");
                    }

                    xaxes = xAXES.toArray(new String[xAXES.size()]);
                    LineDataSet lineDataSet = new LineDataSet(yTemperature, chartLabel(myUnit));
                    setViewLineDataSet(lineDataSet, Color.RED);
                    lineDataSets.add(lineDataSet);
                    // Set on the worker thread; onPostExecute reads it on the UI thread after the
                    // task completes.
                    isData = true;

                } else {

                    isData = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                chartIsRedrawn = false;
                if (isData)
                    setupChart();
                // The no-data layout is shown only when the query returned nothing.
                showNoData(!isData);
            }
        };
        chartTask.execute();
    }

    /**
     * Builds "label [unit]"; any unit other than Kelvin or Fahrenheit gets the Celsius text. It
     * uses the application context and is called from doInBackground.
     */
    private String chartLabel(EUnit myUnit) {
        String temp = MyApplication.getContext().getString(R.string.temperature_chart_label) + " [";
        switch (myUnit) {
            case Kelvin:
                temp = temp + MyApplication.getContext().getString(R.string.unit_kelvin) + "]";
                break;
            case Fahrenheit:
                temp = temp + MyApplication.getContext().getString(R.string.unit_fahrenheit) + "]";
                break;
            default:
                temp = temp + MyApplication.getContext().getString(R.string.unit_celsius) + "]";
        }
        return temp;
    }

    /**
     * Circles, holes and line share one colour; values are not drawn as text, and the horizontal
     * Bezier mode smooths the line.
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
     * Drag, scale and built-in tap highlighting are off, so single taps reach only the gesture
     * listener above. The visible range covers all labels, so the whole period fits. The progress
     * bar is hidden even when there is no user.
     */
    private void setupChart() {
        if (userItem != null) {
            chart.setVisibility(View.VISIBLE);
            chart.setData(new LineData(xaxes, lineDataSets));
            chart.setDescription("");
            chart.setVisibleXRangeMaximum(xaxes.length);
            chart.setNoDataText("");
            chart.setTouchEnabled(true);
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setHighlightPerTapEnabled(false);
            chart.notifyDataSetChanged();
            if (lineDataSets != null && lineDataSets.size() > 0) {
                for (ILineDataSet dataSet : lineDataSets) {
                    // Line visibility is reapplied after new data is set, so a reload keeps the
                    // user's choice.
                    setLineVisible(dataSet, !isLineVisible);
                }
            }
            chart.invalidate();
            YAxis axisRight = chart.getAxisRight();
            // A granularity of 0.1 keeps y-axis labels at least a tenth of a unit apart.
            axisRight.setGranularity(0.1f);
            axisRight.setGranularityEnabled(true);
            YAxis axisLeft = chart.getAxisLeft();
            axisLeft.setGranularity(0.1f);
            axisLeft.setGranularityEnabled(true);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(true);
            // Asks for every label; since most are empty strings, only the tick dates appear.
            xAxis.setLabelsToSkip(0);

        }
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public int getTitleStringRes() {
        return R.string.trends;
    }

    /**
     * true hides the chart and progress bar and shows the empty layout; false shows the chart and
     * leaves hiding the progress bar to setupChart.
     */
    private void showNoData(boolean visible) {
        if (visible) {
            if (chart != null)
                chart.setVisibility(View.GONE);
            layout_not_data.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            if (chart != null)
                chart.setVisibility(View.VISIBLE);
            layout_not_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        if (chartTask != null) {
            // Cancelling with interrupt stops a pending load from reaching onPostExecute and
            // touching views after detach.
            chartTask.cancel(true);
        }
        super.onDetach();
    }
}
