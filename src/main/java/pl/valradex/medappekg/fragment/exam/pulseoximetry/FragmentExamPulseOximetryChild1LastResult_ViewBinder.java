/*
 * Creates a FragmentExamPulseOximetryChild1LastResult_ViewBinding for the target and source and
 * returns it as the Unbinder that releases the bindings.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamPulseOximetryChild1LastResult_ViewBinder implements ViewBinder<FragmentExamPulseOximetryChild1LastResult> {
  @Override public Unbinder bind(Finder finder, FragmentExamPulseOximetryChild1LastResult target, Object source) {
    return new FragmentExamPulseOximetryChild1LastResult_ViewBinding<>(target, finder, source);
  }
}
