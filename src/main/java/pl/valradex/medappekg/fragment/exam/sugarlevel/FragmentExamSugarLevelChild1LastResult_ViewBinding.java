/*
 * Binds FragmentExamSugarLevelChild1LastResult's summary views and its three menu taps. The
 * constructor resolves eight fields with required lookups, so a layout missing any id fails at
 * bind time, then attaches debouncing listeners that forward taps on fb_manual, fb_device and
 * change_device to showAddWindow, connectWithDevice and changeDevice. Each tapped view is kept in
 * its own field so unbind can detach its listener; unbind nulls the fields, clears the listeners
 * and the target, and throws if called twice.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentExamSugarLevelChild1LastResult_ViewBinding<T extends FragmentExamSugarLevelChild1LastResult> implements Unbinder {
  protected T target;

  private View fbManualView;

  private View fbDeviceView;

  private View changeDeviceView;

  public FragmentExamSugarLevelChild1LastResult_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    target.avg_sugar = finder.findRequiredViewAsType(source, R.id.avg_sugar, "field 'avg_sugar'", TextView.class);
    target.avg_sugar_label = finder.findRequiredViewAsType(source, R.id.avg_sugar_label, "field 'avg_sugar_label'", TextView.class);
    // The field refreshLayout is bound from the synchronizeLayout id.
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    // The info_add_exam and info_count_exam ids map to fields prefixed tv_.
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
    // The local view is reused for each clickable view; the separate fields keep each one for
    // unbind.
    view = finder.findRequiredView(source, R.id.fb_manual, "method 'showAddWindow'");
    fbManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddWindow();
      }
    });
    view = finder.findRequiredView(source, R.id.fb_device, "method 'connectWithDevice'");
    fbDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectWithDevice();
      }
    });
    view = finder.findRequiredView(source, R.id.change_device, "method 'changeDevice'");
    changeDeviceView = view;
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
    // this.target is nulled at the end of the first unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txv_all_count = null;
    target.txv_last_date = null;
    target.avg_sugar = null;
    target.avg_sugar_label = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.statisticLayout = null;

    // Removing the listeners drops their captured reference to the fragment.
    fbManualView.setOnClickListener(null);
    fbManualView = null;
    fbDeviceView.setOnClickListener(null);
    fbDeviceView = null;
    changeDeviceView.setOnClickListener(null);
    changeDeviceView = null;

    this.target = null;
  }
}
