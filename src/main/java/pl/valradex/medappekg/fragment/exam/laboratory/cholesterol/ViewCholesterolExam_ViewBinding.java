/*
 * Looks up the twelve views of a ViewCholesterolExam in the source and assigns them to the
 * target's fields, then clears those same fields on unbind. The target is kept between the two
 * calls so unbind knows which object to clear. After unbind the reference is dropped, so the
 * binding can be released only once.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.cholesterol;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewCholesterolExam_ViewBinding<T extends ViewCholesterolExam> implements Unbinder {
  protected T target;

  public ViewCholesterolExam_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails, and the quoted field
    // name identifies which binding broke.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.totalCholesterol = finder.findRequiredViewAsType(source, R.id.totalCholesterol, "field 'totalCholesterol'", TextView.class);
    target.nonHdlCholesterol = finder.findRequiredViewAsType(source, R.id.nonHdlCholesterol, "field 'nonHdlCholesterol'", TextView.class);
    target.ldlCholesterol = finder.findRequiredViewAsType(source, R.id.ldlCholesterol, "field 'ldlCholesterol'", TextView.class);
    target.hdlCholesterol = finder.findRequiredViewAsType(source, R.id.hdlCholesterol, "field 'hdlCholesterol'", TextView.class);
    target.tcHdlRatio = finder.findRequiredViewAsType(source, R.id.tcHdlRatio, "field 'tcHdlRatio'", TextView.class);
    target.triglyceride = finder.findRequiredViewAsType(source, R.id.triglyceride, "field 'triglyceride'", TextView.class);
    target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
    target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field releases the views, so the fragment keeps no reference to a discarded
    // view tree.
    target.toolbar = null;
    target.totalCholesterol = null;
    target.nonHdlCholesterol = null;
    target.ldlCholesterol = null;
    target.hdlCholesterol = null;
    target.tcHdlRatio = null;
    target.triglyceride = null;
    target.tv_mood = null;
    target.tv_comment = null;
    target.tv_hour = null;
    target.tv_origin = null;
    target.image_origin = null;

    // Dropping the target marks this binding as used, which arms the guard above for any later
    // call.
    this.target = null;
  }
}
