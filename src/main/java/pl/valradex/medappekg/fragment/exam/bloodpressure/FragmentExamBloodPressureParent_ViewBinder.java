/*
 * Creates the view binding for FragmentExamBloodPressureParent: bind hands the target, finder and
 * source to a new FragmentExamBloodPressureParent_ViewBinding and returns it as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamBloodPressureParent_ViewBinder implements ViewBinder<FragmentExamBloodPressureParent> {
  public FragmentExamBloodPressureParent_ViewBinder() {

  }

  public Unbinder bind(Finder finder, FragmentExamBloodPressureParent target, Object source) {
    return new FragmentExamBloodPressureParent_ViewBinding(target, finder, source);
  }
}
