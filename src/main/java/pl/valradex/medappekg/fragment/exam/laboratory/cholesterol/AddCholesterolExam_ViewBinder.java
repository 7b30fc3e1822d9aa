/*
 * Meets ButterKnife's ViewBinder contract for AddCholesterolExam by creating an
 * AddCholesterolExam_ViewBinding, which does the field and click binding for the given source.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.cholesterol;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddCholesterolExam_ViewBinder implements ViewBinder<AddCholesterolExam> {
  @Override public Unbinder bind(Finder finder, AddCholesterolExam target, Object source) {
    return new AddCholesterolExam_ViewBinding<>(target, finder, source);
  }
}
