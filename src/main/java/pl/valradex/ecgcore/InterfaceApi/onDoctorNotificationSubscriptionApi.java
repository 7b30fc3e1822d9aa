/*
 * Retrofit endpoints for a doctor's notification subscriptions as RxJava Observables: read them by
 * uuid, create one with POST and update one with PUT.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.DoctorNotificationSubscription;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface onDoctorNotificationSubscriptionApi {

    //Get
    @GET("DoctorNotificationSubscriptions/Doctor/{uuid}")
    Observable<ArrayList<DoctorNotificationSubscription>> onGetDoctorNotification(@Header("Authorization") String token,
                                                                                  @Path("uuid") String uuid);

    /**
     * Posts a single subscription and parses the reply into the same type.
     */
    @POST("DoctorNotificationSubscriptions")
    Observable<DoctorNotificationSubscription> onPostDoctorNotification(@Header("Authorization") String token,
                                                                        @Body DoctorNotificationSubscription doctorNotificationSubscription);

    /**
     * Sends the same body type as the POST but returns the raw ResponseBody instead of a parsed
     * subscription.
     */
    @PUT("DoctorNotificationSubscriptions")
    Observable<ResponseBody> onPutDoctorNotification(@Header("Authorization") String token,
                                                     @Body DoctorNotificationSubscription doctorNotificationSubscription);

}
