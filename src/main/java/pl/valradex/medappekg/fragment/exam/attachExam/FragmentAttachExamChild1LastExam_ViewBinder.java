/*
 * Entry point ButterKnife uses for FragmentAttachExamChild1LastExam: bind only builds the
 * ViewBinding, which performs the lookups and click wiring and is returned as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentAttachExamChild1LastExam_ViewBinder implements ViewBinder<FragmentAttachExamChild1LastExam> {
  @Override
  public Unbinder bind(Finder finder, FragmentAttachExamChild1LastExam target, Object source) {
    return new FragmentAttachExamChild1LastExam_ViewBinding<>(target, finder, source);
  }
}
