/*
 * Wires the add-sugar-level screen's views into AddSugarLevelFragment's fields and routes taps on
 * the date-time row to showDatePickingDialog. The constructor resolves each view from source by id
 * with a required lookup, so a missing id or a view of the wrong type fails at bind time instead
 * of leaving a null field. The date-time view is also held here so that unbind can detach its
 * listener. unbind reverses the constructor: it nulls every field it set, clears the listener and
 * drops the target, and a second call throws.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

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

public class AddSugarLevelFragment_ViewBinding<T extends AddSugarLevelFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; unbind uses a null value here to detect a
   * repeated call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener installed on it; no field of the fragment
   * holds this view.
   */
  private View dateTimeView;

  public AddSugarLevelFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field, and ButterKnife puts it in the error raised when the
    // id is absent or the view has another type.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.beforeFoodButton = finder.findRequiredViewAsType(source, R.id.beforeFoodButton, "field 'beforeFoodButton'", CustomRadioButton.class);
    target.afterFoodButton = finder.findRequiredViewAsType(source, R.id.afterFoodButton, "field 'afterFoodButton'", CustomRadioButton.class);
    target.randomTestButton = finder.findRequiredViewAsType(source, R.id.randomTestButton, "field 'randomTestButton'", CustomRadioButton.class);
    target.sugarLevelHorizontalPicker = finder.findRequiredViewAsType(source, R.id.sugarLevelHorizontalPicker, "field 'sugarLevelHorizontalPicker'", CustomNumberPicker.class);
    // The layout id insulineHorizontalPicker is stored in the field insulinePicker, so the id and
    // the field name differ here.
    target.insulinePicker = finder.findRequiredViewAsType(source, R.id.insulineHorizontalPicker, "field 'insulinePicker'", CustomNumberPicker.class);
    target.edit_sugar = finder.findRequiredViewAsType(source, R.id.edit_sugar, "field 'edit_sugar'", EditText.class);
    target.edit_insuline = finder.findRequiredViewAsType(source, R.id.edit_insuline, "field 'edit_insuline'", EditText.class);
    target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.noDrugsButton = finder.findRequiredViewAsType(source, R.id.noDrugsButton, "field 'noDrugsButton'", CustomRadioButton.class);
    target.beforeDrugsButton = finder.findRequiredViewAsType(source, R.id.beforeDrugsButton, "field 'beforeDrugsButton'", CustomRadioButton.class);
    target.afterDrugsButton = finder.findRequiredViewAsType(source, R.id.afterDrugsButton, "field 'afterDrugsButton'", CustomRadioButton.class);
    target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
    target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
    target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
    view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
    dateTimeView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its next
    // posted task, so a quick double tap opens the date picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePickingDialog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end of the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.iconCalendarTextView = null;
    target.dateTextView = null;
    target.iconClockTextView = null;
    target.timeTextView = null;
    target.beforeFoodButton = null;
    target.afterFoodButton = null;
    target.randomTestButton = null;
    target.sugarLevelHorizontalPicker = null;
    target.insulinePicker = null;
    target.edit_sugar = null;
    target.edit_insuline = null;
    target.commentEditText = null;
    target.noDrugsButton = null;
    target.beforeDrugsButton = null;
    target.afterDrugsButton = null;
    target.goodMoodButton = null;
    target.dontKnowMoodButton = null;
    target.badMoodButton = null;

    // The anonymous listener captures target, so detaching it stops the view from holding a
    // reference to the fragment.
    dateTimeView.setOnClickListener(null);
    dateTimeView = null;

    this.target = null;
  }
}
