/*
 * Butter Knife binder entry point: bind passes finder, target and source to a new
 * CustomHorizontalNumberPicker_ViewBinding, returned as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CustomHorizontalNumberPicker_ViewBinder implements ViewBinder<CustomHorizontalNumberPicker> {
  @Override public Unbinder bind(Finder finder, CustomHorizontalNumberPicker target, Object source) {
    return new CustomHorizontalNumberPicker_ViewBinding<>(target, finder, source);
  }
}
