/*
 * Creates the view binding for FragmentListClinics, using resources taken from the context of the
 * given source.
 */
package pl.valradex.medappekg.fragment.exams;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentListClinics_ViewBinder implements ViewBinder<FragmentListClinics> {
  @Override public Unbinder bind(Finder finder, FragmentListClinics target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new FragmentListClinics_ViewBinding<>(target, finder, source, res);
  }
}
