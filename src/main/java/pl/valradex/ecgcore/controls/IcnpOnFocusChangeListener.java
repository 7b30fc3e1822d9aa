/*
 * Callback that receives a focus change together with the picker's numeric value and the picker
 * itself.
 */
package pl.valradex.ecgcore.controls;

public interface IcnpOnFocusChangeListener {

    void onFocusChangeCustomNumberPicker(boolean hasFocus, double value, CustomNumberPicker sender);
}
