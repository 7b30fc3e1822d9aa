/*
 * Lets ButterKnife bind a FragExamUrineDialysisParent by returning a
 * FragExamUrineDialysisParent_ViewBinding for the given target and view source.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamUrineDialysisParent_ViewBinder implements ViewBinder<FragExamUrineDialysisParent> {
  @Override public Unbinder bind(Finder finder, FragExamUrineDialysisParent target, Object source) {
    return new FragExamUrineDialysisParent_ViewBinding<>(target, finder, source);
  }
}
