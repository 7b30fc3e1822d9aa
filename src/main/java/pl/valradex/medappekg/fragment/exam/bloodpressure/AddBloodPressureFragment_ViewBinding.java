/*
 * Butter Knife binding for AddBloodPressureFragment. The constructor looks up each required view
 * in the source, assigns it to the fragment's field and routes the dateTimeView click to
 * showDatePickingDialog. unbind reverses all of this. A lookup fails with an exception when the
 * view is absent or of another type.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.medappekg.R;

// Generated code from Butter Knife. Do not modify!
public class AddBloodPressureFragment_ViewBinding<T extends AddBloodPressureFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View dateTimeView;

  public AddBloodPressureFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each description string names the field in the error raised when the view cannot be found.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.systoleCustomPicker = finder.findRequiredViewAsType(source, R.id.systoleNumberPicker, "field 'systoleCustomPicker'", CustomNumberPicker.class);
    target.diastoleCustomPicker = finder.findRequiredViewAsType(source, R.id.diastoleNumberPicker, "field 'diastoleCustomPicker'", CustomNumberPicker.class);
    target.pulseCustomPicker = finder.findRequiredViewAsType(source, R.id.pulseNumberPicker, "field 'pulseCustomPicker'", CustomNumberPicker.class);
    target.edit_systole = finder.findRequiredViewAsType(source, R.id.edit_systole, "field 'edit_systole'", EditText.class);
    target.edit_diastole = finder.findRequiredViewAsType(source, R.id.edit_diastole, "field 'edit_diastole'", EditText.class);
    target.edit_pulse = finder.findRequiredViewAsType(source, R.id.edit_pulse, "field 'edit_pulse'", EditText.class);
    target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.noDrugsButton = finder.findRequiredViewAsType(source, R.id.noDrugsButton, "field 'noDrugsButton'", CustomRadioButton.class);
    target.beforeDrugsButton = finder.findRequiredViewAsType(source, R.id.beforeDrugsButton, "field 'beforeDrugsButton'", CustomRadioButton.class);
    target.afterDrugsButton = finder.findRequiredViewAsType(source, R.id.afterDrugsButton, "field 'afterDrugsButton'", CustomRadioButton.class);
    target.optionsContainer = finder.findRequiredViewAsType(source, R.id.optionsContainer, "field 'optionsContainer'", ViewGroup.class);
    target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
    target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
    target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
    // Looked up as a plain View because it is only used for its click listener and is not stored
    // on the fragment.
    view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
    dateTimeView = view;
    // The debouncing listener ignores rapid repeat clicks; together with calendarOpened, this
    // keeps a single date dialog from opening twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePickingDialog();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the null check and the clearing use one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled so the fragment holds no views after its view hierarchy is gone;
    // toolbarIcon is not bound here and is not cleared.
    target.toolbar = null;
    target.iconCalendarTextView = null;
    target.dateTextView = null;
    target.iconClockTextView = null;
    target.timeTextView = null;
    target.systoleCustomPicker = null;
    target.diastoleCustomPicker = null;
    target.pulseCustomPicker = null;
    target.edit_systole = null;
    target.edit_diastole = null;
    target.edit_pulse = null;
    target.commentEditText = null;
    target.noDrugsButton = null;
    target.beforeDrugsButton = null;
    target.afterDrugsButton = null;
    target.optionsContainer = null;
    target.goodMoodButton = null;
    target.dontKnowMoodButton = null;
    target.badMoodButton = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the fragment.
    dateTimeView.setOnClickListener(null);
    dateTimeView = null;

    this.target = null;
  }
}
