/*
 * Returns a new FragExamSpirometryParent_ViewBinding for the fragment and view source, as the
 * Unbinder that later releases it.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamSpirometryParent_ViewBinder implements ViewBinder<FragExamSpirometryParent> {

  @Override
  public Unbinder bind(Finder finder, FragExamSpirometryParent target, Object source) {
    return new FragExamSpirometryParent_ViewBinding<>(target, finder, source);
  }
}
