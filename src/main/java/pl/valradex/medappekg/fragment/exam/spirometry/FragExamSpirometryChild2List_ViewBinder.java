/*
 * Returns a new FragExamSpirometryChild2List_ViewBinding for the fragment and view source, as the
 * Unbinder that later releases it.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamSpirometryChild2List_ViewBinder implements ViewBinder<FragExamSpirometryChild2List> {

  @Override
  public Unbinder bind(Finder finder, FragExamSpirometryChild2List target, Object source) {
    return new FragExamSpirometryChild2List_ViewBinding<>(target, finder, source);
  }
}
