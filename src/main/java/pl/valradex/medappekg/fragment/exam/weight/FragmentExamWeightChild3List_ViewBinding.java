/*
 * Generated binding that fills the list fragment's view fields from the inflated layout and routes
 * spinner selections to onSpinnerFilterByDaysItemSelect. The constructor does every lookup at
 * once, and unbind reverses them.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.medappekg.R;

// Generated code from Butter Knife. Do not modify!
public class FragmentExamWeightChild3List_ViewBinding<T extends FragmentExamWeightChild3List> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the selection listener after the target's fields are cleared.
   */
  private View spinnerFilterDaysView;

  public FragmentExamWeightChild3List_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups fail here at bind time if an id is missing or has the wrong type.
    target.animated_list = finder.findRequiredViewAsType(source, R.id.list, "field 'animated_list'", AnimatedExpandableListView.class);
    View view;
    view = finder.findRequiredView(source, R.id.spinner_filter_days, "field 'spinnerFilterList' and method 'onSpinnerFilterByDaysItemSelect'");
    target.spinnerFilterList = finder.castView(view, R.id.spinner_filter_days, "field 'spinnerFilterList'", Spinner.class);
    spinnerFilterDaysView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        // Only the selected position is forwarded; the view and row id are ignored.
        target.onSpinnerFilterByDaysItemSelect(p2);
      }

      @Override
      public void onNothingSelected(
        AdapterView<?> p0
      ) {
      }
    });
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animated_list = null;
    target.spinnerFilterList = null;
    target.refreshLayout = null;

    ((AdapterView<?>) spinnerFilterDaysView).setOnItemSelectedListener(null);
    spinnerFilterDaysView = null;

    this.target = null;
  }
}
