/*
 * Looks up each view by id in the source and assigns it to the matching ViewFoodExam field, then
 * clears those fields on unbind. All lookups happen at once in the constructor. unbind may be
 * called only once, because it drops its target reference and a second call throws.
 */
package pl.valradex.medappekg.fragment.exam.food;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ViewFoodExam_ViewBinding<T extends ViewFoodExam> implements Unbinder {
    protected T target;

    public ViewFoodExam_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type; the
        // quoted field name appears in that error.
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tv_hour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
        target.tv_food = finder.findRequiredViewAsType(source, R.id.tv_food, "field 'tv_food'", TextView.class);
        target.tv_water = finder.findRequiredViewAsType(source, R.id.tv_water, "field 'tv_water'", TextView.class);
        target.tv_mood = finder.findRequiredViewAsType(source, R.id.tv_mood, "field 'tv_mood'", TextView.class);
        target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
        target.tv_origin = finder.findRequiredViewAsType(source, R.id.tv_origin, "field 'tv_origin'", TextView.class);
        target.image_origin = finder.findRequiredViewAsType(source, R.id.image_origin, "field 'image_origin'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a repeated call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field drops the fragment's references to views that belong to a destroyed
        // hierarchy.
        target.toolbar = null;
        target.tv_hour = null;
        target.tv_food = null;
        target.tv_water = null;
        target.tv_mood = null;
        target.tv_comment = null;
        target.tv_origin = null;
        target.image_origin = null;

        this.target = null;
    }
}
