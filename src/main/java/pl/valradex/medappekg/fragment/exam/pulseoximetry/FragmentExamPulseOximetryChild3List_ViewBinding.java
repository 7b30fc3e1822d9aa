/*
 * Binds the list fragment's three views from the given source into its fields and forwards the
 * filter spinner's selected position to onSpinnerFilterByDaysItemSelect. unbind clears those
 * fields and the spinner listener; a second unbind throws because target is already null.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.medappekg.R;

public class FragmentExamPulseOximetryChild3List_ViewBinding<T extends FragmentExamPulseOximetryChild3List> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener installed on this view.
   */
  private View spinnerFilterDaysView;

  public FragmentExamPulseOximetryChild3List_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.animated_list = finder.findRequiredViewAsType(source, R.id.list, "field 'animated_list'", AnimatedExpandableListView.class);
    // The description names both the field and the method tied to this view and is used in the
    // error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.spinner_filter_days, "field 'spinnerFilterList' and method 'onSpinnerFilterByDaysItemSelect'");
    target.spinnerFilterList = finder.castView(view, R.id.spinner_filter_days, "field 'spinnerFilterList'", Spinner.class);
    spinnerFilterDaysView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onSpinnerFilterByDaysItemSelect(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animated_list = null;
    target.spinnerFilterList = null;
    target.refreshLayout = null;

    ((AdapterView<?>) spinnerFilterDaysView).setOnItemSelectedListener(null);
    spinnerFilterDaysView = null;

    this.target = null;
  }
}
