/*
 * Declares Retrofit endpoints for weight results: listing them by patient id or by doctor id, each
 * with a last update date, and posting a new one. Every method returns rx.Observable, so each
 * request starts on subscription.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.WeightDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onWeightApi {
    @GET("Weight/")
    public Observable<ArrayList<WeightDO>> onGetWeight(@Header("Authorization") String autorization,
                                                       @Query("PatientId") Integer id,
                                                       @Query("WeightLastUpdateDate") String weightLastUpdateDate);

    /**
     * Shares the Weight/ path with onGetWeight and swaps PatientId for DoctorId. A null argument
     * is left out of the query.
     */
    @GET("Weight/")
    public Observable<ArrayList<WeightDO>> onGetAllDoctorWeight(@Header("Authorization") String autorization,
                                                                @Query("DoctorId") Integer id,
                                                                @Query("WeightLastUpdateDate") String weightLastUpdateDate);

    /**
     * The reply is parsed into one WeightDO and emitted once.
     */
    @POST("Weight/")
    public Observable<WeightDO> onPostWeight(@Header("Authorization") String autorization,
                                             @Body WeightDO weightDO);
}
