/*
 * Builds the binding for a FragmentRaportsPayments target, taking resources from the finder's
 * context and passing them to FragmentRaportsPayments_ViewBinding.
 */
package pl.valradex.medappekg.fragment.raports;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentRaportsPayments_ViewBinder implements ViewBinder<FragmentRaportsPayments> {
  @Override
  public Unbinder bind(final Finder finder, final FragmentRaportsPayments target, Object source) {
    final Resources res = finder.getContext(source).getResources();
    return new FragmentRaportsPayments_ViewBinding<>(target, finder, source, res);
  }
}
