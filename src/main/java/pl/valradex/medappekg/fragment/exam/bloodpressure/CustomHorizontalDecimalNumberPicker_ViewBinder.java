/*
 * Butter Knife binder entry point: bind passes finder, target and source to a new
 * CustomHorizontalDecimalNumberPicker_ViewBinding, which is returned as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CustomHorizontalDecimalNumberPicker_ViewBinder implements ViewBinder<CustomHorizontalDecimalNumberPicker> {
  @Override public Unbinder bind(Finder finder, CustomHorizontalDecimalNumberPicker target,
      Object source) {
    return new CustomHorizontalDecimalNumberPicker_ViewBinding<>(target, finder, source);
  }
}
