/*
 * Keeps the local pulse oximetry table in step with the server for a doctor account. startPost
 * uploads stored records whose server id is 0 one per call, calling itself again after each
 * completed upload, and when none are left, or an upload fails other than with 401, it hands over
 * to startGet. startGet downloads the records changed since lastSynchronizeDate, merges them into
 * the database in one transaction, advances the stored sync date and posts an ApiEvents with the
 * count. Both paths share the isDownload flag so only one request runs at a time, and a 401 clears
 * it and calls onTokenInterface instead of posting an event.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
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
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentDoctorPulseOximetry extends ATaskFragment {

    /**
     * Built from the inherited retrofit instance in onCreate, so startGet and startPost must not
     * be called before onCreate has run.
     */
    private onPulseOximetryApi services;
    /**
     * Set while a download or an upload is in flight and checked by both start methods to refuse a
     * second request; every callback that ends a request clears it, including those running on
     * subscriber threads.
     */
    boolean isDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onPulseOximetryApi.class);
    }

    /**
     * Left empty; syncing is driven through startPost and startGet.
     */
    @Override
    public void start(final UserItem userItem) {

    }

    /**
     * When a request is already in flight or there is no network, only a false ApiEvents is posted
     * so listeners are not left waiting. Otherwise newExams is reset to 0 first, so the count
     * posted on completion covers this download only.
     */
    public synchronized void startGet(final UserItem userItem){

        if(!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem))
        {
                isDownload = true;
                newExams = 0;
                this.userItem = userItem;
                // The server is asked only for records changed after lastSynchronizeDate, which
                // startPost loads from synchronizeDetails; the date is sent Base64-encoded.
                String dateBase64 = DateTimeUtils.StringToBase64(lastSynchronizeDate);
                setListSize(dateBase64);

                // The request runs on the io scheduler and each callback below on a new thread, so
                // the database writes and EventBus posts happen off the main thread.
                services.onGetAllDoctorPulseOximetry(
                        STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64)
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ArrayList<PulseOximetryDO>>() {

                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.PulseOximetry, newExams));
                            }

                            @Override
                            public void onError(Throwable e) {
                                try
                                {
                                    // A 401 clears isDownload and hands over to token refresh.
                                    // Errors that are not HttpException end up in the
                                    // ClassCastException branch and are treated like any other
                                    // failure.
                                    if(((HttpException) e).code() == 401){
                                        isDownload = false;
                                        if(onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.PulseOximetry);
                                    }
                                    else{
                                        isDownload = false;
                                        EventBus.getDefault().post(new ApiEvents(EApiType.PulseOximetry, isDownload));
                                    }
                                }
                                catch (ClassCastException ex)
                                {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.PulseOximetry, isDownload));
                                }
                            }



                            @Override
                            public void onNext(ArrayList<PulseOximetryDO> pulseOximetryDOs) {
                                // A null or empty list leaves the database, newExams and the sync
                                // date untouched.
                                if(pulseOximetryDOs != null && pulseOximetryDOs.size() > 0) {
                                    updateDatabase(pulseOximetryDOs);
                                    // Counts every received row, including rows that only updated
                                    // an existing record.
                                    newExams = pulseOximetryDOs.size();
                                    // The sync point comes from the first element's modified date,
                                    // not the latest one, so the order of the server's list
                                    // decides what is stored.
                                    String date = DateTimeUtils.convertToGMTFormat(pulseOximetryDOs.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    updateSynchronizeDate("lastSynchronizePulseOximetry", date);
                                }
                            }
                        });
        }
        else
        {
            EventBus.getDefault().post(new ApiEvents(EApiType.PulseOximetry, false));
        }
    };

    /**
     * Uploads one pending record per call. A stored record with server id 0 is posted, and once
     * that call completes the method runs again while another such record exists, then falls
     * through to startGet; with two pending records the chain is post, post, get.
     */
    public synchronized void startPost(final UserItem userItem){
        if (isDownload) {
            return;
        }

        this.userItem = userItem;
        if(ECGUtils.IsNetwork(MyApplication.getContext(), userItem))
        {
            this.isDownload = true;
            getSynchronizeDetails();
            // Kept in the field so a failed upload can write it back and the following startGet
            // downloads from it.
            lastSynchronizeDate = synchronizeDetails.getLastSynchronizePulseOximetry();
            final PulseOximetryDO pulseOximetryDO = PulseOximetryDO.getByIdServer(0);
            if(pulseOximetryDO != null)
            {
                services.onPostPulseOximetry(
                        STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), pulseOximetryDO)
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<PulseOximetryDO>() {

                            @Override
                            public void onCompleted() {
                                // Cleared before calling startPost or startGet, because both
                                // refuse to start while the flag is set.
                                isDownload = false;
                                // Re-queried after onNext has overwritten the posted record with
                                // the server's reply, which carries that record's server id.
                                if(PulseOximetryDO.getByIdServer(0) != null)
                                {
                                    startPost(userItem);
                                }
                                else {
                                    startGet(userItem);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                try
                                {
                                    // Tagged PulseOximetrySend rather than PulseOximetry, so the
                                    // token refresh receives the upload type; no event is posted
                                    // on this branch.
                                    if(((HttpException) e).code() == 401){
                                        isDownload = false;
                                        if(onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.PulseOximetrySend);
                                    }
                                    else{
                                        // Any other failure writes back the sync date loaded at
                                        // the start, or last advanced by onNext, and still goes on
                                        // to download, so one failed upload does not stop the
                                        // sync.
                                        synchronizeDetails.setLastSynchronizePulseOximetry(lastSynchronizeDate);
                                        synchronizeDetails.save();
                                        isDownload = false;
                                        startGet(userItem);
                                    }
                                }
                                catch (ClassCastException ex)
                                {
                                    synchronizeDetails.setLastSynchronizePulseOximetry(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onNext(PulseOximetryDO pulseOximetryDO1) {
                                if(pulseOximetryDO1 != null)
                                {
                                    // Overwrites the posted record with the server's copy, giving
                                    // it a server id, then advances the sync date to that copy's
                                    // modified time.
                                    updatePulseOximetryDO(pulseOximetryDO, pulseOximetryDO1);
                                    lastSynchronizeDate = DateTimeUtils.convertToGMTFormat(
                                            pulseOximetryDO1.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    synchronizeDetails.setLastSynchronizePulseOximetry(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                }
                            }
                        });
            }
            else
            {
                // Nothing pending: the flag is cleared before startGet, which would otherwise only
                // post a false event.
                isDownload = false;
                startGet(userItem);
            }
        }
        else
        {
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.PulseOximetry, isDownload));
        }
    };

    private void updateDatabase(ArrayList<PulseOximetryDO> listPulseOximetry)
    {
        // All merges commit together; endTransaction in finally runs even when a merge throws, and
        // without setTransactionSuccessful the batch is rolled back.
        ActiveAndroid.beginTransaction();
        try {
            for (PulseOximetryDO pulse: listPulseOximetry)
            {
                updatePulseOximetryDO(pulse);
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Matches on server id: an existing row is overwritten field by field, otherwise the received
     * object is inserted as a new row. A failing insert is printed and skipped, so the rest of the
     * batch still commits.
     */
    public static void updatePulseOximetryDO(final PulseOximetryDO newPulseDO)
    {
        PulseOximetryDO oldPulseOximetryDO = PulseOximetryDO.getByIdServer(newPulseDO.getIdServer());
        if(oldPulseOximetryDO != null)
        {
            updatePulseOximetryDO(oldPulseOximetryDO, newPulseDO);
        }
        else
        {
            try
            {
                newPulseDO.save();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /** edytuj wszystkie parametry **/
    public static void updatePulseOximetryDO(final PulseOximetryDO oldPulseOximetryDO, final PulseOximetryDO newPulseDO)
    {
        // The old object keeps its own local row, so the save at the end updates that row in
        // place; fields not copied here keep the old object's values.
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
        oldPulseOximetryDO.setOxygenLevel(newPulseDO.getOxygenLevel());
        oldPulseOximetryDO.setPulse(newPulseDO.getPulse());
        oldPulseOximetryDO.setExamUuid(newPulseDO.getExamUuid());
        oldPulseOximetryDO.save();
    }
}
