/*
 * Lets ButterKnife bind a FragExamUrineDialysisChild2List by creating its
 * FragExamUrineDialysisChild2List_ViewBinding, which does the view lookups and listener setup.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamUrineDialysisChild2List_ViewBinder implements ViewBinder<FragExamUrineDialysisChild2List> {
  @Override public Unbinder bind(Finder finder, FragExamUrineDialysisChild2List target, Object source) {
    return new FragExamUrineDialysisChild2List_ViewBinding<>(target, finder, source);
  }
}
