/*
 * Connects FragmentExamFoodChild3List to its layout. The constructor finds the list, the refresh
 * layout and the spinner by id, assigns them to the target's fields and forwards each spinner
 * selection's position to onSpinnerFilterByDaysItemSelect. unbind reverses this by nulling those
 * fields and removing the listener; it can run only once, since a second call throws
 * IllegalStateException.
 */
package pl.valradex.medappekg.fragment.exam.food;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.medappekg.R;

public class FragmentExamFoodChild3List_ViewBinding<T extends FragmentExamFoodChild3List> implements Unbinder {
  protected T target;

  private View spinnerFilterDaysView;

  public FragmentExamFoodChild3List_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.animated_list = finder.findRequiredViewAsType(source, R.id.list, "field 'animated_list'", AnimatedExpandableListView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    // The spinner view is kept in spinnerFilterDaysView, so unbind can still remove its listener
    // after the target's field is cleared.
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
        // Only the position is passed on; the view and row id are ignored, and an empty selection
        // does nothing.
        target.onSpinnerFilterByDaysItemSelect(p2);
      }

      @Override
      public void onNothingSelected(
        AdapterView<?> p0) {
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animated_list = null;
    target.refreshLayout = null;
    target.spinnerFilterList = null;

    ((AdapterView<?>) spinnerFilterDaysView).setOnItemSelectedListener(null);
    spinnerFilterDaysView = null;

    this.target = null;
  }
}
