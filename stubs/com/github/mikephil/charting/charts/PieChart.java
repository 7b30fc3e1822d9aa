// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean mDrawHole = true, mUsePercentValues, mRotateEnabled = true, mDrawSliceText = true;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /** One legend row per slice (x value and slice colour), then one for the data set's label. */
    @Override
    protected void computeLegend(List<Integer> colors, List<String> labels) {
        PieDataSet set = mData.getDataSetByIndex(0);
        for (int i = 0; i < mData.getXValCount(); i++) {
            colors.add(set.getColor(i));
            labels.add(mData.getXVals().get(i));
        }
        colors.add(0);
        labels.add(set.getLabel());
    }

    /**
     * These flags are only stored; unlike the library, nothing here draws with them.
     */
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }

    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }

    public void setRotationEnabled(boolean enabled) { mRotateEnabled = enabled; }

    public void setDrawSliceText(boolean enabled) { mDrawSliceText = enabled; }
}
