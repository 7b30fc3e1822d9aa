/*
 * Keeps the signed-in patient's record in step with the server and handles two related calls.
 * Results go to the host activity through onPatientServices or out as ApiEvents on the default
 * EventBus. start and update fetch the patient and store it with DBServices.updatePatient, and the
 * inherited isDownload flag stops a second fetch from starting while one is pending.
 * sendPatientPersonality uploads edits and onGetPatientDoctors fetches the patient's doctors. On
 * HTTP 401 each call asks onTokenInterface to refresh the token, and continueGetPatientDoctors
 * repeats the doctors request with the patient and user it saved.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.example.Models.Doctor;
import com.example.Models.Patient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onPatientsApi;
import pl.valradex.ecgcore.Interfaces.onPatientServices;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class TaskFragmentPatient extends ATaskFragment {

    /**
     * Patient saved by onGetPatientDoctors so that continueGetPatientDoctors can repeat the same
     * request.
     */
    Patient patient;
    onPatientsApi services;
    /**
     * Host activity callback, set in onAttach and cleared in onDetach. Every use checks it for
     * null, so replies that arrive after detach are dropped.
     */
    onPatientServices onPatientServices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the proxy from the inherited retrofit instance, so that instance must exist
        // before onCreate runs. initServices and update can replace the proxy later.
        services = retrofit.create(onPatientsApi.class);
    }

    /**
     * Rebuilds both clients against the stored server address, using the shared default timeout
     * from Finals for connect and read.
     */
    public void initServices() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(Finals.defaultTimeoutSecond, TimeUnit.SECONDS)
                .connectTimeout(Finals.defaultTimeoutSecond, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
        services = retrofit.create(onPatientsApi.class);
    }

    @Override
    public void start(UserItem userItem) {
        // A fetch already in flight makes this call do nothing, and so does a null user.
        if (!isDownload) {
            if (userItem != null) {
                isDownload = true;
                // The network check takes the user into account. When it fails, the flag is
                // cleared at once so that a later call can try again.
                if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                    // The token is looked up by the user's server id on every call, so a refreshed
                    // token is picked up by the next request.
                    services.onGetPatient(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera()).enqueue(new Callback<Patient>() {
                        @Override
                        public void onResponse(Call<Patient> call, Response<Patient> response) {
                            if ((response != null) && (response.body() != null)) {
                                DBServices.updatePatient(response.body());
                                isDownload = false;
                                if (onPatientServices != null)
                                    onPatientServices.onPatientUpdate();
                            } else if ((response != null) && (response.code() == 401)) {
                                if (onTokenInterface != null)
                                    onTokenInterface.onStartRefreshToken(EApiType.Patients);
                            } else
                                isDownload = false;
                        }

                        @Override
                        public void onFailure(Call<Patient> call, Throwable t) {
                            t.printStackTrace();
                            isDownload = false;
                        }
                    });
                } else {
                    isDownload = false;
                }
            }
        }
    }

    /**
     * Works like start, but skips the network check, builds its own client if none exists, and
     * tells the host through onPatientFailure when the fetch does not succeed.
     */
    public void update(UserItem userItem) {

        if (!isDownload) {
            if (userItem != null) {
                isDownload = true;

                // Fallback client with short timeouts, 1 second to connect and 3 seconds to read,
                // so an unreachable server is reported quickly.
                if (services == null) {
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .readTimeout(3, TimeUnit.SECONDS)
                            .connectTimeout(1, TimeUnit.SECONDS)
                            .build();

                    retrofit = new Retrofit.Builder()
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                            .addConverterFactory(JacksonConverterFactory.create())
                            .client(okHttpClient)
                            .build();
                    services = retrofit.create(onPatientsApi.class);
                }

                services.onGetPatient(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera()).enqueue(new Callback<Patient>() {
                    @Override
                    public void onResponse(Call<Patient> call, Response<Patient> response) {
                        if ((response != null) && (response.body() != null)) {
                            DBServices.updatePatient(response.body());
                            isDownload = false;
                            if (onPatientServices != null)
                                onPatientServices.onPatientUpdate();
                        } else if ((response != null) && (response.code() == 401)) {
                            // Here a 401 clears the flag before the refresh is requested, so a
                            // call made after the refresh is not blocked by the guard.
                            isDownload = false;
                            if (onTokenInterface != null)
                                onTokenInterface.onStartRefreshToken(EApiType.Patients);
                        } else {
                            isDownload = false;
                            if (onPatientServices != null)
                                onPatientServices.onPatientFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<Patient> call, Throwable t) {
                        t.printStackTrace();
                        isDownload = false;
                        if (onPatientServices != null)
                            onPatientServices.onPatientFailure();
                    }
                });
            }

        }
    }

    /**
     * Uploads edits under the patient's server id. No download guard applies here, and services
     * must already exist because this method never builds it.
     */
    public void sendPatientPersonality(final Patient patient, UserItem userItem) {

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {

            Call<Patient> rest = services.onUpdatePatientOne(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patient.getIdSerwer(), patient);
            rest.enqueue(new Callback<Patient>() {
                @Override
                public void onResponse(Call<Patient> call, Response<Patient> response) {
                    if (response.body() != null) {
                        EventBus.getDefault().post(new ApiEvents(EApiType.PatientsUpdate, response.body()));
                    } else if (response.code() == 401) {
                        // The patient is passed along with the refresh request, so the refresh
                        // handler has the data it needs to repeat the upload.
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshTokenPatient(EApiType.PatientsUpdate, patient);
                    } else {
                        EventBus.getDefault().post(new ApiEvents(EApiType.PatientsUpdate, false));
                    }
                }

                @Override
                public void onFailure(Call<Patient> call, Throwable t) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.PatientsUpdate, false));
                }
            });
        } else
            EventBus.getDefault().post(new ApiEvents(EApiType.PatientsUpdate, false));
    }


    public void onGetPatientDoctors(Patient patient, UserItem userItem) {

        // Builds the clients on demand, unlike sendPatientPersonality.
        if (services == null || retrofit == null)
            initServices();

        // Stored before the network check, so that continueGetPatientDoctors can replay this exact
        // request after a token refresh.
        this.patient = patient;
        this.userItem = userItem;

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {

            services.onGetPatientDoctors(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patient.getIdSerwer()).enqueue(new Callback<ArrayList<Doctor>>() {
                @Override
                public void onResponse(Call<ArrayList<Doctor>> call, Response<ArrayList<Doctor>> response) {
                    // Success posts the doctor list. A 401 posts nothing and leaves the outcome to
                    // the token refresh.
                    if (response.body() != null)
                        EventBus.getDefault().post(new ApiEvents(true, response.body(), EApiType.GetPatientDoctors));
                    else if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.GetPatientDoctors);
                    } else
                        EventBus.getDefault().post(new ApiEvents(EApiType.GetPatientDoctors, false));
                }

                @Override
                public void onFailure(Call<ArrayList<Doctor>> call, Throwable throwable) {
                    throwable.printStackTrace();
                    EventBus.getDefault().post(new ApiEvents(EApiType.GetPatientDoctors, false));
                }
            });
        } else
            EventBus.getDefault().post(new ApiEvents(EApiType.GetPatientDoctors, false));

    }

    /**
     * Repeats the last doctors request; before the first onGetPatientDoctors call the saved
     * patient is null.
     */
    public void continueGetPatientDoctors() {
        onGetPatientDoctors(patient, userItem);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement onPatientServices, attaching throws, so the fragment
        // never runs without a callback target.
        if (context instanceof onPatientServices) {
            onPatientServices = (onPatientServices) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onPatientsApi");
        }
    }

    /**
     * Older Android versions call only this overload. On newer ones the framework's
     * onAttach(Context) also calls it, so the same check may run twice with the same result.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof onPatientServices) {
            onPatientServices = (onPatientServices) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onPatientsApi");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps replies that arrive after detach from reaching the old
        // activity.
        onPatientServices = null;
    }
}
