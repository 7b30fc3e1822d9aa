/*
 * Implements ButterKnife's ViewBinder for FragmentExamFoodChild3List by returning a new
 * FragmentExamFoodChild3List_ViewBinding, which does the actual view lookups and listener wiring.
 */
package pl.valradex.medappekg.fragment.exam.food;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamFoodChild3List_ViewBinder implements ViewBinder<FragmentExamFoodChild3List> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamFoodChild3List target, Object source) {
    return new FragmentExamFoodChild3List_ViewBinding<>(target, finder, source);
  }
}
