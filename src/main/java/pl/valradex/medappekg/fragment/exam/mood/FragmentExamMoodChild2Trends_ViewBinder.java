/*
 * Creates the view binding for the mood trends fragment and passes it the Resources from the
 * source's context, so string fields can be resolved along with views.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamMoodChild2Trends_ViewBinder
    implements ViewBinder<FragmentExamMoodChild2Trends> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamMoodChild2Trends target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new FragmentExamMoodChild2Trends_ViewBinding<>(target, finder, source, res);
  }
}
