/*
 * Pairs a horizontal NumberPicker with an EditText so that a decimal value can be scrolled to or
 * typed. Moving the picker writes the selected value into the field with the locale's decimal
 * separator. Typed text is parsed and clamped, and the picker moves to the entry of nums whose
 * text matches formatDouble of the value. After either change the field's text colour follows the
 * DecimalRates band of the picker's value. setMinMax must run before values are set or typed,
 * because it installs the picker listener and the bounds used for clamping.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.numberpicker.NumberPicker;

public class CustomHorizontalDecimalNumberPicker extends LinearLayout implements View.OnFocusChangeListener {

  @BindView(R.id.horizontalPicker)
  NumberPicker horizontalPicker;
  @BindView(R.id.numberEditText)
  EditText editText;
  private static final String TAG = "HateTags";
  private final DecimalFormat decimalFormat = new DecimalFormat();
  private int color;
  /**
   * Replaced by setRates; until then a default DecimalRates decides the colour.
   */
  private DecimalRates rates = new DecimalRates();
  /**
   * The picker's bounds as it reports them after setMinMax; clamping compares values with these
   * multiplied by step.
   */
  private int min;
  private int max;
  /**
   * The default locale's decimal separator, read once at construction and used to convert between
   * the field's text and the '.' form Double uses.
   */
  private char separator = getDecimalSeparator();
  /**
   * Set while setPickerToClosestValue rewrites the field, so the text change it causes is not
   * parsed and clamped a second time.
   */
  boolean dontCallOnTextChanged = false;

  public CustomHorizontalDecimalNumberPicker(Context context) {
    super(context);
    init(null, 0, context);
  }

  public CustomHorizontalDecimalNumberPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0, context);
  }

  public CustomHorizontalDecimalNumberPicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle, context);
  }

  private void init(AttributeSet attrs, int defStyle, Context context) {

    // Index 0 of the CustomHorizontalNumberPicker styleable is read as the colour, defaulting to
    // ekg_color_19; the TypedArray is recycled right after reading.
    final TypedArray horizontalPickerAttr = getContext().obtainStyledAttributes(attrs, pl.valradex.ecgcore.R.styleable.CustomHorizontalNumberPicker, defStyle, 0);
    color = horizontalPickerAttr.getColor(0, ContextCompat.getColor(context, R.color.ekg_color_19));
    horizontalPickerAttr.recycle();

    initializeView(context);
  }

  private void initializeView(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_decimal_picker, this, true);
    // The layout is inflated into this LinearLayout itself, and binding then fills
    // horizontalPicker and editText and hooks textChanged.
    ButterKnife.bind(this, view);

    editText.setOnFocusChangeListener(this);
    setupColor();
  }

  private void setupColor() {
    // The picker's text colour is fixed by the attribute, while the field's colour follows the
    // rates.
    horizontalPicker.setTextColor(color);
  }

  private void updateColor(double value) {

    // Looks up the band that contains value and applies its colour resource to the typed text.
    ColoredRateDecimal rate = rates.getRateForValue(value);
    int colorId = rate.getColorId();

    int color = ContextCompat.getColor(getContext(), colorId);
    editText.setTextColor(color);
  }

  public void setRates(DecimalRates rates) {
    this.rates = rates;
  }

  public void setMinMax(int min, int max, double step, int count) {

    // The picker derives its own range from these arguments; the stored bounds are what it reports
    // back, not the arguments.
    horizontalPicker.setMinMax(min, max, step, count);
    this.min = horizontalPicker.getMinValue();
    this.max = horizontalPicker.getMaxValue();
    setupValidation();
    this.step = step;

    // With wrapping off, scrolling stops at each end instead of jumping from max to min.
    horizontalPicker.setWrapSelectorWheel(false);

    final double minAsDouble = min;

  }

  private void setupValidation() {
    horizontalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

        // The entry's value is written back with the locale separator, e.g. 36.6 becomes "36,6"
        // where the separator is a comma, and the cursor moves to the end.
        String selectedValueString = String.valueOf(getSelectedValue());
        String replaced = selectedValueString.replace('.', separator);
        editText.setText(replaced);
        editText.setSelection(editText.getText().length());

        updateColor();
      }
    });
  }


  /**
   * Formats with three decimals in the default locale and drops the last two characters, leaving
   * one decimal: 36.6 gives "36.600" and then "36.6". Lookups in nums only match if its entries
   * use this same form.
   */
  private String formatDouble(double total) {

    String format = String.format(Locale.getDefault(), "%.3f", total);
    return format.substring(0, format.length() - 2);
  }


  /**
   * The picker's value is an index into nums, and the entry text stored there is parsed back into
   * a number.
   */
  public double getSelectedValue() {
    int index = horizontalPicker.getValue();
    String val = horizontalPicker.nums.get(index);
    double value = parseDouble(val);

    return value;
  }

  public void setSelectedValue(double value) {
    // If formatDouble(value) is not an entry, indexOf gives -1 and that is passed to setValue
    // unchanged.
    int index = horizontalPicker.nums.indexOf(formatDouble(value));
    horizontalPicker.setValue(index);
    String stringValue = String.valueOf(value).replace('.', separator);
    editText.setText(stringValue);
  }


  private double parseDouble(String val) {
    double v;
    try {
      val = String.format(val, ".1f");
      // Parsing uses a DecimalFormat for the default locale, so the text's separator must match
      // that locale; on failure the error is logged and 0.0 is returned.
      Number parsed = decimalFormat.parse(val);
      v = parsed.doubleValue();
    } catch (ParseException e) {
      Log.e(TAG, "parseDouble: ", e);
      v = 0.0;
    }

    return v;
  }

  @Override
  public boolean onTouchEvent(MotionEvent touchevent) {
    // Every touch on the layout is handed to the picker, and returning true keeps the rest of the
    // gesture coming here.
    horizontalPicker.onTouchEvent(touchevent);
    return true;
  }

  float x1;
  float x2;
  float y1;
  float y2;


  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    // When the field loses focus, its text is replaced with the picker's current value.
    if (!hasFocus) {
      double selectedValue = getSelectedValue();
      String valueString = String.valueOf(selectedValue);
      editText.setText(valueString);
    }
  }

  double step = 1;

  @OnTextChanged(R.id.numberEditText)
  @SuppressWarnings("unused")
  void textChanged(CharSequence s) {

    // Empty text is ignored; text that fails to parse is treated as 0 and then clamped like any
    // other value.
    if (!dontCallOnTextChanged) {
      final String number = s.toString();
      if (!StringUtils.isNullOrEmpty(number)) {
        double value = 0;
        try {
          String repl = number.replace(separator, '.');
          value = Double.parseDouble(repl);

        } catch (NumberFormatException e) {
          e.printStackTrace();
        }

        setPickerToClosestValue(value);
      }
    }
  }

  /**
   * There are three cases. Above max*step the picker and the field both go to the maximum. Below
   * min*step the picker goes to the minimum, but the field is rewritten only once its length
   * reaches that of the formatted maximum. Otherwise the picker jumps to the matching entry. E.g.
   * with bounds 30.0 and 42.0, typing "3" moves the picker to 30.0 but leaves "3" in the field, so
   * the user can go on to type "36".
   */
  private void setPickerToClosestValue(double value) {
    double settingValue = value;
    if (value > (max * step)) {
      settingValue = max * step;
      String maxFormatted = formatDouble(max * step);
      int indexMax = horizontalPicker.nums.indexOf(maxFormatted);

      horizontalPicker.setValue(indexMax);
      // This rewrite leaves the guard flag clear, so textChanged runs again on the clamped text,
      // which is now in range.
      String newValue2 = String.valueOf(max * step).replace('.', separator);
      editText.setText(newValue2);

    } else if (value < (min * step)) {
      settingValue = min * step;
      String minFormatted = formatDouble(min * step);
      int indexMin = horizontalPicker.nums.indexOf(minFormatted);

      horizontalPicker.setValue(indexMin);
      if (editText.getText().length() >= formatDouble(max * step).length()) {
        String newValue3 = String.valueOf(min * step).replace('.', separator);
        editText.setText(newValue3);
      }

    } else {
      String strings = formatDouble(value);
      int indexDouble = horizontalPicker.nums.indexOf(strings);
      horizontalPicker.setValue(indexDouble);
    }

    // Over-long input is shortened to the chosen value's text, e.g. "36.60" is longer than "36.6"
    // and becomes "36.6"; the guard flag keeps the rewrite from re-entering textChanged.
    if (editText.getText().length() > formatDouble(settingValue).length()) {
      dontCallOnTextChanged = true;
      String newValue = String.valueOf(settingValue).replace('.', separator);
      editText.setText(newValue);
      dontCallOnTextChanged = false;
    }

    // The colour is taken from the picker's entry after it moves, not from the raw typed value.
    updateColor();
    editText.setSelection(editText.getText().length());


  }

  public void updateColor() {
    double newVal = getSelectedValue();
    updateColor(newVal);
  }


  public char getDecimalSeparator() {

    // Reads the default locale's separator on each call.
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    return symbols.getDecimalSeparator();
  }
}
