/*
 * Uploads unsent pulse oximetry exams one at a time and downloads changed exams from the server
 * into the local ActiveAndroid database. start picks one unsent exam for the user, posts it,
 * copies the server's reply onto the local record, and then calls itself on completion so the next
 * unsent exam goes out until none remain. startGet fetches exams changed since the stored sync
 * date, writes them in one transaction through updatePulseOximetryDO, advances the sync date and
 * posts an ApiEvents. Both paths share the inherited isDownload flag, so only one request runs at
 * a time, and a 401 leaves that flag set while the token refresh callback is given the request
 * type.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.PulseOximetryDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onPulseOximetryApi;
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

public class TaskFragmentPulseOximetries extends  ATaskFragment{
    private onPulseOximetryApi services;
    int emergencyid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment; both the upload path and the download path call through this
        // proxy.
        services = retrofit.create(onPulseOximetryApi.class);
        initTask();
    }

    @Override
    public synchronized void start(UserItem user) {
        // The user is adopted only on the first call; later calls with a different user keep
        // working with the first one.
        if(userItem == null)
            userItem = user;
        // The isDownload check stops a second upload from starting while one is still in flight;
        // with no network the call does nothing and the flag stays clear.
        if(!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // One exam per request; a null result means nothing is left to send and ends the
            // upload chain.
            final PulseOximetryDO pulseOximetryDO = SDatabaseServices.getNotSendExam(PulseOximetryDO.class, userItem.getIdServera());
            if(pulseOximetryDO != null){
                services.onPostPulseOximetry(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), pulseOximetryDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread()).subscribe(new Subscriber<PulseOximetryDO>() {
                    @Override
                    public void onCompleted() {
                        // The flag must be cleared before the recursive call, otherwise start
                        // would return at once and the remaining unsent exams would stay queued.
                        isDownload = false;
                        start(userItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // Non-HTTP errors such as connection failures make this cast throw
                            // ClassCastException, handled below; on a 401 isDownload stays true,
                            // so further start and startGet calls are no-ops until it is reset.
                            if (((HttpException) e).code() == 401) {
                                if (onTokenInterface != null)
                                    onTokenInterface.onStartRefreshToken(EApiType.PulseOximetrySend);
                            } else {
                                isDownload = false;
                            }
                        } catch (ClassCastException classCastException) {
                            isDownload = false;
                        }
                    }

                    @Override
                    public void onNext(PulseOximetryDO newPulseDO) {
                        if(newPulseDO != null) {
                            // The reply is copied into the same local object that was posted, so
                            // the existing row is updated rather than a second row being inserted.
                            updatePulseOximetryDO(pulseOximetryDO, newPulseDO);
                        }
                    }
                });
            }else {
                // Nothing to send, so the flag is released for the next caller.
                isDownload = false;
            }
        }
    }

    public synchronized void startGet(UserItem user){
        if(userItem == null)
            userItem = user;
        if(!isDownload && userItem != null) {
            // Sync details are loaded lazily; the date read below needs them.
            if(synchronizeDetails == null){
                getSynchronizeDetails();
            }
            // The flag is set before the network check, which is why the offline branch further
            // down must clear it again.
            isDownload = true;
            String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizePulseOximetry());

            if(ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                services.onGetPulseOximetry(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread()).subscribe(new Subscriber<ArrayList<PulseOximetryDO>>() {
                    @Override
                    public void onCompleted() {
                        isDownload = false;
                        // isChange is inherited and is not set anywhere in this method, so
                        // listeners get whatever value it already had.
                        EventBus.getDefault().post(new ApiEvents(EApiType.PulseOximetry, isChange));
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // As in start, a 401 posts no event and keeps isDownload set until the
                            // token refresh path deals with it.
                            if (((HttpException) e).code() == 401) {
                                if (onTokenInterface != null)
                                    onTokenInterface.onStartRefreshToken(EApiType.PulseOximetry);
                            } else {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.PulseOximetry, isChange));
                            }
                        } catch (ClassCastException classCastException) {
                            isDownload = false;
                            EventBus.getDefault().post(new ApiEvents(EApiType.PulseOximetry, isChange));
                        }
                    }

                    @Override
                    public void onNext(ArrayList<PulseOximetryDO> pulseOximetryDOs) {
                        if (pulseOximetryDOs != null && pulseOximetryDOs.size() > 0) {
                            // An empty or null list leaves the sync date untouched, so the next
                            // call asks again from the same date.
                            updateDatabase(pulseOximetryDOs);
                            // Only the first element's modified date becomes the new sync date,
                            // cut to day precision; exams from that day that come back again are
                            // merged by server id instead of being duplicated.
                            synchronizeDetails.setLastSynchronizePulseOximetry(DateTimeUtils.convertToCustomFormat(pulseOximetryDOs.get(0).getModifiedDate(), "yyyy-MM-dd"));
                            synchronizeDetails.save();
                        }
                    }
                });
            }else {
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.PulseOximetry, isChange));
            }
        }
    }

    /**
     * All rows commit together; if an exception escapes the loop, endTransaction runs without
     * setTransactionSuccessful and the batch is rolled back.
     */
    private void updateDatabase(ArrayList<PulseOximetryDO> list) {
        ActiveAndroid.beginTransaction();
        try {
            for (PulseOximetryDO item : list) {
                updatePulseOximetryDO(item);
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upsert keyed on the server id: an existing local row is overwritten, otherwise the received
     * object itself is saved as a new row.
     */
    public static void updatePulseOximetryDO(PulseOximetryDO newPulseDO){
        PulseOximetryDO oldPulseOximetryDO = PulseOximetryDO.getByIdServer(newPulseDO.getIdServer());
        if(oldPulseOximetryDO != null) {
            updatePulseOximetryDO(oldPulseOximetryDO, newPulseDO);
        }else{
            try {
                // A failed insert is only printed, so one bad item does not abort the surrounding
                // transaction loop.
                newPulseDO.save();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies every synced field onto the old object so it keeps its own local row identity; a
     * field added to the model but not copied here will never be updated from the server.
     */
    public static void updatePulseOximetryDO(PulseOximetryDO oldPulseOximetryDO, PulseOximetryDO newPulseDO){
        oldPulseOximetryDO.setIdServer(newPulseDO.getIdServer());
        oldPulseOximetryDO.setPatientId(newPulseDO.getPatientId());
        oldPulseOximetryDO.setExamType(newPulseDO.getExamType());
        oldPulseOximetryDO.setMood(newPulseDO.getMood());
        oldPulseOximetryDO.setDrug(newPulseDO.getDrug());
        oldPulseOximetryDO.setComment(newPulseDO.getComment());
        oldPulseOximetryDO.setCreatedDate(newPulseDO.getCreatedDate());
        oldPulseOximetryDO.setAddToBaseDate(newPulseDO.getAddToBaseDate());
        oldPulseOximetryDO.setModifiedDate(newPulseDO.getModifiedDate());
        oldPulseOximetryDO.setCreatedByUser(newPulseDO.getCreatedByUser());
        oldPulseOximetryDO.setModifiedByUser(newPulseDO.getModifiedByUser());
        oldPulseOximetryDO.setDeviceType(newPulseDO.getDeviceType());
        oldPulseOximetryDO.setSentToDescription(newPulseDO.isSentToDescription());
        oldPulseOximetryDO.setOpened(newPulseDO.isOpened());
        oldPulseOximetryDO.setActivityStatus(newPulseDO.isActivityStatus());
        //Pulse Oximetry.
        oldPulseOximetryDO.setOxygenLevel(newPulseDO.getOxygenLevel());
        oldPulseOximetryDO.setPulse(newPulseDO.getPulse());
        oldPulseOximetryDO.setExamUuid(newPulseDO.getExamUuid());
        // Saves immediately; when called from updateDatabase the write is part of the open
        // transaction.
        oldPulseOximetryDO.save();
    }
}
