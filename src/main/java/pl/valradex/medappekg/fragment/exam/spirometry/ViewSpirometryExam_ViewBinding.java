/*
 * Assigns each annotated view field of ViewSpirometryExam from the inflated layout and clears them
 * again on unbind. The constructor does every lookup at once, passing findRequiredViewAsType the
 * field name for its error text and the expected class for the cast. unbind may run only once: it
 * nulls each field and drops the target, and a second call throws.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewSpirometryExam_ViewBinding<T extends ViewSpirometryExam> implements Unbinder {
  /**
   * Set between construction and unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  public ViewSpirometryExam_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup needs the view to exist in the layout, with an id and type that match the
    // annotation on the fragment field.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fev1 = finder.findRequiredViewAsType(source, R.id.tv_fev1, "field 'fev1'", TextView.class);
    target.fef = finder.findRequiredViewAsType(source, R.id.tv_fef, "field 'fef'", TextView.class);
    target.pef = finder.findRequiredViewAsType(source, R.id.tv_pef, "field 'pef'", TextView.class);
    target.hct = finder.findRequiredViewAsType(source, R.id.tv_hct, "field 'hct'", TextView.class);
    target.mef = finder.findRequiredViewAsType(source, R.id.tv_mef, "field 'mef'", TextView.class);
    target.fvc = finder.findRequiredViewAsType(source, R.id.tv_fvc, "field 'fvc'", TextView.class);
    target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
    target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields keeps the fragment from holding views of a layout that has been torn
    // down.
    target.toolbar = null;
    target.fev1 = null;
    target.fef = null;
    target.pef = null;
    target.hct = null;
    target.mef = null;
    target.fvc = null;
    target.tv_hour = null;
    target.tv_mood = null;
    target.tv_comment = null;
    target.tv_origin = null;
    target.image_origin = null;

    this.target = null;
  }
}
