/*
 * Adapts ViewMorphologyExam to Butterknife's ViewBinder interface; bind only builds a
 * ViewMorphologyExam_ViewBinding, whose constructor does every lookup, and returns it as the
 * Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.morphology;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewMorphologyExam_ViewBinder implements ViewBinder<ViewMorphologyExam> {
  @Override public Unbinder bind(Finder finder, ViewMorphologyExam target, Object source) {
    return new ViewMorphologyExam_ViewBinding<>(target, finder, source);
  }
}
