/*
 * Declares Retrofit endpoints for spirometry results: listing them by patient id or by doctor id,
 * each narrowed by a last update date, and posting a new result. Every method returns
 * rx.Observable, so nothing is sent until subscription.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.SpirometryDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onSpirometryApi {
    @GET("Spirometry")
    public Observable<ArrayList<SpirometryDO>> onGetSpirometryExam(@Header("Authorization") String autorization,
                                                                  @Query("PatientId") Integer id,
                                                                  @Query("SpirometryLastUpdateDate") String spirometryLastUpdateDate);

    /**
     * Shares the Spirometry path with onGetSpirometryExam and differs only in sending DoctorId
     * instead of PatientId.
     */
    @GET("Spirometry")
    public Observable<ArrayList<SpirometryDO>> onGetAllDoctorSpirometry(@Header("Authorization") String autorization,
                                                                        @Query("DoctorId") Integer id,
                                                                        @Query("SpirometryLastUpdateDate") String spirometryLastUpdateDate);

    /**
     * The reply is parsed into one SpirometryDO, which the Observable emits once before
     * completing.
     */
    @POST("Spirometry")
    public Observable<SpirometryDO> onPostSpirometry(@Header("Authorization") String autorization,
                                                     @Body SpirometryDO spirometryDO);
}
