/*
 * Declares Retrofit calls that create or update a reading access entry with PUT and remove one by
 * its numeric id with DELETE.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.ReadingAccess;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface onReadingAccessApi {
    @PUT("ReadingAccess")
    Call<ReadingAccess> onPutReadingAccess(
            @Header("Authorization") String autorization,
            @Body ReadingAccess data);

    /**
     * Call<Void> ignores any response body, so success can be read only from the response code.
     */
    @DELETE("ReadingAccess/{AccessId}")
    Call<Void> onUnlockReadingAccess(
            @Header("Authorization") String autorization,
            @Path("AccessId") int id);
}
