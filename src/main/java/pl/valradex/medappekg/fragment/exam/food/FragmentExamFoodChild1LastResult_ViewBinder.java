/*
 * ButterKnife calls this entry point to bind the fragment; it only creates the matching
 * ViewBinding, which does all the lookups and click wiring.
 */
package pl.valradex.medappekg.fragment.exam.food;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamFoodChild1LastResult_ViewBinder implements ViewBinder<FragmentExamFoodChild1LastResult> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamFoodChild1LastResult target,
      Object source) {
    return new FragmentExamFoodChild1LastResult_ViewBinding<>(target, finder, source);
  }
}
