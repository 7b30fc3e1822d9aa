/*
 * Binds the mood trends fragment's chart, progress bar and weight string after the base-class
 * bindings, and clears the two view fields when unbound.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.content.res.Resources;
import android.widget.ProgressBar;

import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.LineChart;

import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass_ViewBinding;

public class FragmentExamMoodChild2Trends_ViewBinding<T extends FragmentExamMoodChild2Trends> extends FragmentExamTrendsBaseClass_ViewBinding<T> {
  public FragmentExamMoodChild2Trends_ViewBinding(T target, Finder finder, Object source, Resources res) {
    super(target, finder, source);

    // Both views are required lookups that must have the given type.
    target.chart = finder.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.weightLabel = res.getString(R.string.weight);
  }

  @Override public void unbind() {
    T target = this.target;

    // The base bindings are released first. weightLabel is a plain string and is left as it is.
    super.unbind();

    target.chart = null;
    target.progressBar = null;
  }
}
