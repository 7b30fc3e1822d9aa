/*
 * Shows a report's event items as a pie chart whose legend list holds each item's name, count,
 * recomputed percentage and slice colour. The report comes from the arguments in onCreate, may be
 * replaced by saved state in onActivityCreated, and is written back in onSaveInstanceState. That
 * way the same report is charted again after the fragment is recreated. generatePieData clears and
 * rebuilds the legend list on each call and keeps the report only when the chart was actually
 * built.
 */
package pl.valradex.medappekg.fragment.statistics;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.Models.ReadingEventReport;
import com.example.Models.ReadingEventReportItems;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.io.Serializable;
import java.util.ArrayList;

import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.fragments.AFragmentStatiscticPie;
import pl.valradex.ecgcore.model.StatisticItem;
import pl.valradex.medappekg.R;

public class FragmentStatisticsChild1 extends AFragmentStatiscticPie {

    ReadingEventReport readingEventReport;

    public FragmentStatisticsChild1() {
        // Required empty public constructor
    }

    public static FragmentStatisticsChild1 newInstance(ReadingEventReport readingEventReport) {
        FragmentStatisticsChild1 fragment = new FragmentStatisticsChild1();
        Bundle args = new Bundle();
        // This key, "SERIALIZABLE_EVENT_RAPORT", is also used for saved state, so arguments and
        // saved state share one name.
        args.putSerializable("SERIALIZABLE_EVENT_RAPORT", readingEventReport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the exam fragments, a missing onPersistedData is tolerated here and userItem is
        // simply left unset.
        if(onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
        }

        if(getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("SERIALIZABLE_EVENT_RAPORT");
            if(serializable != null) {
                readingEventReport = (ReadingEventReport) serializable;
            }
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved report takes priority over the one from the arguments.
        if(savedInstanceState!=null) {
            Serializable serializable = savedInstanceState.getSerializable("SERIALIZABLE_EVENT_RAPORT");
            if (serializable != null) {
                 readingEventReport = (ReadingEventReport) serializable;
            }
        }

        if(readingEventReport!=null) {
            generatePieData(readingEventReport);
        } else {
            // A null report shows the no-data layout without calling generatePieData.
            layout_not_data.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the field, which generatePieData only updates after a successful build.
        outState.putSerializable("SERIALIZABLE_EVENT_RAPORT", readingEventReport);
    }


    /**
     * @param readingEvent report to chart, expected to be a ReadingEventReport
     */
    @Override
    public void generatePieData(Object readingEvent) {
        // This local variable hides the field, so the field stays unchanged unless the chart is
        // built.
        ReadingEventReport readingEventReport = null;

        if(readingEvent != null) {
                readingEventReport = (ReadingEventReport) readingEvent;
        }


        if(readingEventReport!=null&&readingEventReport.getReadingEventReportItems()!=null && readingEventReport.getReadingEventReportItems().size()>0) {

            // Hides the no-data layout in case an earlier call showed it.
            layout_not_data.setVisibility(View.GONE);

            // The list is cleared so that a repeated call does not add the same legend rows again.
            listLegends.clear();


            ArrayList<com.github.mikephil.charting.data.Entry> entries1 = new ArrayList<>();
            ArrayList<String> xVals = new ArrayList<String>();

            // Sums the counts of named items only. For example, named counts 6 and 2 plus an
            // unnamed count of 4 give a total of 8, not 12.
            int count = 0;

            for (int i = 0; i < readingEventReport.getReadingEventReportItems().size(); i++) {

                ReadingEventReportItems re = readingEventReport.getReadingEventReportItems().get(i);
                String name = getNameEvent(re.getKey(), getActivity());

                if(!StringUtils.isEmptyOrNull(name)) {
                    xVals.add(name);
                    count += re.getCount();

                    StatisticItem item = new StatisticItem(name, re.getPercentageTermsOfTotal(), false);
                    // The count is stored on the legend item because the percentage pass below
                    // reads it back.
                    item.setCount(re.getCount());
                    listLegends.add(item);

                    // x is the position in xVals, so a skipped unnamed item leaves no gap in the
                    // positions.
                    entries1.add(new Entry(re.getCount(), xVals.size() - 1));
                }

            }


            // Replaces each report-supplied percentage with one computed by MathUtils.percent from
            // the named total and the item's own count. This pass has to run after the loop, once
            // the total is complete.
            for (StatisticItem si :listLegends) {

                si.setPercent(MathUtils.percent(count, si.getCount()));

            }


            int[] colors = getResources().getIntArray(R.array.colors_statistics);
            PieDataSet ds1 = new PieDataSet(entries1, "");
            ds1.setSliceSpace(0f);
            ds1.setValueTextColor(Color.WHITE);
            ds1.setValueTextSize(14f);
            // LargeValueFormatter is set on the slices, but their values are hidden further down.
            ds1.setValueFormatter(new LargeValueFormatter());
            ds1.setColors(colors);


            PieData d = new PieData(xVals, ds1);
            mChart.setData(d);

            mChart.invalidate();



            Legend l = mChart.getLegend();

            l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);

            // The legend's colours are read after setData so that each legend row can share its
            // slice's colour; rows and slices use the same index order.
            int[] colors2 = l.getColors();

            for (int i = 0; i < listLegends.size(); i++) {
                listLegends.get(i).color = colors2[i];
            }

            for (IDataSet<?> set : mChart.getData().getDataSets()) {
                set.setDrawValues(false);
            }

            // Refreshes the adapter so that the rebuilt legend list is redrawn.
            mAdapter.notifyDataSetChanged();
            this.readingEventReport = readingEventReport;
        } else {
            // A null report or an empty item list leaves the previous chart and the legend list
            // unchanged.
            layout_not_data.setVisibility(View.VISIBLE);
        }

    }

}
