/*
 * Draws a vertical scroll track with a filled thumb and lets the user drag the thumb by touch. The
 * thumb spans minY to maxY in pixels and its height is extent. setMinY and setExtent take
 * fractions of the view height. onDraw works out maxY from minY and extent, then clamps the thumb
 * inside the view. Each drag step moves the thumb by the finger's vertical travel and notifies the
 * attached IScrollSynchronize.
 */
package pl.valradex.ecgcore.controls.ekg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import pl.valradex.ecgcore.Interfaces.IScrollSynchronize;
import pl.valradex.ecgcore.R;

public class VerticalScroll extends SurfaceView {

    Paint thumbShape;
    Paint background;

    private float minY;
    private float maxY;
    /**
     * Thumb height in pixels.
     */
    private float extent;

    private float downX;
    private float downY;

    /**
     * Stored for callers only; nothing here reads it.
     */
    private int progress;

    public IScrollSynchronize iScrollSynchronize;

    public VerticalScroll(Context context) {
        super(context);
        init(context);
    }

    public VerticalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // A SurfaceView skips onDraw unless this is cleared.
        setWillNotDraw(false);
        thumbShape = new Paint();
        thumbShape.setStyle(Paint.Style.FILL);
        thumbShape.setColor(ContextCompat.getColor(context, R.color.shape_thumb));

        background = new Paint();
        background.setStyle(Paint.Style.FILL);
        background.setColor(ContextCompat.getColor(context, R.color.ekg_color_17));

        minY = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // maxY is recomputed on every draw, so a value set through setMaxY lasts only until the
        // next draw.
        maxY = minY + extent;
        checkMinMax();

        canvas.drawRect(0, 0, getWidth(), getHeight(), background);
        canvas.drawRect(0, minY, getWidth(), maxY, thumbShape);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed = true;

        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The touch-down position is the reference for the first drag step.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves that land inside the thumb rectangle drag it.
                boolean isEventInThumbXCoord = event.getX() >= 0 && event.getX() <= getWidth();
                boolean isEventInThumbYCoord = event.getY() >= minY && event.getY() <= maxY;

                if (isEventInThumbXCoord && isEventInThumbYCoord) {
                    swipeThumb(event);
                }
                // Move events are reported as not consumed even when they drag the thumb.
                eventConsumed = false;
                break;
            default:
                eventConsumed = super.onTouchEvent(event);
                break;
        }
        return eventConsumed;
    }

    private void swipeThumb(MotionEvent event) {
        float currentY = event.getY();
        // For example, downY 100 and a current y of 130 move the thumb 30 px down; downY then
        // advances so the next step is measured from 130.
        float movePx = currentY - downY;
        minY = minY + movePx;
        maxY = maxY + movePx;
        downY = currentY;

        checkMinMax();
        // Notified after clamping, so the listener reads the final position.
        if(iScrollSynchronize != null)
            iScrollSynchronize.updateOffset();
        invalidate();
    }

    /**
     * With a height of 400 and extent 100, a minY of 360 gives maxY 460, which is pinned to 400
     * and pulls minY back to 300.
     */
    private void checkMinMax() {
        if (minY < 0) {
            minY = 0;
            maxY = extent;
        }
        if (maxY > getHeight()) {
            maxY = getHeight();
            minY = maxY - extent;
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public float getMinY() {
        return minY;
    }

    public void setMinY(float minY) {
        // Takes a fraction of the height; before layout the height is 0, so the result is 0.
        this.minY = getHeight() * minY;
        invalidate();
    }

    public float getMaxY() {
        return maxY;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public void setExtent(float extent) {
        // Fraction of the view height, for example 0.25 of 400 gives a 100 px thumb.
        this.extent = getHeight() * extent;
        invalidate();
    }
}
