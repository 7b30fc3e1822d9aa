/*
 * Creates the FragHRDailyTrends_ViewBinding that fills the fragment's views for ButterKnife.bind.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragHRDailyTrends_ViewBinder implements ViewBinder<FragHRDailyTrends> {
  @Override public Unbinder bind(Finder finder, FragHRDailyTrends target, Object source) {
    return new FragHRDailyTrends_ViewBinding<>(target, finder, source);
  }
}
