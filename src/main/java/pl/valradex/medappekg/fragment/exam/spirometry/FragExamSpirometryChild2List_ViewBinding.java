/*
 * Connects FragExamSpirometryChild2List to its layout: the list, refresh bar and day filter
 * spinner go into the fragment's fields, and spinner selections go to
 * onSpinnerFilterByDaysItemSelect. unbind clears the fields and the listener, and a second call
 * throws.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.medappekg.R;

public class FragExamSpirometryChild2List_ViewBinding<T extends FragExamSpirometryChild2List> implements Unbinder {
  protected T target;

  private View spinnerFilterDaysView;

  public FragExamSpirometryChild2List_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.animated_list = finder.findRequiredViewAsType(source, R.id.list, "field 'animated_list'", AnimatedExpandableListView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    // The spinner is looked up once, cast separately so a wrong type is reported against the
    // field, and kept so unbind can remove its listener.
    view = finder.findRequiredView(source, R.id.spinner_filter_days, "field 'spinnerFilterList' and method 'onSpinnerFilterByDaysItemSelect'");
    target.spinnerFilterList = finder.castView(view, R.id.spinner_filter_days, "field 'spinnerFilterList'", Spinner.class);
    spinnerFilterDaysView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded; Android's Spinner also reports its initial selection,
        // which is how the fragment first sets calendarMin.
        target.onSpinnerFilterByDaysItemSelect(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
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
