/*
 * Lets ButterKnife bind a ViewBloodPressureExam by creating the binding that looks up its views in
 * the given source.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewBloodPressureExam_ViewBinder implements ViewBinder<ViewBloodPressureExam> {
  @Override public Unbinder bind(Finder finder, ViewBloodPressureExam target, Object source) {
    return new ViewBloodPressureExam_ViewBinding<>(target, finder, source);
  }
}
