/*
 * Synchronises weight exams between the local ActiveAndroid database and the server through the
 * Retrofit onWeightApi service, running each request on an io thread and handling its results on a
 * new thread. start uploads one exam that has not been sent yet and overwrites the local row with
 * the server's reply. startGet downloads exams changed since the stored synchronisation date,
 * upserts them by server id in one transaction, advances that date and posts an ApiEvents on the
 * EventBus. Both methods share the isDownload flag so only one request runs at a time, and both
 * ask onTokenInterface for a token refresh on HTTP 401.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.WeightDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onWeightApi;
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

public class TaskFragmentWeights extends ATaskFragment {

    int emergencyid;
    /**
     * Built in onCreate from the base class's retrofit, so start and startGet must not be called
     * before onCreate has run.
     */
    private onWeightApi services;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = this.retrofit.create(onWeightApi.class);
        this.initTask();
    }

    @Override
    public synchronized void start(final UserItem user) {
        // The first user passed in sticks; later calls with a different user keep working on the
        // stored one.
        if (userItem == null) {
            userItem = user;
        }

        // isDownload is set before the request and cleared only in the callbacks, so a call made
        // while a request is in flight returns without doing anything.
        if (!isDownload && userItem != null && ECGUtils
                .IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;

            // Only one unsent exam is uploaded per call; any further unsent exams wait for later
            // calls.
            final WeightDO weightDO = SDatabaseServices.getNotSendExam(WeightDO.class, userItem.getIdServera());
            if (weightDO != null) {
                services.onPostWeight(STokenServices.getByUserIdTokene(userItem.getIdServera())
                        .getToken(), weightDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<WeightDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    // Errors that are not retrofit HttpExceptions fail this cast
                                    // and are handled by the catch below.
                                    int code = ((HttpException) e).code();
                                    // On 401 isDownload is left true, so further start calls do
                                    // nothing while the refresh for EApiType.WeightSend is
                                    // pending.
                                    if (code == 401) {
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.WeightSend);
                                        }
                                    } else {
                                        isDownload = false;
                                    }
                                } catch (ClassCastException e1) {
                                    isDownload = false;
                                }
                            }

                            @Override
                            public void onNext(WeightDO newWeightDO) {
                                if (newWeightDO != null) {
                                    // The reply is copied onto the same local row that was sent,
                                    // keeping its local id while taking the server id and other
                                    // fields from the response.
                                    updateWeightDO(weightDO, newWeightDO);
                                }
                            }
                        });
            } else {
                isDownload = false;
            }
        }
    }

    public synchronized void startGet(final UserItem user) {
        if (userItem == null) {
            userItem = user;
        }

        if (!isDownload && userItem != null) {
            // The next lines read the last weight synchronisation date from synchronizeDetails, so
            // the base class is asked to load it on first use.
            if (synchronizeDetails == null) {
                this.getSynchronizeDetails();
            }

            isDownload = true;
            // The stored date is Base64-encoded before it is sent as the request's date argument.
            String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeWeight());

            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                services.onGetWeight(STokenServices.getByUserIdTokene(userItem.getIdServera())
                        .getToken(), userItem.getIdServera(), dateBase64).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ArrayList<WeightDO>>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // Completion, non-401 errors and the no-network branch all release
                                // the flag and post an EApiType.Weight event carrying the base
                                // class's isChange, so every outcome except 401 notifies
                                // listeners.
                                EventBus.getDefault()
                                        .post(new ApiEvents(EApiType.Weight, isChange));
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    int code = ((HttpException) e).code();
                                    // A 401 posts no event and leaves isDownload true until the
                                    // token refresh for EApiType.Weight is handled.
                                    if (code == 401) {
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.Weight);
                                        }
                                    } else {
                                        isDownload = false;
                                        EventBus.getDefault()
                                                .post(new ApiEvents(EApiType.Weight, isChange));

                                    }
                                } catch (ClassCastException e1) {
                                    isDownload = false;
                                    EventBus.getDefault()
                                            .post(new ApiEvents(EApiType.Weight, isChange));
                                }
                            }

                            @Override
                            public void onNext(final ArrayList<WeightDO> weightDOs) {
                                // A null or empty list leaves both the database and the
                                // synchronisation date untouched.
                                if (weightDOs != null && weightDOs.size() > 0) {
                                    updateDatabase(weightDOs);

                                    // Only the first element's modified date becomes the new
                                    // watermark, stored as a yyyy-MM-dd day, so the order of the
                                    // server's list decides which date is kept.
                                    synchronizeDetails.setLastSynchronizeWeight(DateTimeUtils.convertToCustomFormat(weightDOs.get(0).getModifiedDate(), "yyyy-MM-dd"));
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                // Without a network the flag is released at once and the event is still posted, as
                // on the other failure paths.
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.Weight, isChange));
            }
        }
    }



    /**
     * All upserts run in one transaction; setTransactionSuccessful is reached only if every item
     * is processed, otherwise endTransaction in the finally block rolls the whole batch back.
     */
    private void updateDatabase(ArrayList<WeightDO> data) {
        ActiveAndroid.beginTransaction();
        try {
            for (WeightDO weightDO : data) {
                updateWeightDO(weightDO);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static void updateWeightDO(WeightDO newWeightDO) {
        // Rows are matched on server id, so a server id that is already stored updates that row
        // instead of adding a duplicate.
        WeightDO oldWeightDO = WeightDO.getByIdServer(newWeightDO.getIdServer());
        if (oldWeightDO != null) {
            updateWeightDO(oldWeightDO, newWeightDO);
        } else {
            try {
                // A failed insert is printed and swallowed, so one bad row does not abort the
                // surrounding transaction.
                newWeightDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies every synchronised field of newWeightDO onto oldWeightDO, including the server id,
     * and saves oldWeightDO, so the existing local record is updated in place rather than
     * replaced; newWeightDO itself is not saved here.
     */
    public static void updateWeightDO(WeightDO oldWeightDO, WeightDO newWeightDO) {
        oldWeightDO.setIdServer(newWeightDO.getIdServer());
        oldWeightDO.setPatientId(newWeightDO.getPatientId());
        oldWeightDO.setExamType(newWeightDO.getExamType());
        oldWeightDO.setMood(newWeightDO.getMood());
        oldWeightDO.setDrug(newWeightDO.getDrug());
        oldWeightDO.setComment(newWeightDO.getComment());
        oldWeightDO.setCreatedDate(newWeightDO.getCreatedDate());
        oldWeightDO.setAddToBaseDate(newWeightDO.getAddToBaseDate());
        oldWeightDO.setModifiedDate(newWeightDO.getModifiedDate());
        oldWeightDO.setCreatedByUser(newWeightDO.getCreatedByUser());
        oldWeightDO.setModifiedByUser(newWeightDO.getModifiedByUser());
        oldWeightDO.setDeviceType(newWeightDO.getDeviceType());
        oldWeightDO.setSentToDescription(newWeightDO.isSentToDescription());
        oldWeightDO.setOpened(newWeightDO.isOpened());
        oldWeightDO.setActivityStatus(newWeightDO.isActivityStatus());
        oldWeightDO.setWeight(newWeightDO.getWeight());
        oldWeightDO.setHeight(newWeightDO.getHeight());
        oldWeightDO.setWeightUnit(newWeightDO.getWeightUnit());
        oldWeightDO.setHeightUnit(newWeightDO.getHeightUnit());
        oldWeightDO.setExamUuid(newWeightDO.getExamUuid());
        oldWeightDO.save();
    }
}
