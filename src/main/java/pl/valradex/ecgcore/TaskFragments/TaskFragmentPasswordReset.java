/*
 * Runs a three-step password reset against the user's own server, and each request method reports
 * its outcome as an ApiEvents post on the default EventBus rather than as a return value.
 * getServerUrl asks a directory service for the user's server address, or setServerUrl supplies it
 * directly. initService builds the reset API client on that address, and getAuthCodeByMail,
 * requestToken and setNewPassword then send the mail, token and final requests. The steps share
 * the serverUrl, services, userName and token fields. So the address must be known before any
 * request, and the token from step two must come back through setToken before setNewPassword.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.Fragment;
import android.os.Bundle;

import com.example.Models.ServerInstances;
import com.example.Models.UserPasswordResetNext;
import com.example.Models.UserPasswordResetStart;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onServerInstances;
import pl.valradex.ecgcore.InterfaceApi.onUserPasswordResetApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.activity.ALoginActivity;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.ecgcore.services.SServerAddress;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class TaskFragmentPasswordReset extends Fragment {

    /**
     * Client for the user's server; every initService call replaces it.
     */
    Retrofit retrofit;

    /**
     * Reset API proxy. It stays null until initService runs, and requestToken and setNewPassword
     * check for null to decide whether to build it.
     */
    onUserPasswordResetApi services;
    /**
     * Email passed to getServerUrl; setNewPassword hashes the password with it, so it stays null
     * if only setServerUrl was used.
     */
    String userName;
    /**
     * Reset token that setNewPassword sends; only setToken assigns it.
     */
    String token;
    String serverUrl;
    Retrofit apiServicesServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setToken(String token) {
        this.token = token;
    }

    public void setServerUrl(String url) {
        // An empty or null url falls back to the address stored for the app instead of leaving
        // serverUrl unset.
        if (StringUtils.isEmptyOrNull(url))
            this.serverUrl = SServerAddress.getURL(MyApplication.getContext());
        else
            this.serverUrl = url;
    }

    /**
     * Builds a client for the directory endpoint (a setting), not for the user's server. The 600 second
     * read timeout lets a slow lookup finish, while the 15 second connect timeout still fails fast
     * when the host cannot be reached.
     */
    public static Retrofit createApiServicesServer() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(600L, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ALoginActivity.getServerDirectoryURL(MyApplication.getContext()))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit;
    }

    // Looks up the server instance assigned to the user and remembers its API address
    public void getServerUrl(String email) {
        this.userName = email;
        // Each lookup builds a fresh directory client, kept apart from the retrofit field used for
        // the reset calls.
        apiServicesServer = createApiServicesServer();
        onServerInstances services = apiServicesServer.create(onServerInstances.class);
        Call<ServerInstances> destroy = services.onGetServerInstances(email);

        // When offline, the failure event is posted at once from the calling thread instead of
        // from a network callback.
        if (ECGUtils.isNetwork(MyApplication.getContext())) {
            destroy.enqueue(new Callback<ServerInstances>() {
                @Override
                public void onResponse(Call<ServerInstances> call, Response<ServerInstances> response) {
                    // Retrofit leaves body() null for non-2xx responses, so those also end here as
                    // a failed lookup.
                    if (response.body() != null) {
                        // The directory URL is joined to "api/" as plain text, with no slash added
                        // between them. The trailing slash keeps the result usable as a Retrofit
                        // base URL, which must end in "/". The address is kept in serverUrl and
                        // also carried in the event.
                        serverUrl = response.body().getUrl() + "api/";
                        EventBus.getDefault().post(new ApiEvents(EApiType.PassResetServer, true, serverUrl));
                    } else {
                        EventBus.getDefault().post(new ApiEvents(EApiType.PassResetServer, false));
                    }
                }

                @Override
                public void onFailure(Call<ServerInstances> call, Throwable t) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.PassResetServer, false));
                }
            });
        } else
            EventBus.getDefault().post(new ApiEvents(EApiType.PassResetServer, false));
    }

    /**
     * Reads serverUrl, so setServerUrl or a successful getServerUrl must run first, because
     * Retrofit rejects a null or malformed base URL. Each call replaces both retrofit and services
     * and uses 10 second timeouts.
     */
    public void initService() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(serverUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
        services = retrofit.create(onUserPasswordResetApi.class);
    }


    public void getAuthCodeByMail(UserPasswordResetStart resetObj) {

        // The client is always rebuilt here, so the mail step uses the latest serverUrl. Later
        // steps reuse this proxy as long as it is not null.
        initService();

        ObjectMapper mapper = new ObjectMapper();
        String jsonInString = "";
        try {
            jsonInString = mapper.writeValueAsString(resetObj);
            int size = jsonInString.length();
        } catch (JsonProcessingException e1) {
            e1.printStackTrace();
        }


        if (ECGUtils.isNetwork(MyApplication.getContext())) {
            // Patient builds call the patient endpoint; every other application type falls through
            // to the doctor endpoint.
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                services.onPassResetStep1GetAuthCodePatient(resetObj).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, posts failure.
                        if (response.code() == 200)
                            EventBus.getDefault().post(new ApiEvents(EApiType.PassResetMail, true));
                        else
                            EventBus.getDefault().post(new ApiEvents(EApiType.PassResetMail, false));
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        EventBus.getDefault().post(new ApiEvents(EApiType.PassResetMail, false));
                    }
                });
            } else {
                services.onPassResetStep1GetAuthCodeDoctor(resetObj).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.code() == 200)
                            EventBus.getDefault().post(new ApiEvents(EApiType.PassResetMail, true));
                        else
                            EventBus.getDefault().post(new ApiEvents(EApiType.PassResetMail, false));
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        EventBus.getDefault().post(new ApiEvents(EApiType.PassResetMail, false));
                    }
                });
            }
        } else
            EventBus.getDefault().post(new ApiEvents(EApiType.PassResetMail, false));
    }

    public void requestToken(UserPasswordResetNext obj) {
        if (ECGUtils.isNetwork(MyApplication.getContext())) {
            // Built only when no earlier step made it, so the server chosen at the mail step stays
            // in use for this step.
            if (services == null)
                initService();
            services.onPassResetStep2GetToken(obj).enqueue(new Callback<UserPasswordResetNext>() {
                @Override
                public void onResponse(Call<UserPasswordResetNext> call, Response<UserPasswordResetNext> response) {
                    // A reply without a token counts as failure. On success the token travels in
                    // the event, and the caller must hand it back through setToken for the final
                    // step.
                    if ((response.body() != null) && (response.body().getToken() != null)) {
                        EventBus.getDefault().post(new ApiEvents(EApiType.PassResetToken, true, response.body().getToken()));
                    } else {
                        EventBus.getDefault().post(new ApiEvents(EApiType.PassResetToken, false));
                    }
                }

                @Override
                public void onFailure(Call<UserPasswordResetNext> call, Throwable t) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.PassResetToken, false));
                }
            });
        } else
            EventBus.getDefault().post(new ApiEvents(EApiType.PassResetToken, false));
    }



    public void setNewPassword(String password) {
        // The password is hashed with userName before it is sent, so the hash depends on the email
        // from the last getServerUrl call. It is computed even when the device is offline.
        String passwordForServer = PasswordHashService.GetApplicationHashedPasswordString(password, userName);
        UserPasswordResetNext obj = new UserPasswordResetNext();
        obj.setToken(token);
        obj.setNewPassword(passwordForServer);
        if (ECGUtils.isNetwork(MyApplication.getContext())) {
            if (services == null)
                initService();
            services.onPassResetStep3Finalize(obj).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // As in the mail step, only status 200 reports success; a null response or any
                    // other code posts failure.
                    if (response != null) {
                        if (response.code() == 200)
                            EventBus.getDefault().post(new ApiEvents(EApiType.PassResetFinish, true));
                        else
                            EventBus.getDefault().post(new ApiEvents(EApiType.PassResetFinish, false));
                    } else
                        EventBus.getDefault().post(new ApiEvents(EApiType.PassResetFinish, false));
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.PassResetFinish, false));
                }
            });
        } else
            EventBus.getDefault().post(new ApiEvents(EApiType.PassResetFinish, false));

    }


}
