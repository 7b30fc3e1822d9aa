/*
 * Draws the heart-rate samples of one report as a single black line with no legend and no axis
 * labels. onCreate stores the report from the arguments in the report field declared in the base
 * class, and onActivityCreated passes it on to generateLineData. That method builds the x labels
 * and entries on a new thread and then posts the chart update back to the UI thread. If the
 * fragment has no activity when the work finishes, nothing is shown. An empty or missing sample
 * list shows the no-data layout instead of a chart.
 */
package pl.valradex.medappekg.fragment.statistics;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.Models.HR;
import com.example.Models.ReadingEventReport;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.Serializable;
import java.util.ArrayList;

import pl.valradex.ecgcore.fragments.AFragmnetStatisticLine;

public class FragmentStatisticExamChild2 extends AFragmnetStatisticLine {

    public FragmentStatisticExamChild2() {
        // Required empty public constructor
    }

    /**
     * Uses the same "SERIALIZABLE_STATISTICS" key that onCreate reads back.
     */
    public static FragmentStatisticExamChild2 newInstance(ReadingEventReport readingEventReport) {
        FragmentStatisticExamChild2 fragment = new FragmentStatisticExamChild2();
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

        // onPersistedData is used without a null check, so it must already be set when onCreate
        // runs.
        userItem = onPersistedData.onGetUserItem();
    }

    @Override
    public void SetActionBar() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view fields (mChart, progressBar, layout_not_data) are only touched later, inside
        // the posted UI runnables.
        generateLineData(readingEventReport);
    }

    @Override
    public void generateLineData(final Object readingEventRaport) {

    // The chart entries are built off the UI thread; the chart update and view visibility changes
    // are posted back to it.
    new Thread(new Runnable() {
            @Override
            public void run() {


                // Runs on the worker thread; a null argument falls into the no-data branch below.
                ReadingEventReport raport = (ReadingEventReport) readingEventRaport;
                final ArrayList<String> xVals = new ArrayList<>();
                final ArrayList<Entry> yVals = new ArrayList<>();

                if(raport!=null && raport.gethR() != null && raport.gethR().size()>0) {

                    // Each sample gets one empty label, so the x axis has a slot for every sample
                    // but shows no text.
                    for (int i = 0; i < raport.gethR().size(); i++) {
                        xVals.add("");
                    }

                    for (int i = 0; i < raport.gethR().size(); i++) {
                        // Samples above 260 are dropped, but the loop index is still used as x, so
                        // the line has gaps. Example: values [70, 300, 80] give entries (70, 0)
                        // and (80, 2), while xVals keeps 3 slots.
                        if(raport.gethR().get(i).getHr()<=260) {
                            yVals.add(new Entry(raport.gethR().get(i).getHr(), i));
                        }
                    }

                    // When the fragment is detached, getActivity is null and the computed entries
                    // are thrown away without any UI change.
                    if(getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                    // An existing data set is reused, so its styling is kept and only its values
                    // and labels are swapped.
                    if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {

                        LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
                        set1.setYVals(yVals);
                        mChart.getData().setXVals(xVals);
                        // Both the data object and the chart are notified so that the chart
                        // recomputes its bounds from the new values.
                        mChart.getData().notifyDataChanged();
                        mChart.notifyDataSetChanged();

                    } else {
                        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
                        // A dash length of 10 with a space length of 0 draws an unbroken line.
                        set1.enableDashedLine(10f, 0f, 0f);
                        set1.enableDashedHighlightLine(10f, 0f, 0f);
                        set1.setColor(Color.BLACK);
                        set1.setCircleColor(Color.BLACK);
                        set1.setLineWidth(1f);
                        set1.setCircleRadius(3f);
                        set1.setDrawCircleHole(false);
                        set1.setValueTextSize(9f);
                        set1.setDrawFilled(false);
                        set1.setDrawCircles(false);
                        // HORIZONTAL_BEZIER smooths the line between points, and circles are
                        // turned off just above, so no single sample is marked.
                        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                        set1.setDrawValues(false);
                        set1.setFillColor(Color.BLACK);

                        mChart.getLegend().setEnabled(false);

                        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                        dataSets.add(set1); // add the datasets

                        // LineData pairs the blank labels with the data set by index.
                        LineData data = new LineData(xVals, dataSets);

                        mChart.setData(data);

                    }

                                // These calls run in both branches, so the spinner and the refresh
                                // flag are always cleared after data is shown.
                                mChart.invalidate();
                                progressBar.setVisibility(View.GONE);
                                setRefreshStatus(false);
                            }


                        });
                    }

                } else {

                       // The same activity check applies here; without an activity, the no-data
                       // layout stays hidden.
                       if(getActivity()!=null) {
                           getActivity().runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   setRefreshStatus(false);
                                   layout_not_data.setVisibility(View.VISIBLE);
                                   progressBar.setVisibility(View.GONE);
                               }
                           });
                       }


                }

            }
        }).start();
    }



}
