/*
 * Connects the fragment's annotated fields and click handlers to views in a source. The
 * constructor looks up each required view by id and stores it in the matching target field, then
 * attaches click listeners to fb_manual, fb_device and change_device that call showAddWindow,
 * connectWithDevice and changeDevice. Those three views are kept in fields so that unbind can
 * detach their listeners. unbind nulls the target fields, the listeners and the target itself, so
 * it works only once.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentExamPulseOximetryChild1LastResult_ViewBinding<T extends FragmentExamPulseOximetryChild1LastResult> implements Unbinder {
  protected T target;

  private View view2131821533;

  private View view2131821532;

  private View view2131821567;

  public FragmentExamPulseOximetryChild1LastResult_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is missing or the view has another
    // type, rather than leaving the field null.
    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    target.avg_oximetry = finder.findRequiredViewAsType(source, R.id.avg_oximetry, "field 'avg_oximetry'", TextView.class);
    target.avg_pulse = finder.findRequiredViewAsType(source, R.id.avg_pulse, "field 'avg_pulse'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.fb_manual, "method 'showAddWindow'");
    view2131821533 = view;
    // The debouncing listener drops clicks that follow one another too quickly, so a double tap
    // does not open two fragments or start two Bluetooth restarts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddWindow();
      }
    });
    view = finder.findRequiredView(source, R.id.fb_device, "method 'connectWithDevice'");
    view2131821532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectWithDevice();
      }
    });
    view = finder.findRequiredView(source, R.id.change_device, "method 'changeDevice'");
    view2131821567 = view;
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
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txv_all_count = null;
    target.txv_last_date = null;
    target.avg_oximetry = null;
    target.avg_pulse = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.statisticLayout = null;

    // Detaching the listeners stops the views from calling into a fragment that is no longer
    // bound.
    view2131821533.setOnClickListener(null);
    view2131821533 = null;
    view2131821532.setOnClickListener(null);
    view2131821532 = null;
    view2131821567.setOnClickListener(null);
    view2131821567 = null;

    this.target = null;
  }
}
