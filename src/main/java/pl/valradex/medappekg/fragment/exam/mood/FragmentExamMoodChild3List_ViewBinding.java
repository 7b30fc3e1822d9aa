/*
 * Wires FragmentExamMoodChild3List's views and spinner callback, and undoes that wiring on unbind.
 * The constructor looks up the list, the sync layout and the spinner as required views, then
 * routes each spinner selection's position to onSpinnerFilterByDaysItemSelect.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.medappekg.R;

public class FragmentExamMoodChild3List_ViewBinding<T extends FragmentExamMoodChild3List> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener set on the spinner.
   */
  private View spinnerFilterDaysView;

  public FragmentExamMoodChild3List_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.animated_list = finder.findRequiredViewAsType(source, R.id.list, "field 'animated_list'", AnimatedExpandableListView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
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
        // p2 is the selected position, which the fragment maps to a day count.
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
    // A second unbind fails, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animated_list = null;
    target.refreshLayout = null;
    target.spinnerFilterList = null;

    ((AdapterView<?>) spinnerFilterDaysView).setOnItemSelectedListener(null);
    spinnerFilterDaysView = null;

    this.target = null;
  }
}
