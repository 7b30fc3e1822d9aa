/*
 * Sends locally stored, unsent temperature exams to the server one per call, and downloads
 * temperatures changed since the last sync into the local database. The inherited isDownload flag
 * is a busy lock shared by start and startGet: each sets it before its request and clears it in
 * onCompleted or on an error other than 401. On 401 the flag stays set while onTokenInterface
 * refreshes the token. Requests run on the IO scheduler and results are handled on a new thread.
 * Only startGet posts a Temperature event. The static updateTemperatureDO overloads upsert records
 * by server id and are public.
 */
package pl.valradex.ecgcore.TaskFragments;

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
import pl.valradex.ecgcore.services.SDatabaseServices;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentTemperatures extends ATaskFragment {

    private onTemperaturesApi services;
    int emergencyid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is created here, so start and startGet may only be called after onCreate.
        services = retrofit.create(onTemperaturesApi.class);

        initTask();
    }

    @Override
    public synchronized void start(final UserItem user)
    {
        // Only the first user is kept; later calls pass a user that is ignored once one is stored.
        if(this.userItem == null) this.userItem = user;
        // The upload is skipped while another request holds isDownload, when there is no network,
        // and when the user's server id is 0.
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem) && userItem.getIdServera() != 0) {
            if (synchronizeDetails == null)
                getSynchronizeDetails();

            isDownload = true;

            // getNotSendExam returns a single exam, so each call uploads at most one; further
            // unsent exams need further calls.
            final TemperatureDO temperatureDO = SDatabaseServices.getNotSendExam(TemperatureDO.class,userItem.getIdServera());
            if (temperatureDO != null) {
                services.onPostTemperature(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), temperatureDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<TemperatureDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    // Errors that are not HttpException, such as network failures,
                                    // fail this cast and land in the ClassCastException handler,
                                    // which also frees the flag.
                                    HttpException exception = (HttpException) e;
                                    // A 401 leaves isDownload set, so start and startGet do
                                    // nothing until something clears the flag.
                                    if (exception.code() == 401) {
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.TemperatureSend);
                                    } else {
                                        isDownload = false;
                                    }
                                } catch (ClassCastException ex) {
                                    isDownload = false;
                                }
                            }

                            @Override
                            public void onNext(TemperatureDO newTemperatureDO) {
                                // The server's copy of the sent exam overwrites the fields of the
                                // local record, which is then saved through the two-argument
                                // helper.
                                if (newTemperatureDO != null)
                                    updateTemperatureDO(temperatureDO, newTemperatureDO);
                            }
                        });
            } else
                isDownload = false;
        }
    }

    public synchronized void startGet(UserItem user)
    {
        if(this.userItem == null) this.userItem = user;
        if(!isDownload && this.userItem != null) {
            isDownload = true;
            // The sync details are reloaded on every call, unlike in start, where they are loaded
            // only when missing.
            getSynchronizeDetails();

            // The last temperature sync date is passed to the request Base64-encoded, so only
            // records newer than that watermark are asked for.
            final String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeTemperature());

            // The flag is already set at this point, so each branch below must clear it again.
            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                services.onGetTemperatures(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ArrayList<TemperatureDO>>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // isChange is inherited and is posted with whatever value it
                                // holds; this method does not change it.
                                EventBus.getDefault().post(new ApiEvents(EApiType.Temperature, isChange));
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    HttpException exception = (HttpException) e;
                                    if (exception.code() == 401) {
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.Temperature);
                                    } else
                                    {
                                        isDownload = false;
                                        EventBus.getDefault().post(new ApiEvents(EApiType.Temperature, isChange));
                                    }
                                } catch (ClassCastException ex)
                                {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Temperature, isChange));
                                }
                            }

                            @Override
                            public void onNext(ArrayList<TemperatureDO> tempDOs) {
                                // The new watermark is taken from the first element in the order
                                // the server returned; no sorting happens here, and it is
                                // formatted with the pattern yyyy-MM-dd before being saved.
                                if (tempDOs != null && tempDOs.size() > 0) {
                                    updateDatabase(tempDOs);
                                    synchronizeDetails.setLastSynchronizeTemperature(DateTimeUtils.convertToCustomFormat(tempDOs.get(0).getModifiedDate(), "yyyy-MM-dd"));
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                // With no network the event is still posted, so listeners waiting on this download
                // are not left without an answer.
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.Temperature, isChange));
            }
        }
    }

    private void updateDatabase(ArrayList<TemperatureDO> list) {

        // One transaction for the whole list; an exception escaping the loop rolls back every
        // record written in it.
        ActiveAndroid.beginTransaction();
        try {
            for (TemperatureDO f : list) {
                updateTemperatureDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static void updateTemperatureDO(TemperatureDO newTempDO) {

        // Records are matched on the server id; a match is overwritten field by field, otherwise
        // the new record is inserted.
        TemperatureDO oldTempDO = TemperatureDO.getByIdServer(newTempDO.getIdServer());
        if (oldTempDO != null) {
            updateTemperatureDO(oldTempDO,newTempDO);
        } else {
            try {
                newTempDO.save();
            } catch (Exception ex) {
                // A failed insert is printed and swallowed, so the other records in the batch are
                // still written and the transaction can commit.
                ex.printStackTrace();
            }
        }
    }

    public static void updateTemperatureDO(TemperatureDO oldTempDO,TemperatureDO newTempDO) {

        // The old object keeps its own local row, so saving it updates that row in place; fields
        // not copied below keep their old values.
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
