/*
 * Lets ButterKnife create ViewBodyMassAnalysisExam's view binding from the target and the view
 * root; the returned Unbinder releases those views.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewBodyMassAnalysisExam_ViewBinder implements ViewBinder<ViewBodyMassAnalysisExam> {
  @Override public Unbinder bind(Finder finder, ViewBodyMassAnalysisExam target, Object source) {
    return new ViewBodyMassAnalysisExam_ViewBinding<>(target, finder, source);
  }
}
