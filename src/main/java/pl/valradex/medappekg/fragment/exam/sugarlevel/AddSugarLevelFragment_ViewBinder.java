/*
 * Lets ButterKnife bind AddSugarLevelFragment's views by creating an
 * AddSugarLevelFragment_ViewBinding for the given target, finder and source.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddSugarLevelFragment_ViewBinder implements ViewBinder<AddSugarLevelFragment> {
  @Override
  public Unbinder bind(Finder finder, AddSugarLevelFragment target, Object source) {
    return new AddSugarLevelFragment_ViewBinding<>(target, finder, source);
  }
}
