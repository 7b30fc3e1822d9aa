/*
 * Looks up the list, refresh overlay and day-filter spinner in the source and assigns them to the
 * fragment's fields. It forwards spinner selections to onSpinnerFilterByDaysItemSelect. unbind
 * clears those fields and the listener again.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.medappekg.R;

public class FragmentExamTemperatureChild3List_ViewBinding<T extends FragmentExamTemperatureChild3List>
    implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the selection listener.
   */
  private View spinnerFilterDaysView;

  public FragmentExamTemperatureChild3List_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.animatedList = finder.findRequiredViewAsType(source, R.id.list, "field 'animatedList'", AnimatedExpandableListView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.spinner_filter_days, "field 'spinnerFilterList' and method 'onSpinnerFilterByDaysItemSelect'");
    target.spinnerFilterList = finder.castView(view, R.id.spinner_filter_days, "field 'spinnerFilterList'", Spinner.class);
    spinnerFilterDaysView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
      ) {
        // Passes the selected position, p2, as the filter index.
        target.onSpinnerFilterByDaysItemSelect(p2);
      }

      // A cleared selection leaves the current day window unchanged.
      @Override public void onNothingSelected(AdapterView<?> p0) {
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animatedList = null;
    target.refreshLayout = null;
    target.spinnerFilterList = null;

    ((AdapterView<?>) spinnerFilterDaysView).setOnItemSelectedListener(null);
    spinnerFilterDaysView = null;

    this.target = null;
  }
}
