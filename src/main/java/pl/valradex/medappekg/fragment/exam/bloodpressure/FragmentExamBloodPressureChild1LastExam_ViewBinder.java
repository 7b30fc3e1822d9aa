/*
 * Lets ButterKnife bind the last-exam fragment: bind() builds the matching ViewBinding, whose
 * constructor does all field and click wiring, and returns it as the Unbinder that later releases
 * them.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamBloodPressureChild1LastExam_ViewBinder implements ViewBinder<FragmentExamBloodPressureChild1LastExam> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamBloodPressureChild1LastExam target, Object source) {
    return new FragmentExamBloodPressureChild1LastExam_ViewBinding<>(target, finder, source);
  }
}
