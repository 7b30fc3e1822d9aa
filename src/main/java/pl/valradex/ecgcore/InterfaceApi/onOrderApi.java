/*
 * Places a new Order and lists order details for a patient, both as rx Observables with the token
 * sent as Authorization.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.Order;
import com.example.Models.OrderDetails;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface onOrderApi {

    @POST("Order")
    Observable<OrderDetails> onNewOrder(@Header("Authorization") String Authorization, @Body Order order);

    /**
     * Both query values are object types, so passing null for patientId or dateTime leaves that
     * parameter out.
     */
    @GET("Order")
    Observable<ArrayList<OrderDetails>> onGetAllOrderDetails(@Header("Authorization") String Authorization, @Query("patientId") Integer patientId, @Query("dateTime") String  dateTime);
}
