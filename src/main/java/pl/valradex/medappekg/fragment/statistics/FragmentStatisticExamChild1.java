/*
 * Shows a report's event counts as a pie chart with a legend list below it. onCreate reads the
 * report from the fragment arguments. onActivityCreated then passes it to generatePieData, which
 * turns each item with a display name into one slice and one legend entry. When no item has a
 * name, or the report has no items, the chart is not built and the no-data layout is shown
 * instead. In every path, the refresh indicator is turned off at the end.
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
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.io.Serializable;
import java.util.ArrayList;

import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.fragments.AFragmentStatiscticPie;
import pl.valradex.ecgcore.model.StatisticItem;
import pl.valradex.medappekg.R;

public class FragmentStatisticExamChild1 extends AFragmentStatiscticPie {

    private ReadingEventReport readingEventReport;

    public FragmentStatisticExamChild1() {
    }

    /**
     * Builds the fragment with the report stored under "SERIALIZABLE_STATISTICS", which is the
     * same key that onCreate reads back.
     */
    public static FragmentStatisticExamChild1 newInstance(ReadingEventReport readingEventReport) {
        FragmentStatisticExamChild1 fragment = new FragmentStatisticExamChild1();
        Bundle args = new Bundle();
        args.putSerializable("SERIALIZABLE_STATISTICS", readingEventReport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("SERIALIZABLE_STATISTICS");
            if(serializable != null) {
                readingEventReport = (ReadingEventReport) serializable;
            }
        }

        // onPersistedData is dereferenced without a null check here, so the host must have
        // supplied it by the time onCreate runs.
        userItem = onPersistedData.onGetUserItem();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The chart is filled here rather than in onCreate because mChart and the other views from
        // the base class are used inside generatePieData.
        generatePieData(readingEventReport);
    }



    @Override
    public void SetActionBar() {

    }

    @Override
    public void generatePieData(Object readingEvent) {
        // The argument replaces the field, so a later call charts whatever report was passed most
        // recently.
        readingEventReport = (ReadingEventReport) readingEvent;

        ArrayList<Entry> entries1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();

        if(readingEventReport!=null && readingEventReport.getReadingEventReportItems()!=null&&readingEventReport.getReadingEventReportItems().size()>0) {
            for (int i=0;i<readingEventReport.getReadingEventReportItems().size();i++) {

                ReadingEventReportItems re = readingEventReport.getReadingEventReportItems().get(i);
                // Each item's key is turned into a display name through the base class, using the
                // activity as context.
                String name = getNameEvent(re.getKey(), getActivity());

                // Items whose key has no display name are skipped; entries are indexed by their
                // position in xVals, so x positions stay contiguous.
                if(!StringUtils.isEmptyOrNull(name)) {
                    xVals.add(name);
                    // Worked example: items A (count 5, named), B (no name) and C (count 3, named)
                    // give xVals [A, C] and entries (5, 0) and (3, 1).
                    entries1.add(new Entry(re.getCount(), xVals.size() - 1));
                    // The legend item takes the report's own percentage of the total, not a value
                    // computed here.
                    listLegends.add(new StatisticItem(name, re.getPercentageTermsOfTotal(), false));
                }

            }

            // The chart is built only when the legend list holds at least one item.
            if(listLegends.size()>0) {
                int[] colors = getResources().getIntArray(R.array.colors_statistics);
                PieDataSet ds1 = new PieDataSet(entries1, "");
                ds1.setSliceSpace(0f);
                ds1.setValueTextColor(Color.WHITE);
                ds1.setValueTextSize(14f);
                // PercentFormatter is set on the slices, but their values are hidden further down.
                ds1.setValueFormatter(new PercentFormatter());
                ds1.setColors(colors);

                // The labels are matched to entries by index, so xVals and entries1 must grow
                // together, as they do above.
                PieData d = new PieData(xVals, ds1);
                mChart.setData(d);

                Legend l = mChart.getLegend();
                l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                l.setOrientation(Legend.LegendOrientation.VERTICAL);

                // The legend's colours are read back after setData so that each legend row can use
                // the same colour as its slice.
                int[] colors2 = l.getColors();

                // the legend carries one extra label for the data set itself
                for(int i=0;i<l.getLabels().length-1;i++){
                    listLegends.get(i).color = colors2[i];
                }

                // Slice values are turned off, leaving the names and percentages to the legend
                // list.
                for (IDataSet<?> set : mChart.getData().getDataSets()) {
                    set.setDrawValues(false);
                }


                setRefreshStatus(false);
                mChart.invalidate();
            } else {
                setRefreshStatus(false);
                // The report had items, but none of them had a display name.
                layout_not_data.setVisibility(View.VISIBLE);
            }

        } else {
            setRefreshStatus(false);
            // This branch covers a null report, a null item list or an empty item list.
            layout_not_data.setVisibility(View.VISIBLE);
        }

    }


}
