/*
 * Declares Retrofit endpoints for readings. They fetch one reading with optional attached
 * descriptions, events, snapshots and file, list readings by doctor or by patient, and create and
 * update readings, with SAS variants under Readings/SAS. Several lookups appear twice against the
 * same URL, once returning rx.Observable and once returning Call, so callers can use either style.
 * The nested TaskReadingsCallbacks interface carries the results of a finished post or single
 * fetch to a listener.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.PostReadingExamResponse;
import com.example.Models.Readings;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface onReadingsApi   {

    /**
     * The four attach flags are primitive booleans, so each is always sent as true or false.
     * doctorId and doctorUuid are objects and drop out of the query when null.
     */
    @GET("Readings/{id}")
    public Observable<Readings> onGetOneReadingsAll(
            @Header("Authorization") String autorization,
            @Path("id") int id,
            @Query("readingLastUpdateDate") String lastUpdateDate,
            @Query("doctorId") Integer doctorId,
            @Query("doctorUuid") String doctorUuid,
            @Query("attachDescriptions") boolean attachDescriptions,
            @Query("attachEvents") boolean attachEvents,
            @Query("attachSnapshots") boolean attachSnapshots,
            @Query("attachFile") boolean attachFile);

    @GET("Readings/{id}")
    public Call<Readings> onGetOneReadingsPatients(
            @Header("Authorization") String autorization,
            @Path("id") int id,
            @Query("readingLastUpdateDate") String lastUpdateDate,
            @Query("patientId") Integer patientId,
            @Query("attachDescryptions") boolean attachDescriptions,
            @Query("attachEvents") boolean attachEvents,
            @Query("attachSnapshots") boolean attachSnapshots,
            @Query("attachFile") boolean attachFile);

    /**
     * doctorId is a primitive int here, so it is always sent, unlike the Integer doctorId in
     * onGetOneReadingsAll.
     */
    @GET("Readings/SAS/{examId}")
    public Observable<PostReadingExamResponse> onGetReadingData(
            @Header("Authorization") String autorization,
            @Path("examId") int rootId,
            @Query("doctorId") int doctorId,
            @Query("attachFile") boolean attachFile,
            @Query("doctorUuid") String doctorUuid,
            @Query("attachEvents") boolean attachEvents,
            @Query("attachDescryptions") boolean attachDescriptions,
            @Query("attachSnapshots") boolean attachSnapshots);

    /**
     * includeEmergency is always sent. A null doctor id or null date is omitted from the query.
     */
    @GET("Readings")
    public Observable<ArrayList<Readings>> onGetAllReadingsDoctor(
            @Header("Authorization") String autorization,
            @Query("doctorId") Integer id,
            @Query("includeEmergency") boolean includeEmergency,
            @Query("readingsLastUpdateDate") String lastUpdateDate);


    /**
     * Sends the same request as onGetAllReadingsDoctor but returns it as a Call, for execute or
     * enqueue.
     */
    @GET("Readings")
    public Call<ArrayList<Readings>> onGetAllReadingsDoctorCall(
            @Header("Authorization") String autorization,
            @Query("doctorId") Integer id,
            @Query("includeEmergency") boolean includeEmergency,
            @Query("readingsLastUpdateDate") String lastUpdateDate);


    @GET("Readings")
    public Observable<ArrayList<Readings>> onGetAllReadingsPatientsRx(
            @Header("Authorization") String autorization,
            @Query("patientId") Integer id,
            @Query("readingsLastUpdateDate") String lastUpdateDate);


    @GET("Readings")
    public Call<ArrayList<Readings>> onGetAllReadingsPatients(
            @Header("Authorization") String autorization,
            @Query("patientId") Integer id,
            @Query("readingsLastUpdateDate") String lastUpdateDate);

    @POST("Readings")
    public Call<Readings> onPostReadingsOne(
            @Header("Authorization") String autorization,
            @Body Readings data);

    /**
     * Posts the same Readings body as onPostReadingsOne, but to Readings/SAS. The reply is parsed
     * as PostReadingExamResponse instead of Readings.
     */
    @POST("Readings/SAS")
    public Call<PostReadingExamResponse> onPostReadingByBlob(
            @Header("Authorization") String autorization,
            @Body Readings data);

    /**
     * The id is a boxed path value, so passing null makes Retrofit throw before anything is sent.
     */
    @PUT("Readings/{id}")
    public Call<Readings> onPutReadingsOne(
            @Header("Authorization") String autorization,
            @Path("id") Integer id,
            @Body Readings data);

    /**
     * Retrofit turns only the outer interface's annotated methods into requests. This nested
     * interface is a callback contract for other code and is never an endpoint.
     */
    public interface TaskReadingsCallbacks {
        void onEndReadingsSuccesPost(Readings readings, long recordID);
        /**
         * readingId is a boxed Long here, while recordID above is a primitive long, so only this
         * argument can be null.
         */
        void onEndReadingsSuccesGetOne(Readings readings, Long readingId);
    }
}
