/*
 * Connects a FragExamSpirometryChild1LastExam to its layout: the constructor writes seven
 * looked-up views into the fragment's fields and sends clicks on fb_manual to showAddWindow.
 * unbind releases the fields and the listener, and works once per binding.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragExamSpirometryChild1LastExam_ViewBinding<T extends FragExamSpirometryChild1LastExam> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on it; the fragment has no field for
   * this button.
   */
  private View fbManualView;

  public FragExamSpirometryChild1LastExam_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, when the id is absent or the view has
    // another type, so a layout change fails at bind time.
    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    target.avg_fev1 = finder.findRequiredViewAsType(source, R.id.avg_fev1, "field 'avg_fev1'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.fb_manual, "method 'showAddWindow'");
    fbManualView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls showAddWindow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddWindow();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txv_all_count = null;
    target.txv_last_date = null;
    target.avg_fev1 = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.statisticLayout = null;

    fbManualView.setOnClickListener(null);
    fbManualView = null;

    this.target = null;
  }
}
