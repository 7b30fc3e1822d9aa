/*
 * Creates the ButterKnife binding for FragExamBodyMassChild1LastExam by passing the finder, target
 * and source to FragExamBodyMassChild1LastExam_ViewBinding.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamBodyMassChild1LastExam_ViewBinder implements ViewBinder<FragExamBodyMassChild1LastExam> {
  @Override
  public Unbinder bind(Finder finder, FragExamBodyMassChild1LastExam target, Object source) {
    return new FragExamBodyMassChild1LastExam_ViewBinding<>(target, finder, source);
  }
}
