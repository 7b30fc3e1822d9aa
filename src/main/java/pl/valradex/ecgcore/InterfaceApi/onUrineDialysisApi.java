/*
 * Declares Retrofit endpoints for urine dialysis results: listing them by patient id or by doctor
 * id, each narrowed by a last update date, and posting a new result. Each method returns
 * rx.Observable, so the request is sent only when subscribed and an RxJava 1 call adapter must be
 * registered.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.UrineDialysisDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onUrineDialysisApi {
    /**
     * A null PatientId or null date is dropped from the query rather than sent empty.
     */
    @GET("UrineDialysis")
    public Observable<ArrayList<UrineDialysisDO>> onGetUrineDialysisExam(@Header("Authorization") String autorization,
                                                                         @Query("PatientId") Integer id,
                                                                         @Query("UrineDialysisLastUpdateDate") String urineDialysisLastUpdateDate);

    /**
     * Uses the same path as onGetUrineDialysisExam and differs only in the DoctorId query key.
     */
    @GET("UrineDialysis")
    public Observable<ArrayList<UrineDialysisDO>> onGetAllDoctorUrineDialysis(@Header("Authorization") String autorization,
                                                                              @Query("DoctorId") Integer id,
                                                                              @Query("UrineDialysisLastUpdateDate") String urineDialysisLastUpdateDate);

    /**
     * The reply is parsed into one UrineDialysisDO and emitted once.
     */
    @POST("UrineDialysis")
    public Observable<UrineDialysisDO> onPostUrineDialysis(@Header("Authorization") String autorization,
                                                           @Body UrineDialysisDO urineDialysisDO);
}
