/*
 * Declares Retrofit endpoints for thresholds: posting a batch, reading one threshold by patient
 * and examination type, and listing thresholds by doctor uuid or by patient id.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.Threshold;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface onThresholdApi {

    @POST("Threshold")
    public Observable<ArrayList<Threshold>> onPostThreshold(
            @Header("Authorization") String autorization,
            @Body ArrayList<Threshold> data);

    /**
     * Shares Threshold/Patient/{id} with onGetPatientThresholds but adds the examinationType query
     * and parses the reply as one Threshold, not a list. A null type drops that query.
     */
    @GET("Threshold/Patient/{id}")
    public Call<Threshold>onGetExamTypeThresholds(@Header("Authorization") String autorization,
                                           @Path("id") int id,
                                           @Query("examinationType") String type);

    /**
     * The doctor is addressed by a String uuid, not by a numeric id, and a null uuid makes
     * Retrofit throw.
     */
    @GET("Threshold/Doctor/{uuid}")
    public Observable<ArrayList<Threshold>>onGetDoctorThresholds(@Header("Authorization") String autorization,
                                                                              @Path("uuid") String  uuid);


    @GET("Threshold/Patient/{id}")
    public Observable<ArrayList<Threshold>> onGetPatientThresholds(@Header("Authorization") String autorization,
                                                                  @Path("id") int id);


}
