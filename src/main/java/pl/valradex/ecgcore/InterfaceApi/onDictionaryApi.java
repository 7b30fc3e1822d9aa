/*
 * Retrofit endpoints that read a dictionary by name as a Call and write a doctor's dictionary
 * preferences as an RxJava Observable.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.DictionaryDoctorPreferences;
import com.example.Models.DictionaryModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface onDictionaryApi
{

    // Dictionary
    // Get Methods

    @GET("Dictionary")
    Call<DictionaryModel> onGetDictionary(@Header("Authorization") String token, @Query("name") String name);

    /**
     * Overload that adds doctorId as a query. Retrofit leaves out a null doctorId, so that case
     * sends the same request as the first form.
     */
    @GET("Dictionary")
    Call<DictionaryModel> onGetDictionary(@Header("Authorization") String token, @Query("name") String name, @Query("doctorId") Integer doctorId);

    /**
     * Sends the whole preferences list in one PUT and gets a list back.
     */
    @PUT("DictionaryDoctorPreferences") Observable<List<DictionaryDoctorPreferences>> onPutDictionary(@Header("Authorization") String token,
                                                                                                     @Body List<DictionaryDoctorPreferences> dictionarylistPrepared);




}
