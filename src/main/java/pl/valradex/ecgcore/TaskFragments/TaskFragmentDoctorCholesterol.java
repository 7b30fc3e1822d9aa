/*
 * Keeps one user's cholesterol exam records in step between the local ActiveAndroid database and a
 * remote Retrofit/RxJava API. startPost uploads local records whose server id is 0, one per
 * request. It calls itself again from its completion callback until none are left, then hands off
 * to startGet. startGet downloads records changed since the stored synchronize date and merges
 * them into the database by server id. Both paths share the isDownload flag, report results
 * through EventBus ApiEvents, and pass a 401 response to the token-refresh listener instead.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.CholesterolDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onCholesterolApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentDoctorCholesterol extends ATaskFragment {
    /**
     * Set before a request is sent and cleared in every callback and early-exit branch; while it
     * is true, startPost returns silently and startGet posts a failure event.
     */
    boolean isDownload = false;
    private onCholesterolApi services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startGet and startPost both use services, so they can only run after onCreate has
        // created it.
        services = retrofit.create(onCholesterolApi.class);
    }

    /**
     * Left empty; synchronization runs only through startGet and startPost.
     */
    @Override
    public void start(UserItem userItem) {

    }

    /**
     * Downloads records changed after lastSynchronizeDate when no request is running and the
     * network check passes; otherwise it only posts a failure event.
     */
    public synchronized void startGet(final UserItem userItem) {
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            this.userItem = userItem;
            newExams = 0;
            // The sync date is Base64-encoded and then used both as the request parameter and for
            // setListSize.
            String dateBase64=DateTimeUtils.StringToBase64(lastSynchronizeDate);
            setListSize(dateBase64);
            // The request runs on the io scheduler and the callbacks run on a new thread, so the
            // database writes and flag changes below happen off the caller's thread.
            services.onGetAllDoctorCholesterol(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<CholesterolDO>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            // newExams is 0 unless onNext received a non-empty list, in which case
                            // it holds that list's size.
                            EventBus.getDefault().post(new ApiEvents(EApiType.Cholesterol,newExams));
                        }
                        @Override
                        public void onError(Throwable e) {
                            // If the error is not an HttpException, the cast throws
                            // ClassCastException and the catch below posts the same failure event
                            // as a non-401 HTTP error.
                            try {
                                // 401: token expired, download ends until refreshed
                                if (((HttpException) e).code() == 401) {
                                    isDownload = false;
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.Cholesterol);
                                    return;
                                }
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Cholesterol,isDownload));
                            }catch (ClassCastException ex){
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Cholesterol,isDownload));
                            }
                        }
                        @Override
                        public void onNext(ArrayList<CholesterolDO> all) {
                            // A null or empty list leaves the database, newExams and the sync date
                            // unchanged.
                            if (all != null && all.size() > 0) {
                                updateDatabase(all);
                                newExams=all.size();
                                // Element 0's modified date becomes the new sync point, so the
                                // next download asks only for changes after it.
                                String date= DateTimeUtils.convertToGMTFormat(all.get(0).getModifiedDate(),"yyyy-MM-dd'T'HH:mm:ss");
                                updateSynchronizeDate("lastSynchronizeCholesterol",date);

                            }
                        }
                    });
        } else {
            EventBus.getDefault().post(new ApiEvents(EApiType.Cholesterol,false));
        }
    }

    /**
     * Uploads the first unsent record and then chains to either another startPost or startGet; it
     * does nothing if a request is already running.
     */
    public synchronized void startPost(final UserItem userItem) {
        if (isDownload) {
            return;
        }
        this.userItem = userItem;
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // synchronizeDetails must be loaded before it is read. lastSynchronizeDate is reset to
            // the stored value, which a later startGet sends.
            getSynchronizeDetails();
            lastSynchronizeDate=synchronizeDetails.getLastSynchronizeCholesterol();
            // records with server id 0 have not been sent yet
            final CholesterolDO cholesterolDO = CholesterolDO.getByIdServerChol(0);
            if (cholesterolDO != null) {
                services.onPostCholesterol(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), cholesterolDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<CholesterolDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;

                                // isDownload is cleared first because startPost and startGet both
                                // refuse to start while it is true. With three unsent records this
                                // makes three uploads and then one download.
                                if (CholesterolDO.getByIdServerChol(0) != null)
                                    startPost(userItem);
                                else
                                    startGet(userItem);
                            }
                            @Override
                            public void onError(Throwable e) {
                                try {
                                    // On 401 the flag is cleared and the download is not started,
                                    // so the upload resumes only when the token refresh restarts
                                    // it.
                                    if (((HttpException) e).code() == 401) {
                                        isDownload = false;
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.CholesterolSend);
                                        return;
                                    }
                                    // A failed upload still leads to a download. The record keeps
                                    // server id 0, so the next startPost picks it up again.
                                    synchronizeDetails.setLastSynchronizeCholesterol(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }catch (ClassCastException e1){
                                    synchronizeDetails.setLastSynchronizeCholesterol(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }
                            @Override
                            public void onNext(CholesterolDO cholesterol) {
                                if (cholesterol != null) {
                                    // Copying the server's answer onto the local object gives it
                                    // the server's id, so getByIdServerChol(0) no longer finds it
                                    // unless the server returned 0.
                                    updateCholesterolDO(cholesterolDO, cholesterol);
                                    // The sync point moves to the uploaded record's modified date
                                    // and is saved at once.
                                    lastSynchronizeDate=DateTimeUtils.convertToGMTFormat(cholesterol.getModifiedDate(),"yyyy-MM-dd'T'HH:mm:ss");
                                    synchronizeDetails.setLastSynchronizeCholesterol(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                // The flag must be cleared here, otherwise startGet would see a running request
                // and post a failure.
                isDownload=false;
                startGet(userItem);
            }
        } else {
            isDownload = false;

            // With no network, no request is made and a failure event is posted.
            EventBus.getDefault().post(new ApiEvents(EApiType.Cholesterol,isDownload));
        }

    }


    /**
     * All records are merged in one transaction. setTransactionSuccessful is reached only if the
     * loop finishes, and endTransaction in finally closes the transaction even when an exception
     * escapes.
     */
    private void updateDatabase(ArrayList<CholesterolDO> all) {
        ActiveAndroid.beginTransaction();
        try {
            for (CholesterolDO f : all) {
                updateCholDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void updateCholDO(final CholesterolDO cholesterolDO) {
        // A row that already has this server id is updated in place, which keeps repeated
        // downloads from creating duplicates.
        CholesterolDO existingDO = CholesterolDO.getByIdServerChol(cholesterolDO.getIdServer());
        if (existingDO != null) {
            updateCholesterolDO(existingDO, cholesterolDO);
        } else {
            try {
                // A failed save is printed and skipped, so one bad record does not abort the batch
                // or its transaction.
                cholesterolDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies every field of the second object, including its server id, onto the first and saves
     * the first. The first object's own row is the one updated.
     */
    public void updateCholesterolDO(CholesterolDO cholesterolGet, CholesterolDO cholesterol) {
        cholesterolGet.setIdServer(cholesterol.getIdServer());
        cholesterolGet.setPatientId(cholesterol.getPatientId());
        cholesterolGet.setExamType(cholesterol.getExamType());
        cholesterolGet.setMood(cholesterol.getMood());
        cholesterolGet.setDrug(cholesterol.getDrug());
        cholesterolGet.setComment(cholesterol.getComment());
        cholesterolGet.setCreatedDate(cholesterol.getCreatedDate());
        cholesterolGet.setAddToBaseDate(cholesterol.getAddToBaseDate());
        cholesterolGet.setModifiedDate(cholesterol.getModifiedDate());
        cholesterolGet.setCreatedByUser(cholesterol.getCreatedByUser());
        cholesterolGet.setModifiedByUser(cholesterol.getModifiedByUser());
        cholesterolGet.setDeviceType(cholesterol.getDeviceType());
        cholesterolGet.setSentToDescription(cholesterol.isSentToDescription());
        cholesterolGet.setOpened(cholesterol.isOpened());
        cholesterolGet.setActivityStatus(cholesterol.isActivityStatus());
        cholesterolGet.setTotalCholesterol(cholesterol.getTotalCholesterol());
        cholesterolGet.setNonHdlCholesterol(cholesterol.getNonHdlCholesterol());
        cholesterolGet.setLdlCholesterol(cholesterol.getLdlCholesterol());
        cholesterolGet.setHdlCholesterol(cholesterol.getHdlCholesterol());
        cholesterolGet.setTcHdlRatio(cholesterol.getTcHdlRatio());
        cholesterolGet.setTriglyceride(cholesterol.getTriglyceride());
        cholesterolGet.setExamUuid(cholesterol.getExamUuid());
        cholesterolGet.save();
    }
}
