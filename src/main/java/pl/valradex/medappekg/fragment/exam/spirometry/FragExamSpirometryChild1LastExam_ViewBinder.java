/*
 * Entry point ButterKnife uses for FragExamSpirometryChild1LastExam: each bind call returns a new
 * FragExamSpirometryChild1LastExam_ViewBinding built from the target, finder and source.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamSpirometryChild1LastExam_ViewBinder implements ViewBinder<FragExamSpirometryChild1LastExam> {
  @Override
  public Unbinder bind(Finder finder, FragExamSpirometryChild1LastExam target, Object source) {
    return new FragExamSpirometryChild1LastExam_ViewBinding<>(target, finder, source);
  }
}
