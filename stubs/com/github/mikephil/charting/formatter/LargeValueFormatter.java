// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class LargeValueFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        String[] suffix = {"", "k", "m", "b", "t"};
        int i = 0;
        while (Math.abs(value) >= 1000 && i < suffix.length - 1) {
            value /= 1000;
            i++;
        }
        return new DecimalFormat("###.#").format(value) + suffix[i];
    }
}
