/*
 * Draws a live trace of sample values on a view whose size is snapped to whole grid cells, and can
 * also paint a bitmap grid into an ImageView. Callers append samples through drawPoints, which
 * requests a redraw. onDraw joins consecutive samples from left to right. Once the trace reaches
 * the right edge, it deletes the samples already drawn, so the next draw starts a fresh sweep from
 * the left. The application's factor sets the minor cell size, which fixes the pixel scale on both
 * axes.
 */
package pl.valradex.ecgcore.DevianceTaskFragment.Wecardio;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;

public class MeasurementView extends View {

    private float majorSize;
    private float minorSize;
    private ImageView measurementGrid = null;

    private int minorSizeMult10;
    private Paint paint_grid_major;
    private Paint paint_grid_minor;
    private float point_x;
    private ArrayList<Float> points;
    private Paint paint_point;
    private int pointsSize;
    private int index = 0;
    private float offsetY, x_distance;

    public MeasurementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minorSize = ((MyApplication) getContext().getApplicationContext()).getFactor();
        majorSize = minorSize * 5;
        // Pixels per unit of sample value is ten minor cells truncated to an int, e.g. a factor of
        // 2.5 gives 25.
        minorSizeMult10 = (int) (minorSize * 10);
        paint_grid_major = new Paint();
        paint_grid_minor = new Paint();
        paint_point = new Paint();
        point_x = 0;
        points = new ArrayList<>();
        pointsSize = 0;
        x_distance = 0F;
        paint_point.setColor(ContextCompat.getColor(context, R.color.blue));
        paint_point.setStrokeWidth(0.2f * minorSize);
        paint_point.setStrokeCap(Paint.Cap.ROUND);
        paint_point.setAntiAlias(true);
        paint_point.setStyle(Paint.Style.STROKE);
        paint_grid_minor.setColor(Color.rgb(180, 180, 180));
        paint_grid_minor.setStrokeWidth(0.1f * minorSize);
        paint_grid_minor.setAntiAlias(true);
        paint_grid_minor.setStyle(Paint.Style.STROKE);
        paint_grid_major.setColor(Color.rgb(140, 140, 140));
        paint_grid_major.setStrokeWidth(0.15f * minorSize);
        paint_grid_major.setAntiAlias(true);
        paint_grid_major.setStyle(Paint.Style.STROKE);
        // Horizontal step per sample: 25 minor cells a second at the WeCardio sample rate, e.g.
        // factor 2 at 200 Hz gives 0.25 px.
        x_distance = 25 * minorSize / SignalSettings.FS_WECARDIO;
    }

    @Override
    protected void onSizeChanged(int width, int height, int prevW, int prevH) {
        super.onSizeChanged(width, height, prevW, prevH);

        // The grid bitmap is only rebuilt when measurementGrid is set, and its layout size is
        // matched to this view before drawing.
        if (measurementGrid != null) {

            measurementGrid.getLayoutParams().width = width;
            measurementGrid.getLayoutParams().height = height;

            createGrid(width, height);
        }

        // vertical centre of the view, snapped to a major grid line
        offsetY = height / majorSize / 2;
        // The height is divided as a float, e.g. height 401 with majorSize 10 gives 20.05, which
        // truncates to 20 and becomes 200 px.
        offsetY = ((int) offsetY) * majorSize;

    }

    @Override
    protected void onMeasure(int width, int height) {
        super.onMeasure(width, height);

        // When the measured shape contradicts the screen orientation (wider than tall in portrait,
        // or taller than wide in landscape), the size from super is kept without rounding.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && getMeasuredWidth() > getMeasuredHeight() ||
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getMeasuredHeight() > getMeasuredWidth())
            return;

        // round the size down to whole major grid cells, plus one pixel for the closing line
        int newW = getMeasuredWidth();
        // int /= float divides in floating point and truncates, e.g. width 1083 with majorSize 7.5
        // gives 144, then 144 * 7.5 = 1080, and the increment below makes 1081.
        newW /= majorSize;
        newW *= majorSize;

        int newH = getMeasuredHeight();
        newH /= majorSize;
        newH *= majorSize;

        newW++;
        newH++;

        setMeasuredDimension(newW, newH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        pointsSize = points.size();
        if (pointsSize > 1) {

            // Each draw restarts at x = 1 and replays every buffered sample from the first; y
            // grows downward, so a sample of 1 sits ten minor cells below the baseline.
            point_x = 1;

            index = 1;
            while (index < points.size()) {

                // Each segment joins consecutive samples; x_distance is the horizontal step per
                // sample.
                canvas.drawLine(point_x, offsetY + points.get(index - 1) * minorSizeMult10, point_x + x_distance, offsetY + points.get(index) * minorSizeMult10, paint_point);
                point_x += x_distance;

                // Example: width 1081 and x_distance 0.25 reach the edge after 4320 segments, so
                // samples 0 to 4319 are removed and sample 4320 starts the next sweep on the
                // following redraw.
                if (point_x >= getWidth()) {
                    // drop the points that no longer fit on screen
                    points.subList(0, index).clear();
                    return;
                }

                index++;
            }
        }
    }

    public void drawPoints(ArrayList<Float> buffer) {
        // Samples accumulate here between draws, and only onDraw trims them, and then only once
        // they span the full width.
        points.addAll(buffer);
        invalidate();
    }

    public void clearPoints() {
        // Skips the redraw when nothing is buffered.
        if (points.size() > 0) {
            points.clear();
            invalidate();
        }

    }

    /**
     * Draws one vertical and one horizontal line per minor cell onto a bitmap the size of the
     * view, starting one minor cell in from the edge and stopping before the last pixel.
     */
    private void createGrid(int width, int height) {
        Bitmap bitmap_grid = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        measurementGrid.setImageBitmap(bitmap_grid);
        Canvas myCanvas = new Canvas(bitmap_grid);


        Paint localPaint;


        // every fifth line is drawn with the major paint
        int index2 = 1;
        float x = minorSize;
        int step = 1;
        int max = bitmap_grid.getWidth() - 1;
        while (x < max) {
            // index2 runs 1, 2, 3, 4, 0, so the lines at 5, 10, 15… minor cells, i.e. every major
            // cell, use the darker major paint.
            if (index2 != 0)
                localPaint = paint_grid_minor;
            else
                localPaint = paint_grid_major;
            myCanvas.drawLine(x, 1, x, myCanvas.getHeight() - 1, localPaint);
            index2 += step;
            if (index2 == 5) {
                index2 = 0;
            }
            x += minorSize;
        }

        index2 = 1;
        float y = minorSize;
        step = 1;
        max = bitmap_grid.getHeight() - 1;

        while (y < max) {
            if (index2 != 0)
                localPaint = paint_grid_minor;
            else
                localPaint = paint_grid_major;
            myCanvas.drawLine(1, y, myCanvas.getWidth() - 1, y, localPaint);
            index2 += step;
            if (index2 == 5) {
                index2 = 0;
            }
            y += minorSize;
        }

    }

}
