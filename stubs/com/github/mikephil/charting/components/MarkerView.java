// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Not abstract, unlike the library's; refreshContent does nothing by default.
 */
public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called by the chart with the highlighted entry; subclasses fill their views from it. */
    public void refreshContent(Entry e, Highlight highlight) {
    }
}
