/*
 * Syncs urine dialysis exams with the server through onUrineDialysisApi. start and startGet share
 * the inherited isDownload flag as a busy lock: each call sets it, and its subscriber clears it
 * when it completes or fails. After a 401 the flag stays set, and the token refresh takes over.
 * Responses arrive on a new thread. startGet merges them in one transaction, moves the sync point
 * kept in synchronizeDetails, and announces the end with an ApiEvents post.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.UrineDialysisDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onUrineDialysisApi;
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

/**
 * Uploads one unsent urine dialysis exam of the patient per call to start and downloads the exams
 * changed since the last sync, merging them into the local database by server id.
 */
public class TaskFragmentUrineDialysis extends ATaskFragment {
    /**
     * Retrofit proxy built in onCreate; start and startGet need onCreate to have run.
     */
    private onUrineDialysisApi services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onUrineDialysisApi.class);
        initTask();
    }

    @Override
    public synchronized void start(final UserItem user) {
        if (userItem == null)
            userItem = user;
        // With no network nothing happens and the flag stays free.
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // Only one unsent exam is posted per call; the next one waits for another start.
            final UrineDialysisDO urineDialysisDO = SDatabaseServices.getNotSendExam(UrineDialysisDO.class, userItem.getIdServera());
            if (urineDialysisDO != null) {
                services.onPostUrineDialysis(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), urineDialysisDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<UrineDialysisDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors that are not HTTP errors, such as network failures, fail
                                // the cast and free the flag in the catch.
                                try {
                                    HttpException cast = (HttpException) e;
                                    // On 401 isDownload stays true until the token refresh calls
                                    // continueDownload.
                                    if (cast.code() == 401) {
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.UrineDialysisSend);
                                    } else
                                        isDownload = false;
                                } catch (ClassCastException ex) {
                                    isDownload = false;
                                }
                            }

                            // The local row keeps its own identity and takes the server's fields,
                            // including its server id.
                            @Override
                            public void onNext(UrineDialysisDO newUrineDialysisDO) {
                                // The server's copy marks the local row as sent.
                                if (newUrineDialysisDO != null)
                                    updateUrineDialysisDO(urineDialysisDO, newUrineDialysisDO);
                            }
                        });
            } else
                isDownload = false;
        }
    }

    /**
     * Downloads the exams changed since the stored sync date. A busy flag or a missing user
     * returns without posting any event.
     */
    public synchronized void startGet(final UserItem user) {
        if (userItem == null)
            userItem = user;
        if (!isDownload && userItem != null) {
            // Loaded first when still null, because the sync date below is read from it.
            if (synchronizeDetails == null)
                getSynchronizeDetails();
            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                isDownload = true;
                // The stored date string is sent Base64-encoded as the since parameter.
                String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeUrineDialysis());
                services.onGetUrineDialysisExam(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ArrayList<UrineDialysisDO>>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // Posted on every finish, with the inherited isChange, so
                                // listeners learn when the sync is over.
                                EventBus.getDefault().post(new ApiEvents(EApiType.UrineDialysis, isChange));
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    HttpException cast = (HttpException) e;
                                    if (cast.code() == 401) {
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.UrineDialysis);
                                    } else {
                                        isDownload = false;
                                        EventBus.getDefault().post(new ApiEvents(EApiType.UrineDialysis, isChange));
                                    }
                                } catch (ClassCastException ex) {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.UrineDialysis, isChange));
                                }
                            }

                            @Override
                            public void onNext(ArrayList<UrineDialysisDO> urineDialysisDOs) {
                                // An empty or null list leaves the sync point unchanged.
                                if (urineDialysisDOs != null && urineDialysisDOs.size() > 0) {
                                    updateDatabase(urineDialysisDOs);
                                    // The newest record comes first; its day is the next sync
                                    // point, and that day's records are merged again by server id.
                                    synchronizeDetails.setLastSynchronizeUrineDialysis(DateTimeUtils.convertToCustomFormat(urineDialysisDOs.get(0).getModifiedDate(), "yyyy-MM-dd"));
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                // With no network the event is still posted, but the flag is never set.
                EventBus.getDefault().post(new ApiEvents(EApiType.UrineDialysis, isChange));
            }
        }
    }

    private void updateDatabase(ArrayList<UrineDialysisDO> list) {
        // All rows are merged in one transaction. An exception skips setTransactionSuccessful, so
        // endTransaction rolls the whole batch back.
        ActiveAndroid.beginTransaction();
        try {
            for (UrineDialysisDO f : list) {
                updateUrineDialysisDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Updates the local row with the same server id, or saves the record as a new row.
     */
    public static void updateUrineDialysisDO(UrineDialysisDO newDO) {
        // The server id is the match key; an id found nowhere locally inserts newDO as a new row.
        UrineDialysisDO oldDO = SDatabaseServices.getByIdServer(newDO.getIdServer(), UrineDialysisDO.class);
        if (oldDO != null) {
            updateUrineDialysisDO(oldDO, newDO);
        } else {
            newDO.save();
        }
    }

    /**
     * Copies every synchronized field from newDO onto oldDO and saves oldDO.
     */
    public static void updateUrineDialysisDO(UrineDialysisDO oldDO, UrineDialysisDO newDO) {
        // Only the listed fields are copied, so oldDO keeps its local id and save updates its row
        // rather than inserting one.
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

        oldDO.setWeight(newDO.getWeight());
        oldDO.setBloodPressureSystolic(newDO.getBloodPressureSystolic());
        oldDO.setBloodPressureDiasystolic(newDO.getBloodPressureDiasystolic());
        oldDO.setUltrafiltration(newDO.getUltrafiltration());
        oldDO.setUrineColorDOId(newDO.getUrineColorDOId());
        oldDO.setUrineDrugDOId(newDO.getUrineDrugDOId());
        oldDO.setUrineDrugQuantity(newDO.getUrineDrugQuantity());
        oldDO.setGlucose(newDO.getGlucose());
        oldDO.setOralLiquidVolume(newDO.getOralLiquidVolume());
        oldDO.setDiuresis(newDO.getDiuresis());
        oldDO.setUrineDialysisDrugId(newDO.getUrineDialysisDrugId());
        oldDO.setExamUuid(newDO.getExamUuid());
        oldDO.save();
    }
}
