/*
 * Loads exam thresholds from the server and passes them to the host activity, which must implement
 * IThresholdInterface. start must run first, because it sets the user whose token is used and
 * creates the Retrofit service that getPatientExamThresholds calls. A request for a real patient
 * is followed by a second request with id 0, whose result goes to setDefaultThresholds. One call
 * therefore delivers the patient's values and then the defaults.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.Activity;
import android.content.Context;

import com.example.Models.Threshold;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onPatientsApi;
import pl.valradex.ecgcore.Interfaces.IThresholdInterface;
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

public class TaskFragmentPatientExamThresholds extends ATaskFragment {
    /**
     * Id of the latest request; the chained defaults request leaves it at 0.
     */
    int patientId;

    onPatientsApi services;

    IThresholdInterface thresholdInterface;
    UserItem userItem;

    @Override
    public void start(UserItem userItem){
        this.userItem = userItem;
        // Builds the Retrofit client only if the inherited one is absent, using
        // Finals.defaultTimeoutReadings for both timeouts.
        if (retrofit == null){
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        services = retrofit.create(onPatientsApi.class);
    }

    public void getPatientExamThresholds(final int PatientId){
        this.patientId = PatientId;

        services.onGetPatientThresholds(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), PatientId)
                .enqueue(new Callback<ArrayList<Threshold>>() {
            @Override
            public void onResponse(Call<ArrayList<Threshold>> call, Response<ArrayList<Threshold>> response) {
                if(response != null) {
                    if (response.body() != null) {
                        if(thresholdInterface != null) {
                            // Id 0 means the defaults request; any other id asks for that
                            // patient's own thresholds.
                            if(PatientId != 0) thresholdInterface.setThresholds(response.body());
                            else thresholdInterface.setDefaultThresholds(response.body());
                        }

                        // Chains the defaults fetch. Example: getPatientExamThresholds(7) delivers
                        // setThresholds, then calls itself with 0, which delivers
                        // setDefaultThresholds and stops there because the id is 0.
                        if(PatientId != 0) getPatientExamThresholds(0);
                    } else if (response.code() == 401) {
                        // On 401 nothing is chained. continueGetThresholds repeats the request
                        // with the stored patientId, which is 0 if the defaults request was the
                        // one refused.
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.ExamThreshold);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Threshold>> call, Throwable t) {
                t.printStackTrace();

                // Defaults are still fetched when the patient request fails on the network.
                if(PatientId != 0) getPatientExamThresholds(0);
            }
        });
    }

    public void continueGetThresholds(){
        getPatientExamThresholds(patientId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without IThresholdInterface throws; onDetach clears the field so
        // that late responses skip the hand-off.
        if (context instanceof IThresholdInterface) {
            thresholdInterface = (IThresholdInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IThresholdInterface");
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof IThresholdInterface) {
            thresholdInterface = (IThresholdInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IThresholdInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        thresholdInterface = null;
    }
}
