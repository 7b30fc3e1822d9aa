/*
 * bind wraps the target fragment, the finder and the source view in a
 * FragmentExamSugarLevelChild2Trends_ViewBinding and returns it as the Unbinder for the trends
 * fragment's bound views.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * View Binder helper.
 * Deklaracja kodu wygenerowanego do klasy
 */
public final class FragmentExamSugarLevelChild2Trends_ViewBinder implements ViewBinder<FragmentExamSugarLevelChild2Trends> {
    @Override
    public Unbinder bind(Finder finder, FragmentExamSugarLevelChild2Trends target, Object source) {
        return new FragmentExamSugarLevelChild2Trends_ViewBinding<>(target, finder, source);
    }
}
