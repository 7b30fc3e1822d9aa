/*
 * Reads morphology results for a patient or for a doctor and posts new ones, each as an rx
 * Observable with the token in the Authorization header.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.MorphologyDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onMorphologyApi {

    @GET("Morphology")
    Observable<ArrayList<MorphologyDO>> onGetMorphologyExam(@Header("Authorization") String Authorization, @Query("PatientId") Integer patientId, @Query("MorphologyLastUpdateDate") String morphologyLastUpdateDate);

    @POST("Morphology")
    Observable<MorphologyDO> onPostMorphology(@Header("Authorization") String Authorization, @Body MorphologyDO morphologyDB);

    /**
     * Shares the Morphology path with onGetMorphologyExam, and only the query name, DoctorId
     * instead of PatientId, tells the two apart.
     */
    @GET("Morphology")
    Observable<ArrayList<MorphologyDO>> onGetAllDoctorMorphology(@Header("Authorization") String Authorization, @Query("DoctorId") Integer doctorId, @Query("MorphologyLastUpdateDate") String morphologyLastUpdateDate);
}
