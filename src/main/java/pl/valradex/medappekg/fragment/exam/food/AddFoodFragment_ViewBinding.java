/*
 * Connects an AddFoodFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the fragment's fields and attaches listeners that forward water-text changes and
 * three kinds of clicks to fragment methods. unbind undoes all of this by clearing the fields and
 * listeners, and it may run only once per instance. The binding keeps its own references to the
 * views that carry listeners, so it can detach them later without going through the fragment.
 */
package pl.valradex.medappekg.fragment.exam.food;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.medappekg.R;

public class AddFoodFragment_ViewBinding<T extends AddFoodFragment> implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  protected T target;

  private View waterLevelView;

  /**
   * Kept so unbind can remove this exact watcher instance from the water field.
   */
  private TextWatcher waterLevelTextWatcher;

  private View decreaseWaterView;

  private View increaseWaterView;

  /**
   * Only a click handler is bound for this view; the fragment has no field for it.
   */
  private View dateTimeView;

  public AddFoodFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the layout lacks the view or it has
    // the wrong type.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.breakfastButton = finder.findRequiredViewAsType(source, R.id.breakfastButton, "field 'breakfastButton'", CustomRadioButton.class);
    target.secondBreakfastButton = finder.findRequiredViewAsType(source, R.id.secondBreakfastButton, "field 'secondBreakfastButton'", CustomRadioButton.class);
    // The field dinnerButton takes the middayMealButton view and supperButton takes the
    // dinnerButton view, as declared on the fragment.
    target.dinnerButton = finder.findRequiredViewAsType(source, R.id.middayMealButton, "field 'dinnerButton'", CustomRadioButton.class);
    target.supperButton = finder.findRequiredViewAsType(source, R.id.dinnerButton, "field 'supperButton'", CustomRadioButton.class);
    target.extraSnackButton = finder.findRequiredViewAsType(source, R.id.extraSnack, "field 'extraSnackButton'", CustomRadioButton.class);
    target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    // The water field carries both a field and a method binding, so it is found once and then
    // cast.
    view = finder.findRequiredView(source, R.id.waterLevel, "field 'editText' and method 'onTextChanged'");
    target.editText = finder.castView(view, R.id.waterLevel, "field 'editText'", EditText.class);
    waterLevelView = view;
    // Only onTextChanged is forwarded, with the new text, and the other callbacks do nothing; from
    // here on every text change, including the fragment's own setText calls, reaches
    // AddFoodFragment.onTextChanged.
    waterLevelTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(waterLevelTextWatcher);
    target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
    target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
    target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
    target.waterTextIco = finder.findRequiredViewAsType(source, R.id.waterTextView, "field 'waterTextIco'", TextView.class);
    view = finder.findRequiredView(source, R.id.decreaseWaterButton, "field 'decreaseWaterButton' and method 'decreaseWaterIfPossible'");
    target.decreaseWaterButton = finder.castView(view, R.id.decreaseWaterButton, "field 'decreaseWaterButton'", CustomRadioButton.class);
    decreaseWaterView = view;
    // Debouncing listeners ignore further clicks until the current one has been handled, so one
    // quick tap changes the water by a single 200 ml step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreaseWaterIfPossible();
      }
    });
    view = finder.findRequiredView(source, R.id.increaseWaterButton, "field 'increaseWaterButton' and method 'increaseWater'");
    target.increaseWaterButton = finder.castView(view, R.id.increaseWaterButton, "field 'increaseWaterButton'", CustomRadioButton.class);
    increaseWaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increaseWater();
      }
    });
    view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
    dateTimeView = view;
    // The date-time row gets the same debounced click, and the fragment's calendarOpened flag is a
    // second guard against opening two dialogs.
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
    // A second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the fragment's references to its views so they are not reachable through it after
    // unbinding.
    target.toolbar = null;
    target.iconCalendarTextView = null;
    target.dateTextView = null;
    target.iconClockTextView = null;
    target.timeTextView = null;
    target.breakfastButton = null;
    target.secondBreakfastButton = null;
    target.dinnerButton = null;
    target.supperButton = null;
    target.extraSnackButton = null;
    target.commentEditText = null;
    target.editText = null;
    target.goodMoodButton = null;
    target.dontKnowMoodButton = null;
    target.badMoodButton = null;
    target.waterTextIco = null;
    target.decreaseWaterButton = null;
    target.increaseWaterButton = null;

    ((TextView) waterLevelView).removeTextChangedListener(waterLevelTextWatcher);
    waterLevelTextWatcher = null;
    waterLevelView = null;
    decreaseWaterView.setOnClickListener(null);
    decreaseWaterView = null;
    increaseWaterView.setOnClickListener(null);
    increaseWaterView = null;
    dateTimeView.setOnClickListener(null);
    dateTimeView = null;

    // Marks the bindings as cleared.
    this.target = null;
  }
}
