/*
 * Retrofit endpoints for blood pressure readings, returned as RxJava Observables so each request
 * runs when it is subscribed to. Both GET methods use one path and differ only in their filter
 * query.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.BloodPressureDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onBloodPressuresApi
{

    // Get Methods

    @GET("BloodPressures/")
    Observable<ArrayList<BloodPressureDO>> onGetBloodPressure(@Header("Authorization") String token,
                                                              @Query("PatientId") Integer patientId,
                                                              @Query("BloodPressureLastUpdateDate") String lastUpdateDate);

    /**
     * Same path as onGetBloodPressure but filtered by DoctorId. Retrofit leaves out a query
     * parameter whose value is null, so a null date sends no date filter.
     */
    @GET("BloodPressures/")
    Observable<ArrayList<BloodPressureDO>> onGetAllDoctorBloodPressure(@Header("Authorization") String token,
                                                                       @Query("DoctorId") Integer doctorId,
                                                                       @Query("BloodPressureLastUpdateDate") String lastUpdateDate);


    // Post Methods

    @POST("BloodPressures/")
    Observable<BloodPressureDO> onPostBloodPressure(@Header("Authorization") String token, @Body BloodPressureDO newBloodPressure);


}
