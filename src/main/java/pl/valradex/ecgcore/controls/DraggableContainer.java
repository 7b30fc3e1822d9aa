/*
 * A container whose inner wrapper frame can be dragged around the screen by touch; the wrapper
 * holds a swappable content frame. The touch listener turns the raw finger position into the
 * wrapper's left and top margins. It offsets them by where the finger first grabbed and clamps
 * them between zero and the screen size minus the wrapper size. setDraggable attaches or removes
 * that listener. setContentLayoutResId replaces the content and reapplies the current draggable
 * state.
 */
package pl.valradex.ecgcore.controls;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import pl.valradex.ecgcore.R;

public class DraggableContainer extends LinearLayout{

    Context context;
    FrameLayout mWrapper, mContent;
    boolean isDraggable;
    /**
     * Distance from the wrapper's margin origin to the finger at ACTION_DOWN. Keeping it lets the
     * wrapper move with the finger instead of jumping so its corner sits under it.
     */
    int xDelta;
    int yDelta;
    OnTouchListener onTouchListener;
    /**
     * Largest allowed left and top margins. Zero means not yet measured; the value is computed on
     * the first move, once the wrapper has a size, and then reused.
     */
    int availableWidth;
    int availableHeight;

    public DraggableContainer(Context context) {
        super(context);
        initializeView(context);
    }

    public DraggableContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public DraggableContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }

    private void initializeView(Context _context) {
        this.context = _context;

        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sample_draggable_container, this, true);
        mWrapper = (FrameLayout) view.findViewById(R.id.drag_wrapper);
        mContent = (FrameLayout) view.findViewById(R.id.drag_content);
        onTouchListener = new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                try
                {

                    // Example on a 1080-pixel-wide screen with a 300-pixel wrapper: availableWidth
                    // is 780. A finger at raw x 900 with xDelta 50 gives 850, which is clamped to
                    // 780; a negative result becomes 0.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // The parent must give the wrapper margin-type layout params. A cast
                            // or other failure is caught and printed, and the position stays
                            // unchanged.
                            ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                            xDelta = X - lParams.leftMargin;
                            yDelta = Y - lParams.topMargin;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Keep the container within the screen bounds
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                            layoutParams.leftMargin = (X - xDelta) > 0 ? (X - xDelta) : 0;
                            layoutParams.topMargin = (Y - yDelta) > 0 ? (Y - yDelta) : 0;

                            if(availableWidth == 0)
                                availableWidth = getScreenSize(context).x - mWrapper.getWidth();
                            if(availableHeight == 0)
                                availableHeight = getScreenSize(context).y - mWrapper.getHeight();

                            layoutParams.leftMargin = (layoutParams.leftMargin > availableWidth) ? availableWidth : layoutParams.leftMargin;
                            layoutParams.topMargin = (layoutParams.topMargin > availableHeight) ? availableHeight : layoutParams.topMargin;
                            v.setLayoutParams(layoutParams);
                            break;
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // Consuming every event, including DOWN, keeps the following MOVE events arriving
                // at this listener.
                return true;
            }
        };
        // Dragging is on by default.
        setDraggable(true);
    }

    /**
     * Use this method to set whether view should be draggable or not
     */
    public void setDraggable(boolean canDrag) {
        isDraggable = canDrag;
        if (mWrapper != null) {
            if (canDrag) {
                mWrapper.setOnTouchListener(onTouchListener);
            }
            else{
                mWrapper.setOnTouchListener(null);
            }
        }
        else{
            Log.e("DraggableContainer", " content of container not set. Define Res id and then set draggable again" );
        }
    }

    /**
     * Use this method to inflate a layout stored in xml as the content of the draggable container
     */
    public void setContentLayoutResId(int resId) {
        // Zero is ignored. The inflated root must be a FrameLayout; it replaces the previous
        // content inside the wrapper, and the touch listener is reattached afterwards.
        if (resId != 0) {
            if (mContent != null) {
                mWrapper.removeView(mContent);
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try{
                mContent = (FrameLayout) inflater.inflate(resId, null, false);
                mWrapper.addView(mContent);
                setDraggable(isDraggable);
            }catch(Exception e){
                e.printStackTrace();
            }

            mWrapper.invalidate();
        }
    }

    /**
     * Returns the default display's size in pixels, as Display.getSize reports it.
     */
    private Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }
}
