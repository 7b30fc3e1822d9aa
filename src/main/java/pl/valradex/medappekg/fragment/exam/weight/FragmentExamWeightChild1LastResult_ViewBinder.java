/*
 * Butter Knife entry point for the weight summary fragment. bind returns a
 * FragmentExamWeightChild1LastResult_ViewBinding, which the caller later releases through the
 * returned Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FragmentExamWeightChild1LastResult_ViewBinder implements ViewBinder<FragmentExamWeightChild1LastResult> {
  @Override public Unbinder bind(Finder finder, FragmentExamWeightChild1LastResult target, Object source) {
    return new FragmentExamWeightChild1LastResult_ViewBinding<>(target, finder, source);
  }
}
