/*
 * Implements the ButterKnife ViewBinder contract for BloodPressureAdapter.BloodPressureHolder: it
 * gets Resources from the source's context and passes them, with the finder and source, to the
 * matching ViewBinding, which it returns as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BloodPressureAdapter$BloodPressureHolder_ViewBinder implements ViewBinder<BloodPressureAdapter.BloodPressureHolder> {
  @Override
  public Unbinder bind(Finder finder, BloodPressureAdapter.BloodPressureHolder target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new BloodPressureAdapter$BloodPressureHolder_ViewBinding<>(target, finder, source, res);
  }
}
