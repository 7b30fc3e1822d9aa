/*
 * Builds the binding object that attaches this fragment's annotated views and click handler to a
 * given source view.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamMoodChild1LastResult_ViewBinder implements ViewBinder<FragmentExamMoodChild1LastResult> {
  @Override public Unbinder bind(Finder finder, FragmentExamMoodChild1LastResult target, Object source) {
    return new FragmentExamMoodChild1LastResult_ViewBinding<>(target, finder, source);
  }
}
