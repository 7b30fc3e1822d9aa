/*
 * Butter Knife entry point for AddBloodPressureFragment; bind creates the binding object that
 * looks up the views and later unbinds them.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AddBloodPressureFragment_ViewBinder implements ViewBinder<AddBloodPressureFragment> {
  @Override
  public Unbinder bind(Finder finder, AddBloodPressureFragment target, Object source) {
    return new AddBloodPressureFragment_ViewBinding<>(target, finder, source);
  }
}
