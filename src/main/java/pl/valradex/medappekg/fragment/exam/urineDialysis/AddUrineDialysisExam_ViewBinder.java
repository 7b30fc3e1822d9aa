/*
 * Lets ButterKnife bind AddUrineDialysisExam's views by creating an
 * AddUrineDialysisExam_ViewBinding from the given target, finder and source.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddUrineDialysisExam_ViewBinder implements ViewBinder<AddUrineDialysisExam> {
  @Override
  public Unbinder bind(Finder finder, AddUrineDialysisExam target, Object source) {
    return new AddUrineDialysisExam_ViewBinding<>(target, finder, source);
  }
}
