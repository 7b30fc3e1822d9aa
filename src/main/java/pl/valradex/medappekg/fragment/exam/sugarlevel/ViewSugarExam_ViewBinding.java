/*
 * Looks up each bound view of ViewSugarExam by id in the given source and assigns it to the
 * matching fragment field. Construction does all the lookups at once, so any missing view fails
 * before the fragment uses it. unbind then clears every field and the stored target. This leaves
 * the fragment holding no view references, and it can run only once per binding.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewSugarExam_ViewBinding<T extends ViewSugarExam> implements Unbinder {
  protected T target;

  public ViewSugarExam_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is not found or the view is not of the given class.
    // The quoted field name is used in that error message.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_sugarlevel = finder.findRequiredViewAsType(source, R.id.tv_sugarlevel, "field 'tv_sugarlevel'", TextView.class);
    target.tv_sugarlabel = finder.findRequiredViewAsType(source, R.id.tv_sugarlabel, "field 'tv_sugarlabel'", TextView.class);
    target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_food = finder.findRequiredViewAsType(source, R.id.tv_food, "field 'tv_food'", TextView.class);
    target.tv_insuline = finder.findRequiredViewAsType(source, R.id.tv_insuline, "field 'tv_insuline'", TextView.class);
    target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
    target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field that the constructor assigned is set back to null so that the fragment no longer
    // holds these views.
    target.toolbar = null;
    target.tv_hour = null;
    target.tv_sugarlevel = null;
    target.tv_sugarlabel = null;
    target.tv_mood = null;
    target.tv_comment = null;
    target.tv_food = null;
    target.tv_insuline = null;
    target.tv_origin = null;
    target.image_origin = null;

    // Marks this binding as cleared for the check above.
    this.target = null;
  }
}
