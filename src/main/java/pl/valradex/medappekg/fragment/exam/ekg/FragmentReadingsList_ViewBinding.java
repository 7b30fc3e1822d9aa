/*
 * Fills FragmentReadingsList's list and layout fields from source, and sets footerHeight from
 * Resources. It also makes the sort, filter and delete-filter views call the fragment's matching
 * methods on debounced clicks. unbind clears the four view fields and detaches the three
 * listeners. footerHeight is an int read from resources and is left as it is. A second unbind
 * throws IllegalStateException.
 */
package pl.valradex.medappekg.fragment.exam.ekg;

import android.content.res.Resources;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentReadingsList_ViewBinding<T extends FragmentReadingsList> implements Unbinder {
  protected T target;

  /**
   * These click-target views are kept by the binding, not the target, so unbind can remove their
   * listeners.
   */
  private View sortImgView;

  private View filterImgView;

  private View deleteFilterView;

  public FragmentReadingsList_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    target.animated_list = finder.findRequiredViewAsType(source, R.id.animated_list, "field 'animated_list'", ExpandableListView.class);
    target.synchronizeLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'synchronizeLayout'", RelativeLayout.class);
    target.footer = finder.findRequiredViewAsType(source, R.id.footer, "field 'footer'", RelativeLayout.class);
    target.animatedListWrapper = finder.findRequiredViewAsType(source, R.id.animatedListWrapper, "field 'animatedListWrapper'", LinearLayout.class);
    sortImgView = finder.findRequiredView(source, R.id.sort_img, "method 'onClickSort'");
    // A tap that arrives before the previous debounced click has been handled is dropped, so a
    // double tap sorts only once.
    sortImgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSort();
      }
    });
    filterImgView = finder.findRequiredView(source, R.id.filter_img, "method 'onClickFilterButton'");
    filterImgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFilterButton();
      }
    });
    // The deleteFilter view calls clearFilter, the same method that the parent fragment's
    // cleatFilter forwards to.
    deleteFilterView = finder.findRequiredView(source, R.id.deleteFilter, "method 'clearFilter'");
    deleteFilterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearFilter();
      }
    });

    // getDimensionPixelSize converts footer_height into a whole number of pixels for the current
    // screen density, so footerHeight holds pixels rather than dp.
    target.footerHeight = res.getDimensionPixelSize(R.dimen.footer_height);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animated_list = null;
    target.synchronizeLayout = null;
    target.footer = null;
    target.animatedListWrapper = null;

    // Listeners are detached before the view references are dropped, so the views stop holding
    // callbacks that capture target.
    sortImgView.setOnClickListener(null);
    sortImgView = null;
    filterImgView.setOnClickListener(null);
    filterImgView = null;
    deleteFilterView.setOnClickListener(null);
    deleteFilterView = null;

    this.target = null;
  }
}
