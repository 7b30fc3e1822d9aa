/*
 * Butter Knife entry point that binds a FragmentExamWeightChild3List by creating its ViewBinding,
 * which is returned as the Unbinder that later clears the views.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FragmentExamWeightChild3List_ViewBinder implements ViewBinder<FragmentExamWeightChild3List> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamWeightChild3List target, Object source) {
    return new FragmentExamWeightChild3List_ViewBinding<>(target, finder, source);
  }
}
