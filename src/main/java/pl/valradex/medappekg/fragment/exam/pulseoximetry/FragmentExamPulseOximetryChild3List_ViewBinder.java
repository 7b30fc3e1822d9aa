/*
 * ButterKnife entry point that creates the list fragment's binding and returns it as the Unbinder
 * that later releases the views and spinner listener.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamPulseOximetryChild3List_ViewBinder implements ViewBinder<FragmentExamPulseOximetryChild3List> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamPulseOximetryChild3List target, Object source) {
    return new FragmentExamPulseOximetryChild3List_ViewBinding<>(target, finder, source);
  }
}
