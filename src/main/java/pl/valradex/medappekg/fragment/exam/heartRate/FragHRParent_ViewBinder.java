/*
 * Creates the FragHRParent_ViewBinding that fills the parent fragment's bound views for
 * ButterKnife.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragHRParent_ViewBinder implements ViewBinder<FragHRParent> {
  @Override public Unbinder bind(Finder finder, FragHRParent target, Object source) {
    return new FragHRParent_ViewBinding<>(target, finder, source);
  }
}
