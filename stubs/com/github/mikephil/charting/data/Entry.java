// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.data;

import java.io.Serializable;

public class Entry implements Serializable {
    private final float mVal;
    private final int mXIndex;
    private final Object mData;

    public Entry(float val, int xIndex) {
        this(val, xIndex, null);
    }

    public Entry(float val, int xIndex, Object data) {
        mVal = val;
        mXIndex = xIndex;
        mData = data;
    }

    public float getVal() { return mVal; }

    public int getXIndex() { return mXIndex; }

    public Object getData() { return mData; }
}
