/*
 * Declares Retrofit endpoints for pulse oximetry results: listing them by patient id or by doctor
 * id, each with a last update date, and posting a new result. All three return rx.Observable, so a
 * request is sent only when subscribed and the Retrofit instance needs an RxJava 1 call adapter.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.PulseOximetryDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onPulseOximetryApi {
    /**
     * A null PatientId or null date is dropped from the query rather than sent empty.
     */
    @GET("PulseOximetry/")
    public Observable<ArrayList<PulseOximetryDO>> onGetPulseOximetry(@Header("Authorization") String autorization,
                                                                     @Query("PatientId") Integer id,
                                                                     @Query("PulseOximetryLastUpdateDate") String PulseOximetryLastUpdateDate);

    /**
     * Uses the same path as onGetPulseOximetry. Only the query key differs, with DoctorId in place
     * of PatientId.
     */
    @GET("PulseOximetry/")
    public Observable<ArrayList<PulseOximetryDO>> onGetAllDoctorPulseOximetry(@Header("Authorization") String autorization,
                                                                              @Query("DoctorId") Integer id,
                                                                              @Query("PulseOximetryLastUpdateDate") String PulseOximetryLastUpdateDate);

    @POST("PulseOximetry/")
    public Observable<PulseOximetryDO> onPostPulseOximetry(@Header("Authorization") String autorization,
                                                           @Body PulseOximetryDO urineDO);
}
