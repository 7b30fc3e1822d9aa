/*
 * Video call entry points: call a doctor on behalf of a patient id, or call a given Patient.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Models.Patient;

public interface IVideoDoctorClick {

    void onCallToDoctor(int patientId);

    void onCallToPatient(Patient patient);
}
