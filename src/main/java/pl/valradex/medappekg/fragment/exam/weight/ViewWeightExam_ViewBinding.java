/*
 * Assigns the view fields of a ViewWeightExam from an inflated layout and clears them again on
 * unbind. Only fields annotated with BindView in ViewWeightExam are handled, each looked up by the
 * same resource id.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewWeightExam_ViewBinding<T extends ViewWeightExam> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: a missing view or a view of the wrong class fails, and the quoted
   * field name identifies which one failed.
   */
  public ViewWeightExam_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_weight = finder.findRequiredViewAsType(source, R.id.tv_weight, "field 'tv_weight'", TextView.class);
    target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
    target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
  }

  /**
   * Nulls every bound field so the fragment stops holding views. A second call throws because
   * target was already cleared.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tv_hour = null;
    target.tv_weight = null;
    target.tv_mood = null;
    target.tv_comment = null;
    target.tv_origin = null;
    target.image_origin = null;

    this.target = null;
  }
}
