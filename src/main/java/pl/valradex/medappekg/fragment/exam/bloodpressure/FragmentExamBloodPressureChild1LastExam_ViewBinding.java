/*
 * Binds the last-exam fragment's eight annotated views into its fields and attaches debounced
 * click listeners to the manual-entry, device and change-device items, which call showAddWindow,
 * connectWithDevice and changeDevice. The clicked views are kept in private fields so unbind can
 * detach their listeners; unbind then nulls every field and the target, and a second call throws.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentExamBloodPressureChild1LastExam_ViewBinding<T extends FragmentExamBloodPressureChild1LastExam> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the listener set on this view.
   */
  private View fbManualView;

  private View fbDeviceView;

  private View changeDeviceView;

  public FragmentExamBloodPressureChild1LastExam_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    // Reused for each click target in turn; the three listeners go on three distinct views.
    View view;
    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    target.avg_blood_pressure = finder.findRequiredViewAsType(source, R.id.avg_blood_pressure, "field 'avg_blood_pressure'", TextView.class);
    target.avg_pulse = finder.findRequiredViewAsType(source, R.id.avg_pulse, "field 'avg_pulse'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.fb_manual, "method 'showAddWindow'");
    fbManualView = view;
    // The debouncing listener ignores a second click arriving before the main thread re-enables
    // clicks, so a double tap runs the action once.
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
    // target is cleared at the end of this method, so a repeated call throws here instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.txv_all_count = null;
    target.txv_last_date = null;
    target.avg_blood_pressure = null;
    target.avg_pulse = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.statisticLayout = null;

    // Listeners are removed before the references are dropped, so the views stop holding listeners
    // that capture the fragment.
    fbManualView.setOnClickListener(null);
    fbManualView = null;
    fbDeviceView.setOnClickListener(null);
    fbDeviceView = null;
    changeDeviceView.setOnClickListener(null);
    changeDeviceView = null;

    this.target = null;
  }
}
