/*
 * Stores and reads back a boolean add-patient flag through a matching setter and getter.
 */
package pl.valradex.ecgcore.Interfaces;

public interface OnAddPatientState {

    void FlagSender(boolean oAdd);

    boolean getFlagSender();
}
