/*
 * Lets ButterKnife bind the list fragment: bind returns a new
 * FragmentExamSugarLevelChild3List_ViewBinding for the target and source as its Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamSugarLevelChild3List_ViewBinder implements ViewBinder<FragmentExamSugarLevelChild3List> {
    @Override
    public Unbinder bind(Finder finder, FragmentExamSugarLevelChild3List target, Object source) {
        return new FragmentExamSugarLevelChild3List_ViewBinding<>(target, finder, source);
    }
}
