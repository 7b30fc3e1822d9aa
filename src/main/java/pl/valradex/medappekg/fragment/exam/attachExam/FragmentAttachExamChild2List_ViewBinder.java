/*
 * Binds a FragmentAttachExamChild2List by creating its ViewBinding, which looks up the views,
 * attaches the spinner listener, and is returned as the Unbinder that releases them.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentAttachExamChild2List_ViewBinder implements ViewBinder<FragmentAttachExamChild2List> {
  @Override
  public Unbinder bind(Finder finder, FragmentAttachExamChild2List target, Object source) {
    return new FragmentAttachExamChild2List_ViewBinding<>(target, finder, source);
  }
}
