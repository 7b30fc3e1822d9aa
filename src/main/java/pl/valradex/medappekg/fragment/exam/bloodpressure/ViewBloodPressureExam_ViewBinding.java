/*
 * Assigns each annotated view field of ViewBloodPressureExam by looking it up by resource id in
 * the source and checking its type. unbind clears the fields again. The binding holds the target
 * only until unbind.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewBloodPressureExam_ViewBinding<T extends ViewBloodPressureExam> implements Unbinder {
  protected T target;

  public ViewBloodPressureExam_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and quotes
    // the field name in its message.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_systole = finder.findRequiredViewAsType(source, R.id.tv_systole, "field 'tv_systole'", TextView.class);
    target.tv_diastole = finder.findRequiredViewAsType(source, R.id.tv_diastole, "field 'tv_diastole'", TextView.class);
    target.tv_pulse = finder.findRequiredViewAsType(source, R.id.tv_pulse, "field 'tv_pulse'", TextView.class);
    target.tv_drug = finder.findRequiredViewAsType(source, R.id.tv_drug, "field 'tv_drug'", TextView.class);
    target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
    target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the fragment's references to the old view hierarchy.
    target.toolbar = null;
    target.tv_hour = null;
    target.tv_systole = null;
    target.tv_diastole = null;
    target.tv_pulse = null;
    target.tv_drug = null;
    target.tv_mood = null;
    target.tv_comment = null;
    target.tv_origin = null;
    target.image_origin = null;

    this.target = null;
  }
}
