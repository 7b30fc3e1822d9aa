/*
 * Finds each annotated view by id in the source and assigns it to the matching fragment field. It
 * also routes clicks on the manual-entry item to showAddWindow. unbind clears those fields,
 * removes the listener and drops the target, so a second call throws.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentExamMoodChild1LastResult_ViewBinding<T extends FragmentExamMoodChild1LastResult> implements Unbinder {
  protected T target;

  private View fbManualView;

  public FragmentExamMoodChild1LastResult_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.fb_manual, "method 'showAddWindow'");
    // The view is kept only so unbind can remove its click listener.
    fbManualView = view;
    // The debouncing listener lets only one call through when taps come in quick succession.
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
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txv_all_count = null;
    target.txv_last_date = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.statisticLayout = null;

    // Removing the listener releases the view's reference back to this binding and the fragment.
    fbManualView.setOnClickListener(null);
    fbManualView = null;

    this.target = null;
  }
}
