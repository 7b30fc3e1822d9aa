// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final Legend mLegend = new Legend();
    protected String mDescription = "", mNoDataText = "";
    protected boolean mHighlightPerTapEnabled = true;

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public T getData() { return mData; }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** Recomputes what depends on the data (y range, legend rows); draws nothing. */
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mData.notifyDataChanged();
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        computeLegend(colors, labels);
        mLegend.setComputed(colors, labels);
    }

    /** One legend row per data set: its first colour and its label. */
    protected void computeLegend(List<Integer> colors, List<String> labels) {
        // One row per set, with its first colour. MPAndroidChart adds a row for each colour of a
        // multi-coloured set.
        for (IDataSet<?> set : mData.getDataSets()) {
            colors.add(set.getColor(0));
            labels.add(set.getLabel());
        }
    }

    public Legend getLegend() { return mLegend; }

    public void setDescription(String description) { mDescription = description; }

    public void setNoDataText(String text) { mNoDataText = text; }

    public void setHighlightPerTapEnabled(boolean enabled) { mHighlightPerTapEnabled = enabled; }
}
