/*
 * Downloads statistics from the server and keeps them in file storage through SStorageDataECG.
 * start fetches the whole statistics set for the current patient, and startGetStatisticOrder
 * fetches the report for one reading and stores it under an order id. Each flow posts an ApiEvents
 * when its request completes, fails with anything but 401, or is skipped for lack of network; on
 * 401 onTokenInterface is asked to refresh instead and no event is posted here. start guards with
 * isDownload and reports through isChange whether data arrived, while startGetStatisticOrder uses
 * neither flag.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.example.Models.ReadingEventReport;
import com.example.Models.Statistics;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onStatisticsApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentStatistics extends ATaskFragment {

    onStatisticsApi services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onStatisticsApi.class);
    }

    @Override
    public void start(final UserItem user) {
        if (userItem == null)
            userItem = user;
        // With no user, the method tries the persisted user and calls itself again only if one was
        // found; otherwise it returns without starting a download.
        if (isDownload || userItem == null) {
            if (userItem == null) {
                if(onPersistedData !=null)
                    userItem = onPersistedData.onGetUserItem();
                if (userItem != null)
                    start(userItem);
            }
        } else {


            // isChange is reset before each download so the final event reports only this run.
            isChange = false;
            // The flag is set before the network check; with no network the else branch below
            // clears it again and posts the event with isChange still false.
            isDownload = true;

            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                services.onGetStatisticPatient(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<Statistics>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Statistics, isChange));
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    HttpException cast = (HttpException) e;
                                    // On 401 isDownload stays set, so later start calls fall into
                                    // the first branch and return without a request.
                                    if (cast.code() == 401) {
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.Statistics);
                                    } else {
                                        isDownload = false;
                                        EventBus.getDefault().post(new ApiEvents(EApiType.Statistics, isChange));
                                    }
                                } catch (ClassCastException ex) {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Statistics, isChange));
                                }

                            }

                            @Override
                            public void onNext(Statistics statistics) {
                                if (statistics != null) {
                                    // Only a non-null body marks a change; the flag is set before
                                    // the save, which prints and drops its own IOException.
                                    isChange = true;
                                    updateDatabase(statistics);
                                }
                            }
                        });
            } else {
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.Statistics, isChange));
            }
        }
    }


    /**
     * No isDownload guard, so several order requests can be in flight at once; each event is told
     * apart by its orderId.
     */
    public void startGetStatisticOrder(final int readingId, final int orderId, final UserItem user) {

        if (userItem == null)
            userItem = user;

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            // Only readingId goes to the server; orderId just tags the stored file and every event
            // this request posts.
            services.onGetStatisticOrder(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), readingId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ReadingEventReport>() {
                        @Override
                        public void onCompleted() {
                            EventBus.getDefault().post(new ApiEvents(EApiType.StatisticOrder, orderId));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                HttpException cast = (HttpException) e;
                                if (cast.code() == 401) {
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshTokenStatisticOrder(EApiType.StatisticOrder, readingId, orderId);
                                } else
                                    EventBus.getDefault().post(new ApiEvents(EApiType.StatisticOrder, orderId));
                            } catch (ClassCastException ex) {
                                EventBus.getDefault().post(new ApiEvents(EApiType.StatisticOrder, orderId));
                            }

                        }

                        @Override
                        public void onNext(ReadingEventReport readingEventReport) {


                            if (readingEventReport != null) {
                                try {
                                    // The report is stored per user name and order id, so a later
                                    // report for the same pair is written under the same key.
                                    SStorageDataECG.SaveStatisticPerOrder(MyApplication.getContext(), userItem.getUserName(), readingEventReport, orderId);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else
            EventBus.getDefault().post(new ApiEvents(EApiType.StatisticOrder, orderId));

    }

    public void updateDatabase(Statistics statistics) {
        // With no user nothing is stored; an IOException is printed and dropped, and onCompleted
        // still posts the event.
        if (userItem != null)
            try {
                SStorageDataECG.SaveStatisticPerUserData(MyApplication.getContext(), userItem.getUserName(), statistics);
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


}
