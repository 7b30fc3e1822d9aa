/*
 * Creates the ButterKnife binding for FragmentRaportsDone, taking Resources from the source's
 * context and returning a FragmentRaportsDone_ViewBinding, the Unbinder the fragment releases in
 * onDetach.
 */
package pl.valradex.medappekg.fragment.raports;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentRaportsDone_ViewBinder implements ViewBinder<FragmentRaportsDone> {
  @Override public Unbinder bind(Finder finder, FragmentRaportsDone target,
      Object source) {
    Resources res = finder.getContext(source).getResources();
    return new FragmentRaportsDone_ViewBinding<>(target, finder, source, res);
  }
}
