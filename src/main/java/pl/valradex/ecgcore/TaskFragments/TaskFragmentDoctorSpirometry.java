/*
 * Keeps the local spirometry table in step with the server for a doctor account. startPost posts
 * each stored record with server id 0 in turn, overwriting it with the server's reply, and then
 * moves on to startGet. startGet fetches the records changed since lastSynchronizeDate, writes
 * them in one transaction, moves the saved sync date and reports the number received through an
 * ApiEvents. A single isDownload flag keeps upload and download from overlapping, and a 401 on
 * either side goes to onTokenInterface for token refresh instead of an event.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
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
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentDoctorSpirometry extends ATaskFragment {

    /**
     * Created in onCreate from the inherited retrofit, so neither start method works before the
     * fragment has been created.
     */
    private onSpirometryApi services;
    /**
     * Shared by the upload and download paths; each ending callback resets it, and both start
     * methods check it before sending anything.
     */
    boolean isDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onSpirometryApi.class);
    }

    /**
     * Intentionally does nothing; callers use startPost or startGet.
     */
    @Override
    public void start(final UserItem userItem) {}

    /**
     * A busy flag or a missing network only posts a false ApiEvents. Otherwise newExams starts at
     * 0, so the event sent on completion reports just this download.
     */
    public synchronized void startGet(final UserItem userItem){

        if(!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                isDownload = true;
                this.userItem = userItem;
                newExams = 0;
                // Only records changed after lastSynchronizeDate are requested, and the date is
                // sent Base64-encoded.
                String dateBase64 = DateTimeUtils.StringToBase64(lastSynchronizeDate);
                setListSize(dateBase64);

                // Work runs on the io scheduler and callbacks on a new thread, so the transaction
                // and EventBus posts stay off the main thread.
                services.onGetAllDoctorSpirometry(
                        STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64)
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ArrayList<SpirometryDO>>() {

                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Spirometry, newExams));
                            }

                            @Override
                            public void onError(Throwable e) {
                                try
                                {
                                    // A 401 clears isDownload and hands over to token refresh.
                                    // Errors that are not HttpException fall into the
                                    // ClassCastException branch.
                                    if(((HttpException) e).code() == 401){
                                        isDownload = false;
                                        if(onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.Spirometry);
                                    }
                                    else{
                                        isDownload = false;
                                        EventBus.getDefault().post(new ApiEvents(EApiType.Spirometry, isDownload));
                                    }
                                }
                                catch (ClassCastException ex)
                                {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Spirometry, isDownload));
                                }
                            }

                            @Override
                            public void onNext(ArrayList<SpirometryDO> spirometryDOs) {
                                // Nothing arrived: no rows, no count and no sync date change.
                                if(spirometryDOs != null && spirometryDOs.size() > 0) {
                                    updateDatabase(spirometryDOs);
                                    // The count includes rows dropped for server id 0 and rows
                                    // that only updated existing records.
                                    newExams = spirometryDOs.size();
                                    // Only the first element's modified date is used, so the
                                    // server's list order sets the next sync point.
                                    String date = DateTimeUtils.convertToGMTFormat(spirometryDOs.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    updateSynchronizeDate("lastSynchronizeSpirometry", date);
                                }
                            }
                        });
        }
        else
        {
            EventBus.getDefault().post(new ApiEvents(EApiType.Spirometry, false));
        }
    };

    /**
     * Posts a single pending record, one with server id 0, per call. After it completes, the
     * method calls itself while another pending record remains and otherwise starts the download;
     * three pending records give post, post, post, get.
     */
    public synchronized void startPost(final UserItem userItem){
        if (isDownload) {
            return;
        }

        this.userItem = userItem;
        if(ECGUtils.IsNetwork(MyApplication.getContext(), userItem))
        {
            isDownload = true;
            getSynchronizeDetails();
            // Held in the field so an upload failure can restore it and startGet can use it
            // afterwards.
            lastSynchronizeDate = synchronizeDetails.getLastSynchronizeSpirometry();
            final SpirometryDO spirometryDO = SpirometryDO.getByIdServer(0);
            if(spirometryDO != null)
            {
                services.onPostSpirometry(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), spirometryDO)
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<SpirometryDO>() {

                            @Override
                            public void onCompleted() {
                                // Must be false before the chained call, since startPost and
                                // startGet both bail out while it is set.
                                isDownload = false;
                                // onNext has already given the posted record the server's id, so
                                // this query looks for any other record still at 0.
                                if(SpirometryDO.getByIdServer(0) != null)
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
                                    // Reports SpirometrySend, the upload type, to the token
                                    // refresh and posts no event.
                                    if(((HttpException) e).code() == 401){
                                        isDownload = false;
                                        if(onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.SpirometrySend);
                                    }
                                    else{
                                        // On other failures the saved sync date is restored and
                                        // the download still runs, so a single upload error does
                                        // not block fetching.
                                        synchronizeDetails.setLastSynchronizeSpirometry(lastSynchronizeDate);
                                        synchronizeDetails.save();
                                        isDownload = false;
                                        startGet(userItem);
                                    }
                                }
                                catch (ClassCastException ex)
                                {
                                    synchronizeDetails.setLastSynchronizeSpirometry(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onNext(SpirometryDO spirometryDO1) {
                                if(spirometryDO1 != null)
                                {
                                    // Replaces the posted record's fields with the server's reply,
                                    // then stores that reply's modified time as the new sync date.
                                    updateSpirometryDO(spirometryDO, spirometryDO1);
                                    lastSynchronizeDate = DateTimeUtils.convertToGMTFormat(
                                            spirometryDO1.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    synchronizeDetails.setLastSynchronizeSpirometry(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                }
                            }
                        });
            }
            else
            {
                // No pending record: clear the flag first or startGet would see it set and only
                // post a false event.
                isDownload = false;
                startGet(userItem);
            }
        }
        else
        {
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.Spirometry, isDownload));
        }
    };


    /**
     * All rows, inserted ones included, are written in one transaction.
     */
    private void updateDatabase(ArrayList<SpirometryDO> listSpirometry)
    {
        ActiveAndroid.beginTransaction();
        try {
            for (SpirometryDO spirometry: listSpirometry)
            {
                updateSpirometryDO(spirometry);
            }

            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            // Runs even when a merge throws; without setTransactionSuccessful the whole batch is
            // rolled back.
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Rows with server id 0 are skipped without a save. Other rows update the stored record with
     * the same server id or, when none exists, are inserted; an insert that throws is printed and
     * the loop continues.
     */
    public void updateSpirometryDO(final SpirometryDO newSpirometryDO)
    {
        if(newSpirometryDO.getIdServer() != 0) {
            SpirometryDO oldSpirometryDO = SpirometryDO.getByIdServer(newSpirometryDO.getIdServer());
            if(oldSpirometryDO != null)
            {
                updateSpirometryDO(oldSpirometryDO, newSpirometryDO);
            }
            else
            {
                try
                {
                    newSpirometryDO.save();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    /** edytuj wszystkie parametry **/
    public void updateSpirometryDO(final SpirometryDO oldDO, final SpirometryDO newDO)
    {
        // The old object keeps its local row, so the closing save updates it instead of inserting,
        // and the spirometry values below are copied along with the common exam fields.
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
