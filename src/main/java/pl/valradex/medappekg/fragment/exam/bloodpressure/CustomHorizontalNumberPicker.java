/*
 * Number input that pairs a NumberPicker with an EditText, keeps the two in step and tints the
 * text by value. setMinMax must run first: it fixes the range and installs the picker listener,
 * which copies each picked value into the text, recolors it and notifies the
 * OnFocusChangeHorizontalPicker. Typing goes through setHorizontalPickerPosition, bound to text
 * changes, which moves the picker. Losing focus runs textChanged, which clamps the text and
 * reports the typed number to the same listener. Until setMinMax runs, mMin and mMax are 0.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.numberpicker.NumberPicker;

public class CustomHorizontalNumberPicker extends LinearLayout {
    @BindView(R.id.horizontalPicker)
    NumberPicker horizontalPicker;
    @BindView(R.id.numberEditText)
    EditText editText;

    /**
     * Maps a value to a color resource for updateColor; setRates replaces it wholesale.
     */
    private Rates rates = new Rates();
    /**
     * Picker text color, taken from attribute index 0 of the CustomHorizontalNumberPicker
     * styleable and defaulting to ekg_color_19.
     */
    private int color;
    private int mMin;
    private int mMax;
    private OnFocusChangeHorizontalPicker onFocusChangeHorizontalPicker;

    public CustomHorizontalNumberPicker(Context context) {
        super(context);
        init(null, 0, context);
    }

    public CustomHorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
    }

    public CustomHorizontalNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }

    private void init(AttributeSet attrs, int defStyle, Context context) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, pl.valradex.ecgcore.R.styleable.CustomHorizontalNumberPicker, defStyle, 0);
        color = a.getColor(0,
                ContextCompat.getColor(context, R.color.ekg_color_19));
        a.recycle();
        initializeView(context);
    }

    private void initializeView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_picker, this, true);
        ButterKnife.bind(this, view);
        setupColor();
        // Focus loss is the only point where typed text is clamped and reported; gaining focus
        // does nothing.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    int numberInput = textChanged(editText.getText());
                    if (onFocusChangeHorizontalPicker != null) {
                        onFocusChangeHorizontalPicker.onFocusChange(false, numberInput, CustomHorizontalNumberPicker.this);
                    }
                }
            }
        });
    }

    private void setupColor() {
        horizontalPicker.setTextColor(color);
    }

    public void updateColor(Integer integer) {
        int colorId = rates.getRateForValue(integer).getColorId();
        int actualColor = ContextCompat.getColor(getContext(), colorId);
        editText.setTextColor(actualColor);
    }

    public void setMinMax(int min, int max) {
        horizontalPicker.setMinMax(min, max, 1.0, 1);
        // The bounds are read back from the picker rather than copied from the arguments, so
        // getMin and getMax report what the picker stored.
        mMin = horizontalPicker.getMinValue();
        mMax = horizontalPicker.getMaxValue();
        somethingWithRx();
        horizontalPicker.setWrapSelectorWheel(false);
    }

    private void somethingWithRx() {
        horizontalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // setText also fires the text watcher, so setHorizontalPickerPosition runs with
                // the same value before the caret moves to the end.
                editText.setText(String.valueOf(newVal));
                editText.setSelection(editText.getText().length());
                updateColor(newVal);
                if (onFocusChangeHorizontalPicker != null) {
                    onFocusChangeHorizontalPicker.onFocusChange(false, newVal, CustomHorizontalNumberPicker.this);
                }
            }
        });
    }

    public void setRates(Rates rates) {
        this.rates = rates;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        horizontalPicker.onTouchEvent(event);
        return true;
    }

    /**
     * Treats the picker value as an offset from mMin: with mMin 40 and picker value 80 this
     * returns 120.
     */
    public int getSelectedNumber() {
        int selectedItem = horizontalPicker.getValue();
        return mMin + selectedItem;
    }

    /**
     * The text is set even when number is out of range; only the picker position and color depend
     * on the range check. With mMin 40, 120 moves the picker to 80.
     */
    public void setSelectedNumber(int number) {
        selectAppropriateIndexForNumber(number);
        editText.setText(String.valueOf(number));
        editText.setSelection(editText.getText().length());
    }

    private void selectAppropriateIndexForNumber(int number) {
        if (numberInRange(number)) {
            horizontalPicker.setValue(number - mMin);
            updateColor(number);
        }
    }

    private boolean numberInRange(int number) {
        return number >= mMin && number <= mMax;
    }

    /**
     * Empty text counts as 0; other non-digit text, or digits past the int range, make
     * Integer.parseInt throw NumberFormatException. The text is rewritten to the nearest bound, so
     * 300 with mMax 250 shows "250", but the unclamped 300 is colored and returned.
     */
    int textChanged(CharSequence charSequence) {
        String text = charSequence.toString();
        int numberInput = 0;
        if (!StringUtils.isEmptyOrNull(text)) {
            numberInput = Integer.parseInt(text);
        }
        if (numberInRange(numberInput)) {
            changeEditTextToClosest(numberInput);
            horizontalPicker.setValue(numberInput);
            updateColor(numberInput);
        } else {
            changeEditTextToClosest(numberInput);
            updateColor(numberInput);
        }
        return numberInput;
    }

    @OnTextChanged(R.id.numberEditText)
    void setHorizontalPickerPosition(CharSequence charSequence) {
        String text = charSequence.toString();
        int numberInput = 0;
        if (!StringUtils.isEmptyOrNull(text)) {
            if (text.matches("^[0-9]*$")) {
                numberInput = Integer.parseInt(text);
            }
        }

        if (numberInput >= mMax) {
            horizontalPicker.setValue(mMax);
        } else if (numberInput <= mMin) {
            horizontalPicker.setValue(mMin);
        } else {
            horizontalPicker.setValue(numberInput - mMin);
        }

        updateColor(numberInput);
    }

    private void changeEditTextToClosest(Integer integer) {
        if (integer > mMax) {
            editText.setText(String.valueOf(mMax));
        } else if (integer < mMin) {
            editText.setText(String.valueOf(mMin));
        } else {
            editText.setText(String.valueOf(integer));
        }
        editText.setSelection(editText.getText().length());
    }

    public void setOnFocusChangeHorizontalPicker(OnFocusChangeHorizontalPicker onFocusChangeHorizontalPicker) {
        this.onFocusChangeHorizontalPicker = onFocusChangeHorizontalPicker;
    }

    /**
     * Replaces every existing input filter with a single length limit; 3 caps input at three
     * characters.
     */
    public void setEditTextMaxLength(int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(filterArray);
    }

    public int getMin() {
        return mMin;
    }

    public int getMax() {
        return mMax;
    }
}
