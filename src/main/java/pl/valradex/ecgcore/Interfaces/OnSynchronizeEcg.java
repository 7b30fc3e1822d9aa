/*
 * Tells the implementer that ECG synchronization has ended for the given Patient.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Models.Patient;

public interface OnSynchronizeEcg {

    void onEndSynchronize(Patient patient);
}
