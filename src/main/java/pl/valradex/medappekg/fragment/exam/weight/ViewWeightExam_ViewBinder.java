/*
 * Lets ButterKnife bind a ViewWeightExam by creating a ViewWeightExam_ViewBinding for the given
 * target and view source.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewWeightExam_ViewBinder implements ViewBinder<ViewWeightExam> {
  @Override public Unbinder bind(Finder finder, ViewWeightExam target, Object source) {
    return new ViewWeightExam_ViewBinding<>(target, finder, source);
  }
}
