/*
 * Downloads heart-rate data for either the logged-in user or a selected patient.
 * startGetStatistics() and startGetDoctorStatistics() fetch HeartRateStatistic lists through
 * RxJava, merge them into the local database keyed by patient and date, then post a
 * HeartRateStatistic event. startGetDay() fetches a HeartRateTimeSpan for a date range through a
 * plain Retrofit Call and passes the body to listeners inside a HeartRateDay event without storing
 * it. All three methods share isDownload, keep the first user given, and request a token refresh
 * tagged with their own EApiType after a 401.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.HeartRateStatistic;
import com.example.Models.HeartRateTimeSpan;
import com.example.Models.Patient;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onHeartRateApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentHeartRate extends ATaskFragment {

    private onHeartRateApi services;
    Patient patient;
    private String startDate;
    private String endDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retrofit instance already set by the base class is reused. Otherwise one is built here
        // with read and connect timeouts of Finals.defaultTimeoutReadings seconds, the configured
        // server address, Jackson for JSON, and the RxJava call adapter that the Rx endpoints
        // below depend on.
        if (retrofit == null) {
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

        services = retrofit.create(onHeartRateApi.class);

        initTask();
    }

    @Override
    public void start(UserItem userItem) {

    }

    /**
     * In any build other than the PATIENT type, this must be called before startGetStatistics() or
     * startGetDay(), because those methods then read the id from patient.
     */
    public void setPatient(Patient patient){
        this.patient = patient;
    }

    public synchronized void startGetStatistics(final UserItem user){
        if (this.userItem == null) {
            this.userItem = user;
        }

        if (isDownload || this.userItem == null) {
            return;
        }

        // The patient app asks for its own user's data; other builds ask for the chosen patient's
        // server id. The token always belongs to the logged-in user.
        final int id;
        if( Finals.APPLICATION_TYPE == EApplicationType.PATIENT){
            id = this.userItem.getIdServera();
        }else{
            id = patient.getIdSerwer();
        }

        // The flag is raised before the network check. The offline branch at the end lowers it
        // again and still posts an event.
        isDownload = true;

        // The current whole-hour offset from GMT is sent as the third request argument.
        int hourOffset = DateTimeUtils.getHourOffsetFromGMT(new Date());

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            services.onGetStatistics(
                    STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                    id,
                    hourOffset
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<HeartRateStatistic>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateStatistic, isChange));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                HttpException exception = (HttpException ) e;

                                // A 401 clears the flag as well, so calling this method again
                                // after the refresh is not blocked. No event is posted in that
                                // case.
                                if (exception.code() == 401) {

                                    isDownload = false;
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.HeartRateStatistic);
                                    }
                                } else {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateStatistic, isChange));
                                }
                            } catch (ClassCastException ex){
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateStatistic, isChange));
                            }
                        }

                        @Override
                        public void onNext(ArrayList<HeartRateStatistic> heartRateStatistics) {
                            // A null or empty list leaves the database unchanged, and onCompleted
                            // still posts the event.
                            if (heartRateStatistics != null && heartRateStatistics.size() > 0) {
                                updateDatabaseHRS(heartRateStatistics);
                            }
                        }
                    });
        }
        else {
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateStatistic, isChange));
        }
    }

    public synchronized void startGetDoctorStatistics(final UserItem user){
        if (this.userItem == null) {
            this.userItem = user;
        }
        if (isDownload || this.userItem == null) {
            return;
        }
        isDownload = true;
        int hourOffset = DateTimeUtils.getHourOffsetFromGMT(new Date());

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {

            // The doctor variant always queries by the logged-in user's own server id and never
            // reads patient.
            services.onGetDoctorStatistics(
                    STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                    userItem.getIdServera(),
                    hourOffset
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<HeartRateStatistic>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateStatistic, isChange));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                HttpException exception = (HttpException ) e;

                                if (exception.code() == 401) {
                                    isDownload = false;
                                    if (onTokenInterface != null) {
                                        // The refresh is tagged HeartRateStatisticDoctor, while
                                        // success and failure are still reported as
                                        // HeartRateStatistic events.
                                        onTokenInterface.onStartRefreshToken(EApiType.HeartRateStatisticDoctor);
                                    }
                                } else {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateStatistic, isChange));
                                }
                            } catch (ClassCastException ex){
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateStatistic, isChange));
                            }
                        }

                        @Override
                        public void onNext(ArrayList<HeartRateStatistic> heartRateStatistics) {
                            if (heartRateStatistics != null && heartRateStatistics.size() > 0) {
                                updateDatabaseHRS(heartRateStatistics);
                            }
                        }
                    });
        }
        else {
            isDownload =  false;
            EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateStatistic, isChange));
        }

    }

    /**
     * Repeats the last requested range with the stored user. If startGetDay() was never called,
     * both dates are null.
     */
    public void continueDownloadDay(){
        startGetDay(userItem, startDate, endDate);
    }

    public synchronized void startGetDay(final UserItem user, final String startDate, final String endDate){

        // The range is stored before the busy check. A call rejected because a download is running
        // still replaces the range that continueDownloadDay() will use.
        this.startDate = startDate;
        this.endDate = endDate;

        if (this.userItem == null) {
            this.userItem = user;
        }
        if (isDownload || this.userItem == null) {
            return;
        }
        isDownload = true;
        final int id;
        if( Finals.APPLICATION_TYPE == EApplicationType.PATIENT){
            id = this.userItem.getIdServera();
        }else{
            id = patient.getIdSerwer();
        }
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            Call<HeartRateTimeSpan> heartRateTimeSpanCall = services.onGetHRExams(
                    STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                    id,
                    startDate,
                    endDate
                    );
            // enqueue runs the request asynchronously through Retrofit callbacks instead of the Rx
            // chain used for statistics. The result goes only into the event and never into the
            // database.
            heartRateTimeSpanCall.enqueue(new Callback<HeartRateTimeSpan>() {
                @Override
                public void onResponse(Call<HeartRateTimeSpan> call, Response<HeartRateTimeSpan> response) {
                    // Every branch clears the flag. Only a 401 skips the event and asks for a
                    // refresh instead.
                    if(response.code() == 401){
                        isDownload = false;
                        if (onTokenInterface != null) {
                            onTokenInterface.onStartRefreshToken(EApiType.HeartRateDay);
                        }
                    }else
                        if(response.body() != null){
                        isDownload = false;
                            EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateDay, true,response.body()));
                        }else{
                        isDownload = false;
                            EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateDay, false));
                        }
                }

                @Override
                public void onFailure(Call<HeartRateTimeSpan> call, Throwable t) {
                    // Network failures and response conversion errors arrive here and are reported
                    // as failure.
                    isDownload = false;
                    EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateDay, false));
                }
            });
        }
        else {
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.HeartRateDay, false));
        }

    }

    /**
     * Copies the six statistic fields onto the already stored row and saves it, so that row keeps
     * its database identity.
     */
    public void updateHeartRateStatisticOne(HeartRateStatistic heartRateStatisticOld, HeartRateStatistic heartRateStatisticNew) {

        heartRateStatisticOld.setPatientId(heartRateStatisticNew.getPatientId());
        heartRateStatisticOld.setAverage(heartRateStatisticNew.getAverage());
        heartRateStatisticOld.setDate(heartRateStatisticNew.getDate());
        heartRateStatisticOld.setCount(heartRateStatisticNew.getCount());
        heartRateStatisticOld.setMin(heartRateStatisticNew.getMin());
        heartRateStatisticOld.setMax(heartRateStatisticNew.getMax());
        heartRateStatisticOld.save();

    }

    /**
     * Upserts by patient id and date. If one batch holds two entries for patient 7 on the same
     * date, the first is inserted and the second updates that same row, so the later values win.
     */
    public void updateOrSaveHR(HeartRateStatistic heartRateStatistic) {

        HeartRateStatistic hrs = HeartRateStatistic.getByPatientAndDate(heartRateStatistic.getPatientId(), heartRateStatistic.getDate());

        if (hrs == null) {
            heartRateStatistic.save();
        } else {
            updateHeartRateStatisticOne(hrs, heartRateStatistic);
        }
    }

    /**
     * Runs the whole batch in one ActiveAndroid transaction. An exception from any save skips
     * setTransactionSuccessful, so endTransaction rolls the batch back and the exception leaves
     * this method.
     */
    private void updateDatabaseHRS(ArrayList<HeartRateStatistic> heartRateStatistics) {

        ActiveAndroid.beginTransaction();
        try {

            for (HeartRateStatistic heartRateStatistic : heartRateStatistics) {
                updateOrSaveHR(heartRateStatistic);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }

}
