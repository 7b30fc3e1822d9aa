/*
 * Shows a patient's glucose records between calendarMin and calendarMax as a line chart. Each
 * point is colored by food state, a flat line marks the average, and tapping a point opens a value
 * dialog. onCreateView binds the views, wires the long-click and tap handlers and reads the unit
 * choice from the parent fragment. generateLineData then queries the records on a background
 * thread and builds the x labels, the dates list and both data sets. Back on the UI thread it
 * either calls setupChart or shows the no-data layout, and the tap handler and long click read the
 * fields that load left behind.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.example.Models.SugarLevelDO;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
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
import com.github.mikephil.charting.utils.Utils;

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
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass;

/**
 * Glucose trends fragment
 */
public class FragmentExamSugarLevelChild2Trends extends FragmentExamTrendsBaseClass implements ITitledFragment {
    @BindView(R.id.chart) LineChart chart;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.circle_2) ImageView circle_2;
    @BindView(R.id.circle_1) ImageView circle_1;
    @BindView(R.id.circle_3) ImageView circle_3;
    @BindView(R.id.circle_text_2) TextView circle_text_2;
    @BindView(R.id.circle_text_1) TextView circle_text_1;
    @BindView(R.id.circle_text_3) TextView circle_text_3;
    @BindView(R.id.chart_label) LinearLayout chartLabel;

    /**
     * Index 0 holds the measurement set and index 1 the average line; the tap handler and the
     * long-click toggle walk both.
     */
    ArrayList<ILineDataSet> lineDataSets;
    /**
     * One label per x index, mostly empty strings; only indices where a label date lands carry
     * text.
     */
    String[] xaxes;
    /**
     * Written by the background task; when userItem is null the task leaves it as it was.
     */
    boolean isData;
    int maxSize;

    //Boolean indicating if glucose values should be converted to mmol
    private boolean convertToMmol = false;

    /**
     * Creates the fragment with an empty arguments bundle; nothing in this class reads arguments.
     */
    public static FragmentExamSugarLevelChild2Trends newInstance() {
        Bundle bundle = new Bundle();

        FragmentExamSugarLevelChild2Trends fragment = new FragmentExamSugarLevelChild2Trends();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_sugar_level_child2, container, false);
        ButterKnife.bind(this, view);
        layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);

        isLargeDevice = isLargeDevice(view);
        setupPickers();
        recordedYears = getYears("yyyy", "SugarLevelDO");
        mode = ESpinnerMode.LAST_DAYS;

        //Chart long click
        chart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                chartLongClick();
                // Returning false leaves the long click unconsumed, so other handling of the event
                // still runs.
                return false;
            }
        });

        // Only the single tap does anything here; setupChart turns off the chart's own tap
        // highlighting so this handler chooses the point and opens the dialog.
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
                //Zmienne przedstawiaj¹ce wspó³rzêdne klikniêcia
                float touch_x = me.getX();
                float touch_y = me.getY();

                //Pobranie wartoœci x, y na danych wspó³rzêdnych
                PointD point = chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(touch_x, touch_y);
                // point holds the touch in chart values: x as a fractional x index, y in the
                // displayed glucose unit.
                double touch_x_trans = point.x;
                double touch_y_trans = point.y;

                // A touch up to 50 units below zero on either axis counts as zero, so taps on the
                // axis edge still reach index 0 or the lowest values; anything further below is
                // dropped by the next check.
                if(touch_y_trans < 0 && touch_y_trans > -50)
                    touch_y_trans = 0;
                if(touch_x_trans < 0 && touch_x_trans > -50)
                    touch_x_trans = 0;

                //Jeœli klikniêto na minusowe wartoœci nie rób nic.
                if(touch_x_trans < 0 || touch_y_trans < 0)
                    return;

                //ZnajdŸ najbli¿szy x (entry)
                int dx = chart.getHighestVisibleXIndex()/50;
                //Znajd¿ wspó³czynnik dla y
                float dy = (chart.getYChartMax() - chart.getYChartMin()) / 50f;

                //SprawdŸ ka¿dego entry dla wartoœci w okolicy odchy³ki
                for(int i = (int)touch_x_trans - dx; i < touch_x_trans + dx; i++) {
                    // The search window is dx indices either side: with 500 visible indices dx is
                    // 10, so a tap at x 123.4 checks indices 113 to 133. Below 50 visible indices
                    // dx is 0, and only the floor of x is checked, and only when x has a fraction.
                    // Indices outside dates or holding no measurement are skipped.
                    if (i < 0 || i >= dates.size())
                        continue;
                    if (dates.get(i) == null)
                        continue;

                    // Both data sets are scanned, so a tap near either end of the average line can
                    // also open the dialog.
                    for (ILineDataSet dataSet : lineDataSets) {
                        List<Entry> entry = dataSet.getEntriesForXIndex(i);

                        //Jeœli chart jest pusty nie rób nic
                        if (entry == null || entry.size() <= 0)
                            continue;

                        // Takes the first entry within dy of the tapped value: a y range from 50
                        // to 300 gives dy 5, so a tap at 120 matches values strictly between 115
                        // and 125.
                        for (Entry e : entry) {
                            //Jeœli entry mieœci siê w obrêbie di zatwierdŸ
                            if (e.getVal() > touch_y_trans - dy && e.getVal() < touch_y_trans + dy) {
                                //Zaznacz zatwierdzony entry
                                Highlight highlight = new Highlight(e.getXIndex(), e.getVal(), 1, lineDataSets.indexOf(dataSet), dataSet.getEntryIndex(e));
                                // Marks the point without calling the chart's selection listener.
                                chart.highlightValue(highlight, false);
                                //Stwórz nowy dialog i poka¿ go
                                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                                dataSets.add(dataSet);
                                // The dialog gets only the tapped data set, plus the dates list,
                                // which is indexed by the same x index as the entry.
                                cvdf = ChartValueDialogFragment.newInstance(e.getXIndex(), new float[] {e.getVal()}, dataSets, dates);
                                cvdf.setCancelable(true);
                                cvdf.show(getChildFragmentManager(), "values");
                                // Stops at the first match, so one tap opens at most one dialog.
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

        // Empties the shared dates list, so a tap before the first load finds no indices.
        dates.clear();
        // Reads the unit flag before any load, because the background task uses convertToMmol
        // without asking the parent again.
        ShouldIConvertUnits();

        return view;
    }


    /**
     * Toggles both lines only while the parent reports scroll state 0. It passes the current flag
     * and then flips it, and setupChart passes the negated flag, so a reload keeps the chosen
     * state. The checkbox is synced to the flag whenever a parent exists, even when the toggle was
     * skipped.
     */
    @Override
    public void chartLongClick()
    {
        //Toggles chart's visible line.
        FragmentExamSugarLevelParent parentFragment = (FragmentExamSugarLevelParent) getParentFragment();
        if (parentFragment!=null) {
            if (parentFragment.getScrollState() == 0) {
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

    /**
     * Copies the parent's unit choice; without a parent the flag keeps its previous value, which
     * is false on a new instance.
     */
    public void ShouldIConvertUnits()
    {
        FragmentExamSugarLevelParent parentFragment = (FragmentExamSugarLevelParent) getParentFragment();
        if (parentFragment!=null)
        {
            convertToMmol = parentFragment.shouldConvertToMmol();
        }
    }

    /**
     * Starts a new load and stores it in asyncTaskSynchronize. The chart is cleared on the UI
     * thread, the fields are rebuilt in the background, and the result is shown when the load
     * finishes.
     */
    @Override
    public void generateLineData(){
        //Loads data from asyntask and save into chart.
        asyncTaskSynchronize = new AsyncTask<Void,Void,Void>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                chart.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                //Set dates to empty state
                dates.clear();
                // Without a user nothing is queried, and isData keeps its previous value.
                if(userItem != null) {
                    // Fetches the patient's records with CreatedDate between calendarMin and
                    // calendarMax inclusive, oldest first, so the first and last elements bound
                    // the time span.
                    List<SugarLevelDO> list = new Select()
                            .from(SugarLevelDO.class)
                            .where("PatientId = " + userItem.getIdServera() + " and " +
                                    "CreatedDate <= " + calendarMax.getTimeInMillis() + " and " +
                                    "CreatedDate >= ?", calendarMin.getTimeInMillis())
                            .orderBy("CreatedDate ASC")
                            .execute();
                    // intervalDays is the span in whole days, truncated: day 0 08:00 to day 10
                    // 14:00 gives 10, and any span under 24 hours gives 0.
                    if (list!=null &&!list.isEmpty()){
                        //Zdefiniowanie interwa³u ostatniego pomiaru od pierwszego (w dniach)
                        int intervalDays = (int) ((list.get(list.size()-1).getCreatedDate().getTime() - list.get(0).getCreatedDate().getTime())/ (24 * 3600 * 1000));

                        //Mapa zawieraj¹ca param¹ znacznik osi czasu (Easy) - data
                        HashMap<Integer, String> DATELIST = new HashMap<>();
                        // calendar starts at the first record, rounded down to midnight, or only
                        // to the full hour when the span is under a day; seconds are left as they
                        // are.
                        Calendar calendar = GregorianCalendar.getInstance();
                        //Ustawia czas na pocz¹tkow¹ datê
                        calendar.setTimeInMillis(list.get(0).getCreatedDate().getTime());
                        if (intervalDays!=0)
                        {
                            //Czas ma mieæ dok³adnoœæ do pe³nych dni
                            calendar.set(Calendar.HOUR_OF_DAY,0);
                        }
                        //Czas ma mieæ dok³adnoœæ do pe³nych godzin
                        calendar.set(Calendar.MINUTE, 0);
                        //Czas ma mieæ dok³adnoœæ do pe³nych milisekund
                        calendar.set(Calendar.MILLISECOND, 0);
                        //Godzina ostatniego pomiaru
                        long maxTime = list.get(list.size()-1).getCreatedDate().getTime();
                        //Godzina pierwszego pomiaru
                        long minTime = list.get(0).getCreatedDate().getTime();
                        //Poprawne wyg³adzenie wyniku
                        long diffTime = minTime - calendar.getTimeInMillis();
                        // diffTime is how far the first record lies after the rounded start, and
                        // adding it to every offset puts that start at index 0. A first record at
                        // 08:00 with the start at midnight gives 28,800,000 ms, so with pow 100000
                        // that record sits at index 288.
                        if(diffTime < 0)
                            diffTime = 0;
                        //Data/Czas (temporary)
                        Date date = new Date();

                        // pow is the number of milliseconds per x index. Every entry index and
                        // label key is (time - minTime + diffTime) / pow, so longer spans use
                        // coarser steps.
                        int pow = 1;

                        //Tworzenie mapy dla path-chartu
                        if (intervalDays < 30){
                            //daty w labelach nie bêd¹ nadmierne jeœli bêdzie więcej ni¿ 1 dzieñ miêdzy nimi
                            int diffDays =  (intervalDays) / 3 ;
                            //Mniejsza dok³adnoœæ pomiaru (wiêksza wartoœæ dzielenia)
                            pow = 100000;

                            //Dla interwa³u pomiarów mniejszego ni¿ 1 dzieñ
                            if (intervalDays==0)
                            {
                                //Data pomiaru to DD.MM i godzina pomiaru
                                pow = 10000;
                            }
                            //Wype³nianie mapy
                            for(int i= 0; i < intervalDays+1; i++) {
                                //Ustawia bie¿¹c¹ ustawion¹ date w nowej zmiennej
                                date.setTime(calendar.getTimeInMillis());
                                //Ustawia czas w "DD.MM.YYYY"
                                String D = "";
                                // Under 30 days, a label falls every intervalDays/3 + 1 days. A
                                // 10-day span gives a label every 4 days, at indices 0, 3456, 6912
                                // and so on with pow 100000. A span under a day gets a single
                                // hour-stamped label with 10-second steps.
                                if (intervalDays!=0)
                                    //DD.MM.YYYY
                                    D = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy");
                                else
                                    //DD.MM.YYYY, hh:00
                                    D = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy', 'HH")+":00";
                                //Wstawia do mapy pojedynczy interwa³
                                DATELIST.put((int) ((calendar.getTimeInMillis() - minTime + diffTime) / pow), D);
                                //Dodaj do bie¿¹cej daty (wskaŸnik) d1 = d0 + diffDays + 1
                                calendar.add(Calendar.DATE, (diffDays + 1));
                            }
                        }
                        else if (intervalDays < 365) {
                            // From 30 to 364 days the start moves to the 1st of the month, and
                            // labels fall every intervalDays/90 + 1 months: 200 days gives a label
                            // every 3 months.
                            int diffDays =  (intervalDays) / 90 ;
                            //Mniejsza dok³adnoœæ pomiaru
                            pow = 1000000;

                            // From 61 days on, one index covers 10,000,000 ms, so 200 days is
                            // about 1728 indices; below 61 days, 1,000,000 ms gives 45 days about
                            // 3888 indices.
                            if (intervalDays >=61 && intervalDays < 365) {
                                pow = 10000000;
                            }

                            //Data pomiaru to dzieñ 1 miesi¹ca
                            calendar.set(Calendar.DATE, 1);
                            //Poprawne wyg³adzenie wyniku
                            diffTime = minTime - calendar.getTimeInMillis();
                            if(diffTime < 0)
                                diffTime = 0;

                            //Wype³nianie mapy
                            for(int i= 0; i < intervalDays+1; i++) {
                                //Ustawia bie¿¹c¹ ustawion¹ date w nowej zmiennej
                                date.setTime(calendar.getTimeInMillis());
                                //Ustawia czas w "MM.YYYY"
                                String M = DateTimeUtils.convertToCustomFormat(date, "MM.yyyy");
                                //Wstawia do mapy pojedynczy interwa³
                                DATELIST.put((int) ((calendar.getTimeInMillis() - minTime + diffTime) / pow), M);
                                //Dodaj do bie¿¹cej daty (wskaŸnik) d1 = d0 + diffDays + 1 miesiêcy
                                calendar.add(Calendar.MONTH, (diffDays + 1));
                            }
                        }
                        else
                        {
                            // From 365 days, labels show the year every intervalDays/1095 + 1
                            // years, counted from February 1 of the first record's year. For
                            // example, 800 days gives yearly labels, and with 100,000,000 ms per
                            // index two years is about 630 indices.
                            int diffDays =  (intervalDays) / 1095 ;
                            //Mniejsza dok³adnoœæ pomiaru
                            pow = 100000000;
                            //Ustawia czas pomiaru na pierwszy dzieñ lutego roku pierwszego pomiaru
                            calendar.set(Calendar.DATE, 1);
                            calendar.set(Calendar.MONTH, Calendar.FEBRUARY);
                            //Poprawne wyg³adzenie wyniku
                            diffTime = minTime - calendar.getTimeInMillis();
                            // A first record in January lies before February 1, so diffTime is
                            // clamped to zero and the first year label lands at a positive index.
                            if(diffTime < 0)
                                diffTime = 0;
                            //Wype³nianie mapy
                            for(int i= 0; i < intervalDays+1; i++) {
                                //Ustawia bie¿¹c¹ ustawion¹ date w nowej zmiennej
                                date.setTime(calendar.getTimeInMillis());
                                //Ustawia czas w "YYYY"
                                String Y = DateTimeUtils.convertToCustomFormat(date, "yyyy");
                                DATELIST.put((int) ((calendar.getTimeInMillis() - minTime + diffTime) / pow), Y);
                                //Dodaj do bie¿¹cej daty (wskaŸnik) d1 = d0 + diffDays + 1 lat
                                calendar.add(Calendar.YEAR, (diffDays + 1));
                            }
                        }
                        ArrayList<String> arrayListXValues = new ArrayList<>();

                        ArrayList<Entry> yValues = new ArrayList<>();

                        // One circle color per record, in the same order as yValues: food state 1
                        // is red, 2 is green, any other value is yellow.
                        ArrayList<Integer> colors = new ArrayList<>();

                        //Max label
                        int diff =(int) ((maxTime - minTime + diffTime)/ pow);

                        // dates gets diff + diffTime/pow + 2 empty slots. No record's index
                        // exceeds diff, so every record fits, and a slot is filled only where a
                        // record lands.
                        dates = new ArrayList<>(Arrays.asList(new Date[(int) (diffTime/pow) + diff + 2]));

                        float yAvg = 0.0f;

                        for (int i = 0; i < list.size(); i++)
                        {
                            //Jeœli lokalne ustawienia np. CLOUD maj¹ inn¹ jednostkê ni¿ dokona³ pomiaru trzeba przeliczyæ.
                            double sugarLevel = list.get(i).getGlucoseLevel();
                            // A unit code of 2 is converted from mmol/l when showing mg/dl, and 1
                            // from mg/dl when showing mmol/l; other codes pass unchanged.
                            // Converted values are rounded to one decimal, so 100.04 becomes
                            // round(1000.4)/10 = 100.0.
                            if (!convertToMmol)
                            {
                                //pomiar by³ dokonany w formacie mmol/l
                                if (list.get(i).getGlucoseUnit()==2)
                                    sugarLevel = (double)Math.round(Math.pow(10, 1) * UnitCalculationUtils.glucose_mmol_to_mg(sugarLevel)) / Math.pow(10, 1);
                            }
                            else {
                                //pomiar by³ dokonany w formacie mg/dl
                                if (list.get(i).getGlucoseUnit() == 1)
                                    sugarLevel = (double) Math.round(Math.pow(10, 1) * UnitCalculationUtils.glucose_mg_to_mmol(sugarLevel)) / Math.pow(10, 1);
                            }

                            //Aktualizacja œredniego cukru w przedziale dat.
                            yAvg += sugarLevel;

                            //Wartoœæ entry
                            int id = (int) ((list.get(i).getCreatedDate().getTime() - minTime + diffTime)/ pow);
                            // The third argument keeps the record's position in list as the
                            // entry's data object.
                            yValues.add(new Entry((float)sugarLevel, id, i));

                            // When two records map to the same index, the later one's date stays
                            // in that slot while both entries remain.
                            dates.set(id, list.get(i).getCreatedDate());

                            //Colors
                            if (list.get(i).getFoodState() == 1)
                                colors.add(ContextCompat.getColor(MyApplication.getContext(), R.color.fda_alert_red));
                            else if (list.get(i).getFoodState() == 2)
                                colors.add(ContextCompat.getColor(MyApplication.getContext(), R.color.exams_green));
                            else
                                colors.add(ContextCompat.getColor(MyApplication.getContext(), R.color.status_yellow_high));
                        }

                        //Avg
                        ArrayList<Entry> yAVG = new ArrayList<>();
                        // The average runs flat from index 0 to the last axis index at sum divided
                        // by count; list is non-empty here, so the division is defined.
                        yAVG.add(new Entry(yAvg/list.size(), 0));
                        yAVG.add(new Entry(yAvg/list.size(), (int) (diffTime/pow)+ diff + 2));

                        //Ustalenie znaczników dat dla path-chartu
                        for(int i=0; i < diff + diffTime/pow + 2; i++)
                        {
                            // The label loops run intervalDays+1 times, so many keys fall past the
                            // axis length and are never read here. When two label times truncate
                            // to the same key, the later one wins.
                            if (DATELIST.get(i)!=null)
                            {
                                arrayListXValues.add(i, DATELIST.get(i));
                            }
                            else
                            {
                                arrayListXValues.add(i,"");
                            }
                        }

                        String label = "";
                        if(convertToMmol){
                            label = MyApplication.getContext().getString(R.string.sugar_chart_label_mmol);
                        }else{
                            label = MyApplication.getContext().getString(R.string.sugar_chart_label);
                        }

                        //Ustawia czasy
                        xaxes = arrayListXValues.toArray((new String[arrayListXValues.size()]));

                        //Stworzenie obiektu dataset
                        LineDataSet lineDataSet = new LineDataSet(yValues, label);

                        LineDataSet lineDataAvg = new LineDataSet(yAVG, MyApplication.getContext().getString(R.string.average));

                        //Ustawienia lini
                        setViewLineDataSet(lineDataSet, ContextCompat.getColor(MyApplication.getContext() , R.color.ekg_color_3));
                        // Both sets get the shared styling first; the measurement set's circle
                        // colors are then replaced per point.
                        setViewLineDataSet(lineDataAvg, ContextCompat.getColor(MyApplication.getContext(), R.color.fda_alert_yellow));

                        // Replaces the single circle color from setViewLineDataSet with the
                        // per-record food-state colors.
                        lineDataSet.setCircleColors(colors);
                        lineDataSet.setDrawCircles(true);
                        lineDataSet.setDrawCircleHole(false);
                        lineDataSet.setHighlightEnabled(true);
                        lineDataSet.setDrawHighlightIndicators(true);
                        lineDataSet.setHighLightColor(ContextCompat.getColor(MyApplication.getContext(), R.color.red));

                        //Usuñ kropki innych obiektów
                        lineDataAvg.setDrawCircles(false);

                        //Definiowanie wektora danych
                        lineDataSets = new ArrayList<>();
                        //Dodaj line dataset
                        lineDataSets.add(lineDataSet);
                        // The order matters: the tap handler records the set's position in the
                        // Highlight, and the long click walks both sets.
                        lineDataSets.add(lineDataAvg);

                        //State
                        isData = true;
                    }
                    else{
                        isData = false;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                chartIsRedrawn = false;

                if (isData)
                {
                    setupChart();
                }
                // Runs after every load, so the chart label and the no-data layout follow the
                // latest result.
                showNoData(!isData);
            }
        };

        // The thread pool executor lets this load run beside other AsyncTasks instead of waiting
        // behind them on the serial executor.
        asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    /**
     * Styling shared by both sets: one color for the line and the circles, horizontal Bezier
     * curves, no value labels and no fill.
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

    /**
     * Sets chart settings.
     */
    private void setupChart() {
        // Without a user the chart is left untouched, but the progress bar is still hidden.
        if(userItem != null)  {
            chart.setVisibility(View.VISIBLE);
            chart.setData(new LineData(xaxes,lineDataSets));
            chart.setDescription("");
            //Chart presets
            chart.setVisibleXRangeMaximum(xaxes.length);
            chart.setNoDataText("");
            chart.setTouchEnabled(true);
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);
            // Off because the gesture listener highlights the point and opens the dialog itself.
            chart.setHighlightPerTapEnabled(false);

            chart.notifyDataSetChanged();

            if (lineDataSets!=null && lineDataSets.size()>0){
                for (ILineDataSet dataSet : lineDataSets) {
                    // Reapplies the last long-click choice to the new data sets.
                    setLineVisible(dataSet, !isLineVisible);
                }
            }
            chart.invalidate();

            //Ustawienia OSI Y
            YAxis yRight = chart.getAxisRight();

            // A granularity of 0.1 keeps axis steps at no less than a tenth, in line with the
            // one-decimal rounding of converted values.
            yRight.setGranularity(0.1f);
            yRight.setGranularityEnabled(true);

            YAxis yLeft = chart.getAxisLeft();
            yLeft.setGranularity(0.1f);
            yLeft.setGranularityEnabled(true);

            //Chart customizations
            XAxis xAx = chart.getXAxis();
            xAx.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAx.setDrawGridLines(false);
            xAx.setAvoidFirstLastClipping(true);
            // Skipping no labels lets every non-empty xaxes entry be drawn; the empty strings
            // leave the other positions blank.
            xAx.setLabelsToSkip(0);

            //Ustawianie legendy
            int size = 8;
            Legend l = chart.getLegend();
            l.setFormSize(size);
            Paint tp = new Paint();
            // Offsets the custom legend by the left axis width plus 10 pixels so it lines up with
            // the plot, 30 pixels high and 20 pixels above the bottom.
            float width = (yLeft.getRequiredWidthSpace(tp) + 10);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 30);
            layoutParams.setMargins((int) width, 0, 0, 20);
            layoutParams.gravity = Gravity.BOTTOM;
            chartLabel.setLayoutParams(layoutParams);

            // The legend colors match the point colors: red for food state 1 (before food), yellow
            // for other states (random test), green for state 2 (after food).
            initializeCircleLegend(circle_1, size, R.color.fda_alert_red);
            initializeCircleLegend(circle_2, size, R.color.status_yellow_high);
            initializeCircleLegend(circle_3, size, R.color.exams_green);

            circle_text_1.setText(MyApplication.getContext().getString(R.string.before_food));
            circle_text_2.setText(MyApplication.getContext().getString(R.string.random_test));
            circle_text_3.setText(MyApplication.getContext().getString(R.string.after_food));
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Tints the shared circle drawable and sets it to size dp square, so it matches the chart
     * legend's form size.
     */
    private void initializeCircleLegend(ImageView legendCircle, int size, int color)
    {
        legendCircle.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.circle_before_drug));
        legendCircle.setColorFilter(ContextCompat.getColor(MyApplication.getContext(), color));
        legendCircle.getLayoutParams().height = (int)Utils.convertDpToPixel(size);
        legendCircle.getLayoutParams().width = (int)Utils.convertDpToPixel(size);
        legendCircle.requestLayout();
    }


    @Override
    public int getTitleStringRes() {
        return R.string.trends;
    }

    /**
     * With no data, hides the chart, its label and the progress bar and shows the no-data layout.
     * With data, it only swaps the label and the no-data layout, because setupChart has already
     * shown the chart and hidden the progress bar.
     */
    private void showNoData(boolean no){
        if (no) {
            if(chart!=null)
                chart.setVisibility(View.GONE);
            chartLabel.setVisibility(View.GONE);
            layout_not_data.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        else
        {
            chartLabel.setVisibility(View.VISIBLE);
            layout_not_data.setVisibility(View.GONE);
        }
    }
}
