/*
 * Shows one patient's mood records for a chosen time span as a line chart, and opens a detail
 * dialog when a point is tapped. onCreateView binds the views, sets the spinner mode and selects
 * the first last-days item. It also installs the touch handlers. generateLineData counts rows on
 * the main thread. It then loads the records in the calendarMin–calendarMax window on a background
 * thread and maps each timestamp to an x index by dividing its time offset by a divider chosen
 * from the span. It fills xaxes, lineDataSets and dates, and onPostExecute draws the chart or
 * shows the no-data layout. The tap handler and chartLongClick read lineDataSets and dates from
 * the most recent load.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Models.MoodDO;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.PointD;
import com.meldevex.it.livebloodpressureliblary.models.Data;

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
import pl.valradex.ecgcore.dialogfragment.ChartValueMoodDialogFragment;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass;

/**
 * Mood trends page: a chart whose x axis is made of fixed-width time buckets, plus the base
 * class's pickers, checkbox and shared date list.
 */
public class FragmentExamMoodChild2Trends extends FragmentExamTrendsBaseClass implements ITitledFragment {

    @BindView(R.id.chart)
    LineChart chart;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindString(R.string.weight)
    String weightLabel;

    /**
     * Holds the one mood data set built by the background load. It is null until the first load
     * finishes, which is why chartLongClick and setupChart check it.
     */
    private ArrayList<ILineDataSet> lineDataSets;
    /**
     * Number of mood rows for the patient over all dates, counted in onPreExecute.
     */
    int maxSize;
    /**
     * Set by doInBackground and read in onPostExecute to choose between drawing the chart and
     * showing the no-data layout.
     */
    boolean isData;
    /**
     * One label per x index, empty wherever no label falls, so its length equals the number of
     * buckets on the axis.
     */
    private String[] xaxes;

    public static FragmentExamMoodChild2Trends newInstance() {
        return new FragmentExamMoodChild2Trends();
    }

