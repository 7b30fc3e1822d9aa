/*
 * Hands ButterKnife a binding object that fills the view fields of a ViewPulseOximetryExam from
 * the given source.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewPulseOximetryExam_ViewBinder implements ViewBinder<ViewPulseOximetryExam> {
  @Override
  public Unbinder bind(Finder finder, ViewPulseOximetryExam target, Object source) {
    return new ViewPulseOximetryExam_ViewBinding<>(target, finder, source);
  }
}
