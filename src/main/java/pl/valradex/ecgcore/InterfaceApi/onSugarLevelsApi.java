/*
 * Declares Retrofit endpoints for sugar level results. They list results by patient id or by
 * doctor id with a last update date, create a result with POST and update one with PUT on the same
 * SugarLevel/ path. All four return rx.Observable, so each request waits for a subscriber.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.SugarLevelDO;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface onSugarLevelsApi {
    @GET("SugarLevel/")
    public Observable<ArrayList<SugarLevelDO>> onGetSugarLevel(@Header("Authorization") String autorization,
                                                               @Query("PatientId") Integer id,
                                                               @Query("SugarLevelLastUpdateDate") String sugarLevelLastUpdateDate);

    /**
     * Same path as onGetSugarLevel, with DoctorId in place of PatientId. A null argument is left
     * out of the query.
     */
    @GET("SugarLevel/")
    public Observable<ArrayList<SugarLevelDO>> onGetAllDoctorSugarLevel(@Header("Authorization") String autorization,
                                                                        @Query("DoctorId") Integer id,
                                                                        @Query("SugarLevelLastUpdateDate") String sugarLevelLastUpdateDate);

    /**
     * The reply is parsed into a SugarLevelDO and emitted once.
     */
    @POST("SugarLevel/")
    public Observable<SugarLevelDO> onPostSugarLevel(@Header("Authorization") String autorization,
                                                     @Body SugarLevelDO sugarLevelDO);


    /**
     * The path has no id, so the body alone identifies the record to update. The reply stays a raw
     * ResponseBody, which the subscriber must close.
     */
    @PUT("SugarLevel/")
    public Observable<ResponseBody> onPutSugarLevel(@Header("Authorization") String autorization,
                                                    @Body SugarLevelDO sugarLeveDO);

}
