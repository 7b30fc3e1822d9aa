/*
 * Fills the @BindView fields of a ViewPulseOximetryExam from a source view and clears them again
 * on unbind. The constructor looks up each field once. unbind sets every field and the stored
 * target to null, dropping all references to the views.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewPulseOximetryExam_ViewBinding<T extends ViewPulseOximetryExam> implements Unbinder {
  protected T target;

  public ViewPulseOximetryExam_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the quoted
    // field name goes into the message.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_blood_oximetry = finder.findRequiredViewAsType(source, R.id.tv_blood_oximetry, "field 'tv_blood_oximetry'", TextView.class);
    target.tv_pulse = finder.findRequiredViewAsType(source, R.id.tv_pulse, "field 'tv_pulse'", TextView.class);
    target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
    target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tv_hour = null;
    target.tv_blood_oximetry = null;
    target.tv_pulse = null;
    target.tv_mood = null;
    target.tv_comment = null;
    target.tv_origin = null;
    target.image_origin = null;

    this.target = null;
  }
}
