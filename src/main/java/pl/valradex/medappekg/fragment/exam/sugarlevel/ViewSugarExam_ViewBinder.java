/*
 * Lets ButterKnife create the ViewSugarExam_ViewBinding that looks up and assigns the fragment's
 * views.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewSugarExam_ViewBinder implements ViewBinder<ViewSugarExam> {
  @Override public Unbinder bind(Finder finder, ViewSugarExam target, Object source) {
    return new ViewSugarExam_ViewBinding<>(target, finder, source);
  }
}
