/*
 * Butter Knife view binder that creates a FragmentExamListBaseClass_ViewBinding for the given
 * target and source.
 */
package pl.valradex.medappekg.fragment.exam;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamListBaseClass_ViewBinder implements ViewBinder<FragmentExamListBaseClass> {
  @Override public Unbinder bind(Finder finder, FragmentExamListBaseClass target, Object source) {
    return new FragmentExamListBaseClass_ViewBinding<>(target, finder, source);
  }
}
