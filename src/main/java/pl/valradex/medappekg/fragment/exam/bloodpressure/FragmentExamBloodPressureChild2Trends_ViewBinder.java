/*
 * Lets ButterKnife bind the blood pressure trends fragment: bind passes the target and view source
 * to a new FragmentExamBloodPressureChild2Trends_ViewBinding and returns it as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamBloodPressureChild2Trends_ViewBinder implements ViewBinder<FragmentExamBloodPressureChild2Trends> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamBloodPressureChild2Trends target, Object source) {
    return new FragmentExamBloodPressureChild2Trends_ViewBinding<>(target, finder, source);
  }
}
