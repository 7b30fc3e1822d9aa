/*
 * Butter Knife binder entry point: bind passes finder, target and source to a new
 * DateTimePickerDialogFragment_ViewBinding returned as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DateTimePickerDialogFragment_ViewBinder implements ViewBinder<DateTimePickerDialogFragment> {
  @Override public Unbinder bind(Finder finder, DateTimePickerDialogFragment target, Object source) {
    return new DateTimePickerDialogFragment_ViewBinding<>(target, finder, source);
  }
}
