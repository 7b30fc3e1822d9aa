/*
 * Hands ButterKnife a ViewMoodExam_ViewBinding, which fills the fragment's bound view fields from
 * the given source.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewMoodExam_ViewBinder implements ViewBinder<ViewMoodExam> {
  @Override
  public Unbinder bind(Finder finder, ViewMoodExam target, Object source) {
    return new ViewMoodExam_ViewBinding<>(target, finder, source);
  }
}
