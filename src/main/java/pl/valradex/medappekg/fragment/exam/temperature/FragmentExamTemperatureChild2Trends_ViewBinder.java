/*
 * Butter Knife binder for the temperature trends fragment: it gets the resources from the finder's
 * context and returns a binding that fills the target's fields.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FragmentExamTemperatureChild2Trends_ViewBinder implements ViewBinder<FragmentExamTemperatureChild2Trends> {
  @Override public Unbinder bind(Finder finder, FragmentExamTemperatureChild2Trends target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new FragmentExamTemperatureChild2Trends_ViewBinding<>(target, finder, source, res);
  }
}
