// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getColor(int index);

    void setDrawValues(boolean enabled);

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entry whose x index is closest to xIndex. */
    T getEntryForXIndex(int xIndex);

    List<T> getEntriesForXIndex(int xIndex);

    int getEntryIndex(T e);

    YAxis.AxisDependency getAxisDependency();
}
