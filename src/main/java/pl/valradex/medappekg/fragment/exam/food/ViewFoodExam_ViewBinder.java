/*
 * Hands the fragment and view source to a new ViewFoodExam_ViewBinding, whose returned Unbinder
 * later clears the bound fields.
 */
package pl.valradex.medappekg.fragment.exam.food;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewFoodExam_ViewBinder implements ViewBinder<ViewFoodExam> {
  @Override
  public Unbinder bind(Finder finder, ViewFoodExam target, Object source) {
    return new ViewFoodExam_ViewBinding<>(target, finder, source);
  }
}
