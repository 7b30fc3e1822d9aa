/*
 * Wires FragmentAttachExamChild2List to its layout. The constructor looks up the list, the sync
 * overlay and the spinner by id, stores them in the fragment's fields, and forwards spinner
 * selections to onSpinnerFilterByDaysItemSelect. unbind clears those fields and detaches the
 * listener.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.medappekg.R;

public class FragmentAttachExamChild2List_ViewBinding<T extends FragmentAttachExamChild2List> implements Unbinder {
  protected T target;

  /**
   * Keeps the spinner view so unbind can detach its listener without going through the target's
   * field.
   */
  private View view2131821143;

  public FragmentAttachExamChild2List_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups fail if the layout lacks the id.
    target.animated_list = finder.findRequiredViewAsType(source, R.id.list, "field 'animated_list'", AnimatedExpandableListView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.spinner_filter_days, "field 'spinnerFilterList' and method 'onSpinnerFilterByDaysItemSelect'");
    target.spinnerFilterList = finder.castView(view, R.id.spinner_filter_days, "field 'spinnerFilterList'", Spinner.class);
    view2131821143 = view;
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
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.animated_list = null;
    target.refreshLayout = null;
    target.spinnerFilterList = null;

    ((AdapterView<?>) view2131821143).setOnItemSelectedListener(null);
    view2131821143 = null;

    this.target = null;
  }
}
