/*
 * Connects a CustomHorizontalNumberPicker to its views. The constructor finds horizontalPicker and
 * numberEditText in source, assigns them to the target's package-private fields, and attaches a
 * TextWatcher that forwards each change to setHorizontalPickerPosition. unbind clears the fields,
 * detaches the watcher and may run once.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;
import pl.valradex.medappekg.numberpicker.NumberPicker;

public class CustomHorizontalNumberPicker_ViewBinding<T extends CustomHorizontalNumberPicker> implements Unbinder {
  protected T target;

  private View editTextView;

  private TextWatcher editTextWatcher;

  public CustomHorizontalNumberPicker_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.horizontalPicker = finder.findRequiredViewAsType(source, R.id.horizontalPicker, "field 'horizontalPicker'", NumberPicker.class);
    // findRequiredView throws if the id is absent; the view is kept separately so unbind can
    // detach the watcher after target.editText is nulled.
    view = finder.findRequiredView(source, R.id.numberEditText, "field 'editText' and method 'setHorizontalPickerPosition'");
    target.editText = finder.castView(view, R.id.numberEditText, "field 'editText'", EditText.class);
    editTextView = view;
    // Only onTextChanged forwards, so the picker follows every edit, including setText calls made
    // by the picker's own value listener.
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
        target.setHorizontalPickerPosition(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so repeating it throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.horizontalPicker = null;
    target.editText = null;

    ((TextView) editTextView).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    editTextView = null;

    this.target = null;
  }
}
