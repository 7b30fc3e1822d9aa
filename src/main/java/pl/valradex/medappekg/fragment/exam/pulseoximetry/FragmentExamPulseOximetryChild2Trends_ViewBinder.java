/*
 * Supplies the binder for the SpO2 trends fragment: it takes resources from the finder's context
 * for the source and returns a new binding that fills the fragment's fields.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamPulseOximetryChild2Trends_ViewBinder implements ViewBinder<FragmentExamPulseOximetryChild2Trends> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamPulseOximetryChild2Trends target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new FragmentExamPulseOximetryChild2Trends_ViewBinding<>(target, finder, source, res);
  }
}
