/*
 * Connects an AddUrineExam to the views of its inflated layout and later releases them. The
 * constructor finds each view by resource id, checks its type and assigns it to the matching
 * field; findRequiredViewAsType fails if a view is missing or has another type. It also wires
 * clicks on dateTimeView to showDatePickingDialog. unbind undoes each of these steps once and
 * clears the target, so a second call throws.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.urine;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.medappekg.R;

public class AddUrineExam_ViewBinding<T extends AddUrineExam> implements Unbinder {
  /**
   * Fragment whose fields are filled; null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * The date-time view, kept only so unbind can remove its click listener.
   */
  private View view2131821080;

  public AddUrineExam_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for the one view that gets a click listener rather than a field.
    View view;
    // The description string names the field in the error raised when the view is missing.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.leukocytesCustomPicker = finder.findRequiredViewAsType(source, R.id.cnp_leukocytes, "field 'leukocytesCustomPicker'", CustomNumberPicker.class);
    target.nitriteCustomPicker = finder.findRequiredViewAsType(source, R.id.cnp_nitrite, "field 'nitriteCustomPicker'", CustomNumberPicker.class);
    target.proteinCustomPicker = finder.findRequiredViewAsType(source, R.id.cnp_protein, "field 'proteinCustomPicker'", CustomNumberPicker.class);
    target.bloodCustomPicker = finder.findRequiredViewAsType(source, R.id.cnp_blood, "field 'bloodCustomPicker'", CustomNumberPicker.class);
    target.gravityCustomPicker = finder.findRequiredViewAsType(source, R.id.cnp_gravity, "field 'gravityCustomPicker'", CustomNumberPicker.class);
    target.bilirubinCustomPicker = finder.findRequiredViewAsType(source, R.id.cnp_bilirubin, "field 'bilirubinCustomPicker'", CustomNumberPicker.class);
    target.uroBilinogenCustomPicker = finder.findRequiredViewAsType(source, R.id.cnp_uro, "field 'uroBilinogenCustomPicker'", CustomNumberPicker.class);
    target.glucoseCustomPicker = finder.findRequiredViewAsType(source, R.id.cnp_glucose, "field 'glucoseCustomPicker'", CustomNumberPicker.class);
    target.edit_leukocytes = finder.findRequiredViewAsType(source, R.id.edit_leukocytes, "field 'edit_leukocytes'", EditText.class);
    target.edit_nitrite = finder.findRequiredViewAsType(source, R.id.edit_nitrite, "field 'edit_nitrite'", EditText.class);
    target.edit_protein = finder.findRequiredViewAsType(source, R.id.edit_protein, "field 'edit_protein'", EditText.class);
    target.edit_blood = finder.findRequiredViewAsType(source, R.id.edit_blood, "field 'edit_blood'", EditText.class);
    target.edit_gravity = finder.findRequiredViewAsType(source, R.id.edit_gravity, "field 'edit_gravity'", EditText.class);
    target.edit_bilirubin = finder.findRequiredViewAsType(source, R.id.edit_bilirubin, "field 'edit_bilirubin'", EditText.class);
    target.edit_uro = finder.findRequiredViewAsType(source, R.id.edit_uro, "field 'edit_uro'", EditText.class);
    target.edit_glucose = finder.findRequiredViewAsType(source, R.id.edit_glucose, "field 'edit_glucose'", EditText.class);
    target.spinner_urineColor = finder.findRequiredViewAsType(source, R.id.spinner_urineColor, "field 'spinner_urineColor'", Spinner.class);
    target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
    target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
    target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
    // This view is looked up only for a method binding; the string names that method in the error
    // raised when the view is missing.
    view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
    view2131821080 = view;
    // DebouncingOnClickListener drops clicks that arrive right after another one, a second guard
    // beside calendarOpened in the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePickingDialog();
      }
    });
  }

  /**
   * Must run at most once per binding.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these fields are nulled, the fragment must not touch its views until it is bound
    // again.
    target.toolbar = null;
    target.iconCalendarTextView = null;
    target.dateTextView = null;
    target.iconClockTextView = null;
    target.timeTextView = null;
    target.leukocytesCustomPicker = null;
    target.nitriteCustomPicker = null;
    target.proteinCustomPicker = null;
    target.bloodCustomPicker = null;
    target.gravityCustomPicker = null;
    target.bilirubinCustomPicker = null;
    target.uroBilinogenCustomPicker = null;
    target.glucoseCustomPicker = null;
    target.edit_leukocytes = null;
    target.edit_nitrite = null;
    target.edit_protein = null;
    target.edit_blood = null;
    target.edit_gravity = null;
    target.edit_bilirubin = null;
    target.edit_uro = null;
    target.edit_glucose = null;
    target.spinner_urineColor = null;
    target.commentEditText = null;
    target.goodMoodButton = null;
    target.dontKnowMoodButton = null;
    target.badMoodButton = null;

    // Removing the listener ends the link from the view back to the target's click handler.
    view2131821080.setOnClickListener(null);
    view2131821080 = null;

    // Marks this binding as used up.
    this.target = null;
  }
}
