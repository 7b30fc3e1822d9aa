/*
 * Butter Knife entry point that binds a FragmentExamWeightParent by returning its generated
 * ViewBinding as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FragmentExamWeightParent_ViewBinder implements ViewBinder<FragmentExamWeightParent> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamWeightParent target, Object source) {
    return new FragmentExamWeightParent_ViewBinding<>(target, finder, source);
  }
}
