/*
 * Draws a two-slice pie chart of described versus undescribed readings from a Statistics object.
 * The object comes from the fragment arguments, read in onCreate and drawn in onActivityCreated,
 * or later from the parent page through generatePieData, while showLayoutNoData lets the parent
 * show the empty state. The chart, legend list, its adapter and the no-data layout are inherited,
 * and generatePieData needs them non-null when it runs.
 */
package pl.valradex.medappekg.fragment.statistics;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.Models.Statistics;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.io.Serializable;
import java.util.ArrayList;

import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.fragments.AFragmentStatiscticPie;
import pl.valradex.ecgcore.model.StatisticItem;
import pl.valradex.medappekg.R;

public class FragmentStatisticsChild3 extends AFragmentStatiscticPie {

    /**
     * Puts the statistics in the arguments bundle under the key onCreate reads back, so the value
     * is still there when the system recreates the fragment.
     */
    public static FragmentStatisticsChild3 newInstance(Statistics statistics) {
        FragmentStatisticsChild3 fragment = new FragmentStatisticsChild3();
        Bundle args = new Bundle();
        args.putSerializable("SERIALIZABLE_STATISTICS",statistics);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentStatisticsChild3() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (onPersistedData != null)
            userItem = onPersistedData.onGetUserItem();

        if (getArguments() != null) {

            Serializable serializableObjectExtra = getArguments().getSerializable("SERIALIZABLE_STATISTICS");
            if (serializableObjectExtra != null) {
                statistics = (Statistics) serializableObjectExtra;
            }

        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Drawing happens here, after onCreateView in the fragment lifecycle; with no argument
        // data nothing is drawn.
        if (this.statistics != null) {
            generatePieData(this.statistics);
        }


    }


    @Override
    public void generatePieData(Object readingEvent) {

        Statistics statistics = null;

        if (readingEvent != null)
            statistics = (Statistics) readingEvent;

        // A reading count of zero shows the no-data layout even when a Statistics object exists,
        // and this.statistics is then left unchanged; it is replaced only after a successful draw.
        if (statistics != null && statistics.getReadingCount() != 0) {

            layout_not_data.setVisibility(View.GONE);

            listLegends.clear();

            ArrayList<Entry> entries = new ArrayList<>();
            ArrayList<String> xVals = new ArrayList<>();

            xVals.add("");
            // Two slices, described and undescribed counts: for example 4 described and 6
            // undescribed out of 10 readings give slices of 4 and 6, colored in order from the
            // colors_statistics array.
            entries.add(new Entry(statistics.getReadingDescribedCount(), 0));
            xVals.add("");
            entries.add(new Entry(statistics.getReadingInescribedCount(), 0));

            listLegends.add(new StatisticItem(MathUtils.percent(statistics.getReadingCount(),statistics.getReadingDescribedCount()), true
                    , statistics.getReadingCount(),
                    statistics.getReadingInescribedCount()));

            int[] colors = getResources().getIntArray(R.array.colors_statistics);
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(0f);

            dataSet.setValueTextColor(Color.WHITE);
            dataSet.setValueTextSize(14);
            dataSet.setValueFormatter(new PercentFormatter());
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);
            mChart.setData(data);

            mChart.invalidate();


            Legend legend = mChart.getLegend();
            legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);

            // Legend colors are read after setData so they match the data set; legend item i takes
            // color i, and here there is only index 0.
            int[] colors2 = legend.getColors();

            for (int i = 0; i < listLegends.size(); i++) {
                listLegends.get(i).color = colors2[i];
            }

            // Values are switched off on each data set after the data is attached, so slices are
            // drawn without numeric labels.
            for (IDataSet set : mChart.getData().getDataSets())
                set.setDrawValues(false);

            mAdapter.notifyDataSetChanged();


            this.statistics = statistics;

        } else {

            layout_not_data.setVisibility(View.VISIBLE);

        }

    }

    public void showLayoutNoData() {
        layout_not_data.setVisibility(View.VISIBLE);
    }



}
