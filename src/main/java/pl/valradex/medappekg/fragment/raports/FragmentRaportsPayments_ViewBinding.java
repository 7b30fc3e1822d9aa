/*
 * Connects a FragmentRaportsPayments to its layout. It looks up three required views and the
 * footer height, and wires the sort, filter and clear-filter buttons to the fragment's click
 * methods through debouncing listeners. unbind reverses this by nulling the fields and detaching
 * the listeners, and may run only once per binding.
 */
package pl.valradex.medappekg.fragment.raports;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentRaportsPayments_ViewBinding<T extends FragmentRaportsPayments> implements Unbinder {
  protected T target;

  /**
   * The click views are kept so unbind can detach their listeners.
   */
  private View viewSortImg;

  private View viewFilterImg;

  private View viewDeleteFilter;

  public FragmentRaportsPayments_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    // A required lookup fails when the id is absent or has another type; the quoted text names the
    // field or method in that error.
    target.synchronizeLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'synchronizeLayout'", RelativeLayout.class);
    target.animatedListWrapper = finder.findRequiredViewAsType(source, R.id.animatedListWrapper, "field 'animatedListWrapper'", LinearLayout.class);
    target.footer = finder.findRequiredViewAsType(source, R.id.footer, "field 'footer'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.sort_img, "method 'clickSort'");
    viewSortImg = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // runs clickSort once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSort();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_img, "method 'clickFilterButton'");
    viewFilterImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFilterButton();
      }
    });
    view = finder.findRequiredView(source, R.id.deleteFilter, "method 'clearFilter'");
    viewDeleteFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearFilter();
      }
    });
    // Same pixel size that the fragment's @BindDimen field declares.
    target.footerHeight = res.getDimensionPixelSize(R.dimen.footer_height);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.synchronizeLayout = null;
    target.animatedListWrapper = null;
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
