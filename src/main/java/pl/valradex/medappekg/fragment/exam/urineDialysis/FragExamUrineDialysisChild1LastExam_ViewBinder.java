/*
 * Binder that ButterKnife calls for this fragment; it builds the binding object, which wires the
 * views and is returned as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamUrineDialysisChild1LastExam_ViewBinder implements ViewBinder<FragExamUrineDialysisChild1LastExam> {
  @Override public Unbinder bind(Finder finder, FragExamUrineDialysisChild1LastExam target,
      Object source) {
    return new FragExamUrineDialysisChild1LastExam_ViewBinding<>(target, finder, source);
  }
}
