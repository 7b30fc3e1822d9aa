/*
 * Builds the trends fragment's binding. It reads Resources from the source's context so the
 * binding can resolve string resources, and returns the binding as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamWeightChild2Trends_ViewBinder implements ViewBinder<FragmentExamWeightChild2Trends> {
  @Override
  public Unbinder bind(Finder finder, FragmentExamWeightChild2Trends target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new FragmentExamWeightChild2Trends_ViewBinding<>(target, finder, source, res);
  }
}
