/*
 * Keeps the doctor-side temperature records in the local database in step with the server, using
 * Retrofit calls run through RxJava. startPost sends local records whose server id is 0, one per
 * call, and calls itself again until none are left; it then calls startGet, which fetches records
 * modified since the stored sync date and merges them by server id in one transaction. Results
 * reach EventBus listeners as ApiEvents, and a 401 goes to onTokenInterface. The isDownload flag
 * and the synchronized entry points keep uploads and downloads from running at the same time.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.TemperatureDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onTemperaturesApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentDoctorTemperature extends ATaskFragment{

    private onTemperaturesApi services;
    /**
     * Set while a request is in flight. A 401 clears it before the token refresh path restarts the
     * request.
     */
    boolean isDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request methods depend on services, which exists only once onCreate has run.
        services = retrofit.create(onTemperaturesApi.class);
    }

    @Override
    public void start(UserItem userItem) {

    }

    public synchronized void startGet(final UserItem userItem) {

        // A running transfer or a missing network skips the request, and the else branch posts a
        // failure event.
        if(!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            newExams = 0;
            this.userItem = userItem;
            // Sends the inherited lastSynchronizeDate, Base64-encoded, without reloading it;
            // startPost loads that value before it chains here.
            String time = DateTimeUtils.StringToBase64(lastSynchronizeDate);
            setListSize(time);

            // Callbacks run on a new thread rather than the main thread, so the database work in
            // onNext blocks neither the UI nor the io scheduler.
            services.onGetAllDoctorTemperature(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), time)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<TemperatureDO>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            // Posts the count of records merged by onNext, or 0 when none arrived.
                            EventBus.getDefault().post(new ApiEvents(EApiType.Temperature, newExams));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // A failure that is not an HttpException makes this cast throw,
                                // and the catch handles it like any non-401 status.
                                if (((HttpException) e).code() == 401) {
                                    isDownload = false;
                                    if(onTokenInterface!= null)
                                        onTokenInterface.onStartRefreshToken(EApiType.Temperature);

                                } else {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Temperature, isDownload));
                                }
                            } catch (ClassCastException c) {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Temperature, isDownload));
                            }
                        }

                        @Override
                        public void onNext(final ArrayList<TemperatureDO> tdos) {
                            if (tdos != null && tdos.size() > 0) {

                                updateDatabase(tdos);
                                newExams = tdos.size();
                                // The sync point becomes the first record's modified date in GMT,
                                // stored under lastSynchronizeTemperature, so the next fetch
                                // starts from there.
                                String date = DateTimeUtils.convertToGMTFormat(tdos.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                updateSynchronizeDate("lastSynchronizeTemperature", date);
                            }
                        }
                    });
        }else {
            // Reports failure when a transfer is already running or there is no network.
            EventBus.getDefault().post(new ApiEvents(EApiType.Temperature, false));
        }
    }

    public synchronized void startPost(final UserItem userItem) {
        // A second upload request during a transfer is dropped without any event.
        if (isDownload) {
            return;
        }
        this.userItem = userItem;

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // Keeps the stored sync date so that a failed upload can write it back before the
            // download runs.
            getSynchronizeDetails();
            lastSynchronizeDate = synchronizeDetails.getLastSynchronizeTemperature();

            // A server id of 0 marks a temperature saved locally and not yet sent; only one is
            // sent per call.
            final TemperatureDO tdo = TemperatureDO.getByIdServer(0);
            if (tdo != null) {

                services.onPostTemperature(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), tdo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<TemperatureDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // Repeats the upload while unsent records remain. This depends on
                                // onNext having replaced the sent record's server id with the
                                // server's value; when none remain, the download follows.
                                if (TemperatureDO.getByIdServer(0) != null) {
                                    startPost(userItem);
                                } else {
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    if (((HttpException) e).code() == 401) {
                                        isDownload = false;
                                        if(onTokenInterface!= null)
                                            onTokenInterface.onStartRefreshToken(EApiType.TemperatureSend);
                                    } else {
                                        // A non-401 failure saves the original sync date back,
                                        // discarding any update from onNext, and then goes on to
                                        // the download.
                                        synchronizeDetails.setLastSynchronizeTemperature(lastSynchronizeDate);
                                        synchronizeDetails.save();
                                        isDownload = false;
                                        startGet(userItem);
                                    }
                                } catch (ClassCastException c) {
                                    synchronizeDetails.setLastSynchronizeTemperature(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onNext(final TemperatureDO newItem) {
                                if (newItem != null) {

                                    // Overwrites the local row with the server's version,
                                    // including the id the server assigned.
                                    updateTemperatureDO(tdo, newItem);

                                    // The sync date moves to the accepted record's modified date
                                    // in GMT and is persisted at once.
                                    lastSynchronizeDate = DateTimeUtils.convertToGMTFormat(newItem.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    synchronizeDetails.setLastSynchronizeTemperature(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                }
                            }
                        });
            }else{
                // With no unsent record, the upload step is skipped and the download starts.
                isDownload = false;
                startGet(userItem);
            }

        }else  {
            // Without a network, listeners get a failure event.
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.Temperature, isDownload));
        }
    }



    /**
     * Merges the downloaded list in one transaction that is committed only if the loop finishes
     * without an exception.
     */
    private void updateDatabase(final ArrayList<TemperatureDO> list){

        ActiveAndroid.beginTransaction();
        try {
            for(final TemperatureDO f : list) {
                // Every received record goes through the lookup, including any with server id 0,
                // which getByIdServer(0) would pair with a local record that has not been posted
                // yet.
                updateTemperatureDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upserts by server id: an existing row is updated in place, and otherwise the received object
     * is saved as a new row.
     */
    public void updateTemperatureDO(final TemperatureDO newTempDO) {
        final TemperatureDO oldTempDO = TemperatureDO.getByIdServer(newTempDO.getIdServer());
        if (oldTempDO!= null){
            updateTemperatureDO(oldTempDO, newTempDO);
        }else{
            try {
                // New records are saved on the calling thread inside the transaction.
                newTempDO.save();
            }
            catch(Exception ex){
                // A failed save is only printed, so the loop continues and the transaction is
                // still marked successful without that record.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies every listed field onto the existing row and saves it, so the local row identity is
     * kept while the server's values, server id included, replace the old ones.
     */
    public void updateTemperatureDO(final TemperatureDO oldTempDO, final TemperatureDO newTempDO){
        oldTempDO.setIdServer(newTempDO.getIdServer());
        oldTempDO.setPatientId(newTempDO.getPatientId());
        oldTempDO.setExamType(newTempDO.getExamType());
        oldTempDO.setMood(newTempDO.getMood());
        oldTempDO.setDrug(newTempDO.getDrug());
        oldTempDO.setComment(newTempDO.getComment());
        oldTempDO.setCreatedDate(newTempDO.getCreatedDate());
        oldTempDO.setAddToBaseDate(newTempDO.getAddToBaseDate());
        oldTempDO.setModifiedDate(newTempDO.getModifiedDate());
        oldTempDO.setCreatedByUser(newTempDO.getCreatedByUser());
        oldTempDO.setModifiedByUser(newTempDO.getModifiedByUser());
        oldTempDO.setDeviceType(newTempDO.getDeviceType());
        oldTempDO.setSentToDescription(newTempDO.isSentToDescription());
        oldTempDO.setOpened(newTempDO.isOpened());
        oldTempDO.setActivityStatus(newTempDO.isActivityStatus());
        oldTempDO.setTemperature(newTempDO.getTemperature());
        oldTempDO.setExamUuid(newTempDO.getExamUuid());
        oldTempDO.save();
    }
}
