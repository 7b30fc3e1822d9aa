/*
 * Reads food entries by patient or by doctor and posts new ones, all as rx Observables with the
 * token in the Authorization header.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.FoodDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onFoodExamsApi {

    @GET("Food")
    Observable<ArrayList<FoodDO>> onGetFoodExam(@Header("Authorization") String Authorization, @Query("PatientId") Integer patientId, @Query("FoodDoLastUpdateDate") String foodLastUpdateDate);

    /**
     * The trailing slash is part of the path, so this request goes to Food/ rather than Food, and
     * a null doctor id omits that parameter.
     */
    @GET("Food/")
    Observable<ArrayList<FoodDO>> onGetAllDoctorFood(@Header("Authorization") String Authorization, @Query("DoctorId") Integer doctorId, @Query("FoodDoLastUpdateDate") String foodLastUpdateDate);

    @POST("Food/")
    Observable<FoodDO> onPostFood(@Header("Authorization") String Authorization, @Body FoodDO foodDB);
}
