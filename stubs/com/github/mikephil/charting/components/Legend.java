// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend {
    public enum LegendPosition { BELOW_CHART_CENTER }

    public enum LegendOrientation { VERTICAL }

    private boolean mEnabled = true;
    private LegendPosition mPosition;
    private LegendOrientation mOrientation;
    private float mFormSize = 8f;
    private int[] mColors = new int[0];
    private String[] mLabels = new String[0];

    /** Set by the chart from its data: one colour and label per legend row. */
    public void setComputed(List<Integer> colors, List<String> labels) {
        mColors = new int[colors.size()];
        for (int i = 0; i < mColors.length; i++) mColors[i] = colors.get(i);
        mLabels = labels.toArray(new String[0]);
    }

    public int[] getColors() { return mColors; }

    public String[] getLabels() { return mLabels; }

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    public void setPosition(LegendPosition position) { mPosition = position; }

    public void setOrientation(LegendOrientation orientation) { mOrientation = orientation; }

    public void setFormSize(float size) { mFormSize = size; }
}
