/*
 * Lets ButterKnife create FragExamBodyMassParent's view binding; the returned Unbinder releases
 * the bound views.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamBodyMassParent_ViewBinder implements ViewBinder<FragExamBodyMassParent> {
  @Override public Unbinder bind(Finder finder, FragExamBodyMassParent target, Object source) {
    return new FragExamBodyMassParent_ViewBinding<>(target, finder, source);
  }
}
