/*
 * Hands ButterKnife a ViewUrineExam_ViewBinding that fills the target fragment's annotated view
 * fields from the given source.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.urine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewUrineExam_ViewBinder implements ViewBinder<ViewUrineExam> {
  @Override public Unbinder bind(Finder finder, ViewUrineExam target, Object source) {
    return new ViewUrineExam_ViewBinding<>(target, finder, source);
  }
}
