// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {
    public enum AxisDependency { LEFT }

    private float mGranularity = 1f, mAxisMinimum, mAxisMaximum;
    private boolean mGranularityEnabled, mCustomMin, mCustomMax;
    private YAxisValueFormatter mValueFormatter;

    public void setGranularity(float granularity) { mGranularity = granularity; }

    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }

    public void setValueFormatter(YAxisValueFormatter f) { mValueFormatter = f; }

    public void setAxisMinValue(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = true;
        mAxisMaximum = max;
    }

    /** Set by the chart from its data's y range; a value set by setAxisMin/MaxValue wins. */
    public void calculate(float dataMin, float dataMax) {
        if (!mCustomMin) mAxisMinimum = dataMin;
        if (!mCustomMax) mAxisMaximum = dataMax;
    }

    public float getAxisMinimum() { return mAxisMinimum; }

    public float getAxisMaximum() { return mAxisMaximum; }

    /** Width of the wider of the lowest and highest axis labels. */
    public float getRequiredWidthSpace(Paint p) {
        // Widest of the min and max labels, with no padding; the library pads its longest label.
        return Math.max(p.measureText(label(mAxisMinimum)), p.measureText(label(mAxisMaximum)));
    }

    private String label(float value) {
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }
}
