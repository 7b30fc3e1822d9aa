/*
 * Assigns each @BindView field of ViewTemperatureExam from the inflated view, then sets them all
 * to null again on unbind. A non-null target marks the bindings as live.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewTemperatureExam_ViewBinding<T extends ViewTemperatureExam> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws when an id is missing or its view has a different type. The
   * quoted field name identifies the field in that error.
   */
  public ViewTemperatureExam_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_temperature = finder.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tv_temperature'", TextView.class);
    target.tv_temperature_label = finder.findRequiredViewAsType(source, R.id.tv_temperature_label, "field 'tv_temperature_label'", TextView.class);
    target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
    target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
  }

  /**
   * unbind may run only once per binding. A second call finds the target null and throws
   * IllegalStateException.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tv_hour = null;
    target.tv_temperature = null;
    target.tv_temperature_label = null;
    target.tv_mood = null;
    target.tv_comment = null;
    target.tv_origin = null;
    target.image_origin = null;

    // Dropping the target ends the binding, and any later unbind call fails the check above.
    this.target = null;
  }
}
