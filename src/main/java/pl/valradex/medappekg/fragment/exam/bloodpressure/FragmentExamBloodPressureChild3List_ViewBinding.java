/*
 * Wires FragmentExamBloodPressureChild3List's views: the constructor looks up the list, spinner
 * and refresh layout by id and forwards spinner selections to onSpinnerFilterByDaysItemSelect, and
 * unbind undoes each of these steps.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.medappekg.R;

public class FragmentExamBloodPressureChild3List_ViewBinding<T extends FragmentExamBloodPressureChild3List>
        implements Unbinder {
    protected T target;
    /**
     * Kept so unbind can remove the selection listener after the target's spinner field has been
     * nulled.
     */
    private View spinnerFilterDaysView;

    public FragmentExamBloodPressureChild3List_ViewBinding(T target, Finder finder, Object source) {

        this.target = target;

        target.animated_list = finder.findRequiredViewAsType(source, R.id.list, "field 'animated_list'", AnimatedExpandableListView.class);
        // One lookup serves both the spinner field and its listener, and the description names
        // both uses in the error raised if the id is missing.
        View view = finder.findRequiredView(source, R.id.spinner_filter_days, "field 'spinnerFilterList' and method 'onSpinnerFilterByDaysItemSelect'");
        target.spinnerFilterList = finder.castView(view, R.id.spinner_filter_days, "field 'spinnerFilterList'", Spinner.class);
        spinnerFilterDaysView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed on; the fragment turns it into a day range and
                // reloads.
                target.onSpinnerFilterByDaysItemSelect(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }


        });
        target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
    }

    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws, because target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.animated_list = null;
        target.spinnerFilterList = null;
        target.refreshLayout = null;

        ((AdapterView<?>) spinnerFilterDaysView).setOnItemSelectedListener(null);
        spinnerFilterDaysView = null;

        this.target = null;
    }
}
