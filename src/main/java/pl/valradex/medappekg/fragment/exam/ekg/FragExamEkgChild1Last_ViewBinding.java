/*
 * Connects a FragExamEkgChild1Last instance to its inflated layout. The constructor looks up six
 * required views and stores them in the target's fields. It then attaches debounced click
 * listeners to four more views, and each listener calls one handler on the target. unbind undoes
 * both steps and works only once, because it nulls target at the end. Every listed id must exist
 * in source, since ButterKnife's findRequired lookups throw when a view is absent.
 */
package pl.valradex.medappekg.fragment.exam.ekg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragExamEkgChild1Last_ViewBinding<T extends FragExamEkgChild1Last> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here rather than on the target so that unbind can detach their
   * listeners later.
   */
  private View btnAddExamView;

  private View fbDeviceView;

  private View fbSynchronizeView;

  private View changeDeviceView;

  public FragExamEkgChild1Last_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    // The refreshLayout field is filled from the view whose id is synchronizeLayout.
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
    btnAddExamView = finder.findRequiredView(source, R.id.btn_add_exam, "method 'onClickAddExam'");
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been handled, so a quick double tap runs onClickAddExam once.
    btnAddExamView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddExam();
      }
    });
    fbDeviceView = finder.findRequiredView(source, R.id.fb_device, "method 'connectWithDevice'");
    fbDeviceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectWithDevice();
      }
    });
    fbSynchronizeView = finder.findRequiredView(source, R.id.fb_synchronize, "method 'downloadFromDevice'");
    fbSynchronizeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadFromDevice();
      }
    });
    changeDeviceView = finder.findRequiredView(source, R.id.change_device, "method 'changeDevice'");
    changeDeviceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeDevice();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is set to null as the last step of unbind, so a second call stops here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txv_all_count = null;
    target.txv_last_date = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.statisticLayout = null;

    // Each listener is removed before its view reference is dropped, so the view no longer holds
    // an anonymous class that captures target.
    btnAddExamView.setOnClickListener(null);
    btnAddExamView = null;
    fbDeviceView.setOnClickListener(null);
    fbDeviceView = null;
    fbSynchronizeView.setOnClickListener(null);
    fbSynchronizeView = null;
    changeDeviceView.setOnClickListener(null);
    changeDeviceView = null;

    this.target = null;
  }
}
