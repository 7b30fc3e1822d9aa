// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<String> mXVals;
    protected final List<T> mDataSets;
    protected float mYMin, mYMax;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
        // Unlike the library, does not throw when a data set has more entries than x values.
        notifyDataChanged();
    }

    /** Recomputes the y range of all entries. */
    public void notifyDataChanged() {
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (T set : mDataSets)
            for (int i = 0; i < set.getEntryCount(); i++) {
                float v = set.getEntryForIndex(i).getVal();
                mYMin = Math.min(mYMin, v);
                mYMax = Math.max(mYMax, v);
            }
        if (mYMin > mYMax) mYMin = mYMax = 0f;
    }

    public List<T> getDataSets() { return mDataSets; }

    public int getDataSetCount() { return mDataSets.size(); }

    public T getDataSetByIndex(int index) { return mDataSets.get(index); }

    public List<String> getXVals() { return mXVals; }

    public int getXValCount() { return mXVals.size(); }

    public void setXVals(List<String> xVals) { mXVals = xVals; }

    public float getYMin() { return mYMin; }

    public float getYMax() { return mYMax; }
}
