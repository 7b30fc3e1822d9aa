/*
 * Wires three required views of a DateTimePickerDialogFragment (time picker, toolbar and calendar)
 * into its fields when constructed, and unbind() later nulls them. Construction must come first,
 * and unbind may run once only: a second call finds target cleared and throws.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.support.v7.widget.Toolbar;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.squareup.timessquare.CalendarPickerView;

import pl.valradex.medappekg.R;

public class DateTimePickerDialogFragment_ViewBinding<T extends DateTimePickerDialogFragment> implements Unbinder {
  protected T target;

  public DateTimePickerDialogFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a layout lacking the id, or holding a view of another type,
    // fails here instead of leaving a null field.
    target.timePicker = finder.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.calendar = finder.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendar'", CalendarPickerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.timePicker = null;
    target.toolbar = null;
    target.calendar = null;

    this.target = null;
  }
}
