/*
 * Gives ButterKnife a binding for FragmentExamTemperatureParent by creating its ViewBinding for
 * the given target and source view.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamTemperatureParent_ViewBinder implements ViewBinder<FragmentExamTemperatureParent> {
  @Override public Unbinder bind(Finder finder, FragmentExamTemperatureParent target,
      Object source) {
    return new FragmentExamTemperatureParent_ViewBinding<>(target, finder, source);
  }
}
