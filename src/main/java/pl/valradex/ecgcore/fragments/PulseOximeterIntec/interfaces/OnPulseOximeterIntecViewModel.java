/*
 * Single callback for a button click on the pulse oximeter screen.
 */
package pl.valradex.ecgcore.fragments.PulseOximeterIntec.interfaces;

public interface OnPulseOximeterIntecViewModel {
    void onClickButton();
}
