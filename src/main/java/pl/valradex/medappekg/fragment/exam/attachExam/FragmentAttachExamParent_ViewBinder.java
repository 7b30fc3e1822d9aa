/*
 * Binds a FragmentAttachExamParent by creating its ViewBinding, which is returned as the Unbinder
 * that later releases the bound views.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentAttachExamParent_ViewBinder implements ViewBinder<FragmentAttachExamParent> {
  @Override
  public Unbinder bind(Finder finder, FragmentAttachExamParent target, Object source) {
    return new FragmentAttachExamParent_ViewBinding<>(target, finder, source);
  }
}
