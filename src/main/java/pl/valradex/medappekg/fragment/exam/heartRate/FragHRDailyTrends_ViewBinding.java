/*
 * Fills the toolbar, chart and progressBar fields of FragHRDailyTrends from the inflated view,
 * after the base class has bound its own fields. unbind nulls the same three fields so the
 * fragment stops holding the views.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;

import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.LineChart;

import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass_ViewBinding;

public class FragHRDailyTrends_ViewBinding<T extends FragHRDailyTrends> extends
    FragmentExamTrendsBaseClass_ViewBinding<T> {
  public FragHRDailyTrends_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType fails when the id is missing or has another type; the quoted text
    // names the field in that error.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.chart = finder.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    super.unbind();

    target.toolbar = null;
    target.chart = null;
    target.progressBar = null;
  }
}
