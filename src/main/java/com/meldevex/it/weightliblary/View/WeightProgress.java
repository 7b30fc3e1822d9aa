/*
 * Draws a round gauge: a grey track arc, with a coloured arc over it whose length is progress /
 * max of the track. The value and its unit sit in the centre, with a smaller status line below.
 * Every setter stores its value and calls invalidate, and onDraw recomputes all geometry from the
 * fields and the view's current size.
 */
package com.meldevex.it.weightliblary.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge of the weight on the scale: the value with its unit in the middle and a status line
 * under it. The arc opens downwards by arcAngle degrees less than a full circle.
 */
public class WeightProgress extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float arcAngle = 270;
    private int max = 100;
    private double progress;
    private String suffixText = "";
    private String bottomText = "";
    private boolean demo;

    public WeightProgress(Context context) {
        this(context, null);
    }

    public WeightProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setArcAngle(int arcAngle) {
        this.arcAngle = arcAngle;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress((double) progress);
    }

    public void setProgress(double progress) {
        // Values above max are clamped. For example, 130 with max 100 stores 100 and fills the
        // whole arc.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    /**
     * The demo (kiosk) look draws the gauge with larger text.
     */
    public void setDemo(boolean demo) {
        this.demo = demo;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gauge fits the shorter side, and the stroke is a fifteenth of that side. The oval is
        // inset by a full stroke so the thick line stays inside the view.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 15f;
        rect.set(stroke, stroke, size - stroke, size - stroke);
        // Centres the square horizontally; vertically it stays at the top of the view.
        rect.offset((getWidth() - size) / 2f, 0);
        // Canvas angles run clockwise from three o'clock, so 270 points straight up. With arcAngle
        // 270, the arc starts at 135 degrees (lower left), sweeps 270 degrees and leaves a 90
        // degree gap at the bottom.
        float start = 270 - arcAngle / 2f;
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(rect, start, arcAngle, false, arcPaint);
        arcPaint.setColor(Color.rgb(0, 150, 136));
        // The sweep is arcAngle * progress / max. For example, 75 of 100 on a 270 degree arc gives
        // 202.5 degrees. A max of 0 or less draws no fill instead of dividing by zero.
        canvas.drawArc(rect, start, max > 0 ? (float) (arcAngle * progress / max) : 0, false, arcPaint);
        // The value text is a fifth of the gauge size, or a quarter in demo mode. The bottom line
        // is a third of that size, drawn one value-text height below the centre.
        float textSize = size / (demo ? 4f : 5f);
        textPaint.setTextSize(textSize);
        canvas.drawText(String.valueOf(progress) + " " + suffixText, rect.centerX(), rect.centerY(), textPaint);
        textPaint.setTextSize(textSize / 3f);
        canvas.drawText(bottomText, rect.centerX(), rect.centerY() + textSize, textPaint);
    }
}
