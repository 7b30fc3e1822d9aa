/*
 * Creates the binding object that assigns the fragment's annotated view fields and click handlers
 * from the given source.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamTemperatureChild1LastResult_ViewBinder implements ViewBinder<FragmentExamTemperatureChild1LastResult> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamTemperatureChild1LastResult target, Object source) {
    return new FragmentExamTemperatureChild1LastResult_ViewBinding<>(target, finder, source);
  }
}
