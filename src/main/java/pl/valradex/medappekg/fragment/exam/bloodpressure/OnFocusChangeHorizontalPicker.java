/*
 * Callback reporting a picker's focus change together with an integer constraint number.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

public interface OnFocusChangeHorizontalPicker {
    void onFocusChange(boolean hasFocus, int numConstraint, CustomHorizontalNumberPicker picker);
}
