/*
 * Draws a line chart of average heart rate per reading, taken from a Statistics object, with
 * readings ordered by ascending id. onCreate stores the object from the arguments in the
 * statistics field declared in the base class, and onActivityCreated passes it to
 * generateLineData. That method either swaps new values into the chart's existing data set or
 * builds a styled data set the first time. A null object, or an empty average list, shows the
 * no-data layout.
 */
package pl.valradex.medappekg.fragment.statistics;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.Models.ListAvgHR;
import com.example.Models.Statistics;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.valradex.ecgcore.fragments.AFragmnetStatisticLine;

public class FragmentStatisticsChild2 extends AFragmnetStatisticLine {

    public FragmentStatisticsChild2() {
        // Required empty public constructor
    }

    /**
     * Uses the same "SERIALIZABLE_STATISTICS" key that onCreate reads back.
     */
    public static FragmentStatisticsChild2 newInstance(Statistics statistics) {
        FragmentStatisticsChild2 fragment = new FragmentStatisticsChild2();
        Bundle args = new Bundle();
        args.putSerializable("SERIALIZABLE_STATISTICS", statistics);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing onPersistedData is tolerated here and leaves userItem unset.
        if(onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
        }

        if(getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("SERIALIZABLE_STATISTICS");
            if(serializable != null) {
                statistics = (Statistics) serializable;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the arguments carried no statistics, nothing is drawn and the no-data layout is not
        // shown here; showLayoutNoData exists for showing it from outside.
        if(statistics!=null) {
            generateLineData(statistics);
        }

    }

    /**
     * @param objectStatistics na wejscie otrzymujemy Object ktory gora powinien sobie rzutowac na (Statistics)
     */
    @Override
    public void generateLineData(Object objectStatistics) {

        if(objectStatistics!=null&&((Statistics)objectStatistics).getListAvgHR()!=null&&((Statistics)objectStatistics).getListAvgHR().size()>0) {

            layout_not_data.setVisibility(View.GONE);

            Statistics statistics = (Statistics)objectStatistics;

            List<ListAvgHR> hr = statistics.getListAvgHR();

            // Sorts in place by ascending reading id, so the x order follows reading id and not
            // the order the list arrived in.
            Collections.sort(hr, new Comparator<ListAvgHR>() {
                @Override
                public int compare(ListAvgHR lhs, ListAvgHR rhs) {
                    return lhs.getReadingId() - rhs.getReadingId();
                }
            });

            ArrayList<String> xVals = new ArrayList<>();
            ArrayList<Entry> yVals = new ArrayList<>();

            // One empty label per value, so the axis has a slot for every reading but shows no
            // text.
            for (int i = 0; i < hr.size(); i++) {
                xVals.add("");
            }

            for (int i = 0; i < hr.size(); i++) {
                // x is the index after sorting. For example, readings with ids 7 (value 80) and 3
                // (value 60) give entries (60, 0) and (80, 1).
                yVals.add(new Entry(hr.get(i).getValue(), i));
            }

            // When data already exists, only the values are replaced; progressBar is not hidden
            // in this branch.
            if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {

                LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
                set1.setYVals(yVals);
                mChart.getData().setXVals(xVals);
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
                mChart.invalidate();

                // Keeps the latest charted object in the base-class field.
                this.statistics = statistics;

            } else {
                LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
                set1.enableDashedLine(10f, 0f, 0f);
                set1.enableDashedHighlightLine(10f, 0f, 0f);
                set1.setColor(Color.BLACK);
                set1.setCircleColor(Color.BLACK);
                set1.setLineWidth(1f);
                set1.setCircleRadius(3f);
                set1.setDrawCircleHole(false);
                set1.setValueTextSize(9f);
                // With exactly one reading, the point circle and the fill are drawn; with more
                // readings, both are turned off and only the smoothed line shows.
                if(statistics.getListAvgHR()!=null&&statistics.getListAvgHR().size()<=1) {
                    set1.setDrawFilled(true);
                    set1.setDrawCircles(true);
                }else{
                    set1.setDrawFilled(false);
                    set1.setDrawCircles(false);
                }

                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set1.setDrawValues(false);
                set1.setFillColor(Color.BLACK);

                // The legend is hidden because there is only one unnamed series.
                mChart.getLegend().setEnabled(false);

                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                dataSets.add(set1); // add the datasets

                LineData data = new LineData(xVals, dataSets);

                mChart.setData(data);

                mChart.invalidate();

                this.statistics = statistics;
                // The spinner is hidden only in this first-build branch.
                progressBar.setVisibility(View.GONE);
            }

        } else {
            layout_not_data.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the no-data layout without clearing any chart that is already drawn; it can be called
     * from outside this class.
     */
    public void showLayoutNoData() {
        layout_not_data.setVisibility(View.VISIBLE);
    }
}
