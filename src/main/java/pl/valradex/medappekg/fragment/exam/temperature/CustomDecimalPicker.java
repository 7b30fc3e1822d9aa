/*
 * A view that inflates a layout containing a NumberPicker and shows decimal values as display
 * strings. setMaxValue fills nums with formatted values from 0 to the maximum and sizes the picker
 * so that its index points into nums. getSelectedValue parses the string at the current index back
 * to a double, and setSelectedValue finds a string's index. setMaxValue must be called before
 * either accessor, because nums starts empty.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import pl.valradex.medappekg.R;

public class CustomDecimalPicker extends LinearLayout {

	// region Constants
	private final static String TAG = CustomDecimalPicker.class.getSimpleName();
	// endregion

	// region Fields
	@BindView(R.id.numberPicker)
	NumberPicker numberPicker;

	/**
	 * Display strings, where the picker value is the index into this list.
	 */
	private ArrayList<String> nums;
	// endregion

	// region Constructors
	public CustomDecimalPicker(Context context) {
		super(context);
		this.nums = new ArrayList<>();
		init(context);
	}

	public CustomDecimalPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.nums = new ArrayList<>();
		init(context);
	}

	public CustomDecimalPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.nums = new ArrayList<>();
		init(context);
	}
	// endregion

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_decimal_picker, this);
		ButterKnife.bind(this, view);
	}

	// region Getters and setters
	public double getSelectedValue() {
		// The picker value is an index, so the number is recovered by parsing the displayed
		// string.
		int num = numberPicker.getValue();
		String val = nums.get(num);
		DecimalFormat df = new DecimalFormat();
		double doubleVal = 0.0;
		try {
			// DecimalFormat uses the default locale, which matches the locale used to format the
			// strings, so "36,6" parses where a comma is the decimal sign.
			doubleVal = df.parse(val).doubleValue();
		} catch (ParseException e) {
			Log.e(TAG, "getSelectedValue: error", e);
		}
		// Returns 0.0 when parsing fails.
		return doubleVal;
	}

	public void setSelectedValue(String value) {
		// The value must match a stored string exactly, including locale and one decimal place,
		// for example "36.6" rather than "36.60".
		this.numberPicker.setValue(nums.indexOf(value));
	}

	public void setMaxValue(int maxValue, double step) {
		// The capacity assumes a step of 0.1, that is about ten entries per unit.
		nums = new ArrayList<>(maxValue * 10);

	 	// With maxValue 50 and step 0.1, this produces "0.0", "0.1" and so on up to about "50.0".
	 	for (double currentSuggestedRate = 0.0; currentSuggestedRate <= maxValue; currentSuggestedRate += step) {
			formatAndAddNumber(currentSuggestedRate);
		}

		setupNumberPicker();
	}
	// endregion

	// region Utils
	private void formatAndAddNumber(double number) {
		// Uses one decimal place in the default locale.
		String formattedNumber = String.format(Locale.getDefault(), "%2.1f", number);
		nums.add(formattedNumber);
	}

	private void setupNumberPicker() {
		// The range runs from 0 to size minus 1, so each picker value is a valid index into nums.
		numberPicker.setMaxValue(nums.size() - 1);
		numberPicker.setMinValue(0);
		numberPicker.setWrapSelectorWheel(false);
		numberPicker.setDisplayedValues(nums.toArray(new String[nums.size()]));
	}
	// endregion
}
