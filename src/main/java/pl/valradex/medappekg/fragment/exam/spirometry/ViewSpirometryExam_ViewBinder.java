/*
 * Connects the view-binding library to ViewSpirometryExam: bind just builds a
 * ViewSpirometryExam_ViewBinding, whose constructor assigns all the fields.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewSpirometryExam_ViewBinder implements ViewBinder<ViewSpirometryExam> {
  @Override public Unbinder bind(Finder finder, ViewSpirometryExam target, Object source) {
    return new ViewSpirometryExam_ViewBinding<>(target, finder, source);
  }
}
