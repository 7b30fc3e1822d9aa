/*
 * Supplies ButterKnife's binder for FragmentExamMoodParent by creating a
 * FragmentExamMoodParent_ViewBinding that binds the target's views from the given source.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamMoodParent_ViewBinder implements ViewBinder<FragmentExamMoodParent> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamMoodParent target, Object source) {
    return new FragmentExamMoodParent_ViewBinding<>(target, finder, source);
  }
}
