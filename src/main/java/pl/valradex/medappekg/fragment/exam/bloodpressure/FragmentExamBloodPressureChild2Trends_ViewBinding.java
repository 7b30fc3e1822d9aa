/*
 * Binds the trends fragment's views for ButterKnife. The constructor lets the base trends binding
 * fill in its own views first, then looks up the chart and progress bar by id; a required lookup
 * fails if a view is missing or has the wrong type. unbind releases the base views and clears both
 * fields.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.widget.ProgressBar;

import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.LineChart;

import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass_ViewBinding;

public class FragmentExamBloodPressureChild2Trends_ViewBinding<T extends FragmentExamBloodPressureChild2Trends> extends FragmentExamTrendsBaseClass_ViewBinding<T> {
  public FragmentExamBloodPressureChild2Trends_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.chart = finder.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.chart = null;
    target.progressBar = null;
  }
}
