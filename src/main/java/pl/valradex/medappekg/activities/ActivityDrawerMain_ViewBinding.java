/*
 * Finds the main recycler view and the frame shown when no exam types are chosen in the given
 * source, and stores both into the ActivityDrawerMain's fields. The constructor fills the fields,
 * and unbind clears them again.
 */
package pl.valradex.medappekg.activities;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class ActivityDrawerMain_ViewBinding<T extends ActivityDrawerMain> implements Unbinder {
  protected T target;

  public ActivityDrawerMain_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A "required" lookup fails if the id is absent or has another type, so the layout must
    // contain both views.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView_main, "field 'recyclerView'", RecyclerView.class);
    target.layout_no_exams = finder.findRequiredViewAsType(source, R.id.layout_no_exam_types_chosen, "field 'layout_no_exams'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.layout_no_exams = null;

    this.target = null;
  }
}
