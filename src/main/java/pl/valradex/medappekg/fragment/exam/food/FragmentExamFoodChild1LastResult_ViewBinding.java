/*
 * Fills the fragment's BindView fields by id and wires the fb_manual click to showAddWindow;
 * unbind undoes both steps.
 */
package pl.valradex.medappekg.fragment.exam.food;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentExamFoodChild1LastResult_ViewBinding<T extends FragmentExamFoodChild1LastResult> implements Unbinder {
  protected T target;

  private View fbManualView;

  public FragmentExamFoodChild1LastResult_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type. ButterKnife throws with the
    // quoted field name if it does not, so a renamed layout id fails at bind time.
    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    target.avg_water = finder.findRequiredViewAsType(source, R.id.avg_water, "field 'avg_water'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.fb_manual, "method 'showAddWindow'");
    fbManualView = view;
    // The debouncing listener guards against rapid repeated taps opening the add screen twice.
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
    // Unbinding is allowed once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txv_all_count = null;
    target.txv_last_date = null;
    target.avg_water = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.statisticLayout = null;

    // Removing the listener drops the inner class's reference to the fragment, so the view no
    // longer keeps it alive.
    fbManualView.setOnClickListener(null);
    fbManualView = null;

    this.target = null;
  }
}
