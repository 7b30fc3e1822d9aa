/*
 * Implements ButterKnife's ViewBinder for FragmentExamFoodParent by returning a
 * FragmentExamFoodParent_ViewBinding built from the given target, finder and source.
 */
package pl.valradex.medappekg.fragment.exam.food;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamFoodParent_ViewBinder implements ViewBinder<FragmentExamFoodParent> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamFoodParent target, Object source) {
    return new FragmentExamFoodParent_ViewBinding<>(target, finder, source);
  }
}
