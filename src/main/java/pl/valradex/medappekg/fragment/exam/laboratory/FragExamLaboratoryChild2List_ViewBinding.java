/*
 * Connects FragExamLaboratoryChild2List to its inflated views for Butter Knife. The constructor
 * fills the list, refresh bar and spinner fields and forwards spinner selections to the fragment;
 * unbind clears the fields and removes the listener.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.medappekg.R;

public class FragExamLaboratoryChild2List_ViewBinding<T extends FragExamLaboratoryChild2List>
    implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still remove the spinner listener after the target's field is cleared.
   */
  private View spinnerFilterDaysView;

  public FragExamLaboratoryChild2List_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.animated_list = finder.findRequiredViewAsType(source, R.id.list, "field 'animated_list'", AnimatedExpandableListView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.spinner_filter_days, "field 'spinnerFilterList' and method 'onSpinnerFilterByDaysItemSelect'");
    target.spinnerFilterList = finder.castView(view, R.id.spinner_filter_days, "field 'spinnerFilterList'", Spinner.class);
    spinnerFilterDaysView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(android.widget.AdapterView<?> p0, View p1, int p2,
          long p3) {
        // Passes only the position; the fragment turns it into a day count and reloads.
        target.onSpinnerFilterByDaysItemSelect(p2);
      }

      @Override
      public void onNothingSelected(android.widget.AdapterView<?> p0) {
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a second call throws; each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animated_list = null;
    target.refreshLayout = null;
    target.spinnerFilterList = null;

    ((AdapterView<?>) spinnerFilterDaysView).setOnItemSelectedListener(null);
    spinnerFilterDaysView = null;

    this.target = null;
  }
}
