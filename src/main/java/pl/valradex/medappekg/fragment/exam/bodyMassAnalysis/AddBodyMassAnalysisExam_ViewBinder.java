/*
 * ButterKnife's entry point for AddBodyMassAnalysisExam: bind hands the target, finder and source
 * to a new AddBodyMassAnalysisExam_ViewBinding, which finds its views.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddBodyMassAnalysisExam_ViewBinder implements ViewBinder<AddBodyMassAnalysisExam> {
  @Override
  public Unbinder bind(Finder finder, AddBodyMassAnalysisExam target, Object source) {
    return new AddBodyMassAnalysisExam_ViewBinding<>(target, finder, source);
  }
}
