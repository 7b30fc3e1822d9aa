/*
 * Fills every @BindView field of a ViewUrineExam from the inflated view and clears them again on
 * unbind. The constructor looks up each view by id with findRequiredViewAsType, which fails with
 * an exception naming the field if the id is missing or the view has another type. unbind sets all
 * fields and the stored target to null. A second call to unbind finds the target already null and
 * throws.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.urine;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewUrineExam_ViewBinding<T extends ViewUrineExam> implements Unbinder {
  /**
   * Held so unbind can clear the same fragment's fields; null after unbind.
   */
  protected T target;

  public ViewUrineExam_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted label is used only in the error message when this id is not found or is the wrong
    // type.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.leukocytes = finder.findRequiredViewAsType(source, R.id.leukocytes, "field 'leukocytes'", TextView.class);
    target.nitrite = finder.findRequiredViewAsType(source, R.id.nitrite, "field 'nitrite'", TextView.class);
    target.protein = finder.findRequiredViewAsType(source, R.id.protein, "field 'protein'", TextView.class);
    target.blood = finder.findRequiredViewAsType(source, R.id.blood, "field 'blood'", TextView.class);
    target.gravity = finder.findRequiredViewAsType(source, R.id.gravity, "field 'gravity'", TextView.class);
    target.bilirubin = finder.findRequiredViewAsType(source, R.id.bilirubin, "field 'bilirubin'", TextView.class);
    target.uroBilinogen = finder.findRequiredViewAsType(source, R.id.uroBilinogen, "field 'uroBilinogen'", TextView.class);
    target.urineColor = finder.findRequiredViewAsType(source, R.id.urineColor, "field 'urineColor'", TextView.class);
    target.glucose = finder.findRequiredViewAsType(source, R.id.glucose, "field 'glucose'", TextView.class);
    target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
    // image_origin is the only ImageView; every other binding here is a TextView or the Toolbar.
    target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.leukocytes = null;
    target.nitrite = null;
    target.protein = null;
    target.blood = null;
    target.gravity = null;
    target.bilirubin = null;
    target.uroBilinogen = null;
    target.urineColor = null;
    target.glucose = null;
    target.tv_mood = null;
    target.tv_comment = null;
    target.tv_hour = null;
    target.tv_origin = null;
    target.image_origin = null;

    // Clearing the target last makes the check above catch any later call.
    this.target = null;
  }
}
