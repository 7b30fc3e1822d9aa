/*
 * Shows one day's heart-rate readings as a line chart. newInstance stores the chosen day's
 * HeartRateStatistic in the arguments, and onCreate reads it back, registers with the default
 * EventBus and works out the day window. The view starts with the progress bar showing. When a
 * HeartRateDay ApiEvents with isChange arrives on the main thread, prepareChart copies the
 * readings into items, generateLineData turns them into entries and labels, and setupChart draws
 * them. The lists items, dates and legend are shared by these steps and are kept parallel by
 * index. onDetach unregisters from the bus that onCreate registered with.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.HeartRate;
import com.example.Models.HeartRateStatistic;
import com.example.Models.HeartRateTimeSpan;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.dialogfragment.ChartValueDialogFragment;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass;

public class FragHRDailyTrends extends FragmentExamTrendsBaseClass {

    /**
     * "HH:mm" labels, one per reading, appended by generateLineData and given to the x axis in
     * setupChart; it is cleared only when the view is built.
     */
    ArrayList<String> legend = new ArrayList<>();
    /**
     * Readings of the day taken from exams; prepareChart empties and refills it before every chart
     * build.
     */
    ArrayList<HeartRate> items = new ArrayList<>();
    /**
     * Latest time span received from the bus; an event with a null span leaves the previous value
     * in place.
     */
    HeartRateTimeSpan exams = new HeartRateTimeSpan();
    /**
     * Argument key under which newInstance stores the chosen day and onCreate reads it back.
     */
    public static final String HRS = "HRS";

    @BindView(R.id.chart)
    LineChart chart;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Window of the chosen day set in onCreate; a start at midnight gives an end at 23:59:59.999
     * of the same day.
     */
    Date startDate;
    Date endDate;

    /**
     * Array form of the labels, which the LineData constructor in setupChart needs.
     */
    String[] xaxes;
    /**
     * Built by generateLineData; it is also handed to the value dialog when a point is tapped.
     */
    ArrayList<ILineDataSet> lineDataSets;
    HeartRateStatistic chosenDay;

    /**
     * Tworzenie instnacji fragmentu
     */
    public static FragHRDailyTrends newInstance(HeartRateStatistic day) {
        // The statistic goes into the arguments bundle as a Serializable, so Android can restore
        // it if it recreates the fragment.
        FragHRDailyTrends frag = new FragHRDailyTrends();
        Bundle args = new Bundle();
        args.putSerializable(HRS, day);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Pobranie argumentów, rejestracja eventBus'a
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must exist, so the fragment has to be made through newInstance; otherwise this
        // line throws a NullPointerException.
        chosenDay = (HeartRateStatistic) getArguments().getSerializable(HRS);
        // Registered here and unregistered in onDetach, so events reach the fragment for as long
        // as it is attached.
        EventBus.getDefault().register(this);

        startDate = chosenDay.getDate();
        // One day is added and one millisecond taken off, so the end stays inside the same day
        // instead of touching the next day's start.
        endDate =  DateUtils.addMilliseconds(DateUtils.addDays(startDate, 1), -1);
    }

    /**
     * Budowanie zawartości fragmentu
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_hr_daily_trends, container, false);
        ButterKnife.bind(this, v);
        // The progress bar stays visible until prepareChart switches to the chart.
        setChartVisibility(false);
        setupToolbar();


        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // The tapped entry's x index matches the position in lineDataSets and dates, so
                // the dialog can show the value and time at that point.
                cvdf = ChartValueDialogFragment.newInstance(e.getXIndex(), lineDataSets, dates);
                cvdf.setCancelable(true);
                cvdf.show(getChildFragmentManager(), "values");
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Clearing here stops a rebuilt view from appending new labels and dates after stale ones.
        dates.clear();
        legend.clear();



        return v;
    }

    /**
     * Inicjalizacja toolbaru
     */
    private void setupToolbar() {
        // The title is the day in dd.MM.yyyy format followed by the count and a plural form chosen
        // for that count in brackets.
        String title = DateTimeUtils.convertToCustomFormat(chosenDay.getDate(), "dd.MM.yyyy") + " (" + String.valueOf(chosenDay.getCount()) + " " +
                StringUtils.getStringPlural(chosenDay.getCount(), "hr_toolbar_count", MyApplication.getContext()) + ")";
        toolbar.setTitle(title);

        ToolbarInitialize(toolbar);
    }

    /**
     * Ustawianie widoczności wykresu
     */
    private void setChartVisibility(boolean chartVisibility) {
        chart.setVisibility(chartVisibility ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(!chartVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Generowanie danych dla wykresu
     */
    @Override
    public void generateLineData() {
        // Each reading i becomes Entry(value, i), so x is a position, not a time. For example,
        // readings of 72 at 08:15 and 80 at 09:40 give entries (72, 0) and (80, 1) with labels
        // "08:15" and "09:40".
        ArrayList<String> xAXES = new ArrayList<>();
        ArrayList<Entry> yValue = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {

            int min = items.get(i).getValue();

            yValue.add(new Entry(min, i));

            String hour = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(items.get(i).getCreatedDate());
            xAXES.add(i, hour);
            // dates and legend grow in the same order as the entries, so index i matches xIndex i.
            dates.add(items.get(i).getCreatedDate());
            legend.add(hour);
        }

        xaxes = xAXES.toArray(new String[xAXES.size()]);

        lineDataSets = new ArrayList<>();

        // A single data set, with its label taken from resources, drawn in the ekg_color_7 colour.
        LineDataSet lineDataSet = new LineDataSet(yValue, MyApplication.getContext().getString(R.string.hr_label));
        setViewLineDataSet(lineDataSet, ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_7));
        lineDataSets.add(lineDataSet);

        // The chart is only configured here when userItem is set.
        setupChart();
    }

    /**
     * Ustawienia widoku wykresy
     */
    private void setViewLineDataSet(LineDataSet lineDataSet, @ColorInt int color) {
        // Circles, hole and line all share one colour. The line is smoothed with horizontal
        // bezier, with no value labels and no fill.
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleColor(color);
        lineDataSet.setCircleColorHole(color);
        lineDataSet.setColor(color);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(false);
    }

    /**
     * Ustawienia wykresu
     */
    private void setupChart() {
        // When userItem is null, the chart gets no data, although prepareChart still makes it
        // visible.
        if (userItem != null) {
            // A fixed 0 to 260 scale keeps every day's chart on the same vertical range.
            chart.getAxisLeft().setAxisMinValue(0);
            chart.getAxisLeft().setAxisMaxValue(260);

            chart.setVisibility(View.VISIBLE);
            chart.setData(new LineData(xaxes, lineDataSets));

            chart.setDescription("");
            // At most 50 readings fit on screen at once; longer days need dragging or zooming.
            chart.setVisibleXRangeMaximum(50);
            chart.setNoDataText("");

            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleXEnabled(true);
            chart.setScaleYEnabled(true);
            chart.setDoubleTapToZoomEnabled(false);
            // Called after setData so the chart recomputes its ranges before drawing.
            chart.notifyDataSetChanged();

            if (null != lineDataSets && 0 < lineDataSets.size())
                for (ILineDataSet dataSet : lineDataSets) {
                    // The inverted isLineVisible flag is passed to setLineVisible for each data
                    // set.
                    setLineVisible(dataSet, !isLineVisible);
                }

            chart.invalidate();

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setGranularity(0.1f);

            rightAxis.setGranularityEnabled(true);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setGranularity(0.1f);
            leftAxis.setGranularityEnabled(true);

            XAxis xAxis = chart.getXAxis();
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setValues(legend);
            // A tilt of minus 45 degrees fits the time labels side by side under the chart at the
            // bottom.
            xAxis.setLabelRotationAngle(-45f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        }
    }

    /**
     * Obsługa eventów
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {

        // Only HeartRateDay events are handled. A change redraws the chart, while a failed
        // download hides the progress bar, shows a toast and leaves the chart hidden.
        switch (apiEvents.apiType) {
            case HeartRateDay:

                if (apiEvents.isChange) {
                    if (apiEvents.heartRateTimeSpan != null) {

                        exams = apiEvents.heartRateTimeSpan;
                    }
                    prepareChart();

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MyApplication.getContext(), getString(R.string.hr_download_error), Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Przygotowanie danych wykresu
     */
    public void prepareChart() {
        // Both lists are emptied before refilling, so indices from an earlier build do not shift
        // the new entries.
        items.clear();
        dates.clear();

        items.addAll(exams.getHeartRateList());

        generateLineData();
        // The chart is shown only after its data has been generated.
        setChartVisibility(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }
}
