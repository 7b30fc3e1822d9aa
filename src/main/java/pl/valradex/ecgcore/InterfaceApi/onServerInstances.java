/*
 * Declares one Retrofit GET that looks up ServerInstances for a username, without any
 * Authorization header.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.ServerInstances;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface onServerInstances {
    @GET("ServerInstances/User/{username}")
    public Call<ServerInstances> onGetServerInstances(@Path("username") String username);

}
