/*
 * Butter Knife view binder that creates a FragmentExamTrendsBaseClass_ViewBinding for the given
 * target and source.
 */
package pl.valradex.medappekg.fragment.exam;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamTrendsBaseClass_ViewBinder implements ViewBinder<FragmentExamTrendsBaseClass> {
  @Override public Unbinder bind(Finder finder, FragmentExamTrendsBaseClass target, Object source) {
    return new FragmentExamTrendsBaseClass_ViewBinding<>(target, finder, source);
  }
}
