/*
 * Downloads the readings changed since the stored sync date for the current user and stores them
 * through ReadingsDB, using its own Retrofit client with readings-specific timeouts. onCreate
 * builds that client and takes the user from the host, which onAttach requires to implement
 * onPersistedData and ISendReadingsAccess. When no user is known yet, start adopts the given user,
 * loads or creates their SynchronizeDetails and calls itself again to run the download. Outcomes
 * are reported as an ApiEvents on the EventBus, and the inherited isDownload flag prevents
 * overlapping requests.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.example.Models.Readings;
import com.example.Models.SynchronizeDetails;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.ReadingsDB;
import pl.valradex.ecgcore.Helper.SynchronizeDetailsDB;
import pl.valradex.ecgcore.InterfaceApi.onReadingsApi;
import pl.valradex.ecgcore.Interfaces.ISendReadingsAccess;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentReadings extends ATaskFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initializeRetrofit = false;
        super.onCreate(savedInstanceState);

        // The same number of seconds is used for the read and the connect timeout.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) // <-- ten callAdapter obsłuży Rx
                .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // Without a host the user stays null, and start then adopts the user passed to it.
        if (onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
        }
        getSynchronizeDetails();
    }

    @Override
    public void start(final UserItem user) {
        // The lock is reentrant, so the nested start call in the else branch does not block on
        // itself.
        synchronized (this) {
            if(userItem != null){
                if(!isDownload) {
                    // Reset on each run so the posted event reports whether this run stored any
                    // readings.
                    isChange = false;
                    isDownload = true;

                    if(ECGUtils.IsNetwork(MyApplication.getContext(), userItem)){
                        // synchronizeDetails must already be loaded here, either by onCreate or by
                        // the else branch below.
                        String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeReadings());
                        onReadingsApi services = retrofit.create(onReadingsApi.class);

                        services.onGetAllReadingsPatientsRx(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                                userItem.getIdServera(), dateBase64)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.newThread()).subscribe(new Subscriber<ArrayList<Readings>>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Readings, true));
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    // Non-HTTP errors fall into the ClassCastException handler; a
                                    // 401 posts no event and leaves isDownload set.
                                    if(((HttpException)e).code() == 401){
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.Readings);
                                    }else {
                                        isDownload = false;
                                        EventBus.getDefault().post(new ApiEvents(EApiType.Readings, isChange));
                                    }
                                }catch(ClassCastException classCastException){
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Readings, isChange));
                                }
                            }

                            @Override
                            public void onNext(ArrayList<Readings> readingses) {
                                if (readingses != null) {
                                    // An empty list is passed through to the database helper as
                                    // well; only a non-empty one moves the sync date.
                                    ReadingsDB.AddReadingsDatabaseLite(readingses, getActivity());
                                    if(readingses.size()>0){
                                        isChange = true;
                                        // Unlike the pulse oximetry path, the first reading's last
                                        // update date is stored as-is, without cutting it to a
                                        // day.
                                        synchronizeDetails.setLastSynchronizeReadings(readingses.get(0).getLastUpdateDate());
                                        synchronizeDetails.save();
                                    }
                                }
                            }
                        });
                    }else{
                        isDownload = false;
                        EventBus.getDefault().post(new ApiEvents(EApiType.Readings, isChange));
                    }
                }
            }else{
                // Once the user is set, the recursive call below takes the download branch, so
                // this branch runs at most once per fragment.
                userItem = user;
                synchronizeDetails = SynchronizeDetailsDB.getByUserId(userItem.getIdServera());
                // No stored sync record for this user yet, so a fresh one is created and saved
                // before the first download reads its date.
                if(synchronizeDetails == null){
                    synchronizeDetails = new SynchronizeDetails(userItem.getIdServera());
                    synchronizeDetails.save();
                }
                start(userItem);
            }
        }
    }

    /**
     * Keeps everything up to and including the first 'T' and replaces the rest with midnight, e.g.
     * "XT12:30:45Z" becomes "XT00:00:00"; a string without 'T' is returned unchanged, and a null
     * argument throws.
     */
    private String setHourToLastMidnight(String date){
        int separatorIndex = date.indexOf('T');
        if (separatorIndex !=-1){
            date =  date.substring(0, separatorIndex+1) + "00:00:00";
        }
        return date;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both interfaces; attaching to any other context fails at once
        // instead of failing later on a null callback.
        if (!(context instanceof onPersistedData)) {
            throw new RuntimeException(context.toString() + " must implement onPersistedData");
        }
        onPersistedData = (onPersistedData) context;

        if (!(context instanceof ISendReadingsAccess)) {
            throw new RuntimeException(context.toString() + " must implement ISendReadingsAccess");
        }
        iSendReadingsAccess = (ISendReadingsAccess) context;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // On API 23 and later the platform also calls onAttach(Context), which does the same
        // checks, so they are repeated here only on older versions.
        if (Build.VERSION.SDK_INT < 23) {
            if (!(context instanceof onPersistedData)) {
                throw new RuntimeException(context.toString() + " must implement onPersistedData");
            }
            onPersistedData = (onPersistedData) context;

            if (!(context instanceof ISendReadingsAccess)) {
                throw new RuntimeException(context.toString() + " must implement ISendReadingsAccess");
            }
            iSendReadingsAccess = (ISendReadingsAccess) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the host references stops the fragment from holding on to an activity it is no
        // longer attached to.
        onPersistedData = null;
        iSendReadingsAccess = null;
    }
}
