// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.components;

import java.util.List;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition mPosition;
    private boolean mDrawGridLines = true, mAvoidFirstLastClipping;
    private int mLabelsToSkip;
    private float mLabelRotationAngle;
    private List<String> mValues;

    public void setPosition(XAxisPosition position) { mPosition = position; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public void setAvoidFirstLastClipping(boolean enabled) { mAvoidFirstLastClipping = enabled; }

    public void setLabelsToSkip(int count) { mLabelsToSkip = count; }

    public void setLabelRotationAngle(float angle) { mLabelRotationAngle = angle; }

    public void setValues(List<String> values) { mValues = values; }
}
