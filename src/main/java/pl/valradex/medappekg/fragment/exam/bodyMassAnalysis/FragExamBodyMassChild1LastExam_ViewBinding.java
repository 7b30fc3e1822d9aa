/*
 * Connects FragExamBodyMassChild1LastExam's @BindView fields and @OnClick methods to views found
 * in source, and undoes this in unbind. The constructor fills seven view fields. It then attaches
 * click listeners to fb_manual, fb_device and change_device that call showAddWindow,
 * connectWithDevice and changeDevice. Those three views are kept in fields so unbind can detach
 * their listeners. The description strings name the field or method for ButterKnife's error
 * message when a required view is missing or has the wrong type.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragExamBodyMassChild1LastExam_ViewBinding<T extends FragExamBodyMassChild1LastExam> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * The next three fields hold the clicked views (fb_manual, fb_device, change_device in that
   * order) so their listeners can be removed later.
   */
  private View view2131821533;

  private View view2131821532;

  private View view2131821567;

  public FragExamBodyMassChild1LastExam_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    target.avg_bmi = finder.findRequiredViewAsType(source, R.id.avg_bmi, "field 'avg_bmi'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.fb_manual, "method 'showAddWindow'");
    view2131821533 = view;
    // DebouncingOnClickListener drops a further click that arrives before the first has been
    // handled, so a double tap triggers the action once.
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
    // unbind may run only once per binding; a repeat call fails fast instead of hitting null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment's bound fields are cleared so the fragment no longer holds the destroyed view
    // tree.
    target.txv_all_count = null;
    target.txv_last_date = null;
    target.avg_bmi = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.statisticLayout = null;

    // Listeners are removed because each one captures target; leaving them would keep the fragment
    // reachable from the views.
    view2131821533.setOnClickListener(null);
    view2131821533 = null;
    view2131821532.setOnClickListener(null);
    view2131821532 = null;
    view2131821567.setOnClickListener(null);
    view2131821567 = null;

    this.target = null;
  }
}
