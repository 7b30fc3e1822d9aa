/*
 * Binds the single view under R.id.synchronizeLayout to the target's field and keeps the target.
 * unbind nulls that field and then the reference.
 */
package pl.valradex.medappekg.fragment.raports;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import pl.valradex.medappekg.R;

/**
 * Binds the synchronizeLayout views of FragmentRaportsReading.
 */
public class FragmentRaportsReading_ViewBinding<T extends FragmentRaportsReading> implements Unbinder {
  protected T target;

  public FragmentRaportsReading_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The view must be a RelativeLayout; otherwise, or if it is absent, the lookup fails with the
    // quoted field name.
    target.synchronizeLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'synchronizeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if unbind is called again after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.synchronizeLayout = null;

    this.target = null;
  }
}
