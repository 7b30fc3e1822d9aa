/*
 * Entry point ButterKnife uses for AddSpirometryExam: each bind call returns a new
 * AddSpirometryExam_ViewBinding that fills the fragment's fields.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddSpirometryExam_ViewBinder implements ViewBinder<AddSpirometryExam> {
  @Override
  public Unbinder bind(Finder finder, AddSpirometryExam target, Object source) {
    return new AddSpirometryExam_ViewBinding<>(target, finder, source);
  }
}
