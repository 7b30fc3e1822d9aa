/*
 * Binds R.id.list to recyclerView and R.id.synchronizeLayout to refreshLayout. refreshLayout is
 * typed as a RelativeLayout, so that view must be one. unbind nulls both fields and then the
 * target.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import pl.valradex.medappekg.R;

/**
 * Binds the recyclerView and refreshLayout views of FragHRChild3List.
 */
public class FragHRChild3List_ViewBinding<T extends FragHRChild3List> implements Unbinder {
  protected T target;

  public FragHRChild3List_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with the quoted field name when its id is absent or has the wrong class.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
