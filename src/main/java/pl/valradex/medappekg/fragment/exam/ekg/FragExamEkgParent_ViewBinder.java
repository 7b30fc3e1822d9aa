/*
 * Gives ButterKnife a binder for FragExamEkgParent; the Unbinder that bind returns clears the
 * fragment's view fields.
 */
package pl.valradex.medappekg.fragment.exam.ekg;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamEkgParent_ViewBinder implements ViewBinder<FragExamEkgParent> {
  @Override
  public Unbinder bind(Finder finder, FragExamEkgParent target, Object source) {
    return new FragExamEkgParent_ViewBinding<>(target, finder, source);
  }
}
