/*
 * Retrofit endpoints for body mass results, as RxJava Observables that run on subscription. The
 * two GET methods share the BodyMass path and a last-update date, and POST sends one new result.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.BodyMassAnalysisDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onBodyMassAnalysisApi
{


    // Get Methods

    @GET("BodyMass")
    Observable<ArrayList<BodyMassAnalysisDO>> onGetBodyMassExam(@Header("Authorization") String token,
                                                                @Query("PatientId") Integer patientId,
                                                                @Query("BodyMassLastUpdateDate") String lastUpdateDate);

    /**
     * Filters by DoctorId instead of PatientId. Retrofit drops any null query value, so a null id
     * or date leaves that filter out.
     */
    @GET("BodyMass")
    Observable<ArrayList<BodyMassAnalysisDO>> onGetAllDoctorBodyMass(@Header("Authorization") String token,
                                                                     @Query("DoctorId") Integer doctorId,
                                                                     @Query("BodyMassLastUpdateDate") String lastUpdateDate);


    // Post Methods

    @POST("BodyMass")
    Observable<BodyMassAnalysisDO> onPostBodyMass(@Header("Authorization") String token, @Body BodyMassAnalysisDO newBodyMass);




}
