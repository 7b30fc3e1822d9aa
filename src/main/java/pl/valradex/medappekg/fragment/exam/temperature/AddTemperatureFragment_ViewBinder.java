/*
 * Creates the view binding for an AddTemperatureFragment, passing the finder and source through to
 * AddTemperatureFragment_ViewBinding.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Auto generated ViewBinder
 */
public final class AddTemperatureFragment_ViewBinder implements ViewBinder<AddTemperatureFragment> {
	@Override
	public Unbinder bind(Finder finder, AddTemperatureFragment target,
						 Object source) {
		return new AddTemperatureFragment_ViewBinding<>(target, finder, source);
	}
}
