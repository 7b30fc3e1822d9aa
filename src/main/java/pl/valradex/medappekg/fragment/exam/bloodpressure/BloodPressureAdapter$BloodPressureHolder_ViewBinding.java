/*
 * Fills a BloodPressureHolder's three TextView fields from a source view and its two format
 * strings from Resources, then releases the view references when unbind is called.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.content.res.Resources;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class BloodPressureAdapter$BloodPressureHolder_ViewBinding<T extends BloodPressureAdapter.BloodPressureHolder> implements Unbinder {
  protected T target;

  public BloodPressureAdapter$BloodPressureHolder_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field in its message, if the id is missing
    // or the view is not a TextView, so a layout change surfaces here rather than later as a null.
    target.bloodPressureTextView = finder.findRequiredViewAsType(source, R.id.bloodPressureTextView, "field 'bloodPressureTextView'", TextView.class);
    target.pulseTextView = finder.findRequiredViewAsType(source, R.id.pulseTextView, "field 'pulseTextView'", TextView.class);
    target.examDateTextView = finder.findRequiredViewAsType(source, R.id.examDateTextView, "field 'examDateTextView'", TextView.class);
    target.bloodPressureLevelString = res.getString(R.string.blood_pressure_level);
    target.pulseString = res.getString(R.string.pulse);
  }

  @Override
  public void unbind() {
    // Reading into a local first lets the null check and the clearing work on one reference.
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the view references are cleared; the two strings stay on the holder.
    target.bloodPressureTextView = null;
    target.pulseTextView = null;
    target.examDateTextView = null;

    this.target = null;
  }
}
