/*
 * Gets the Resources from source's context before building the binding, because the binding reads
 * a dimension from them as well as looking up views.
 */
package pl.valradex.medappekg.fragment.exam.ekg;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentReadingsList_ViewBinder implements ViewBinder<FragmentReadingsList> {
  @Override
  public Unbinder bind(Finder finder, FragmentReadingsList target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new FragmentReadingsList_ViewBinding<>(target, finder, source, res);
  }
}
