/*
 * Keeps urine dialysis records in the local ActiveAndroid store in step with the server, over
 * Retrofit with RxJava callbacks. startPost sends each local record whose server id is 0, calling
 * itself again after every success. It falls through to startGet once none are left, or when an
 * upload fails with anything other than 401. startGet fetches records modified after the last
 * synchronisation date, writes them in one transaction keyed by server id, and posts the number
 * received on the EventBus. The isDownload flag serialises both chains, and a 401 on either path
 * goes to onTokenInterface with the matching EApiType instead of an event.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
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
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentDoctorUrineDialysis extends ATaskFragment {
    /**
     * Created in onCreate from the shared retrofit instance, so neither startGet nor startPost can
     * run before that.
     */
    private onUrineDialysisApi services;
    /**
     * True while a GET or POST is outstanding. startGet and startPost both refuse to start while
     * it is set, so every callback clears it before chaining the next call.
     */
    boolean isDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        services = retrofit.create(onUrineDialysisApi.class);
    }

    /**
     * Empty; this fragment is driven only by startGet and startPost.
     */
    @Override
    public void start(UserItem userItem) {
    }

    /**
     * Fetches records newer than lastSynchronizeDate and merges them into the local store. The
     * field is not reloaded here; in this class only the startPost chain assigns it. A busy flag
     * or no network produces an immediate failure event instead.
     */
    public synchronized void startGet(final UserItem userItem) {

        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            this.userItem = userItem;
            // Zeroed so the completion event reports only this run; it stays 0 if the server sends
            // an empty list.
            newExams = 0;

            String dateBase64 = DateTimeUtils.StringToBase64(lastSynchronizeDate);
            setListSize(dateBase64);
            Observable<ArrayList<UrineDialysisDO>> urineDialysisList = services.onGetAllDoctorUrineDialysis(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64);
            // The HTTP call runs on the io scheduler, and the callbacks with their database writes
            // run on a new thread rather than the caller's.
            urineDialysisList.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<UrineDialysisDO>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            EventBus.getDefault().post(new ApiEvents(EApiType.UrineDialysis, newExams));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A non-HTTP error, for example a network failure, makes this cast
                            // throw. The catch then posts the same failure event as a non-401
                            // status.
                            try {
                                // On 401 the flag is cleared and no event is posted; the token
                                // refresh flow moves on.
                                if (((HttpException) e).code() == 401) {
                                    isDownload = false;
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.UrineDialysis);
                                    }
                                } else {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.UrineDialysis, isDownload));
                                }
                            }
                            catch (ClassCastException exc)
                            {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.UrineDialysis, isDownload));
                            }
                        }

                        @Override
                        public void onNext(ArrayList<UrineDialysisDO> urineDialysisDOs) {
                            // Nothing is written and the date is not advanced when the list is
                            // null or empty.
                            if (urineDialysisDOs != null && urineDialysisDOs.size() > 0) {
                                updateDatabase(urineDialysisDOs);
                                newExams = urineDialysisDOs.size();
                                // The stored synchronisation date is taken from element 0 alone.
                                // If the server returns records dated 10:00 and 12:00 in that
                                // order, 10:00 is kept.
                                String date = DateTimeUtils.convertToGMTFormat(urineDialysisDOs.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                updateSynchronizeDate("lastSynchronizeUrineDialysis", date);
                            }
                        }
                    });
        } else {
            // This branch also runs when a download is already in flight; the flag that request
            // holds is left set.
            EventBus.getDefault().post(new ApiEvents(EApiType.UrineDialysis, false));
        }
    }

    /**
     * Sends pending local records one request at a time, then runs startGet. An in-flight request
     * makes it return without posting anything.
     */
    public synchronized void startPost(final UserItem userItem) {
        if (isDownload) {
            return;
        }
        this.userItem = userItem;
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            getSynchronizeDetails();
            // Held so that a failed upload can persist it unchanged before falling back to
            // startGet, and so startGet has a date to send.
            lastSynchronizeDate = synchronizeDetails.getLastSynchronizeUrineDialysis();

            // a server id of 0 marks an exam that has not been sent yet
            final UrineDialysisDO urineDialysisDO = UrineDialysisDO.getByIdServer(0);
            if (urineDialysisDO != null) {
                services.onPostUrineDialysis(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), urineDialysisDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<UrineDialysisDO>() {
                            @Override
                            public void onCompleted() {
                                // Cleared here because both the startPost and the startGet called
                                // next return early while the flag is set.
                                isDownload = false;
                                // The record just posted now carries its server id, so this lookup
                                // picks the next pending one. Three pending records give three
                                // startPost rounds followed by one startGet.
                                if(UrineDialysisDO.getByIdServer(0) != null){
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
                                            onTokenInterface.onStartRefreshToken(EApiType.UrineDialysisSend);
                                        }
                                    } else {
                                        // For a non-401 failure, the held date is saved and the
                                        // download still runs. The record stays at server id 0 and
                                        // is sent again on the next startPost.
                                        synchronizeDetails.setLastSynchronizeUrineDialysis(lastSynchronizeDate);
                                        synchronizeDetails.save();
                                        isDownload = false;
                                        startGet(userItem);
                                    }
                                }
                                catch (ClassCastException exc){
                                    synchronizeDetails.setLastSynchronizeUrineDialysis(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onNext(UrineDialysisDO urineDialysisDO1) {
                                if (urineDialysisDO1 != null) {
                                    // Merges the server's copy, including its new server id, into
                                    // the local record that was posted, which takes it out of the
                                    // pending set.
                                    updateUrineDialysisDO(urineDialysisDO, urineDialysisDO1);
                                    lastSynchronizeDate = DateTimeUtils.convertToGMTFormat(urineDialysisDO1.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    // Every accepted upload advances the persisted date to the
                                    // record's server modified date, converted to GMT.
                                    synchronizeDetails.setLastSynchronizeUrineDialysis(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                // No pending records, so the chain goes straight to the download.
                isDownload = false;
                startGet(userItem);
            }
        } else {
            // With no network nothing is sent, and listeners receive the failure event straight
            // away.
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.UrineDialysis, isDownload));
        }
    }

    /**
     * The batch shares one transaction, inserts included, that is rolled back if any update
     * throws.
     */
    private void updateDatabase(ArrayList<UrineDialysisDO> tab) {
        ActiveAndroid.beginTransaction();
        try {
            for (UrineDialysisDO f : tab) {
                updateUrineDialysisDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Inserts or updates one server record by its server id. A matching local row gets every field
     * copied; otherwise the server object is saved as a new row. An exception from save is printed
     * and swallowed, so that record is skipped and the batch transaction still commits.
     */
    public void updateUrineDialysisDO(final UrineDialysisDO newUrineDialysisDO) {
        final UrineDialysisDO oldUrineDialysisDO = UrineDialysisDO.getByIdServer(newUrineDialysisDO.getIdServer());
        if (oldUrineDialysisDO != null) {
            updateUrineDialysisDO(oldUrineDialysisDO, newUrineDialysisDO);
        } else {
            try {
                newUrineDialysisDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Copies all synced fields onto the existing row and saves it, keeping its local identity so
     * the row is updated rather than duplicated. Used both by the download merge and after a
     * successful upload.
     */
    public void updateUrineDialysisDO(UrineDialysisDO oldDO, UrineDialysisDO newDO) {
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

        // Fields from here on are the dialysis-specific measurements.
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
