/*
 * Butter Knife entry point that binds a FragExamLaboratoryParent by creating a
 * FragExamLaboratoryParent_ViewBinding for the given source.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamLaboratoryParent_ViewBinder implements ViewBinder<FragExamLaboratoryParent> {
  @Override public Unbinder bind(Finder finder, FragExamLaboratoryParent target, Object source) {
    return new FragExamLaboratoryParent_ViewBinding<>(target, finder, source);
  }
}
