// Stand-in for StepIndicator (layer_net, not served by any registry): a row of step circles that follows the ViewPager it is set up with.
package com.layer_net.stepindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StepIndicator extends View {
    public interface OnClickListener {
        void onClick(int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private int mCurrent;
    private OnClickListener mListener;

    public StepIndicator(Context context) {
        super(context);
    }

    public StepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One step per page of the pager's adapter; the current page is the current step. */
    public void setupWithViewPager(ViewPager pager) {
        mPager = pager;
        mCurrent = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        invalidate();
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    private int stepCount() {
        return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
    }

    /** A row of its own small height (32dp), so the pager above keeps the rest. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Steps up to the current one are dark, the later ones light. */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = stepCount();
        if (count == 0) return;
        float w = getWidth() / (float) count;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i <= mCurrent ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(w * i + w / 2, getHeight() / 2f, Math.min(w, getHeight()) / 4, mPaint);
        }
    }

    /** A tap on a step reports that step's position to the listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = stepCount();
        if (mListener == null || count == 0) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
            mListener.onClick(Math.min(count - 1, (int) (event.getX() / (getWidth() / (float) count))));
        return true;
    }
}
