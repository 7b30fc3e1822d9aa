/*
 * Hooks FragmentRaportsReading into ButterKnife: bind builds a FragmentRaportsReading_ViewBinding
 * for the target and returns it as the Unbinder the fragment keeps.
 */
package pl.valradex.medappekg.fragment.raports;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentRaportsReading_ViewBinder implements ViewBinder<pl.valradex.medappekg.fragment.raports.FragmentRaportsReading> {
  @Override
  public Unbinder bind(Finder finder, pl.valradex.medappekg.fragment.raports.FragmentRaportsReading target, Object source) {
    return new pl.valradex.medappekg.fragment.raports.FragmentRaportsReading_ViewBinding<>(target, finder, source);
  }
}
