/*
 * ButterKnife view binder for the sugar-level parent fragment: bind wraps the target, finder and
 * source in a view binding and returns it as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamSugarLevelParent_ViewBinder
    implements ViewBinder<FragmentExamSugarLevelParent> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamSugarLevelParent target, Object source) {
    return new FragmentExamSugarLevelParent_ViewBinding<>(target, finder, source);
  }
}
