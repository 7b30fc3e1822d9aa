/*
 * Connects the weight last-result fragment to its inflated layout. The constructor puts nine
 * required views into the fragment's fields and attaches click listeners to three buttons, which
 * call showAddWindow, connectWithDevice and changeDevice on the fragment. unbind undoes both steps
 * and may run only once per binding: a second call finds the target already cleared and throws.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentExamWeightChild1LastResult_ViewBinding<T extends FragmentExamWeightChild1LastResult> implements Unbinder {
  /**
   * Set to null at the end of unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The three clickable views are kept here, not on the fragment, so that unbind can detach their
   * listeners.
   */
  private View fbManual;

  private View fbDevice;

  private View changeDevice;

  public FragmentExamWeightChild1LastResult_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing from the
    // layout or the view has another type, so the layout and the fields must stay in step.
    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    target.max_weight = finder.findRequiredViewAsType(source, R.id.max_weight, "field 'max_weight'", TextView.class);
    target.min_weight = finder.findRequiredViewAsType(source, R.id.min_weight, "field 'min_weight'", TextView.class);
    target.avg_weight = finder.findRequiredViewAsType(source, R.id.avg_weight, "field 'avg_weight'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.fb_manual, "method 'showAddWindow'");
    fbManual = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not open the add window twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddWindow();
      }
    });
    view = finder.findRequiredView(source, R.id.fb_device, "method 'connectWithDevice'");
    fbDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectWithDevice();
      }
    });
    view = finder.findRequiredView(source, R.id.change_device, "method 'changeDevice'");
    changeDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeDevice();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.txv_all_count = null;
    target.txv_last_date = null;
    target.max_weight = null;
    target.min_weight = null;
    target.avg_weight = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.statisticLayout = null;

    // The listeners are removed before the references are dropped, because each anonymous listener
    // holds the fragment.
    fbManual.setOnClickListener(null);
    fbManual = null;
    fbDevice.setOnClickListener(null);
    fbDevice = null;
    changeDevice.setOnClickListener(null);
    changeDevice = null;

    this.target = null;
  }
}
