/*
 * Base for the pie chart statistic screens. onCreateView inflates the layout, configures the pie
 * chart and binds a LegendAdapter to a vertical RecyclerView over listLegends. The chart's own
 * legend is turned off, so the list serves as the legend. Subclasses implement generatePieData to
 * fill mChart and listLegends, and call setRefreshStatus to show or hide synchronizeLayout while
 * loading. Every view field is null until onCreateView has run, so both calls must come after it.
 */
package pl.valradex.ecgcore.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.adapters.LegendAdapter;
import pl.valradex.ecgcore.model.StatisticItem;

/**
 * klasa abstrakcyjna dla wykres???w ko??owych
 *
 */
public abstract class AFragmentStatiscticPie extends AFragmentStatistic {

    public RecyclerView recycler_view;
    public RecyclerView.Adapter mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    public PieChart mChart;
    /**
     * Created with the fragment rather than with its view, so the list exists before onCreateView
     * and keeps its items when the view is rebuilt.
     */
    public List<StatisticItem> listLegends = new ArrayList<StatisticItem>();
    public RelativeLayout synchronizeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate charT
        View v = inflater.inflate(R.layout.fragment_statistic_exam_child1, container, false);

        layout_not_data = (LinearLayout)v.findViewById(R.id.layout_not_data);

        recycler_view = (RecyclerView)v.findViewById(R.id.recyclerView);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);

        //za??dowanie aadaptera
        mAdapter = new LegendAdapter(listLegends,getActivity());
        recycler_view.setAdapter(mAdapter);

        synchronizeLayout = (RelativeLayout)v.findViewById(R.id.synchronizeLayout);
        mChart = (PieChart) v.findViewById(R.id.chart);
        mChart.setDrawHoleEnabled(true);
        // Values are drawn as percentages of the slice total, so subclasses can add raw counts as
        // entries.
        mChart.setUsePercentValues(true);
        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(false);
        mChart.setDescription("");
        // The built-in legend is off because recycler_view shows the legend rows instead.
        mChart.getLegend().setEnabled(false);
        mChart.setNoDataText("");
        mChart.setDrawSliceText(false);

        mAdapter.notifyDataSetChanged();

        return v;
    }

    @Override
    public void SetActionBar() {

    }


    /**
     * g??wta metoda klasy / generuj??ca dane wej??ciowe
     */
    public abstract void generatePieData(Object obj);

    /**
     * ustawia widoczno???? pod czas od??wiezania
     */
    public void  setRefreshStatus(boolean status){
        // Needs synchronizeLayout from onCreateView; calling this earlier throws a
        // NullPointerException.
        if(status)
            synchronizeLayout.setVisibility(View.VISIBLE);
        else
            synchronizeLayout.setVisibility(View.GONE);
    }

}
