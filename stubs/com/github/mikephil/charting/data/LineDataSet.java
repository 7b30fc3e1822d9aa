// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet implements ILineDataSet {
    public enum Mode { HORIZONTAL_BEZIER }

    private Mode mMode;
    private final List<Integer> mCircleColors = new ArrayList<>();
    private int mCircleColorHole, mFillColor, mHighLightColor;
    private float mCircleRadius = 8f, mLineWidth = 1f;
    private boolean mDrawCircles = true, mDrawCircleHole = true, mDrawFilled, mDrawHighlightIndicators = true;
    private float[] mDashedLine, mDashedHighlightLine;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
        mCircleColors.add(0xFF8CEAFF);
    }

    public void setMode(Mode mode) { mMode = mode; }

    public void setCircleColor(int color) {
        mCircleColors.clear();
        mCircleColors.add(color);
    }

    public void setCircleColors(List<Integer> colors) {
        mCircleColors.clear();
        mCircleColors.addAll(colors);
    }

    public void setCircleColorHole(int color) { mCircleColorHole = color; }

    /**
     * Kept as given, not converted to pixels as the library does.
     */
    public void setCircleRadius(float radius) { mCircleRadius = radius; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }

    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }

    public void setFillColor(int color) { mFillColor = color; }

    /**
     * Stored as given, unlike the library, which clamps to 0.2–10 dp and converts to pixels.
     */
    public void setLineWidth(float width) { mLineWidth = width; }

    public void setDrawHighlightIndicators(boolean enabled) { mDrawHighlightIndicators = enabled; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashedLine = new float[]{lineLength, spaceLength, phase};
    }

    public void disableDashedLine() { mDashedLine = null; }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mDashedHighlightLine = new float[]{lineLength, spaceLength, phase};
    }
}
