/*
 * Shows a patient's weight readings over a chosen date range as one line chart, and a tap near a
 * point opens a dialog with its value. generateLineData queries userItem's readings between
 * calendarMin and calendarMax on a background thread. It maps each reading's time to an integer X
 * index by dividing milliseconds by a scale chosen from the span of the data, and builds matching
 * arrays of axis labels and reading dates. The results are left in lineDataSets, xaxes, dates and
 * isData, which onPostExecute passes to setupChart or showNoData on the UI thread. The tap handler
 * and the long-press toggle read these same fields after a load.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.example.Models.WeightDO;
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

public class FragmentExamWeightChild2Trends extends FragmentExamTrendsBaseClass implements ITitledFragment {

    @BindView(R.id.chart)
    LineChart chart;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindString(R.string.weight_chart_label)
    String weightLabel;


    /**
     * Written by the background task and read on the UI thread by setupChart, the tap handler and
     * chartLongClick. xaxes holds one label per X index, and most of those labels are empty
     * strings.
     */
    private ArrayList<ILineDataSet> lineDataSets;
    private String[] xaxes;
    /**
     * Set by each finished query. If userItem is null the query is skipped and the previous value
     * stays.
     */
    boolean isData;
    int maxSize;

    /**
     * Factory method creating a new instance of this fragment.
     *
     * @return A new instance of fragment FragmentExamWeightChild2Trends.
     */
    public static FragmentExamWeightChild2Trends newInstance() {

        // The Bundle is empty; the range and the user come from inherited state, not from
        // arguments.
        Bundle args = new Bundle();
        FragmentExamWeightChild2Trends fragment = new FragmentExamWeightChild2Trends();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_exam_weight_child2_trends, container, false);
        // Binding runs first so that chart and progressBar are set before the listeners below are
        // attached.
        ButterKnife.bind(this, mView);
        layout_not_data = ButterKnife.findById(mView, R.id.layout_not_data);
        isLargeDevice = isLargeDevice(mView);
        setupPickers();

        recordedYears = getYears("yyyy", "WeightDO");
        // recordedYears and mode are inherited. mode is set to LAST_DAYS before the first option
        // is selected, so that the selection is handled in last-days mode.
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

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                float x = me.getX();
                float y = me.getY();
                // Converts the tap's pixel position into chart values: xd is a fractional X index
                // and yd a weight.
                PointD point = chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(x, y);
                double xd = point.x;
                double yd = point.y;
                // Taps slightly below or left of the axes, down to -50 in value units, snap to 0
                // so that a point on an axis can still be hit; taps further out are ignored.
                if (yd < 0 && yd > -50) yd = 0;
                if (xd < 0 && xd > -50) xd = 0;

                if (xd < 0 || yd < 0) return;

                // The search window is 1/50 of the highest visible X index on each side and 1/50
                // of the Y span above and below. Example: highest visible index 1000 and Y from 60
                // to 110 give xrng 20 and yrng 1, so a tap at xd 400, yd 75 checks indices 380 to
                // 419 for a value strictly between 74 and 76.
                int xrng = chart.getHighestVisibleXIndex() / 50;
                float yrng = (chart.getYChartMax() - chart.getYChartMin()) / 50;
                for (int i = (int) xd - xrng; i < xd + xrng; i++) {
                    // Indices without a reading have a null date and are skipped, and the range
                    // check ignores taps past the end of the data.
                    if (i < 0 || i >= dates.size() || dates.get(i) == null) continue;
                    for (ILineDataSet set : lineDataSets) {

                        List<Entry> entry = set.getEntriesForXIndex(i);

                        if (entry == null || entry.size() <= 0) continue;
                        for (Entry e : entry) {
                            if (e.getVal() > yd - yrng && e.getVal() < yd + yrng) {
                                // The first entry found inside both windows wins. It is
                                // highlighted without calling the chart's own selection listener,
                                // and the dialog gets only that data set plus the full dates list,
                                // so it can show the point's date.
                                Highlight h = new Highlight(e.getXIndex(), e.getVal(), 1, lineDataSets.indexOf(set), set.getEntryIndex(e));
                                chart.highlightValue(h, false);
                                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                                dataSets.add(set);
                                cvdf = ChartValueDialogFragment.newInstance(e.getXIndex(), new float[]{e.getVal()}, dataSets, dates);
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

        // dates is inherited; clearing it leaves the tap handler with nothing to match until a
        // load replaces it.
        dates.clear();

        return mView;
    }

    @Override
    public void chartLongClick() {

        FragmentExamWeightParent pf = (FragmentExamWeightParent) getParentFragment();
        if (pf != null) {
            // Lines are toggled only when the parent reports scroll state 0, so a long press
            // during scrolling changes nothing. The checkbox is still synced whenever a parent
            // exists.
            if (pf.getScrollState() == 0) {
                if (lineDataSets != null && lineDataSets.size() > 0) {
                    for (ILineDataSet iLineDataSet : lineDataSets) {
                        // Each data set gets the current flag, and the flag is flipped afterwards,
                        // so repeated long presses alternate. The checkbox then shows the inverse
                        // of the new flag.
                        setLineVisible(iLineDataSet, isLineVisible);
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

        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread, so the old chart is gone before the query starts.
                chart.clear();
            }

            /**
             * Pobranie danych z bazy, utworzenie tablic oraz uzupełnienie list:
             * isData - czy istnieją dane
             * lineDataSets - lista obiektów, które zawierają listy danych w postaci Entry(wartość, pozycja)
             * xaxes - lista pozycji oraz dat dla poszczególnych Entry z powyższej listy
             */
            @Override
            protected Void doInBackground(Void... arg0) {
                //tworzenie listy
                if (userItem != null) {
                    // Reads the patient's rows by server id between calendarMin and calendarMax
                    // inclusive, oldest first. The order matters because the first and last rows
                    // are taken as the time span.
                    List<WeightDO> listdate = new Select()
                            .from(WeightDO.class)
                            .where("PatientId = " + userItem.getIdServera()
                                    + " and CreatedDate <= " + calendarMax.getTimeInMillis()
                                    + " and CreatedDate >= ?", calendarMin.getTimeInMillis())
                            .orderBy("CreatedDate ASC").execute();

                    if (listdate != null && !listdate.isEmpty()) {
                        int mode;
                        //ustawić ile dni
                        long one_day_sec = 86400000L;
                        // Whole days between the first and last reading, rounded down; this picks
                        // the axis scale below.
                        int difDays = (int) ((listdate.get(listdate.size() - 1).getCreatedDate().getTime() - listdate.get(0).getCreatedDate().getTime()) / one_day_sec);
                        int daysForIntervalPoint = 3;
                        HashMap<Integer, String> xaxList = new HashMap<>();
                        //Utworzenie kalendarza i przypisanie do niego daty wartosci
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTimeInMillis(listdate.get(0).getCreatedDate().getTime());

                        // If readings fall on more than one day, labels start at midnight; for a
                        // single day they start at the first reading's hour. Minutes and
                        // milliseconds are cleared in both cases, and seconds keep their value.
                        if (difDays != 0) {
                            // minus hour, so that labels start at the beginning of the day
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                        }
                        // minus minutes
                        calendar.set(Calendar.MINUTE, 0);
                        // minus milliseconds
                        calendar.set(Calendar.MILLISECOND, 0);

                        long maxTime = (listdate.get(listdate.size() - 1).getCreatedDate().getTime());
                        long minTime = (listdate.get(0).getCreatedDate().getTime());


                        //miejsce tworzenia tablicy nazw osi X
                        // xStart is the offset of the first recorded point from the first label
                        long xStart = minTime - calendar.getTimeInMillis();
                        int posMax, posMax2, posMin;
                        // xStart is the first reading's offset from the first label, floored at 0.
                        // As a result the first label lands at index 0 and the first reading at
                        // index xStart / mode. Example: a single-day series starting at
                        // 08:30:15.250 gives a label start of 08:00:15.000, xStart 1,800,250 ms,
                        // mode 10000, so the first reading sits at index 180.
                        if (xStart < 0) xStart = 0;

                        Date tempDate = new Date();
                        // Under 30 days, one X index is 100 s of time (10 s when all readings fall
                        // on one day), and a date label is placed every daysToAdd + 1 days.
                        // Example: 10 days gives daysToAdd 3, so labels fall at days 0, 4 and 8,
                        // each 3456 indices apart.
                        if (difDays < 30) {
                            // create linear markers on X axis - recorded values

                            mode = 100000;
                            if (difDays == 0) {
                                mode = 10000;
                            }
                            int daysToAdd = difDays / daysForIntervalPoint;
                            for (int i = 0; i < difDays + 1; i++) {
                                tempDate.setTime(calendar.getTimeInMillis());
                                String dayStr;

                                // xaxList is list where set value for marker and this number save in List<String>
                                if (difDays != 0) {
                                    dayStr = DateTimeUtils.convertToCustomFormat(tempDate, "dd.MM.yyyy");
                                } else {
                                    dayStr = DateTimeUtils.convertToCustomFormat(tempDate, "dd.MM.yyyy', 'HH");
                                    dayStr += ":00";
                                }
                                // Labels use the same index formula as the readings, so they line
                                // up with the points. A label whose index falls past the end of
                                // the axis array is never copied into xaxes.
                                xaxList.put((int) ((calendar.getTimeInMillis() - minTime + xStart) / mode), dayStr);

                                calendar.add(Calendar.DATE, daysToAdd + 1); // + 1 because daysToAdd is rounded down

                            }
                        } else if (difDays < 365) {
                            //okreslanie ktory to miesiac
                            mode = 1000000;
                            // From 30 to 60 days one index is 1,000,000 ms, and from 61 to 364
                            // days it is 10,000,000 ms. Month labels step by difDays / 90 + 1
                            // months, so a 120-day span gets a label every second month.
                            if (difDays >= 61 && difDays < 365) {
                                mode = 10000000;
                            }
                            int daysToAdd = difDays / 90;
                            // Moving the label start to the 1st of the month changes the offset,
                            // so xStart is recomputed.
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            xStart = minTime - calendar.getTimeInMillis();
                            if (xStart < 0) xStart = 0;

                            for (int i = 0; i < difDays + 1; i++) {
                                tempDate.setTime(calendar.getTimeInMillis());
                                String monthStr = DateTimeUtils.convertToCustomFormat(tempDate, "MM.yyyy");
                                xaxList.put((int) ((calendar.getTimeInMillis() - minTime + xStart) / mode), monthStr);
                                calendar.add(Calendar.MONTH, daysToAdd + 1);
                            }
                        } else {
                            // start set X axis by Year value
                            mode = 100000000;
                            // For a year or more, one index is 100,000,000 ms and year labels step
                            // by difDays / 1095 + 1 years, so from 1095 days on a label appears
                            // every second year.
                            int daysToAdd = difDays / 1095;
                            calendar.set(Calendar.DATE, 1);
                            calendar.set(Calendar.MONTH, 1);
                            // xStart is recomputed for the moved label start, as in the month
                            // case.
                            xStart = minTime - calendar.getTimeInMillis();
                            if (xStart < 0) xStart = 0;
                            for (int i = 0; i < difDays + 1; i++) {
                                tempDate.setTime(calendar.getTimeInMillis());
                                String yearStr = DateTimeUtils.convertToCustomFormat(tempDate, "yyyy");
                                xaxList.put((int) ((calendar.getTimeInMillis() - minTime + xStart) / mode), yearStr);
                                calendar.add(Calendar.YEAR, daysToAdd + 1);
                            }
                            // end set X axis by Year value
                        }
                        //mode = podzielnik czasu


                        // Set Markers on Chart (X axis)
                        ArrayList<String> xAXES = new ArrayList<>();
                        ArrayList<Entry> yWeight = new ArrayList<>();
                        // mode is type of multiply (min = 10000 - max = 100000000)
                        posMax = (int) ((maxTime - minTime + xStart) / mode);
                        posMax2 = (int) (xStart / mode);
                        int size = posMax + posMax2 + 2;
                        // dates starts with one null per index, and each reading's date is stored
                        // at its index. When two readings map to the same index, only the later
                        // date is kept, but both stay as entries.
                        dates = new ArrayList<>(Arrays.asList(new Date[size]));
                        // Method for create at "yWeight" list points for axis Y
                        for (int i = 0; i < listdate.size(); i++) {

                            double weight = listdate.get(i).getWeight();
                            // Uses the same mapping as posMax, so the first reading lands at
                            // posMax2 and the last at posMax.
                            posMin = (int) ((listdate.get(i).getCreatedDate().getTime() - minTime + xStart) / mode);

                            yWeight.add(new Entry((float) weight, posMin));
                            dates.set(posMin, listdate.get(i).getCreatedDate());
                        }
                        //Method for create list points (markers on X axis) for axis X
                        for (int i = 0; i < posMax + posMax2 + 2; i++) {

                            // Indices without a label get an empty string, so xaxes has exactly
                            // size entries, matching the entries' index range.
                            if (xaxList.get(i) != null) {
                                xAXES.add(i, xaxList.get(i));
                            } else {
                                xAXES.add(i, "");
                            }

                        }

                        xaxes = xAXES.toArray(new String[xAXES.size()]);

                        LineDataSet weightLinDat = new LineDataSet(yWeight, MyApplication.getContext().getString(R.string.weight_chart_label));
                        setViewLineDataSet(weightLinDat, ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_3));

                        lineDataSets = new ArrayList<>();
                        lineDataSets.add(weightLinDat);

                        isData = true;

                    } else {
                        isData = false;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // chartIsRedrawn is inherited and is reset after every load, whether or not data
                // came back.
                chartIsRedrawn = false;
                if (isData) {
                    setupChart();
                }
                showNoData(!isData);
            }
        };
        asyncTaskSynchronize.execute();
    }

    //Ustawianie wyglądu lini
    private void setViewLineDataSet(LineDataSet lineDataSet, @ColorInt int colorId) {
        // Points are drawn as circles in the line colour on a horizontal Bézier curve, with no
        // value labels and no area fill.
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleColor(colorId);
        lineDataSet.setCircleColorHole(colorId);
        lineDataSet.setColor(colorId);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(false);
    }


    //Ustawianie lineData w chart oraz ustawienia wizualne wykresu
    private void setupChart() {
        if (userItem != null) {
            chart.setVisibility(View.VISIBLE);
            // Needs xaxes and lineDataSets from a finished load that found data. The visible range
            // is set to the full label count, so the whole period fits on screen.
            LineData lineData = new LineData(xaxes, lineDataSets);
            chart.setData(lineData);
            chart.setDescription("");
            chart.setVisibleXRangeMaximum(xaxes.length);
            chart.setNoDataText("");

            // Touch stays on for the gesture listener, while dragging, zooming and built-in tap
            // highlighting are off, so taps are handled only by the lookup in onChartSingleTapped.
            chart.setTouchEnabled(true);
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setHighlightPerTapEnabled(false);

            chart.notifyDataSetChanged();
            if (lineDataSets != null && lineDataSets.size() > 0) {
                // inversion the visible variable (boolean), because in first it will be invoke
                // and you can on / off line in next screen(anither chart)
                for (ILineDataSet iLineDataSet : lineDataSets) {
                    // Passes !isLineVisible, which is the value the last long press applied before
                    // it flipped the flag, so a reloaded chart keeps that state.
                    setLineVisible(iLineDataSet, !isLineVisible);
                }
            }
            chart.invalidate();
            YAxis rightAxis = chart.getAxisRight();
            // A granularity of 0.1 keeps the Y axis steps no finer than 0.1.
            rightAxis.setGranularity(0.1f);
            rightAxis.setGranularityEnabled(true);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setGranularity(0.1f);
            leftAxis.setGranularityEnabled(true);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(true);
            // Skipping no labels draws every entry of xaxes, and the empty strings leave most
            // positions blank.
            xAxis.setLabelsToSkip(0);
        }
        // The progress bar is hidden whether or not a user is set.
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public int getTitleStringRes() {
        return R.string.trends;
    }

    private void showNoData(boolean isVis) {
        // When true, hides the chart and the progress bar and shows layout_not_data; when false,
        // shows the chart and hides layout_not_data.
        if (isVis) {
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
