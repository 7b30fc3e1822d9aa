/*
 * Lets ButterKnife create an AddUrineExam_ViewBinding for the fragment, returned as the Unbinder
 * that later releases its views.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.urine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddUrineExam_ViewBinder implements ViewBinder<AddUrineExam> {
  @Override
  public Unbinder bind(Finder finder, AddUrineExam target, Object source) {
    return new AddUrineExam_ViewBinding<>(target, finder, source);
  }
}