    @Override @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exam_mood_child2_trends, container, false);
        ButterKnife.bind(this, view);
        layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);
        isLargeDevice = isLargeDevice(view);

        setupPickers();

        // Years that have recorded mood rows, queried from the MoodDO table with the "yyyy"
        // format.
        recordedYears = getYears("yyyy", "MoodDO");
        // The mode is set before the first item is selected, so the selection handler sees
        // LAST_DAYS.
        mode = ESpinnerMode.LAST_DAYS;
        onLastDaysSpinnerItemSelect(0);

        chart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                chartLongClick();
                // Returning false leaves the long press unconsumed for other handlers.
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

                float tappedX = me.getX();
                float tappedY = me.getY();
                // Converts the tap position in pixels into chart values on the left axis: x as a
                // bucket index and y as a mood value.
                PointD point = chart.getTransformer(YAxis.AxisDependency.LEFT)
                        .getValuesByTouchPoint(tappedX, tappedY);
                double xValue = point.x;
                double yValue = point.y;

                // A tap up to 50 units below zero is clamped to 0, so taps just under the axis
                // still count. Anything further below is ignored by the check that follows.
                if (yValue < 0) {
                    if (yValue > -50) {
                        yValue = 0;
                    }
                }

                if (xValue < 0) {
                    if (xValue > -50) {
                        xValue = 0;
                    }
                }

                if (xValue < 0 || yValue < 0) {
                    return;
                }

                //dzielenie wysokosci wykresu pomiedzy linie
                int x = chart.getHighestVisibleXIndex() / 50;
                float y = (chart.getYChartMax() - chart.getYChartMin()) / 50;

                // Search tolerances are 1/50 of the highest visible index and 1/50 of the y range.
                // For example, with a highest visible index of 500 and a y range of 0–5, indexes
                // from (int)xValue−10 up to below xValue+10 are scanned, and values within 0.1 of
                // the tap match.
                for (int i = (int) xValue - x; i < xValue + x; i++) {
                    if (i < 0) {
                        continue;
                    }

                    // dates holds null for buckets that have no record, so those indexes are
                    // skipped, as are indexes past its end.
                    if (i >= dates.size() || dates.get(i) == null) {
                        continue;
                    }

                    for (ILineDataSet dataSet : lineDataSets) {

                        List<Entry> entry = dataSet.getEntriesForXIndex(i);
                        if (entry == null || entry.size() <= 0) {
                            continue;
                        }

                        for (Entry e : entry) {

                            if (e.getVal() > yValue - y && e.getVal() < y + yValue) {
                                // The data-set index comes from lineDataSets, which is the same
                                // list given to LineData, so the highlight points at the right
                                // line.
                                Highlight highlight = new Highlight(e.getXIndex(), e.getVal(), 1, lineDataSets.indexOf(dataSet), dataSet.getEntryIndex(e));

                                //first param => xindex point, second = ypoint
                                chart.highlightValue(highlight, false);
                                ArrayList<ILineDataSet> labels = new ArrayList<>();
                                labels.add(dataSet);
                                // The dialog receives the bucket index, the value, only the
                                // matched data set and the full dates list, so it can look up the
                                // record time.
                                cv = ChartValueMoodDialogFragment.newInstance(e.getXIndex(), new float[]{e.getVal()}, labels, dates);
                                cv.setCancelable(true);
                                cv.show(getChildFragmentManager(), "values");
                                // Only the first matching entry opens a dialog.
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

        // Empties the shared date list. doInBackground later replaces it with a new list sized to
        // the loaded span.
        dates.clear();

        return view;
    }

    @Override
    public void chartLongClick() {
        // The parent must be a FragmentExamMoodParent. Without a parent there is nothing to
        // toggle.
        FragmentExamMoodParent fragmentParentMood = (FragmentExamMoodParent) getParentFragment();
        if (fragmentParentMood == null) {
            return;
        }

        // Toggles only while the pager is idle, so a long press during a swipe does not change
        // line visibility. Lines are set using the current flag, and then the flag is flipped, so
        // the shown state always equals !isLineVisible.
        if (fragmentParentMood.getScrollState() == ViewPager.SCROLL_STATE_IDLE) {
            if (lineDataSets != null && lineDataSets.size() > 0) {
                for (ILineDataSet dataSet : lineDataSets) {
                    setLineVisible(dataSet, isLineVisible);
                }
            }

            chart.invalidate();
            isLineVisible = !isLineVisible;
        }

        // The checkbox is synced even when the toggle was skipped.
        checkBoxLines.setChecked(!isLineVisible);
    }

    @Override
    public void generateLineData() {
        // The task is kept in the base-class field asyncTaskSynchronize.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Runs on the main thread, counting every mood row of the patient and clearing the
                // chart before the background load starts.
                String queryText = "SELECT * from MoodDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC ";

                Cursor cursor = Cache.openDatabase().rawQuery(queryText, null);
                maxSize = cursor.getCount();
                cursor.close();
                chart.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {

                if (userItem == null) {
                    return null;
                }


                // Loads records with CreatedDate between calendarMin and calendarMax, inclusive,
                // in ascending order, so the first element is the earliest record and the last is
                // the latest.
                List<MoodDO> MoodDOs = new Select().from(MoodDO.class).where(
                        "PatientId = " + userItem.getIdServera()
                                + " and CreatedDate <= " + calendarMax.getTimeInMillis()
                                + " and CreatedDate >= ?", calendarMin.getTimeInMillis()
                ).orderBy("CreatedDate ASC").execute();

                if (MoodDOs == null || MoodDOs.isEmpty()) {
                    isData = false;
                    return null;
                }

                // Whole days between the earliest and latest record, truncated. For example, 36
                // hours gives 1 and same-day records give 0.
                int days = (int) ((MoodDOs.get(MoodDOs.size() - 1).getCreatedDate().getTime() - MoodDOs.get(0).getCreatedDate().getTime()) / DateUtils.DAY_IN_MILLIS);
                int daysToAddPrecision = 3;



                //uloze hasmape milisekundy i data
                HashMap<Integer, String> daysList = new HashMap<>();
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTimeInMillis(MoodDOs.get(0).getCreatedDate().getTime());

                int divider;
                // For spans longer than one day, labels start at midnight. For a single day the
                // hour is kept, so labels fall on the hour. Seconds are not reset.
                if (days != 0) {
                    //show 0:00
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                }

                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.MILLISECOND, 0);

                //sluzy do rozciagniecia wykresu w osi czasu tam gdzie nie ma wynikow
                long lastDate = MoodDOs.get(MoodDOs.size() - 1).getCreatedDate().getTime();
                // firstXLabel is how far the first record lies after the first label time, never
                // negative. Adding it to every offset measures all indexes from the label time, so
                // the first label lands on index 0.
                long firstDate = MoodDOs.get(0).getCreatedDate().getTime();
                long firstXLabel = firstDate - cal.getTimeInMillis();
                if (firstXLabel < 0) {
                    firstXLabel = 0;
                }

                Date date = new Date();

                // Bucket width in ms: 10,000 for same-day data, 100,000 below 30 days, 1,000,000
                // for 30–60 days, 10,000,000 for 61–364 days, and 100,000,000 from 365 days up.
                // For example, 2 days of data at 100,000 ms gives about 1,728 buckets.
                if (days < 30) {

                    //pomiary w zakresie do 30 dni
                    divider = 100000;
                    if (days == 0) {
                    //tylko z tego dnia

                        divider = 10000;
                    }
                    // Labels are placed every days/3 + 1 days. For example, days = 10 gives a
                    // label every 4 days. The loop runs days + 1 times, so later labels fall past
                    // the last bucket and are never read.
                    int daysToAdd = days / daysToAddPrecision;

                    for (int i = 0; i < days + 1; i++) {
                        date.setTime(cal.getTimeInMillis());
                        String stringDate;
                        if (days != 0) {
                            //jesli zakres wiekszy niz 1 dzien
                            if (i == 0 || i == days - 1) {

                                //pierwszy i ostatni dzien wyswietl z latami
                                stringDate = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy");
                            } else {
                                stringDate = DateTimeUtils.convertToCustomFormat(date, "dd.MM");
                            }
                        } else {

                            //jesli wybrany 1 dzien to wyswietlaj godziny z czescia roku
                            stringDate = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy', 'HH");
                            stringDate += ":00";
                        }

                        // Keys daysList by the bucket index of the label time.
                        daysList.put((int) ((cal.getTimeInMillis() - firstDate + firstXLabel) / divider), stringDate);
                        cal.add(Calendar.DAY_OF_MONTH, daysToAdd + 1);
                    }
                } else if (days < 365) {

                    //mniej niz rok ale wiecej niz 2 miesiace - wyswietl tylko miesiace
                    divider = 1000000;
                    if (days >= 61 && days < 365) {
                        divider *= 10;
                    }

                    // Month labels are placed every days/90 + 1 months, starting on day 1. For
                    // example, 200 days gives a label every 3 months. Because the calendar moved
                    // back to day 1, firstXLabel is computed again.
                    int daysToAdd = days / 90;
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    firstXLabel = firstDate - cal.getTimeInMillis();
                    if (firstXLabel < 0) {
                        firstXLabel = 0;
                    }
                    for (int i = 0; i < days + 1; i++) {
                        date.setTime(cal.getTimeInMillis());
                        String stringDate = DateTimeUtils.convertToCustomFormat(date, "MM.yyyy");
                        daysList.put((int) ((cal.getTimeInMillis() - firstDate + firstXLabel) / divider), stringDate);
                        cal.add(Calendar.MONTH, daysToAdd + 1);
                    }

                } else {
                    //wiecej niz rok

                    divider = 100000000;

                    // Year labels are placed every days/1095 + 1 years, starting at day 1 of
                    // Calendar month 1 of the first record's year, with the offset recomputed as
                    // above.
                    int daysToAdd = days / 1095;
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, 1);

                    firstXLabel = firstDate - cal.getTimeInMillis();
                    if (firstXLabel < 0) {
                        firstXLabel = 0;
                    }
                    for (int i = 0; i < days + 1; i++) {
                        date.setTime(cal.getTimeInMillis());
                        String stringDate = DateTimeUtils.convertToCustomFormat(date, "yyyy");

                        daysList.put((int) ((cal.getTimeInMillis() - firstDate + firstXLabel) / divider), stringDate);
                        cal.add(Calendar.YEAR, daysToAdd + 1);
                    }

                }

                ArrayList<String> xAXES = new ArrayList<>();
                ArrayList<Entry> yWater = new ArrayList<>();

                // size counts the buckets from the label start to the last record, inclusive. The
                // dates list gets extra slots and starts all null.
                int size = (int) ((lastDate - firstDate + firstXLabel) / divider) + 1;
                dates = new ArrayList<>(Arrays.asList(new Date[(int)(firstXLabel / divider) + size + 1]));

                for (int i = 0; i < MoodDOs.size(); i++) {

                    double water = MoodDOs.get(i).getMood();

                    // Records in the same bucket share an x index: both entries are added, and
                    // dates keeps the later record's time.
                    int num = (int) ((MoodDOs.get(i).getCreatedDate().getTime() - firstDate + firstXLabel) / divider);
                    // In this chart API the second Entry argument is the x index, not a time.
                    yWater.add(new Entry((float) water, num, new Data("TEST")));
                    dates.set(num, MoodDOs.get(i).getCreatedDate());
                }

                //wyswietlaj daty
                for (int j = 0; j < size + firstXLabel / divider + 1; j++) {

                    // Builds one label for every index, using an empty string where daysList has
                    // none, so the axis spacing follows time.
                    if (daysList.get(j) != null) {
                        xAXES.add(j, daysList.get(j));

                    } else {
                        xAXES.add(j, "");
                    }

                }

                xaxes = xAXES.toArray(new String[xAXES.size()]);

                LineDataSet lineDataSet = new LineDataSet(yWater, MyApplication.getContext().getString(R.string.mood_chart_label));
                // Styles the line with the app's third chart colour.
                setViewLineDataSet(lineDataSet, ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_3));

                lineDataSets = new ArrayList<>();
                lineDataSets.add(lineDataSet);

                isData = true;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Resets the base-class flag chartIsRedrawn before the result is shown.
                chartIsRedrawn = false;
                if (isData) {
                    setupChart();
                }
                // Runs after setupChart, so the chart is visible when data exists and hidden
                // otherwise.
                showNoData(!isData);
            }
        };
        asyncTaskSynchronize.execute();
    }

    /**
     * Draws filled circles in the line colour, smooths the line with horizontal Bezier curves, and
     * shows neither value labels nor a fill.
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

    private void setupChart() {
        if (userItem != null) {
            chart.setVisibility(View.VISIBLE);

            // This LineData constructor takes the string x labels, whose positions match the
            // entries' x indexes.
            LineData data = new LineData(xaxes, lineDataSets);
            chart.setData(data);

            chart.setDescription("");
            // Allowing every label in view keeps the whole span on screen without scrolling.
            chart.setVisibleXRangeMaximum(xaxes.length);

            chart.setNoDataText("");
            chart.setTouchEnabled(true);
            // Dragging, zooming and the built-in tap highlight are off, so only the custom
            // single-tap handler highlights points and opens dialogs.
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setHighlightPerTapEnabled(false);
            chart.notifyDataSetChanged();

            if (lineDataSets != null && lineDataSets.size() > 0) {
                for (ILineDataSet dataSet : lineDataSets) {
                    // Applies the current toggle state to the new data, using the same
                    // !isLineVisible rule as chartLongClick.
                    setLineVisible(dataSet, !isLineVisible);
                }
            }

            chart.invalidate();

            YAxis axisRight = chart.getAxisRight();
            axisRight.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    // Both y axes show the mood description for the whole-number value.
                    // Granularity 1 keeps the labels on whole numbers.
                    return MoodSpecialAdapter.getMoodDescription((int) value, getContext());
                }
            });
            axisRight.setGranularity(1);
            axisRight.setGranularityEnabled(true);

            YAxis axisLeft = chart.getAxisLeft();
            axisLeft.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    return MoodSpecialAdapter.getMoodDescription((int) value, getContext());
                }
            });
            axisLeft.setGranularity(1);
            axisLeft.setGranularityEnabled(true);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // Labels are never skipped, so each non-empty label in xaxes is drawn, and the first
            // and last labels are kept inside the chart.
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setLabelsToSkip(0);

        }

        // The progress bar is hidden even when no user is set.
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public int getTitleStringRes() {
        return R.string.trends;
    }

    /**
     * Switches between the chart and the no-data layout. The progress bar is hidden here only when
     * there is no data, because setupChart hides it otherwise.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
