/*
 * Keeps local spirometry exams in step with the server through two Rx flows. start posts one
 * unsent exam for the user and writes the server's reply back into that local row. startGet
 * fetches exams changed since the stored last-sync date, upserts them by server id in one
 * ActiveAndroid transaction, moves that date forward and posts an ApiEvents. Both flows share
 * isDownload as a one-at-a-time guard: it is set before a request and cleared on completion or on
 * any error except HTTP 401, where onTokenInterface is asked to refresh the token and the flag
 * stays set.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.SpirometryDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onSpirometryApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SDatabaseServices;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentSpirometry extends ATaskFragment {

    int emergencyid;
    private onSpirometryApi services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // start and startGet both call services, so they depend on onCreate having run first.
        services = retrofit.create(onSpirometryApi.class);
        initTask();
    }

    /*wysłanie do serwera notkońcych nie wysłanych*/
    @Override
    public synchronized void start(final UserItem user) {
        // userItem is taken only while it is null, so a later call with a different user keeps
        // working for the first one.
        if (userItem == null)
            userItem = user;
        // While a transfer is running, the call returns at once and nothing retries it, so a
        // caller that needs the send must call again later.
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // Only one unsent exam is posted per call, so sending several takes as many calls to
            // start.
            final SpirometryDO spirometryDO = SDatabaseServices.getNotSendExam(SpirometryDO.class, userItem.getIdServera());
            if (spirometryDO != null) {
                // The request runs on the io scheduler and callbacks on a new thread, so the flag
                // changes and database writes below happen off the calling thread.
                services.onPostSpirometry(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), spirometryDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<SpirometryDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    // Any error that is not an HttpException, such as a network
                                    // IOException, fails this cast and lands in the catch below,
                                    // which clears the flag.
                                    HttpException cast = (HttpException) e;
                                    // On 401 isDownload is left set, so start and startGet both
                                    // stay blocked until something clears it.
                                    if (cast.code() == 401) {
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.SpirometrySend);
                                    } else
                                        isDownload = false;
                                } catch (ClassCastException ex) {
                                    isDownload = false;
                                }

                            }

                            @Override
                            public void onNext(SpirometryDO newSpirometryDO) {
                                // Copies every field the server returned into the same local
                                // object that was posted and saves it, so the existing row is
                                // updated and no second row is created.
                                if (newSpirometryDO != null)
                                    updateSpirometryDO(spirometryDO, newSpirometryDO);
                            }
                        });
            } else
                isDownload = false;
        }

    }


    /*pobranie z serwera i aktualiza bazy danych*/
    public synchronized void startGet(final UserItem user) {
        if (userItem == null)
            userItem = user;
        // No network check here, unlike start; a request that cannot reach the server ends in
        // onError instead.
        if (!isDownload && userItem != null) {
            // synchronizeDetails must be loaded before the next lines read the last spirometry
            // sync date from it.
            if (synchronizeDetails == null)
                getSynchronizeDetails();
            isDownload = true;
            String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeSpirometry());
            services.onGetSpirometryExam(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<SpirometryDO>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            // isChange is not assigned in this class, so the event carries
                            // whatever value the flag already has.
                            EventBus.getDefault().post(new ApiEvents(EApiType.Spirometry, isChange));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                HttpException cast = (HttpException) e;
                                if (cast.code() == 401) {
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.Spirometry);
                                } else {
                                    isDownload = false;
                                    // Non-401 failures still post the event, so listeners learn
                                    // that the sync ended even though no data arrived.
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Spirometry, isChange));
                                }
                            } catch (ClassCastException ex) {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Spirometry, isChange));
                            }

                        }

                        @Override
                        public void onNext(ArrayList<SpirometryDO> spirometryDOs) {
                            // A null or empty list leaves the sync date unchanged, so the next
                            // call asks from the same date again.
                            if (spirometryDOs != null && spirometryDOs.size() > 0) {
                                updateDatabase(spirometryDOs);
                                // Only the first element's modified date is used, cut to day
                                // precision, so the date advances to whatever the server lists
                                // first, and the next fetch repeats that day's items, which the
                                // upsert by server id absorbs.
                                synchronizeDetails.setLastSynchronizeSpirometry(DateTimeUtils.convertToCustomFormat(spirometryDOs.get(0).getModifiedDate(), "yyyy-MM-dd"));
                                synchronizeDetails.save();
                            }
                        }
                    });
        }
    }

    private void updateDatabase(ArrayList<SpirometryDO> list) {
        // All upserts commit together; an exception escaping the loop skips
        // setTransactionSuccessful, and endTransaction then rolls back the whole batch.
        ActiveAndroid.beginTransaction();
        try {
            for (SpirometryDO f : list) {
                updateSpirometryDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static void updateSpirometryDO(SpirometryDO newSpirometryDO) {

        // Matches on server id: an existing row is overwritten in place, otherwise the incoming
        // object is saved as a new row, and a failing save is printed and swallowed so the batch
        // goes on.
        SpirometryDO oldSpirometryDO = SpirometryDO.getByIdServer(newSpirometryDO.getIdServer());
        if (oldSpirometryDO != null) {
            updateSpirometryDO(oldSpirometryDO, newSpirometryDO);
        } else {
            try {
                newSpirometryDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Copies field by field, so oldDO keeps its local identity and only the fields listed here
     * change; a field added to SpirometryDO must be added here or it will not be synced.
     */
    public static void updateSpirometryDO(SpirometryDO oldDO, SpirometryDO newDO) {
        oldDO.setIdServer(newDO.getIdServer());
        oldDO.setPatientId(newDO.getPatientId());
        oldDO.setExamType(newDO.getExamType());


        oldDO.setMood(newDO.getMood());
        oldDO.setDrug(newDO.getDrug());
        oldDO.setComment(newDO.getComment());
        oldDO.setCreatedDate(newDO.getCreatedDate());
        oldDO.setAddToBaseDate(newDO.getAddToBaseDate());
        oldDO.setModifiedDate(newDO.getModifiedDate());
        oldDO.setCreatedByUser(newDO.getCreatedByUser());
        oldDO.setModifiedByUser(newDO.getModifiedByUser());
        oldDO.setDeviceType(newDO.getDeviceType());
        oldDO.setSentToDescription(newDO.isSentToDescription());
        oldDO.setOpened(newDO.isOpened());
        oldDO.setActivityStatus(newDO.isActivityStatus());

        oldDO.setFEV1(newDO.getFEV1());
        oldDO.setFVC(newDO.getFVC());
        oldDO.setMEF(newDO.getMEF());
        oldDO.setHCT(newDO.getHCT());
        oldDO.setFEF(newDO.getFEF());
        oldDO.setPEF(newDO.getPEF());
        oldDO.setExamUuid(newDO.getExamUuid());
        oldDO.save();
    }

}
