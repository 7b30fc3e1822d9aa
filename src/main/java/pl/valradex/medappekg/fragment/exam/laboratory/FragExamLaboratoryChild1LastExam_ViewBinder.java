/*
 * Lets ButterKnife bind FragExamLaboratoryChild1LastExam by creating a
 * FragExamLaboratoryChild1LastExam_ViewBinding for the given target and view source, which is
 * returned as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamLaboratoryChild1LastExam_ViewBinder implements ViewBinder<FragExamLaboratoryChild1LastExam> {
  @Override public Unbinder bind(Finder finder, FragExamLaboratoryChild1LastExam target,
      Object source) {
    return new FragExamLaboratoryChild1LastExam_ViewBinding<>(target, finder, source);
  }
}
