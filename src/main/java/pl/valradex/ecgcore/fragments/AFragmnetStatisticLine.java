/*
 * Base for the line chart statistic screens. onCreateView inflates the layout, locks the chart
 * against dragging and scaling, attaches a MyMarkerView and registers the fragment as the chart's
 * value-selected listener. When the user taps a point, onValueSelected animates the view to center
 * on it. Subclasses implement generateLineData to fill mChart and call setRefreshStatus to toggle
 * synchronizeLayout. Both depend on the views bound in onCreateView.
 */
package pl.valradex.ecgcore.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.Models.ReadingEventReport;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.adapters.MyMarkerView;

/**
 * Klasa abstrakcyjna do wykres??w liniowych
 *
 */
public abstract class AFragmnetStatisticLine extends AFragmentStatistic implements OnChartValueSelectedListener {


    public LineChart mChart;
    public ReadingEventReport readingEventReport;
    public RelativeLayout synchronizeLayout;
    public  ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate charT
        View v = inflater.inflate(R.layout.fragment_statistic_exam_child2, container, false);
        // The chart shows this marker, inflated from custom_marker_view, at the selected entry.
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);

        layout_not_data = (LinearLayout)v.findViewById(R.id.layout_not_data);
        synchronizeLayout = (RelativeLayout)v.findViewById(R.id.synchronizeLayout);

        mChart = (LineChart) v.findViewById(R.id.mChart);
        mChart.setDescription("");
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setAutoScaleMinMaxEnabled(false);
        mChart.setNoDataText("");
        mChart.setMarkerView(mv);
        mChart.setOnChartValueSelectedListener(this);

        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // The bar starts hidden and appears only when other code makes it visible.
        progressBar.setVisibility(View.GONE);

        return v;
    }
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Centers on the tapped entry's x index and value over 500 ms. The axis is taken from the
        // data set the highlight belongs to, so points plotted against either y axis are centered
        // correctly.
        mChart.centerViewToAnimated(e.getXIndex(), e.getVal()
                , mChart.getData().getDataSetByIndex(h.getDataSetIndex()).getAxisDependency()
                , 500);
    }

    /**
     * Clearing the selection leaves the view where it is.
     */
    @Override
    public void onNothingSelected() {

    }

    /**
     * metoda abstrakcyjna / g??wta metoda klasy / generowanie danych wejsciowych
     */
    public abstract void generateLineData(Object o);

    /**
     * u stawia widoczno???? pod czas od??wiezania
     */
    public void  setRefreshStatus(boolean status){
        if(status)
            synchronizeLayout.setVisibility(View.VISIBLE);
        else
            synchronizeLayout.setVisibility(View.GONE);
    }
}
