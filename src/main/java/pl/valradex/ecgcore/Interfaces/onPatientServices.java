/*
 * Patient service outcome callbacks, one for failure and one for an update.
 */
package pl.valradex.ecgcore.Interfaces;

public interface onPatientServices {

    void onPatientFailure();

    void onPatientUpdate();
}
