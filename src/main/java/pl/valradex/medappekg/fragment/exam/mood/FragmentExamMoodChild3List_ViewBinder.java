/*
 * Supplies ButterKnife's binder for FragmentExamMoodChild3List by returning a
 * FragmentExamMoodChild3List_ViewBinding that binds the target's views from the given source.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamMoodChild3List_ViewBinder implements ViewBinder<FragmentExamMoodChild3List> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamMoodChild3List target, Object source) {
    return new FragmentExamMoodChild3List_ViewBinding<>(target, finder, source);
  }
}
