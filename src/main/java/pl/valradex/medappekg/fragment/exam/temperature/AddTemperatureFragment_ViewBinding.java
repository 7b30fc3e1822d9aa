/*
 * Assigns the fragment's annotated view fields and the date-time click handler from an inflated
 * view, and clears them again on unbind. Each lookup is required, so a missing view or a wrong
 * view type fails at bind time. The clicked view is kept in a field so that unbind can remove its
 * listener.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.medappekg.R;

/**
 * Auto generated ButterKnife Binding class
 */
public class AddTemperatureFragment_ViewBinding<T extends AddTemperatureFragment> implements Unbinder {
	/**
	 * Set to null by unbind; a second unbind then throws.
	 */
	protected T target;

	/**
	 * The dateTimeView reference, kept only so unbind can detach its listener.
	 */
	private View view2131821080;

	public AddTemperatureFragment_ViewBinding(final T target,
											  Finder finder, Object source) {
		this.target = target;

		View view;
		// Each field name string appears in the error raised when its view is missing or has the
		// wrong type.
		target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
		target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
		target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
		target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
		target.temperature_label = finder.findRequiredViewAsType(source, R.id.temperature_label, "field 'temperature_label'", TextView.class);
		target.temperatureCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker, "field 'temperatureCustomPicker'", CustomNumberPicker.class);
		target.edit_temp = finder.findRequiredViewAsType(source, R.id.edit_temp, "field 'edit_temp'", EditText.class);
		target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
		target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
		target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
		target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
		// This view is not stored on the target; it only forwards clicks to showDatePickingDialog.
		view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
		view2131821080 = view;
		// The debouncing listener ignores rapid repeated clicks, in addition to the fragment's own
		// calendarOpened guard.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.showDatePickingDialog();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Guards against double unbinding.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.toolbar = null;
		target.iconCalendarTextView = null;
		target.dateTextView = null;
		target.iconClockTextView = null;
		target.timeTextView = null;
		target.temperature_label = null;
		target.temperatureCustomPicker = null;
		target.edit_temp = null;
		target.commentEditText = null;
		target.goodMoodButton = null;
		target.dontKnowMoodButton = null;
		target.badMoodButton = null;

		// Removing the listener releases the anonymous class, which holds a reference to the
		// target.
		view2131821080.setOnClickListener(null);
		view2131821080 = null;

		this.target = null;
	}
}
