/*
 * ButterKnife entry point that creates the binding for the pulse oximetry parent fragment and
 * returns it as the Unbinder that releases its views.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamPulseOximetryParent_ViewBinder implements ViewBinder<FragmentExamPulseOximetryParent> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamPulseOximetryParent target, Object source) {
    return new FragmentExamPulseOximetryParent_ViewBinding<>(target, finder, source);
  }
}
