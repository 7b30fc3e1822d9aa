/*
 * Assigns the fragment's bound fields from views looked up by id in the source and wires the three
 * exam menu buttons to the fragment's add methods. unbind reverses both steps. The required
 * lookups expect every listed id to exist in the source view. The button views are kept as fields
 * only so unbind can later detach their listeners. After one unbind the binding is spent, and a
 * second call throws.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragExamLaboratoryChild1LastExam_ViewBinding<T extends FragExamLaboratoryChild1LastExam> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear this button's click listener; the same applies to the two fields
   * below.
   */
  private View morphologyButtonView;

  private View urineButtonView;

  private View cholesterolButtonView;

  public FragExamLaboratoryChild1LastExam_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
    target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
    target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
    target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.fb_morphology, "method 'showAddWindowMorphology'");
    morphologyButtonView = view;
    // ButterKnife's debouncing listener drops a repeated click that arrives before the previous
    // one has been handled, so a quick double tap does not open the add screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddWindowMorphology();
      }
    });
    view = finder.findRequiredView(source, R.id.fb_urine, "method 'showAddWindowUrine'");
    urineButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddWindowUrine();
      }
    });
    view = finder.findRequiredView(source, R.id.fb_cholesterol, "method 'showAddWindowCholesterol'");
    cholesterolButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddWindowCholesterol();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so calling unbind again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txv_all_count = null;
    target.txv_last_date = null;
    target.refreshLayout = null;
    target.tv_info_add_exam = null;
    target.tv_info_count_exam = null;
    target.statisticLayout = null;

    // Removing the listeners stops the buttons from calling into the fragment once its views are
    // released.
    morphologyButtonView.setOnClickListener(null);
    morphologyButtonView = null;
    urineButtonView.setOnClickListener(null);
    urineButtonView = null;
    cholesterolButtonView.setOnClickListener(null);
    cholesterolButtonView = null;

    // Clearing target marks this binding as used up for the check at the top of unbind.
    this.target = null;
  }
}
