/*
 * ButterKnife binder for FragHRChild3List. bind returns a new FragHRChild3List_ViewBinding for the
 * target, finder and source as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragHRChild3List_ViewBinder implements ViewBinder<FragHRChild3List> {
  @Override public Unbinder bind(Finder finder, FragHRChild3List target, Object source) {
    return new FragHRChild3List_ViewBinding<>(target, finder, source);
  }
}
