/*
 * Chart marker for MPAndroidChart: on each highlight refreshContent writes the entry's value into
 * tvContent, and the offsets shift the view by its own measured size so it sits centred directly
 * above the touched point.
 */
package pl.valradex.ecgcore.adapters;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

import pl.valradex.ecgcore.R;

/**
 * Chart marker that shows the value of the highlighted entry.
 */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent;
    /**
     * Up to two decimals without trailing zeros: 36.666 shows as 36.67, 37.0 as 37.
     */
    private final DecimalFormat format = new DecimalFormat("#.##");

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(format.format(e.getVal()));
    }

    public int getXOffset() {
        return -(getWidth() / 2);
    }

    public int getYOffset() {
        return -getHeight();
    }

    /**
     * The position is ignored, so the marker keeps the same placement at every point of the chart.
     */
    public int getXOffset(float xpos) {
        return getXOffset();
    }

    public int getYOffset(float ypos) {
        return getYOffset();
    }
}
