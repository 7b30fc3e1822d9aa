// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet implements IDataSet<Entry>, Serializable {
    protected List<Entry> mYVals;
    protected final String mLabel;
    protected final List<Integer> mColors = new ArrayList<>();
    protected int mValueTextColor;
    protected float mValueTextSize;
    protected transient ValueFormatter mValueFormatter;
    protected boolean mDrawValues = true, mHighlightEnabled = true;

    public DataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
        mColors.add(0xFF8CEAFF);
    }

    public void setYVals(List<Entry> yVals) { mYVals = yVals; }

    @Override public String getLabel() { return mLabel; }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int c : colors) mColors.add(c);
    }

    @Override public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setValueTextColor(int color) { mValueTextColor = color; }

    public void setValueTextSize(float size) { mValueTextSize = size; }

    public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }

    @Override public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    /**
     * The flag is only stored; taps in this stub still select entries from a set with highlighting
     * off, unlike MPAndroidChart, which skips such sets.
     */
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    @Override public int getEntryCount() { return mYVals.size(); }

    @Override public Entry getEntryForIndex(int index) { return mYVals.get(index); }

    @Override public Entry getEntryForXIndex(int xIndex) {
        Entry best = null;
        for (Entry e : mYVals)
            if (best == null || Math.abs(e.getXIndex() - xIndex) < Math.abs(best.getXIndex() - xIndex)) best = e;
        return best;
    }

    @Override public List<Entry> getEntriesForXIndex(int xIndex) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : mYVals) if (e.getXIndex() == xIndex) list.add(e);
        return list;
    }

    @Override public int getEntryIndex(Entry e) { return mYVals.indexOf(e); }

    @Override public YAxis.AxisDependency getAxisDependency() { return YAxis.AxisDependency.LEFT; }
}
