/*
 * Declares Retrofit endpoints for urine results: listing them by patient id or by doctor id, each
 * with a last update date, and posting a new result. All three return rx.Observable and send
 * nothing until subscribed.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.UrineDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onUrineApi {

    @GET("Urine")
    public Observable<ArrayList<UrineDO>> onGetUrineExam(@Header("Authorization") String autorization,
                                                         @Query("PatientId") Integer id,
                                                         @Query("UrineLastUpdateDate") String urineLastUpdateDate);

    /**
     * Same Urine path as onGetUrineExam, but it sends DoctorId. A null id or date is omitted from
     * the query.
     */
    @GET("Urine")
    public Observable<ArrayList<UrineDO>> onGetAllDoctorUrine(@Header("Authorization") String autorization,
                                                              @Query("DoctorId") Integer id,
                                                              @Query("UrineLastUpdateDate") String urineLastUpdateDate);

    @POST("Urine")
    public Observable<UrineDO> onPostUrine(@Header("Authorization") String autorization,
                                           @Body UrineDO urineDO);

}
