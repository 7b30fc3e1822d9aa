/*
 * Fills and clears the trends fragment's bound fields. The constructor first lets the base binding
 * bind the inherited views, then looks up the chart and progress bar and reads the label string;
 * unbind releases the base bindings and then nulls the two views.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import android.content.res.Resources;
import android.widget.ProgressBar;

import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.LineChart;

import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass_ViewBinding;

public class FragmentExamPulseOximetryChild2Trends_ViewBinding<T extends FragmentExamPulseOximetryChild2Trends>
        extends FragmentExamTrendsBaseClass_ViewBinding<T> {
    @Override
    public void unbind() {
        // The target is kept in a local before super.unbind() runs, so the fields below are
        // cleared on the same fragment.
        T target = this.target;

        super.unbind();

        target.chart = null;
        target.progressBar = null;
    }

    public FragmentExamPulseOximetryChild2Trends_ViewBinding(T target, Finder finder, Object source,
                                                             Resources res) {
        super(target, finder, source);

        target.chart = finder.findRequiredViewAsType(source, R.id.chart, "field 'chart'",
                LineChart.class);
        target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar,
                "field 'progressBar'", ProgressBar.class);
        // The string is set once here and is not cleared in unbind; only the two view references
        // are.
        target.temperatureLabel = res.getString(R.string.spo2_chart_label);
    }
}
