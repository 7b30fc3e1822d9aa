/*
 * Factory that ButterKnife calls for this fragment: bind returns a new
 * FragmentExamSugarLevelChild1LastResult_ViewBinding, whose unbind later clears what it set.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamSugarLevelChild1LastResult_ViewBinder implements ViewBinder<FragmentExamSugarLevelChild1LastResult> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamSugarLevelChild1LastResult target, Object source) {
    return new FragmentExamSugarLevelChild1LastResult_ViewBinding<>(target, finder, source);
  }
}
