/*
 * Reads wellbeing entries for a patient or a doctor and posts new ones. Each request carries the
 * token and returns an rx Observable.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.MoodDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onMoodExamsApi {

    @GET("Wellbeing")
    Observable<ArrayList<MoodDO>> onGetMoodExam(@Header("Authorization") String Authorization, @Query("PatientId") Integer patientId, @Query("wellbeingLastUpdateDate") String wellbeingLastUpdateDate);

    /**
     * The trailing slash makes this path Wellbeing/, unlike onGetMoodExam, and the boxed doctor id
     * lets callers pass null to drop the parameter.
     */
    @GET("Wellbeing/")
    Observable<ArrayList<MoodDO>> onGetAllDoctorMood(@Header("Authorization") String Authorization, @Query("DoctorId") Integer doctorId, @Query("wellbeingLastUpdateDate") String wellbeingLastUpdateDate);

    @POST("Wellbeing/")
    Observable<MoodDO> onPostMood(@Header("Authorization") String Authorization, @Body MoodDO moodDB);

}
