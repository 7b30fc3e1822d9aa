/*
 * Entry point for binding a ViewCholesterolExam: bind only builds a
 * ViewCholesterolExam_ViewBinding, which does all the view lookups.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.cholesterol;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewCholesterolExam_ViewBinder implements ViewBinder<ViewCholesterolExam> {
  @Override public Unbinder bind(Finder finder, ViewCholesterolExam target, Object source) {
    return new ViewCholesterolExam_ViewBinding<>(target, finder, source);
  }
}
