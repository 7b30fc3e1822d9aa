/*
 * Looks up each view the fragment's fields need in the given source, assigns it to the matching
 * field, and routes clicks on the date/time area to showDatePickingDialog. unbind reverses all of
 * this by clearing those fields, removing the click listener and dropping the target. A binding
 * can be unbound only once.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.medappekg.R;

public class AddPulseOximetryFragment_ViewBinding<T extends AddPulseOximetryFragment> implements Unbinder {
  /**
   * Held until unbind, which uses null here to detect a second call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the date/time area.
   */
  private View viewDateTimeView;

  public AddPulseOximetryFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field name if the id is absent from the layout or
    // the view has another type.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.oxygenLevel = finder.findRequiredViewAsType(source, R.id.pulseOximetryNumberPicker, "field 'oxygenLevel'", CustomNumberPicker.class);
    target.pulseNumberPicker = finder.findRequiredViewAsType(source, R.id.pulseNumberPicker, "field 'pulseNumberPicker'", CustomNumberPicker.class);
    target.edit_pulseOximetry = finder.findRequiredViewAsType(source, R.id.edit_pulseOximetry, "field 'edit_pulseOximetry'", EditText.class);
    target.edit_pulse = finder.findRequiredViewAsType(source, R.id.edit_pulse, "field 'edit_pulse'", EditText.class);
    target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
    target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
    target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
    // This view gets no field on the fragment and is wired only to the click handler.
    view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
    viewDateTimeView = view;
    // The debouncing listener drops clicks arriving in quick succession, on top of the fragment's
    // own calendarOpened guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showDatePickingDialog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.iconCalendarTextView = null;
    target.dateTextView = null;
    target.iconClockTextView = null;
    target.timeTextView = null;
    target.oxygenLevel = null;
    target.pulseNumberPicker = null;
    target.edit_pulseOximetry = null;
    target.edit_pulse = null;
    target.commentEditText = null;
    target.goodMoodButton = null;
    target.dontKnowMoodButton = null;
    target.badMoodButton = null;

    // Removing the listener stops the view from keeping the fragment reachable through the click
    // callback.
    viewDateTimeView.setOnClickListener(null);
    viewDateTimeView = null;

    this.target = null;
  }
}
