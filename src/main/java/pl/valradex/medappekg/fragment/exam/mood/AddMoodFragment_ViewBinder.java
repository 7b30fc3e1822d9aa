/*
 * Hands ButterKnife an AddMoodFragment_ViewBinding that binds the fragment's views and its
 * date-area click handler.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddMoodFragment_ViewBinder implements ViewBinder<AddMoodFragment> {
  @Override public Unbinder bind(Finder finder, AddMoodFragment target, Object source) {
    return new AddMoodFragment_ViewBinding<>(target, finder, source);
  }
}
