/*
 * onGetAllReadingsDoctor returns a single PatientExamTypeSettings for a patient id as an rx
 * Observable.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.PatientExamTypeSettings;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

public interface onPatientExamTypeSettingsApi {
    @GET("PatientExamTypeSettings")
    Observable<PatientExamTypeSettings>
    onGetAllReadingsDoctor(@Header("Authorization") String Authorization,
                           @Query("PatientId") int patientId);
}
