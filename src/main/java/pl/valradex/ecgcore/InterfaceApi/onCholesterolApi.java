/*
 * Retrofit endpoints for cholesterol results, as RxJava Observables that run on subscription. The
 * two GET methods share one path and a last-update date, and POST sends one new result.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.CholesterolDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onCholesterolApi
{


    // Get Methods

    @GET("Cholesterol")
    Observable<ArrayList<CholesterolDO>> onGetCholesterol(@Header("Authorization") String token,
                                                          @Query("PatientId") Integer patientId,
                                                          @Query("CholesterolLastUpdateDate") String lastUpdateDate);

    /**
     * Same request as onGetCholesterol but keyed by DoctorId. Retrofit omits null query values, so
     * a null argument removes that filter.
     */
    @GET("Cholesterol")
    Observable<ArrayList<CholesterolDO>> onGetAllDoctorCholesterol(@Header("Authorization") String token,
                                                                   @Query("DoctorId") Integer doctorId,
                                                                   @Query("CholesterolLastUpdateDate") String lastUpdateDate);

    // Post Methods

    @POST("Cholesterol")
    Observable<CholesterolDO> onPostCholesterol(@Header("Authorization") String token, @Body CholesterolDO newCholesterol);




}
