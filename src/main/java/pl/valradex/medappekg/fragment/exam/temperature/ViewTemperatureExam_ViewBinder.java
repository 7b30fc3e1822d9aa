/*
 * Lets ButterKnife bind ViewTemperatureExam by creating a ViewTemperatureExam_ViewBinding for the
 * given target, finder and source.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewTemperatureExam_ViewBinder implements ViewBinder<ViewTemperatureExam> {
  @Override public Unbinder bind(Finder finder, ViewTemperatureExam target, Object source) {
    return new ViewTemperatureExam_ViewBinding<>(target, finder, source);
  }
}
