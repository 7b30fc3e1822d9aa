/*
 * Extends the base trends binding with the weight fragment's chart, its progress bar and its chart
 * label string. The base constructor binds the shared views first, and unbind clears this class's
 * two views after the base unbind runs.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import android.content.res.Resources;
import android.widget.ProgressBar;

import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.LineChart;

import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass_ViewBinding;

public class FragmentExamWeightChild2Trends_ViewBinding<T extends FragmentExamWeightChild2Trends> extends FragmentExamTrendsBaseClass_ViewBinding<T> {
  public FragmentExamWeightChild2Trends_ViewBinding(T target, Finder finder, Object source,
      Resources res) {
    super(target, finder, source);

    target.chart = finder.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);

    // The label is read once at bind time from resources, so it is not a view lookup.
    target.weightLabel = res.getString(R.string.weight_chart_label);
  }

  @Override
  public void unbind() {
    T target = this.target;

    // target was copied into a local before this call, so the fields below are cleared through
    // that copy even if the base call resets the shared target field.
    super.unbind();

    target.chart = null;
    target.progressBar = null;
  }
}
