/*
 * Creates the binding for FragmentExamFoodChild2Trends: it reads Resources from the finder's
 * context for the source, passes them to FragmentExamFoodChild2Trends_ViewBinding and returns that
 * as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.food;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamFoodChild2Trends_ViewBinder implements ViewBinder<FragmentExamFoodChild2Trends> {
  @Override public Unbinder bind(Finder finder, FragmentExamFoodChild2Trends target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new FragmentExamFoodChild2Trends_ViewBinding<>(target, finder, source, res);
  }
}
