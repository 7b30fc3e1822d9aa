/*
 * Binds the list fragment's views for ButterKnife. The constructor finds the expandable list, the
 * filter spinner and the synchronize layout by id, and gives the spinner an item-selected listener
 * that passes the chosen position to onSpinnerFilterByDaysItemSelect. unbind() nulls those fields,
 * detaches the listener and drops the target, so a second call throws IllegalStateException.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.medappekg.R;

public class FragmentExamSugarLevelChild3List_ViewBinding<T extends FragmentExamSugarLevelChild3List> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listener after the target's field is nulled.
     */
    private View spinnerFilterDaysView;

    public FragmentExamSugarLevelChild3List_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.animated_list = finder.findRequiredViewAsType(source, R.id.list, "field 'animated_list'", AnimatedExpandableListView.class);
        View view;
        view = finder.findRequiredView(source, R.id.spinner_filter_days, "field 'spinnerFilterList' and method 'onSpinnerFilterByDaysItemSelect'");
        target.spinnerFilterList = finder.castView(view, R.id.spinner_filter_days, "field 'spinnerFilterList'", Spinner.class);
        spinnerFilterDaysView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the position is passed on; the parent view, the row view and the row id are
                // ignored.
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
        // this.target is nulled at the end of unbind, so a repeated call is caught here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.animated_list = null;
        target.spinnerFilterList = null;
        target.refreshLayout = null;

        ((AdapterView<?>) spinnerFilterDaysView).setOnItemSelectedListener(null);
        spinnerFilterDaysView = null;

        this.target = null;
    }
}
