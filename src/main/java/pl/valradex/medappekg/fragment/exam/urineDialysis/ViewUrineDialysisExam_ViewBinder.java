/*
 * Binds a ViewUrineDialysisExam by creating a ViewUrineDialysisExam_ViewBinding over the given
 * source. The returned Unbinder clears those fields again.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewUrineDialysisExam_ViewBinder
        implements ViewBinder<ViewUrineDialysisExam>
{
    @Override
    public Unbinder bind(Finder finder, ViewUrineDialysisExam target, Object source)
    {
        return new ViewUrineDialysisExam_ViewBinding<>(
                target, finder, source);
    }
}
