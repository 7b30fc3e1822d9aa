/*
 * Binds five text and layout fields of FragmentAttachExamChild1LastExam plus addFileZuza from the
 * inflated view, and routes clicks on addFileZuza and fb_manual to clickAddZuza and showAddWindow.
 * Lookups are required, so a layout lacking any of these ids fails at bind time. Views with
 * listeners are kept privately so unbind can detach the listeners; unbind may run only once.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.medappekg.R;

public class FragmentAttachExamChild1LastExam_ViewBinding<T extends FragmentAttachExamChild1LastExam> implements Unbinder {
  protected T target;

  private View addFileZuzaView;

  private View fbManualView;

  public FragmentAttachExamChild1LastExam_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    View view;
    // addFileZuza is both a field and a click target, so one lookup supplies the cast field and
    // the uncast view kept for unbind; the debouncing listener ignores rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.addFileZuza, "field 'addFileZuza' and method 'clickAddZuza'");
    target.addFileZuza = finder.castView(view, R.id.addFileZuza, "field 'addFileZuza'", MenuItemEcg.class);
    addFileZuzaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddZuza();
      }
    });
    // fb_manual gets only a listener here; the fragment looks it up separately in onCreateView for
    // its own field.
    view = finder.findRequiredView(source, R.id.fb_manual, "method 'showAddWindow'");
    fbManualView = view;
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
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txv_all_count = null;
    target.txv_last_date = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.addFileZuza = null;

    // Removing the listeners ends the references the views hold to the fragment through them.
    addFileZuzaView.setOnClickListener(null);
    addFileZuzaView = null;
    fbManualView.setOnClickListener(null);
    fbManualView = null;

    this.target = null;
  }
}
