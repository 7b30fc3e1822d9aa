/*
 * Creates the ButterKnife binding for FragExamBodyMassChild2List by passing the finder, target and
 * source to FragExamBodyMassChild2List_ViewBinding.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragExamBodyMassChild2List_ViewBinder implements ViewBinder<FragExamBodyMassChild2List> {
  @Override
  public Unbinder bind(Finder finder, FragExamBodyMassChild2List target, Object source) {
    return new FragExamBodyMassChild2List_ViewBinding<>(target, finder, source);
  }
}
