/*
 * Fills the fragment's fields after the base class binding runs. The chart and progress bar must
 * exist in the layout, or findRequiredViewAsType throws, and the label is read from resources.
 * unbind runs the base class unbind first and then clears only the two view references, leaving
 * the string field set.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.content.res.Resources;
import android.widget.ProgressBar;

import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.LineChart;

import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass_ViewBinding;

public class FragmentExamTemperatureChild2Trends_ViewBinding<T extends FragmentExamTemperatureChild2Trends> extends FragmentExamTrendsBaseClass_ViewBinding<T> {
    public FragmentExamTemperatureChild2Trends_ViewBinding(T target, Finder finder, Object source, Resources res) {
        super(target, finder, source);

        target.chart = finder.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
        target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.temperatureLabel = res.getString(R.string.temperature_chart_label);
    }

    @Override public void unbind() {
        T target = this.target;

        super.unbind();

        target.chart = null;
        target.progressBar = null;
    }
}
