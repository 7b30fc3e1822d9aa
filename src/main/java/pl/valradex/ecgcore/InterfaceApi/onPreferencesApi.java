/*
 * Declares one Retrofit GET that fetches the Preferences record with the given id and sends the
 * Authorization header.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.Preferences;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface onPreferencesApi {

    @GET("Preferences/{id}")
    public Call<Preferences>onGetPreferencess(@Header("Authorization") String autorization,
            @Path("id") int id);

}
