/*
 * Butter Knife binding for AddWeightFragment. The constructor fills each annotated view field from
 * the inflated layout and wires the date/time area to showDatePickingDialog. unbind reverses both
 * steps, so it works once per binding.
 */
package pl.valradex.medappekg.fragment.exam.weight;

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

// Generated code from Butter Knife. Do not modify!
public class AddWeightFragment_ViewBinding<T extends AddWeightFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View dateTimeView;

  public AddWeightFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups by id and type, so each id must exist in the inflated layout as the named
    // view class.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
    target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
    target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
    target.weightHorizontalPicker = finder.findRequiredViewAsType(source, R.id.weightHorizontalPicker, "field 'weightHorizontalPicker'", CustomNumberPicker.class);
    target.edit_weightHorizontalPicker = finder.findRequiredViewAsType(source, R.id.edit_weightHorizontalPicker, "field 'edit_weightHorizontalPicker'", EditText.class);
    view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
    dateTimeView = view;
    // The debouncing listener filters rapid repeat clicks. The fragment's calendarOpened flag adds
    // a second guard against stacked dialogs.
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
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the fragment's references to views of a destroyed layout.
    target.toolbar = null;
    target.iconCalendarTextView = null;
    target.dateTextView = null;
    target.iconClockTextView = null;
    target.timeTextView = null;
    target.commentEditText = null;
    target.goodMoodButton = null;
    target.dontKnowMoodButton = null;
    target.badMoodButton = null;
    target.weightHorizontalPicker = null;
    target.edit_weightHorizontalPicker = null;

    // Removing the listener releases the anonymous listener's hold on the fragment.
    dateTimeView.setOnClickListener(null);
    dateTimeView = null;

    this.target = null;
  }
}
