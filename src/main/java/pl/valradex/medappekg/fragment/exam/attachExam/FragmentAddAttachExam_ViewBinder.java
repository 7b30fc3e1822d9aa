/*
 * Gives ButterKnife the binder for FragmentAddAttachExam: bind wraps the target and source in a
 * FragmentAddAttachExam_ViewBinding, returned as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentAddAttachExam_ViewBinder implements ViewBinder<FragmentAddAttachExam> {
  @Override public Unbinder bind(Finder finder, FragmentAddAttachExam target, Object source) {
    return new FragmentAddAttachExam_ViewBinding<>(target, finder, source);
  }
}
