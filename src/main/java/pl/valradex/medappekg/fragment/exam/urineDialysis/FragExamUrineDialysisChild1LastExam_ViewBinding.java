/*
 * Assigns the fragment's seven @BindView fields from the source and attaches a debounced click on
 * fb_manual that calls showAddWindow. unbind nulls those fields, detaches the listener and drops
 * the target. It works only once; a second call throws.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.medappekg.R;

public class FragExamUrineDialysisChild1LastExam_ViewBinding<T extends FragExamUrineDialysisChild1LastExam> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener, which holds the target.
     */
    private View fbManualView;

    public FragExamUrineDialysisChild1LastExam_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.txv_all_count = finder.findRequiredViewAsType(source, R.id.txv_all_count, "field 'txv_all_count'", TextView.class);
        target.txv_last_date = finder.findRequiredViewAsType(source, R.id.txv_last_date, "field 'txv_last_date'", TextView.class);
        target.avg_weight = finder.findRequiredViewAsType(source, R.id.avg_weight, "field 'avg_weight'", TextView.class);
        // The refreshLayout field is filled from the synchronizeLayout id; the field name and the
        // id differ.
        target.refreshLayout = finder.findRequiredViewAsType(source, R.id.synchronizeLayout, "field 'refreshLayout'", RelativeLayout.class);
        target.tv_info_add_exam = finder.findRequiredViewAsType(source, R.id.info_add_exam, "field 'tv_info_add_exam'", TextView.class);
        target.tv_info_count_exam = finder.findRequiredViewAsType(source, R.id.info_count_exam, "field 'tv_info_count_exam'", TextView.class);
        target.statisticLayout = finder.findRequiredViewAsType(source, R.id.statisticLayout, "field 'statisticLayout'", LinearLayout.class);
        view = finder.findRequiredView(source, R.id.fb_manual, "method 'showAddWindow'");
        fbManualView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showAddWindow();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txv_all_count = null;
        target.txv_last_date = null;
        target.avg_weight = null;
        target.refreshLayout = null;
        target.tv_info_add_exam = null;
        target.tv_info_count_exam = null;
        target.statisticLayout = null;
        // Detached before the reference is dropped, so the menu item no longer keeps the fragment
        // reachable through the listener.
        fbManualView.setOnClickListener(null);
        fbManualView = null;

        this.target = null;
    }
}
