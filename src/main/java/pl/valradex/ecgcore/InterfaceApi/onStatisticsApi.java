/*
 * Declares two Retrofit GETs for statistics, one per patient and one for the reading events of a
 * reading, both returning rx.Observable.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.ReadingEventReport;
import com.example.Models.Statistics;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

public interface onStatisticsApi {
    /**
     * Both ids are boxed Integer path values, so passing null makes Retrofit throw before sending.
     */
    @GET("Statistics/Patient/{patientId}")
    public Observable<Statistics> onGetStatisticPatient(@Header("Authorization") String autorization,
                                                        @Path("patientId") Integer id);

    @GET("Statistics/ReadingEvent/Reading/{id}")
    public Observable<ReadingEventReport> onGetStatisticOrder(@Header("Authorization") String autorization,
                                                              @Path("id") Integer id);
}
