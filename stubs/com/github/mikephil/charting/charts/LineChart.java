// Stand-in for MPAndroidChart 2.x (not served by any registry): a plain view/data class that keeps the data given to it; no rendering.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.PointD;
import com.github.mikephil.charting.utils.Transformer;

public class LineChart extends Chart<LineData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;
    private MarkerView mMarkerView;
    private Highlight mHighlight;
    /**
     * The drag, scale, double-tap zoom and auto-scale flags are only stored; this stub never pans,
     * zooms or rescales the y axis, unlike MPAndroidChart.
     */
    private boolean mTouchEnabled = true, mDragEnabled = true, mScaleXEnabled = true, mScaleYEnabled = true,
            mDoubleTapToZoomEnabled = true, mAutoScaleMinMaxEnabled;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mData == null) return;
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public float getYChartMin() { return mAxisLeft.getAxisMinimum(); }

    public float getYChartMax() { return mAxisLeft.getAxisMaximum(); }

    /** The view shows x indices from 0, at most the visible range maximum of them. */
    public int getHighestVisibleXIndex() {
        return mData == null ? 0 : (int) Math.min(mData.getXValCount(), mVisibleXRangeMaximum) - 1;
    }

    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return new Transformer(getWidth(), getHeight(), 0, getHighestVisibleXIndex(), getYChartMin(), getYChartMax());
    }

    /** Keeps the highlight, hands its entry to the marker view and, if asked, to the selection listener. */
    public void highlightValue(Highlight h, boolean callListener) {
        mHighlight = h;
        Entry e = h == null || mData == null ? null
                : mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
        if (e != null && mMarkerView != null) mMarkerView.refreshContent(e, h);
        if (callListener && mSelectionListener != null) {
            if (e == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
        }
        invalidate();
    }

    /** A tap goes to the gesture listener and, when highlighting per tap is on, selects the nearest entry. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (!mTouchEnabled) return handled;
        // Only ACTION_UP is acted on, so the end of a drag also counts as a single tap, unlike
        // MPAndroidChart, where a drag is not a tap.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mGestureListener != null) {
                mGestureListener.onChartGestureStart(ev, ChartTouchListener.ChartGesture.SINGLE_TAP);
                mGestureListener.onChartSingleTapped(ev);
                mGestureListener.onChartGestureEnd(ev, ChartTouchListener.ChartGesture.SINGLE_TAP);
            }
            if (mHighlightPerTapEnabled && mData != null) highlightValue(nearest(ev.getX(), ev.getY()), true);
        }
        return true;
    }

    private Highlight nearest(float x, float y) {
        PointD p = getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(x, y);
        Highlight best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            Entry e = set.getEntryForXIndex((int) Math.round(p.x));
            if (e != null && Math.abs(e.getVal() - p.y) < bestDistance) {
                bestDistance = Math.abs(e.getVal() - p.y);
                best = new Highlight(e.getXIndex(), e.getVal(), 0, i, set.getEntryIndex(e));
            }
        }
        return best;
    }

    /**
     * This only redraws; MPAndroidChart animates the view to centre on the point, while here
     * nothing moves and every argument is ignored.
     */
    public void centerViewToAnimated(float xIndex, float yValue, YAxis.AxisDependency axis, long duration) {
        invalidate();
    }

    public void setOnChartGestureListener(OnChartGestureListener l) { mGestureListener = l; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }

    public void setMarkerView(MarkerView v) { mMarkerView = v; }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }

    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }

    public void setAutoScaleMinMaxEnabled(boolean enabled) { mAutoScaleMinMaxEnabled = enabled; }

    public void setVisibleXRangeMaximum(float maxXRange) { mVisibleXRangeMaximum = maxXRange; }
}
