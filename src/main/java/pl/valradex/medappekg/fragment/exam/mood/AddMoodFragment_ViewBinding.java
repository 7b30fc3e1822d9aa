/*
 * Binds AddMoodFragment's annotated views and its date-area click handler, and undoes both on
 * unbind. The constructor looks up each required view by id and type, failing with the quoted
 * field or method name when one is missing. It also sets a click listener on the dateTimeView that
 * calls showDatePickingDialog. unbind nulls the fields, removes that listener and forgets the
 * target; a second call throws.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.medappekg.R;

public class AddMoodFragment_ViewBinding<T extends AddMoodFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set; not a field of the fragment.
   */
  private View dateTimeView;

  public AddMoodFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
    target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
    target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
    // Only a plain View is needed here because it is used for clicks, not read as a typed field.
    dateTimeView = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
    // ButterKnife's debouncing listener ignores taps that arrive while a previous tap is still
    // being handled, adding to the calendarOpened guard in the fragment.
    dateTimeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePickingDialog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.iconCalendarTextView = null;
    target.dateTextView = null;
    target.iconClockTextView = null;
    target.timeTextView = null;
    target.commentEditText = null;
    target.goodMoodButton = null;
    target.dontKnowMoodButton = null;
    target.badMoodButton = null;

    // Removing the listener drops its reference to the fragment before the view is forgotten.
    dateTimeView.setOnClickListener(null);
    dateTimeView = null;

    this.target = null;
  }
}
