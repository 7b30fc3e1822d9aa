/*
 * Butter Knife binder for AddMorphologyExam. It passes the fragment, finder and source to
 * AddMorphologyExam_ViewBinding, and the resulting binding object is returned as the Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.morphology;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butterknife view binder.
 */
public final class AddMorphologyExam_ViewBinder implements ViewBinder<AddMorphologyExam> {
    @Override
    public Unbinder bind(final Finder finder, final AddMorphologyExam target, final Object source) {
        return new AddMorphologyExam_ViewBinding<>(target, finder, source);
    }
}
