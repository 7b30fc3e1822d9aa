/*
 * Connects AddSpirometryExam to its layout. The constructor looks up each bound view in the source
 * by id and type, stores it in the matching package-visible fragment field, and wires the
 * date-time area's click to showDatePickingDialog. unbind reverses this by clearing those fields
 * and the click listener, so the fragment no longer refers to those views. Each instance can be
 * unbound once; a second call throws.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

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

public class AddSpirometryExam_ViewBinding<T extends AddSpirometryExam> implements Unbinder {
  /**
   * The fragment being filled. It is null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener it set.
   */
  private View dateTimeView;

  public AddSpirometryExam_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type. A layout change that drops any of these views therefore surfaces here
    // at bind time.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.fev1CustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_fev1, "field 'fev1CustomPicker'", CustomNumberPicker.class);
    target.fvcCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_fvc, "field 'fvcCustomPicker'", CustomNumberPicker.class);
    target.hctCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_hct, "field 'hctCustomPicker'", CustomNumberPicker.class);
    target.mefCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_mef, "field 'mefCustomPicker'", CustomNumberPicker.class);
    target.fefCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_fef, "field 'fefCustomPicker'", CustomNumberPicker.class);
    target.pefCustomPicker = finder.findRequiredViewAsType(source, R.id.decimalPicker_pef, "field 'pefCustomPicker'", CustomNumberPicker.class);
    target.edit_fev1 = finder.findRequiredViewAsType(source, R.id.edit_fev1, "field 'edit_fev1'", EditText.class);
    target.edit_fvc = finder.findRequiredViewAsType(source, R.id.edit_fvc, "field 'edit_fvc'", EditText.class);
    target.edit_hct = finder.findRequiredViewAsType(source, R.id.edit_hct, "field 'edit_hct'", EditText.class);
    target.edit_mef = finder.findRequiredViewAsType(source, R.id.edit_mef, "field 'edit_mef'", EditText.class);
    target.edit_fef = finder.findRequiredViewAsType(source, R.id.edit_fef, "field 'edit_fef'", EditText.class);
    target.edit_pef = finder.findRequiredViewAsType(source, R.id.edit_pef, "field 'edit_pef'", EditText.class);
    target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
    target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
    target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
    // The description names the method, so a missing view reports which click handler could not be
    // wired.
    view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
    dateTimeView = view;
    // DebouncingOnClickListener drops clicks that arrive right after a handled one. This works on
    // top of the calendarOpened guard in the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showDatePickingDialog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field lets the fragment outlive its views without holding references to
    // them.
    target.toolbar = null;
    target.iconCalendarTextView = null;
    target.dateTextView = null;
    target.iconClockTextView = null;
    target.timeTextView = null;
    target.fev1CustomPicker = null;
    target.fvcCustomPicker = null;
    target.hctCustomPicker = null;
    target.mefCustomPicker = null;
    target.fefCustomPicker = null;
    target.pefCustomPicker = null;
    target.edit_fev1 = null;
    target.edit_fvc = null;
    target.edit_hct = null;
    target.edit_mef = null;
    target.edit_fef = null;
    target.edit_pef = null;
    target.commentEditText = null;
    target.goodMoodButton = null;
    target.dontKnowMoodButton = null;
    target.badMoodButton = null;

    // Detaches the click handler so the view no longer calls back into the fragment.
    dateTimeView.setOnClickListener(null);
    dateTimeView = null;

    this.target = null;
  }
}
