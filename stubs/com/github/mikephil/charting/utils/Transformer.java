// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.utils;

/** Maps view pixels linearly onto the chart's value range (x index range, y axis range) over the whole view. */
public class Transformer {
    private final float mWidth, mHeight, mXMin, mXMax, mYMin, mYMax;

    public Transformer(float width, float height, float xMin, float xMax, float yMin, float yMax) {
        mWidth = width;
        mHeight = height;
        mXMin = xMin;
        mXMax = xMax;
        mYMin = yMin;
        mYMax = yMax;
    }

    public PointD getValuesByTouchPoint(float x, float y) {
        return new PointD(mXMin + x / mWidth * (mXMax - mXMin), mYMax - y / mHeight * (mYMax - mYMin));
    }
}
