/*
 * Assigns the picker's required NumberPicker field from the inflated layout and clears it on
 * unbind. A second unbind throws because the target reference has already been cleared.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

/**
 * Auto generated ButterKnife Binding class
 */
public class CustomDecimalPicker_ViewBinding<T extends CustomDecimalPicker> implements Unbinder {
	protected T target;

	public CustomDecimalPicker_ViewBinding(final T target,
										   Finder finder, Object source) {
		this.target = target;

		target.numberPicker = finder.findRequiredViewAsType(source, R.id.numberPicker, "field 'numberPicker'", NumberPicker.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Prevents clearing the bindings twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.numberPicker = null;

		this.target = null;
	}
}
