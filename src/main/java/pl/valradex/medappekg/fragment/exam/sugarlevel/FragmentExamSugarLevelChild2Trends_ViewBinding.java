/*
 * Binds the views of the sugar-level trends fragment for ButterKnife. The constructor lets the
 * base trends binding attach its fields first, then finds the line chart, the progress bar, three
 * circle image and label pairs and the chart label by id, and stores each on the target. unbind()
 * reverses this: it clears the base bindings and then nulls each field set here, so the fragment
 * holds no views once its layout is released.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.LineChart;

import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass_ViewBinding;

public class FragmentExamSugarLevelChild2Trends_ViewBinding<T extends FragmentExamSugarLevelChild2Trends> extends FragmentExamTrendsBaseClass_ViewBinding<T> {

    public FragmentExamSugarLevelChild2Trends_ViewBinding(T target, Finder finder, Object source) {
        // Each lookup below throws an exception naming the field if the id is missing or the view
        // has another type.
        super(target, finder, source);
        target.chart = finder.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
        target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.circle_text_1 = finder.findRequiredViewAsType(source, R.id.circle_text_1, "field 'circle_text_1'", TextView.class);
        target.circle_1 = finder.findRequiredViewAsType(source, R.id.circle_1, "field 'circle_1'", ImageView.class);
        target.circle_text_2 = finder.findRequiredViewAsType(source, R.id.circle_text_2, "field 'circle_text_2'", TextView.class);
        target.circle_2 = finder.findRequiredViewAsType(source, R.id.circle_2, "field 'circle_2'", ImageView.class);
        target.circle_text_3 = finder.findRequiredViewAsType(source, R.id.circle_text_3, "field 'circle_text_3'", TextView.class);
        target.circle_3 = finder.findRequiredViewAsType(source, R.id.circle_3, "field 'circle_3'", ImageView.class);
        target.chartLabel = finder.findRequiredViewAsType(source, R.id.chart_label, "field 'chartLabel'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Read before super.unbind(), so the fields below are cleared through this local copy
        // whatever the base does with its own reference.
        T target = this.target;

        super.unbind();
        target.chart = null;
        target.progressBar = null;
        target.circle_text_1 = null;
        target.circle_1 = null;
        target.circle_text_2 = null;
        target.circle_2 = null;
        target.circle_text_3 = null;
        target.circle_3 = null;
        target.chartLabel = null;
    }
}
