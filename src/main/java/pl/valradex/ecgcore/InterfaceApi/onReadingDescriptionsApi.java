/*
 * Declares Retrofit endpoints that write data belonging to a reading: a doctor's description, a
 * snapshot, the Readings/{id}/Inverted resource and the list of reading events. It mixes
 * rx.Observable returns, which send on subscription, with Call returns, which send on execute or
 * enqueue.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.PutReadingInvertedModel;
import com.example.Models.ReadingDescription;
import com.example.Models.ReadingEvent;
import com.example.Models.ReadingSnapshots;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface onReadingDescriptionsApi {

    /**
     * Metoda służy do zakładania opisu lekarskiego do badania
     * @param autorization Nagłówek zapytania
     */
    @POST("ReadingDescriptions/")
    Observable<ReadingDescription> onPostReadingDescriptions(
            @Header("Authorization") String autorization,
            @Body ReadingDescription dto);

    @POST("ReadingSnapshot")
    Call<ReadingSnapshots> onPostReadingSnapshot(
            @Header("Authorization") String auth,
            @Body ReadingSnapshots dto);

    /**
     * This endpoint sits under Readings rather than ReadingDescriptions. The id goes into the
     * path, the body carries the new value, and the reply is parsed into the same model type.
     */
    @PUT("Readings/{id}/Inverted")
    Call<PutReadingInvertedModel> onPutReadingInverted(@Header("Authorization") String autorization,
                                                       @Path("id") int id,
                                                       @Body PutReadingInvertedModel dto);

    /**
     * Events are sent in bulk. The reading id is a query parameter, not a path segment, and the
     * whole ArrayList is serialized as a single request body.
     */
    @PUT("ReadingEvent")
    Observable<ArrayList<ReadingEvent>> onUpdateReadingEvents(
            @Header("Authorization") String auth,
            @Query("readingId") int id,
            @Body ArrayList<ReadingEvent> dto);
}
