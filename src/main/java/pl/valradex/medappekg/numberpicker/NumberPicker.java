/*
 * A TextView that works as a horizontal number picker: sideways drags are turned into whole steps
 * by onTouchEvent, and moveBy applies them. moveBy wraps or clamps the value within min and max
 * and notifies the listener only on a real change. setMinMax fills nums with the decimal label for
 * every index from 0 to max, so a value indexes nums directly. setValue shows the label, or the
 * plain integer when the step is 1.0 or the value has no label.
 */
package pl.valradex.medappekg.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Horizontal picker: a drag to the side moves the value one step per {@link #STEP_PIXELS}.
 * The value is an index into {@link #nums}, the displayed strings (index times step).
 */
public class NumberPicker extends TextView {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Pixels of horizontal drag per value step.
     */
    private static final float STEP_PIXELS = 24f;

    public ArrayList<String> nums = new ArrayList<>();
    private int minValue;
    private int maxValue;
    private int value;
    private double step = 1.0;
    private boolean wrapSelectorWheel = true;
    private OnValueChangeListener onValueChangeListener;
    private float lastX;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Values run from min to max; nums holds index * step with count decimals for every index up to max. */
    public void setMinMax(int min, int max, double step, int count) {
        this.minValue = min;
        this.maxValue = max;
        this.step = step;
        nums.clear();
        // Labels start at index 0 rather than min, so a value of v always reads nums.get(v).
        for (int i = 0; i <= max; i++) {
            // Formatting uses two extra decimals, then cuts the last two characters. With step 0.5
            // and count 1, i = 3 gives "%.3f" of 1.5, "1.500", shown as "1.5". The decimal
            // separator follows the default locale.
            String text = String.format(Locale.getDefault(), "%." + (count + 2) + "f", i * step);
            nums.add(text.substring(0, text.length() - 2));
        }
        // Pulls the current value into the new range and redraws its text. No listener call is
        // made.
        setValue(Math.max(min, Math.min(value, max)));
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        // The text is the raw integer whenever step is 1.0 or the value falls outside nums.
        setText(step == 1.0 || value < 0 || value >= nums.size() ? String.valueOf(value) : nums.get(value));
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The cast truncates toward zero. Dragging left gives positive steps: with lastX 100
            // and x 40, 60 / 24 = 2.5 becomes 2.
            int steps = (int) ((lastX - event.getX()) / STEP_PIXELS);
            if (steps != 0) {
                // lastX moves only by the pixels consumed, 100 - 48 = 52 in that example. The
                // leftover 12 px count toward the next step.
                lastX -= steps * STEP_PIXELS;
                moveBy(steps);
            }
        }
        // Returning true also on ACTION_DOWN is needed for the view to receive the later
        // ACTION_MOVE events.
        return true;
    }

    private void moveBy(int steps) {
        int span = maxValue - minValue + 1;
        int next = value + steps;
        if (wrapSelectorWheel) {
            // The double modulo handles Java's negative remainders. With min 0 and max 9, the span
            // is 10: 8 + 3 gives 1, and 1 - 3 gives ((-2 % 10) + 10) % 10 = 8.
            next = minValue + ((next - minValue) % span + span) % span;
        } else {
            next = Math.max(minValue, Math.min(maxValue, next));
        }
        // A move that lands on the same value, for example when clamped at an end, changes nothing
        // and fires no callback.
        if (next != value) {
            int old = value;
            setValue(next);
            if (onValueChangeListener != null) {
                onValueChangeListener.onValueChange(this, old, next);
            }
        }
    }
}
