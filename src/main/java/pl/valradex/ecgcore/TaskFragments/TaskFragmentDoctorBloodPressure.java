/*
 * Keeps blood pressure records in sync between the local ActiveAndroid database and a REST API,
 * called through Retrofit with RxJava. startPost uploads one local record with server id 0 at a
 * time, overwrites it with the server's reply and stores that reply's modified date as the sync
 * mark, then calls itself again while such records remain and finally hands over to startGet.
 * startGet downloads the records changed since lastSynchronizeDate, merges them by server id
 * inside one transaction and posts an ApiEvents result on EventBus. Both paths share the
 * isDownload flag, and on a 401 they call onTokenInterface instead of posting an event.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.BloodPressureDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onBloodPressuresApi;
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
 * Task fragment realizujący komunikację z API ciśnienia
 */
public class TaskFragmentDoctorBloodPressure extends ATaskFragment {

    private onBloodPressuresApi services;

    /**
     * Guards startGet against a second concurrent download; a 401 in startGet clears it before the
     * token refresh path restarts the sync.
     */
    boolean isDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API proxy is built from the inherited retrofit instance here, so startGet and
        // startPost work only after onCreate has run.
        services = retrofit.create(onBloodPressuresApi.class);
    }

    // abstract override
    @Override
    public void start(UserItem userItem) {
    }

    /**
     * If a request is already running or there is no network, a failure event is posted at once
     * and nothing is queued.
     */
    public synchronized void startGet(final UserItem userItem) {
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            // newExams is reset so that the completion event reports only this download's count;
            // onNext sets it.
            newExams = 0;
            isDownload = true;
            this.userItem = userItem;
            // The stored sync mark is Base64-encoded and sent as the date argument of the request.
            String data = DateTimeUtils.StringToBase64(lastSynchronizeDate);
            setListSize(data);
            // The request runs on the io scheduler and the callbacks on a new thread, so the
            // database writes in onNext never run on the caller's thread.
            services.onGetAllDoctorBloodPressure(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), data).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<BloodPressureDO>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            // When the server returns an empty list, onNext leaves newExams at 0,
                            // so the event reports 0 new exams.
                            EventBus.getDefault().post(new ApiEvents(EApiType.BloodPressure, newExams));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // A 401 clears isDownload and hands control to the token refresh
                                // path; any other HTTP code ends the sync with a failure event.
                                if (((HttpException) e).code() == 401) {
                                    isDownload = false;
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.BloodPressure);
                                    }
                                } else {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.BloodPressure, isDownload));
                                }
                            } catch (ClassCastException e1) {
                                // An error that is not an HttpException, such as a connection
                                // failure, makes the cast throw, and it ends up here as an
                                // ordinary failure.
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.BloodPressure, isDownload));
                            }
                        }

                        @Override
                        public void onNext(ArrayList<BloodPressureDO> bloodPressureDOs) {
                            // A null or empty reply leaves the sync mark, the database and
                            // newExams unchanged.
                            if (bloodPressureDOs != null && bloodPressureDOs.size() > 0) {
                                // Only element 0's modified date becomes the new mark, converted
                                // to GMT in the pattern shown, so the order of the server's list
                                // decides which date is stored.
                                String date = DateTimeUtils.convertToGMTFormat(bloodPressureDOs.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                // The mark is stored before the rows are written.
                                updateSynchronizeDate("lastSynchronizeBloodPressure", date);
                                updateDatabase(bloodPressureDOs);
                                newExams = bloodPressureDOs.size();
                            }
                        }
                    });
        } else {
            EventBus.getDefault().post(new ApiEvents(EApiType.BloodPressure, false));
        }
    }


    /**
     * Unlike startGet, a call made while isDownload is set returns silently and posts no event.
     */
    public synchronized void startPost(final UserItem userItem) {
        if (isDownload) {
            return;
        }
        this.userItem = userItem;

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // The stored blood pressure mark is loaded into lastSynchronizeDate, so the startGet
            // calls that follow, and the error path, start from it.
            getSynchronizeDetails();
            lastSynchronizeDate = synchronizeDetails.getLastSynchronizeBloodPressure();


            // A record with server id 0 is picked for upload. After onNext copies the server's id
            // into it, the next lookup finds another such record or none.
            final BloodPressureDO bloodPressureDO = SDatabaseServices.getByIdServer(0, BloodPressureDO.class);
            if (bloodPressureDO != null) {
                services.onPostBloodPressure(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), bloodPressureDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<BloodPressureDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // The callback loops until no record with server id 0 is left: for
                                // example, three pending records give three posts in a row and
                                // then one startGet.
                                if (SDatabaseServices.getByIdServer(0, BloodPressureDO.class) != null) {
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
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.BloodPressureSend);
                                        }
                                    } else {
                                        // On a failed upload other than a 401, the current mark is
                                        // saved back and the download still runs. The record keeps
                                        // server id 0, so the next startPost tries it again.
                                        synchronizeDetails.setLastSynchronizeBloodPressure(lastSynchronizeDate);
                                        synchronizeDetails.save();
                                        isDownload = false;
                                        startGet(userItem);
                                    }
                                } catch (ClassCastException e1) {
                                    synchronizeDetails.setLastSynchronizeBloodPressure(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onNext(BloodPressureDO newBloodPressureDO) {
                                if (newBloodPressureDO != null) {
                                    // The server's reply, including its new server id, overwrites
                                    // the local row captured before the request.
                                    updateBloodPressureDO(bloodPressureDO, newBloodPressureDO);
                                    lastSynchronizeDate = DateTimeUtils.convertToGMTFormat(newBloodPressureDO.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    synchronizeDetails.setLastSynchronizeBloodPressure(lastSynchronizeDate);
                                    synchronizeDetails.save();

                                }
                            }
                        });
            } else {
                // With nothing to upload, the sync goes straight on to the download.
                isDownload = false;
                startGet(userItem);
            }
        } else {
            // With no network, a failure event is posted.
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.BloodPressure, isDownload));
        }

    }

    /**
     * All downloaded rows are written in one transaction. If a save throws, endTransaction runs
     * without setTransactionSuccessful, every row is rolled back and the exception leaves this
     * method.
     */
    private void updateDatabase(ArrayList<BloodPressureDO> list) {

        ActiveAndroid.beginTransaction();
        try {

            for (BloodPressureDO bP : list) {
                updateBloodPressureDO(bP);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void updateBloodPressureDO(final BloodPressureDO newBloodPressureDO) {
        // Downloaded records are matched to local rows by server id. A match is updated in place,
        // and anything else is saved as a new row.
        BloodPressureDO oldBloodPressureDO = SDatabaseServices.getByIdServer(newBloodPressureDO.getIdServer(), BloodPressureDO.class);
        if (oldBloodPressureDO != null)
            updateBloodPressureDO(oldBloodPressureDO, newBloodPressureDO);
        else {

            // New rows are saved on the calling thread, inside the transaction opened in
            // updateDatabase.
            newBloodPressureDO.save();

        }
    }

    /**
     * Every field shown, the server id included, is copied from the new record onto the old one,
     * which is then saved as the same local row. Both the download merge and the upload reply use
     * this.
     */
    public void updateBloodPressureDO(BloodPressureDO oldBloodPressureDO, BloodPressureDO newBloodPressureDO) {
        oldBloodPressureDO.setIdServer(newBloodPressureDO.getIdServer());
        oldBloodPressureDO.setPatientId(newBloodPressureDO.getPatientId());
        oldBloodPressureDO.setExamType(newBloodPressureDO.getExamType());
        oldBloodPressureDO.setMood(newBloodPressureDO.getMood());
        oldBloodPressureDO.setDrug(newBloodPressureDO.getDrug());
        oldBloodPressureDO.setComment(newBloodPressureDO.getComment());
        oldBloodPressureDO.setCreatedDate(newBloodPressureDO.getCreatedDate());
        oldBloodPressureDO.setAddToBaseDate(newBloodPressureDO.getAddToBaseDate());
        oldBloodPressureDO.setModifiedDate(newBloodPressureDO.getModifiedDate());
        oldBloodPressureDO.setCreatedByUser(newBloodPressureDO.getCreatedByUser());
        oldBloodPressureDO.setModifiedByUser(newBloodPressureDO.getModifiedByUser());
        oldBloodPressureDO.setDeviceType(newBloodPressureDO.getDeviceType());
        oldBloodPressureDO.setSentToDescription(newBloodPressureDO.isSentToDescription());
        oldBloodPressureDO.setOpened(newBloodPressureDO.isOpened());
        oldBloodPressureDO.setActivityStatus(newBloodPressureDO.isActivityStatus());
        oldBloodPressureDO.setSystole(newBloodPressureDO.getSystole());
        oldBloodPressureDO.setDiastole(newBloodPressureDO.getDiastole());
        oldBloodPressureDO.setPulse(newBloodPressureDO.getPulse());
        oldBloodPressureDO.setExamUuid(newBloodPressureDO.getExamUuid());
        oldBloodPressureDO.save();
    }

}
