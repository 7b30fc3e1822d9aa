/*
 * Fetches the devices assigned to the current patient and passes them to
 * TaskFragmentPatientPro.updatePatientsDevices, posting no event of its own. onCreate builds a
 * Retrofit client when none is inherited and recovers userItem from onPersistedData.
 * getPatientDevices creates the API proxy lazily and silently does nothing while either the client
 * or the user is missing. On a 401 it asks onTokenInterface for a refresh tagged PatientDevices,
 * and it ignores other errors and failures.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.example.Models.PatientsDevice;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onPatientsApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class TaskFragmentDevicePatientMap extends ATaskFragment {

    /**
     * Created on the first getPatientDevices call, not in onCreate.
     */
    onPatientsApi onPatientsApi;

    @Override
    public void start(UserItem userItem) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fallback client uses Finals.defaultTimeoutReadings seconds for both read and connect
        // timeouts, Jackson for JSON and the server URL from SServerAddress.
        if (retrofit==null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create()).client(okHttpClient)
                    .build();
        }
        // Lets the fragment work without start being called, as long as the host supplies the
        // user.
        if (this.userItem == null && onPersistedData != null) {
            this.userItem = onPersistedData.onGetUserItem();
        }
    }

    public void getPatientDevices() {
        if (onPatientsApi == null && retrofit != null) {
            onPatientsApi = retrofit.create(onPatientsApi.class);
        }
        // Without a user the call is skipped with no event and no callback.
        if (onPatientsApi != null && this.userItem != null) {
            Call<ArrayList<PatientsDevice>> rest = onPatientsApi.onGetPatientDevices(STokenServices.getByUserIdTokene(this.userItem.getIdServera()).getToken(), this.userItem.getIdServera());

            rest.enqueue(new Callback<ArrayList<PatientsDevice>>() {
                @Override
                public void onResponse(Call<ArrayList<PatientsDevice>> call, Response<ArrayList<PatientsDevice>> response) {
                    if (response.body() != null) {
                        // userItem is read when the reply arrives, so it must still be set then.
                        TaskFragmentPatientPro.updatePatientsDevices(response.body(), userItem.getIdServera());
                    } else {
                        // Non-401 errors fall through with no action, as do transport failures
                        // below.
                        if (response.code() == 401) {
                            if (onTokenInterface != null) {
                                onTokenInterface.onStartRefreshToken(EApiType.PatientDevices);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<PatientsDevice>> call, Throwable t) {

                }
            });

        }
    }
}
