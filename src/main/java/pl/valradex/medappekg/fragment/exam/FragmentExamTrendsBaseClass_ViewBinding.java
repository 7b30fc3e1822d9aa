/*
 * Butter Knife binding for the trend fragment. It looks up each required view by id, stores it in
 * the target's fields, and wires spinner selection and checkbox clicks to the target's handlers.
 * The listener views are kept so unbind can detach them, and unbind clears every field.
 */
package pl.valradex.medappekg.fragment.exam;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragmentExamTrendsBaseClass_ViewBinding<T extends FragmentExamTrendsBaseClass> implements Unbinder {
  protected T target;

  private View lastDaysSpinnerView;

  private View checkBoxLinesView;

  public FragmentExamTrendsBaseClass_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    target.trends_expansion_layout = finder.findRequiredViewAsType(source, R.id.trends_expansion_layout, "field 'trends_expansion_layout'", LinearLayout.class);
    target.layoutDetails = finder.findRequiredViewAsType(source, R.id.layoutDetails, "field 'layoutDetails'", LinearLayout.class);
    // findRequiredView throws when the id is absent, and its description text names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.lastDaysSpinner, "field 'lastDaysSpinner' and method 'onLastDaysSpinnerItemSelect'");
    target.lastDaysSpinner = finder.castView(view, R.id.lastDaysSpinner, "field 'lastDaysSpinner'", Spinner.class);
    lastDaysSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the selected position is passed on; onLastDaysSpinnerItemSelect uses it to index
        // lastDaysArray.
        target.onLastDaysSpinnerItemSelect(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.checkBoxLines, "field 'checkBoxLines' and method 'onCheckBoxLinesClick'");
    target.checkBoxLines = finder.castView(view, R.id.checkBoxLines, "field 'checkBoxLines'", CheckBox.class);
    checkBoxLinesView = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled, so rapid taps reach onCheckBoxLinesClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxLinesClick();
      }
    });
    
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first unbind sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.trends_expansion_layout = null;
    target.layoutDetails = null;
    target.lastDaysSpinner = null;
    target.checkBoxLines = null;

    ((AdapterView<?>) lastDaysSpinnerView).setOnItemSelectedListener(null);
    lastDaysSpinnerView = null;
    // Listeners are removed before the view references are dropped, so the views stop calling into
    // a target that has been unbound.
    checkBoxLinesView.setOnClickListener(null);
    checkBoxLinesView = null;

    this.target = null;
  }
}
