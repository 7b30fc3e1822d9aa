/*
 * Connects FragmentExamTemperatureChild1LastResult to its layout. The constructor finds each
 * required view by id, stores it in the matching fragment field, and attaches click listeners that
 * call the fragment's handler methods. The clicked views are kept so unbind can remove their
 * listeners. unbind then nulls every field, so a later unbind throws.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentExamTemperatureChild1LastResult_ViewBinding<T extends FragmentExamTemperatureChild1LastResult> implements Unbinder {
  protected T target;

  /**
   * Holds the manual-entry view so unbind can clear its listener.
   */
  private View view2131821533;

  /**
   * Holds the device-connection view so unbind can clear its listener.
   */
  private View view2131821532;

  /**
   * Holds the change-device view so unbind can clear its listener.
   */
  private View view2131821567;

  public FragmentExamTemperatureChild1LastResult_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or has another
    // type, so every one of these views must exist in the inflated layout.
    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    target.avg_temperature = finder.findRequiredViewAsType(source, R.id.avg_temperature, "field 'avg_temperature'", TextView.class);
    target.avg_temperature_label = finder.findRequiredViewAsType(source, R.id.avg_temperature_label, "field 'avg_temperature_label'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.fb_manual, "method 'showAddWindow'");
    view2131821533 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not open the
    // manual-entry screen twice.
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
    // The target is set to null at the end, so this check makes a second unbind fail loudly
    // instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txv_all_count = null;
    target.txv_last_date = null;
    target.avg_temperature = null;
    target.avg_temperature_label = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.statisticLayout = null;

    // Removing the listeners stops the views from holding on to this binding and through it to the
    // fragment.
    view2131821533.setOnClickListener(null);
    view2131821533 = null;
    view2131821532.setOnClickListener(null);
    view2131821532 = null;
    view2131821567.setOnClickListener(null);
    view2131821567 = null;

    this.target = null;
  }
}
