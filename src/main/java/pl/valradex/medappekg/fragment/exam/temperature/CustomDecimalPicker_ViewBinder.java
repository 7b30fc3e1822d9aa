/*
 * Creates the binding for a CustomDecimalPicker, returning a CustomDecimalPicker_ViewBinding built
 * from the finder and source.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Auto generated ViewBinder
 */
public final class CustomDecimalPicker_ViewBinder implements ViewBinder<CustomDecimalPicker> {
	@Override
	public Unbinder bind(Finder finder, CustomDecimalPicker target,
						 Object source) {
		return new CustomDecimalPicker_ViewBinding<>(target, finder, source);
	}
}
