/*
 * Creates the view binding for FragmentExamBloodPressureChild3List: bind hands the target, finder
 * and source to a new FragmentExamBloodPressureChild3List_ViewBinding and returns it as the
 * Unbinder.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentExamBloodPressureChild3List_ViewBinder implements ViewBinder<FragmentExamBloodPressureChild3List> {
    public FragmentExamBloodPressureChild3List_ViewBinder() {

    }

    public Unbinder bind(Finder finder, FragmentExamBloodPressureChild3List target, Object source) {
        return new FragmentExamBloodPressureChild3List_ViewBinding(target, finder, source);
    }
}
