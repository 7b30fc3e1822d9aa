/*
 * Builds an AddPulseOximetryFragment_ViewBinding for the target, which fills its view fields from
 * source.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddPulseOximetryFragment_ViewBinder implements ViewBinder<AddPulseOximetryFragment> {
  @Override public Unbinder bind(Finder finder, AddPulseOximetryFragment target, Object source) {
    return new AddPulseOximetryFragment_ViewBinding<>(target, finder, source);
  }
}
