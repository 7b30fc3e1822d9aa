/*
 * Posts an Access body to access and returns the AccessResponse as a Call, and it sends no
 * Authorization header.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.Access;
import com.example.Models.AccessResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface onLoginApi {

    @POST("access")
    Call<AccessResponse> onStartLogin(@Body Access Ac);

}
