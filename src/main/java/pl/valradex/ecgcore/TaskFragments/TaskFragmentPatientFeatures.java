/*
 * Fetches the logged-in user's patient record, saves it through DBServices and passes it to the
 * host activity, which must implement IPatientFeatures. onCreate creates the Retrofit service from
 * the inherited client. initServices can replace both the client and the service with one that
 * uses Finals.defaultTimeoutSecond timeouts. Each start call sends one request when
 * ECGUtils.IsNetwork allows it.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.example.Models.Patient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onPatientsApi;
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

public class TaskFragmentPatientFeatures extends ATaskFragment {
    IPatientFeatures patientFeatures;
    onPatientsApi services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTask();
        // Made after initTask, from whatever client retrofit holds at that point.
        services = retrofit.create(onPatientsApi.class);
    }

    public void initServices(){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(Finals.defaultTimeoutSecond, TimeUnit.SECONDS)
                .connectTimeout(Finals.defaultTimeoutSecond, TimeUnit.SECONDS)
                .build();

        // Replaces the inherited retrofit unconditionally, unlike the lazy builds in the other
        // task fragments, so services created from the field afterwards use these timeouts.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();

        services = retrofit.create(onPatientsApi.class);
    }


    @Override
    public void start(UserItem userItem){
        // Without network, nothing is sent and the host is not called.
        if(ECGUtils.IsNetwork(MyApplication.getContext(),userItem)){
            services.onGetPatient(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera()).enqueue(
                    new Callback<Patient>() {
                        @Override
                        public void onResponse(Call<Patient> call, Response<Patient> response) {
                            // Only status 200 with a body is stored; any other 2xx with a body is
                            // ignored.
                            if(response.body() != null && response.code() == 200){
                                // The database is updated before the host is notified, so the host
                                // can read the saved record.
                                DBServices.updatePatient(response.body());

                                if(patientFeatures != null) patientFeatures.onPatientReceived(response.body());
                            } else if (response.code() == 401) {
                                // A 401 requests a token refresh with PatientFeatures; a new start
                                // call repeats the request.
                                if (onTokenInterface != null)
                                    onTokenInterface.onStartRefreshToken(EApiType.PatientFeatures);
                            }
                        }

                        @Override
                        public void onFailure(Call<Patient> call, Throwable t) {
                            // Network failures are only logged, and the host is not told.
                            t.printStackTrace();
                        }
                    }
            );
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IPatientFeatures) {
            patientFeatures = (IPatientFeatures) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IPatientFeatures");
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The literal 23 is API level M; from that level on, the Context overload does the check.
        if (Build.VERSION.SDK_INT < 23) {
            if (context instanceof IPatientFeatures) {
                patientFeatures = (IPatientFeatures) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement IPatientFeatures");
            }
        }
    }

    @Override
    public void onDetach() {
        // After detach, onResponse finds the field null and skips the host.
        patientFeatures = null;
        super.onDetach();
    }


    /**
     * Callback the host implements to receive the freshly fetched patient.
     */
    public interface IPatientFeatures{
        void onPatientReceived(Patient patient);
    }
}
