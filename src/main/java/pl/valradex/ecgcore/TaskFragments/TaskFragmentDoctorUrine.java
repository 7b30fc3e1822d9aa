/*
 * Keeps urine exams in the local ActiveAndroid database in step with the server, using Retrofit
 * calls with RxJava callbacks. startPost uploads local exams whose server id is 0, one per
 * request. After each success it calls itself again until none remain, then hands over to
 * startGet. startGet downloads exams changed since the stored synchronisation date and upserts
 * them by server id. Both chains share the isDownload flag, which blocks a second request while
 * one runs. Results reach listeners as ApiEvents on the default EventBus, except that a 401 is
 * passed to the token refresh interface instead.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.UrineDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onUrineApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentDoctorUrine extends ATaskFragment {
    /**
     * Retrofit proxy built in onCreate; startGet and startPost dereference it, so onCreate must
     * have run before either is called.
     */
    private onUrineApi services;
    /**
     * Single busy flag for both the download and the upload chain. It is set when a request goes
     * out and cleared on every completion and error path. It is always cleared before a chained
     * startPost or startGet call, because both of those stop while it is set.
     */
    boolean isDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onUrineApi.class);
    }

    /**
     * Left empty; syncing runs only through startGet and startPost.
     */
    @Override
    public void start(UserItem userItem) {
    }


    /**
     * Downloads exams changed since lastSynchronizeDate and upserts them locally. Within this
     * class only startPost and its callbacks assign that field, so a startGet reached from
     * startPost sends the date startPost loaded or advanced.
     */
    public synchronized void startGet(final UserItem userItem) {

        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            this.userItem = userItem;
            // Reset so the success event carries only this request's count; it stays 0 when the
            // server returns nothing.
            newExams = 0;
            String dateBase64 = DateTimeUtils.StringToBase64(lastSynchronizeDate);
            setListSize(dateBase64);
            Observable<ArrayList<UrineDO>> urineList = services.onGetAllDoctorUrine(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64);
            // The request runs on the io scheduler and the callbacks, including the database
            // writes, on a fresh thread, so none of them block the caller.
            urineList.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<UrineDO>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            EventBus.getDefault().post(new ApiEvents(EApiType.Urine, newExams));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The cast throws for errors that are not HTTP responses, such as
                            // connection failures from Retrofit. The catch below handles those
                            // exactly like a non-401 HTTP error.
                            try {
                                // A 401 means the token was refused; isDownload is cleared and
                                // no event is posted until the refresh flow calls the next step.
                                if (((HttpException) e).code() == 401) {
                                    isDownload = false;
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.Urine);
                                    }
                                } else {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Urine, isDownload));
                                }
                            }
                            catch (ClassCastException exc)
                            {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Urine, isDownload));
                            }


                        }

                        @Override
                        public void onNext(ArrayList<UrineDO> urineDOs) {
                            // A null or empty list leaves both the stored date and newExams
                            // unchanged.
                            if (urineDOs != null && urineDOs.size() > 0) {
                                updateDatabaseUrine(urineDOs);
                                newExams = urineDOs.size();
                                // The first element's modified date, not the latest across the
                                // list, becomes the new synchronisation point. With a batch of
                                // three exams, only item 0's date is stored.
                                String date = DateTimeUtils.convertToGMTFormat(urineDOs.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                updateSynchronizeDate("lastSynchronizeUrine", date);
                            }
                        }
                    });
        } else {
            // Reached when a download is already running too; the flag held by that running
            // request is left set.
            EventBus.getDefault().post(new ApiEvents(EApiType.Urine, false));
        }
    }

    /**
     * Uploads pending local exams one per request and finishes by calling startGet, so one call
     * both sends and then downloads. If a request is already running it returns quietly, posting
     * no event.
     */
    public synchronized void startPost(final UserItem userItem) {
        if (isDownload) {
            return;
        }
        this.userItem = userItem;
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            getSynchronizeDetails();
            // Loaded so that the failed-upload path can write it back and startGet has a date to
            // send.
            lastSynchronizeDate = synchronizeDetails.getLastSynchronizeUrine();
            // a server id of 0 marks an exam that has not been sent yet
            final UrineDO urineDO = UrineDO.getByIdServerUrine(0);
            if (urineDO != null) {
                services.onPostUrine(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), urineDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<UrineDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // onNext has just given the posted exam its server id, so this
                                // lookup finds the next unsent one if any. With two pending exams,
                                // startPost runs twice and then startGet runs once.
                                if(UrineDO.getByIdServerUrine(0) != null){
                                    startPost(userItem);
                                }
                                else{
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    if (((HttpException) e).code() == 401) {
                                        isDownload = false;
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.UrineSend);
                                        }
                                    } else {
                                        // Any error other than 401 saves the held date and still
                                        // moves on to the download. The unsent exam keeps server
                                        // id 0 and is retried by the next startPost.
                                        synchronizeDetails.setLastSynchronizeUrine(lastSynchronizeDate);
                                        synchronizeDetails.save();
                                        isDownload = false;
                                        startGet(userItem);
                                    }
                                }
                                catch (ClassCastException exc){
                                    synchronizeDetails.setLastSynchronizeUrine(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onNext(UrineDO urineDO1) {
                                if (urineDO1 != null) {
                                    // Overwrites the local row with the server's copy, including
                                    // its server id, which removes the row from the id-0 pending
                                    // set.
                                    updateUrineDO(urineDO, urineDO1);
                                    // Each accepted upload moves the stored synchronisation date
                                    // to that exam's server-side modified date.
                                    lastSynchronizeDate = DateTimeUtils.convertToGMTFormat(urineDO1.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    synchronizeDetails.setLastSynchronizeUrine(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                // Nothing pending, so go straight to the download.
                isDownload = false;
                startGet(userItem);
            }
        } else {
            // Without a network no request is sent and listeners get the failure event.
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.Urine, isDownload));
        }
    }

    /**
     * One transaction covers the whole batch, so a failure part way through rolls back every
     * update and insert made in it.
     */
    private void updateDatabaseUrine(ArrayList<UrineDO> tab) {
        ActiveAndroid.beginTransaction();
        try {
            for (UrineDO f : tab) {
                updateUrineDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upserts one server exam. A local row with the same server id is overwritten field by field;
     * otherwise the server object itself is saved as a new row. A save that throws is only
     * printed, so that exam is skipped and the surrounding batch still commits.
     */
    public void updateUrineDO(final UrineDO newUrineDO) {
        final UrineDO oldUrineDO = UrineDO.getByIdServerUrine(newUrineDO.getIdServer());
        if (oldUrineDO != null) {
            updateUrineDO(oldUrineDO, newUrineDO);
        } else {
            try {
                newUrineDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies every synced field onto the existing row and saves it, so the row keeps its local
     * identity and is updated in place rather than duplicated. Used both for downloaded exams and
     * for merging the server's reply into the exam just posted.
     */
    public void updateUrineDO(UrineDO oldDO, UrineDO newDO) {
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
        oldDO.setLeukocytes(newDO.getLeukocytes());
        oldDO.setNitrite(newDO.getNitrite());
        oldDO.setProtein(newDO.getProtein());
        oldDO.setBlood(newDO.getBlood());
        oldDO.setBilirubin(newDO.getBilirubin());
        oldDO.setGravity(newDO.getGravity());
        oldDO.setUroBilinogen(newDO.getUroBilinogen());
        oldDO.setUrineColorDOId(newDO.getUrineColorDOId());
        oldDO.setGlucose(newDO.getGlucose());
        oldDO.setExamUuid(newDO.getExamUuid());
        oldDO.save();
    }
}
