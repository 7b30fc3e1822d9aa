/*
 * Butter Knife entry point that binds a FragExamLaboratoryChild2List by creating a
 * FragExamLaboratoryChild2List_ViewBinding for the given source.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamLaboratoryChild2List_ViewBinder implements ViewBinder<FragExamLaboratoryChild2List> {
  @Override public Unbinder bind(Finder finder, FragExamLaboratoryChild2List target, Object source) {
    return new FragExamLaboratoryChild2List_ViewBinding<>(target, finder, source);
  }
}
