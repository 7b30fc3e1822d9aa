// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int mXIndex, mDataSetIndex;

    public Highlight(int xIndex, float value, int dataIndex, int dataSetIndex, int stackIndex) {
        // Keeps only the x and data-set indexes; the library keeps all arguments.
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() { return mXIndex; }

    public int getDataSetIndex() { return mDataSetIndex; }
}
