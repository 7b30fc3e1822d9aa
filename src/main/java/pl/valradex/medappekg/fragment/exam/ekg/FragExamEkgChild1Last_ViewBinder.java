/*
 * Supplies ButterKnife's ViewBinder for FragExamEkgChild1Last: each bind call returns a new
 * FragExamEkgChild1Last_ViewBinding, made from the given finder, target and source, as its
 * Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.ekg;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamEkgChild1Last_ViewBinder implements ViewBinder<FragExamEkgChild1Last> {
  @Override
  public Unbinder bind(final Finder finder, final FragExamEkgChild1Last target, Object source) {
    return new FragExamEkgChild1Last_ViewBinding<>(target, finder, source);
  }
}
