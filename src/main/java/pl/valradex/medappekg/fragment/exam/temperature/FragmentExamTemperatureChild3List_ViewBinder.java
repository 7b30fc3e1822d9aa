/*
 * Gives ButterKnife a binding for FragmentExamTemperatureChild3List by creating its ViewBinding
 * for the given target and source view.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamTemperatureChild3List_ViewBinder implements ViewBinder<FragmentExamTemperatureChild3List> {
  @Override public Unbinder bind(Finder finder, FragmentExamTemperatureChild3List target,
      Object source) {
    return new FragmentExamTemperatureChild3List_ViewBinding<>(target, finder, source);
  }
}
