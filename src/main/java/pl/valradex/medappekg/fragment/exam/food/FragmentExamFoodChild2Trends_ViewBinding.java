/*
 * After the base-class binding runs, fills the fragment's chart and progress bar fields from the
 * source views and its weightLabel from resources. On unbind it clears the two view fields again.
 */
package pl.valradex.medappekg.fragment.exam.food;

import android.content.res.Resources;
import android.widget.ProgressBar;

import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.LineChart;

import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass_ViewBinding;

public class FragmentExamFoodChild2Trends_ViewBinding<T extends FragmentExamFoodChild2Trends> extends FragmentExamTrendsBaseClass_ViewBinding<T> {
  public FragmentExamFoodChild2Trends_ViewBinding(T target, Finder finder, Object source,
      Resources res) {
    super(target, finder, source);

    // Each id must be present with the given view type; the quoted field name appears in the
    // failure message.
    target.chart = finder.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.weightLabel = res.getString(R.string.weight);
  }

  @Override public void unbind() {
    T target = this.target;

    // The base unbind runs first, then the view fields are nulled, while weightLabel is left as it
    // is.
    super.unbind();

    target.chart = null;
    target.progressBar = null;
  }
}
