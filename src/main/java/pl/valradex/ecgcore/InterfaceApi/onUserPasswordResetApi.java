/*
 * Declares Retrofit calls for a password reset flow. It begins with a start request for a patient
 * or a doctor and continues with follow-up steps on Access/PassResetNextStep. No method sends an
 * Authorization header.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.UserPasswordResetNext;
import com.example.Models.UserPasswordResetStart;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface onUserPasswordResetApi {
    @POST("Access/PatPasswordReset")
    public Call<Void> onPassResetStep1GetAuthCodePatient(
                                @Body UserPasswordResetStart data);

    @POST("Access/DocPasswordReset")
    public Call<Void> onPassResetStep1GetAuthCodeDoctor(
            @Body UserPasswordResetStart data);

    /**
     * Steps 2 and 3 post to the same path. Step 2 parses the reply into UserPasswordResetNext,
     * while step 3 discards it and exposes only the status code.
     */
    @POST("Access/PassResetNextStep")
    public Call<UserPasswordResetNext> onPassResetStep2GetToken(
                                @Body UserPasswordResetNext data);

    @POST("Access/PassResetNextStep")
    public Call<Void> onPassResetStep3Finalize(
                                @Body UserPasswordResetNext data);



}
