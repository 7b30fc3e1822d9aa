/*
 * Retrofit PUT to the access path that sends the password data with the token and returns an
 * AccessResponse, plus a callback interface for handing a ChangePassword to a listener.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.AccessResponse;
import com.example.Models.ChangePassword;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;

public interface onChangePassword {


    @PUT("access")
    Call<AccessResponse> changePassword(@Header("Authorization") String token,
                                        @Body ChangePassword passwordData);


    interface ChangePasswordCallback {
        void onChangePasswordPatient(ChangePassword modifiedPassword);
    }

}
