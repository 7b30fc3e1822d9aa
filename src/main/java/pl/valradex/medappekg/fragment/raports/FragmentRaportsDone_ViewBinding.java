/*
 * Connects a FragmentRaportsDone instance to its inflated views using ButterKnife's Finder. The
 * constructor fills two layout fields, hooks three clickable views to the fragment's sort, filter
 * and clear-filter methods, and reads the footer height in pixels. unbind reverses this by nulling
 * the view fields and detaching the listeners. It works only once per binding: a second call finds
 * target null and throws IllegalStateException.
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

public class FragmentRaportsDone_ViewBinding<T extends FragmentRaportsDone> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; the null check in unbind relies on this.
   */
  protected T target;

  /**
   * Kept only so unbind can detach its click listener, since the fragment holds no field for this
   * view.
   */
  private View viewSortImg;

  private View viewFilterImg;

  private View viewDeleteFilter;

  public FragmentRaportsDone_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.synchronizeLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'synchronizeLayout'", RelativeLayout.class);
    target.animatedListWrapper = finder.findRequiredViewAsType(source, R.id.animatedListWrapper, "field 'animatedListWrapper'", LinearLayout.class);
    // The description string is used in the error that findRequiredView raises when the id is
    // absent from the layout.
    viewSortImg = finder.findRequiredView(source, R.id.sort_img, "method 'onSortButton'");
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a double
    // tap sorts once.
    viewSortImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortButton();
      }
    });
    viewFilterImg = finder.findRequiredView(source, R.id.filter_img, "method 'onClickFilterButton'");
    viewFilterImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFilterButton();
      }
    });
    viewDeleteFilter = finder.findRequiredView(source, R.id.deleteFilter, "method 'clearFilter'");
    viewDeleteFilter.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearFilter();
      }
    });

    // A dimension resource converted to whole pixels for the current screen density.
    target.footerHeight = res.getDimensionPixelSize(R.dimen.footer_height);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise hit a null pointer on the listener
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.synchronizeLayout = null;
    target.animatedListWrapper = null;

    viewSortImg.setOnClickListener(null);
    viewSortImg = null;
    viewFilterImg.setOnClickListener(null);
    viewFilterImg = null;
    viewDeleteFilter.setOnClickListener(null);
    viewDeleteFilter = null;

    this.target = null;
  }
}
