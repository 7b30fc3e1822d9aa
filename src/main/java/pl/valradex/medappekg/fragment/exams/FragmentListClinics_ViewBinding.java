/*
 * Binds FragmentListClinics to its layout. It assigns the required recycler view and two layouts,
 * connects the sort, filter and delete-filter views to the fragment's click methods through
 * debouncing listeners, and reads the footer height in pixels. unbind clears those fields and
 * listeners, and it can succeed only once.
 */
package pl.valradex.medappekg.fragment.exams;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentListClinics_ViewBinding<T extends FragmentListClinics> implements Unbinder {
  protected T target;

  private View viewSortImg;

  private View viewFilterImg;

  private View viewDeleteFilter;

  /**
   * Each findRequired call throws if its view is missing; the quoted text names the field or
   * method that needed it.
   */
  public FragmentListClinics_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.recycler_view = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.synchronizeLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'synchronizeLayout'", RelativeLayout.class);
    target.footer = finder.findRequiredViewAsType(source, R.id.footer, "field 'footer'", RelativeLayout.class);
    viewSortImg = finder.findRequiredView(source, R.id.sort_img, "method 'clickSort'");
    // DebouncingOnClickListener ignores further taps until the next frame, so a fast double tap
    // does not reverse the list twice.
    viewSortImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickSort();
      }
    });
    viewFilterImg = finder.findRequiredView(source, R.id.filter_img, "method 'clickFilterButton'");
    viewFilterImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickFilterButton();
      }
    });
    viewDeleteFilter = finder.findRequiredView(source, R.id.deleteFilter, "method 'clearFilter'");
    viewDeleteFilter.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clearFilter();
      }
    });

    // This pixel value is what the footer's scroll listener and the padding offset use.
    target.footerHeight = res.getDimensionPixelSize(
      R.dimen.footer_height);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycler_view = null;
    target.synchronizeLayout = null;
    target.footer = null;

    viewSortImg.setOnClickListener(null);
    viewSortImg = null;
    viewFilterImg.setOnClickListener(null);
    viewFilterImg = null;
    viewDeleteFilter.setOnClickListener(null);
    viewDeleteFilter = null;

    this.target = null;
  }
}
