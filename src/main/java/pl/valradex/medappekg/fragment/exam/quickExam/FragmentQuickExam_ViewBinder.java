/*
 * Lets ButterKnife bind a FragmentQuickExam by creating a FragmentQuickExam_ViewBinding that fills
 * its views from the given source.
 */
package pl.valradex.medappekg.fragment.exam.quickExam;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentQuickExam_ViewBinder implements ViewBinder<FragmentQuickExam> {
    public FragmentQuickExam_ViewBinder() {
    }

    @Override
    public Unbinder bind(Finder finder, FragmentQuickExam target, Object source) {
        return new FragmentQuickExam_ViewBinding<>(target, finder, source);
    }
}
