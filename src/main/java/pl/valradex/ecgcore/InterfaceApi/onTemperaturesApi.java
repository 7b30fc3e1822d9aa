/*
 * Declares Retrofit endpoints for temperature results: listing them by patient id or by doctor id,
 * each with a last update date, and posting a new one. Every method returns rx.Observable, so a
 * request is made only on subscription.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.TemperatureDO;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onTemperaturesApi {
    /**
     * A null PatientId or null date is left out of the query string, not sent as an empty value.
     */
    @GET("Temperature/")
    public Observable<ArrayList<TemperatureDO>> onGetTemperatures(@Header("Authorization") String autorization,
                                                                  @Query("PatientId") Integer id,
                                                                  @Query("TemperatureLastUpdateDate") String temperatureLastUpdateDate);

    /**
     * Shares the Temperature/ path with onGetTemperatures. Only the query key changes, to
     * DoctorId.
     */
    @GET("Temperature/")
    public Observable<ArrayList<TemperatureDO>> onGetAllDoctorTemperature(@Header("Authorization") String autorization,
                                                                          @Query("DoctorId") Integer id,
                                                                          @Query("TemperatureLastUpdateDate") String temperatureLastUpdateDate);

    @POST("Temperature/")
    public Observable<TemperatureDO> onPostTemperature(@Header("Authorization") String autorization,
                                                       @Body TemperatureDO temperatureDO);
}
