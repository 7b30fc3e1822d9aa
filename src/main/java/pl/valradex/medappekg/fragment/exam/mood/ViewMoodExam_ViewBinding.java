/*
 * Holds the view-field bindings for ViewMoodExam: the constructor looks up each annotated view by
 * id in the source and assigns it to the matching field, and unbind nulls those fields again. Each
 * lookup is required and typed, so a missing id or a view of the wrong class fails at bind time
 * instead of leaving a null field.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewMoodExam_ViewBinding<T extends ViewMoodExam> implements Unbinder {
  protected T target;

  /**
   * The description string passed with each lookup names the field in the error raised when the
   * view is missing.
   */
  public ViewMoodExam_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
    target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tv_hour = null;
    target.tv_mood = null;
    target.tv_comment = null;
    target.tv_origin = null;
    target.image_origin = null;

    this.target = null;
  }
}
