/*
 * Lists orders with their reading exams for one doctor as an rx Observable, filtered by a
 * last-update-date string.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.OrderWithReadingExam;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface onOrderWithReadingExamApi {

    /**
     * The doctor id fills the path, and Retrofit rejects a null path value, so callers must supply
     * it.
     */
    @GET("Order/Doctor/{doctorId}")
    Observable<ArrayList<OrderWithReadingExam>>
    onGetAllOrderWithReadingsDoctor(@Header("Authorization") String Authorization,
                                    @Path("doctorId") Integer doctorId,
                                    @Query("lastUpdateDate") String  lastUpdateDate);
}
