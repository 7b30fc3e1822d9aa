/*
 * Keeps locally stored morphology exam records in step with a server API through Retrofit and
 * RxJava, persisting them with ActiveAndroid. startPost uploads records whose server id is 0 one
 * at a time, calling itself until none remain, and then calls startGet, which downloads records
 * changed since the stored synchronization date and upserts them by server id. The shared
 * isDownload flag stops a new request from starting while one is in flight. Results are posted as
 * ApiEvents on the EventBus, and an HTTP 401 is handed to onTokenInterface for a token refresh.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.MorphologyDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onMorphologyApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentDoctorMorphology  extends ATaskFragment {
    private onMorphologyApi services;
    /**
     * Set just before a request is issued and cleared in every callback branch; both startGet and
     * startPost read it to refuse overlapping work.
     */
    boolean isDownload=false;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // services depends on the inherited retrofit instance, so startGet and startPost need
        // onCreate to have run first or services is still null.
        services = retrofit.create(onMorphologyApi.class);

    }

    /**
     * Does nothing; synchronization is started through startPost or startGet instead.
     */
    @Override
    public void start(UserItem userItem)
    {

    }
    public synchronized void startGet(UserItem userItem) {

        // isDownload guards against overlapping downloads; when the check fails, a failure event
        // is posted.
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(),userItem))
        {

            isDownload=true;
            // lastSynchronizeDate is not reloaded here, so startGet uses whatever the field holds,
            // normally the value startPost loaded from synchronizeDetails.
            this.userItem = userItem;
            newExams = 0;
            String dateBase64 = DateTimeUtils.StringToBase64(lastSynchronizeDate);
            setListSize(dateBase64);
            services
                    .onGetAllDoctorMorphology(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<MorphologyDO>>() {
                        @Override
                        public void onCompleted() {
                            isDownload=false;
                            // newExams is the size of the list from onNext, or 0 if the server
                            // returned nothing.
                            EventBus.getDefault().post(new ApiEvents(EApiType.Morphology, newExams));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try{

                                // Errors that are not HTTP errors, such as I/O failures, make this
                                // cast throw ClassCastException, which the catch below treats as
                                // an ordinary failure.
                                if (((HttpException) e).code() == 401) {
                                    // On 401, isDownload is cleared and no failure event is
                                    // posted; the token refresh path runs again.
                                    isDownload=false;
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.Morphology);

                                } else {
                                    isDownload=false;
                                    // isDownload was just set to false, so the event carries false
                                    // as the failure flag.
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Morphology, isDownload));
                                }

                            }catch (ClassCastException ex){
                                isDownload=false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Morphology, isDownload));
                            }
                        }

                        @Override
                        public void onNext(ArrayList<MorphologyDO> morphologyDOs) {
                            // An empty or null list leaves newExams at 0 and the stored
                            // synchronization date unchanged.
                            if (morphologyDOs != null && morphologyDOs.size() > 0) {
                                updateDatabase(morphologyDOs);

                                newExams = morphologyDOs.size();
                                // The modified date of the first element becomes the new
                                // synchronization point, so the next download asks only for
                                // records after it.
                                String date = DateTimeUtils.convertToGMTFormat(morphologyDOs.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                updateSynchronizeDate("lastSynchronizeMorphology", date);
                            }
                        }
                    });
        } else {

            // Reached when a download is already running or there is no network; either way a
            // false event is posted.
            EventBus.getDefault().post(new ApiEvents(EApiType.Morphology, false));
        }
    }

    public synchronized void startPost(final UserItem userItem) {
        // Unlike startGet, a busy call returns without posting any event.
        if (isDownload) {
            return;
        }
        this.userItem = userItem;
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload=true;
            getSynchronizeDetails();
            // The stored morphology date is copied into the field so the error path below can
            // write it back.
            lastSynchronizeDate = synchronizeDetails.getLastSynchronizeMorphology();
            // a record with server id 0 has not been sent yet
            final MorphologyDO morphologyDO = MorphologyDO.getByIdServer(0);
            if (morphologyDO != null) {
                services.onPostMorphology(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), morphologyDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<MorphologyDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // A successful post replaces the local record's server id with the
                                // server's, so it is no longer found with id 0; the chain keeps
                                // posting until no unsent record remains, then downloads.
                                if (MorphologyDO.getByIdServer(0) != null) {
                                    startPost(userItem);
                                } else {
                                    startGet(userItem);
                                }
                            }

                            public void onError(Throwable e) {
                                try {
                                    // A 401 leaves the unsent record in place and clears
                                    // isDownload; resending is left to the token refresh handler.
                                    if (((HttpException) e).code() == 401) {
                                        isDownload=false;
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.MorphologySend);
                                    } else {
                                        // The unsent record keeps server id 0, so it will be
                                        // retried on the next startPost; the download still runs
                                        // so incoming changes are not held up by the failed
                                        // upload.
                                        synchronizeDetails.setLastSynchronizeMorphology(lastSynchronizeDate);
                                        synchronizeDetails.save();
                                        isDownload = false;

                                        startGet(userItem);
                                    }
                                } catch (ClassCastException ex) {
                                    synchronizeDetails.setLastSynchronizeMorphology(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }

                            public void onNext(MorphologyDO morphology) {
                                if (morphology != null) {

                                    // Copies the server's reply onto the captured local record,
                                    // giving it the server id and dates the server assigned.
                                    updateMorphologyDO(morphologyDO, morphology);
                                    lastSynchronizeDate = DateTimeUtils.convertToGMTFormat(morphology.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    synchronizeDetails.setLastSynchronizeMorphology(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                // Nothing is waiting to be sent, so the flag is cleared before startGet checks it.
                isDownload = false;
                startGet(userItem);
            }
        } else {
            isDownload=false;
            EventBus.getDefault().post(new ApiEvents(EApiType.Morphology, isDownload));
        }
    }

    private void updateDatabase(ArrayList<MorphologyDO> morphologyDOs){
        // All upserts commit together; if updateMorphologyDO(old,new) throws while saving,
        // endTransaction runs without setTransactionSuccessful and the whole batch is rolled back.
        ActiveAndroid.beginTransaction();
        try {

            for (MorphologyDO f : morphologyDOs) {

                updateMorphologyDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }

    }
    public void updateMorphologyDO(final MorphologyDO newMorphologyDO) {
        // Records are matched by server id, so a downloaded record either overwrites the local row
        // with the same id or is inserted as new.
        MorphologyDO oldMorphologyDO = MorphologyDO.getByIdServer(newMorphologyDO.getIdServer());
        if (oldMorphologyDO != null) {
            updateMorphologyDO(oldMorphologyDO, newMorphologyDO);
        } else {
            try {
                // Insert failures are printed and skipped, so one bad record does not stop the
                // rest of the batch from committing.
                newMorphologyDO.save();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies every field, including server id and exam uuid, onto the existing row and saves it,
     * so the local row keeps its database identity; newDO itself is never saved here.
     */
    public void updateMorphologyDO(MorphologyDO oldDO, MorphologyDO newDO){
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

        oldDO.setRBC(newDO.getRBC());
        oldDO.setWBC(newDO.getWBC());
        oldDO.setHGB(newDO.getHGB());
        oldDO.setHCT(newDO.getHCT());
        oldDO.setMCV(newDO.getMCV());
        oldDO.setMCH(newDO.getMCH());
        oldDO.setMCHC(newDO.getMCHC());
        oldDO.setPLT(newDO.getPLT());
        oldDO.setMONO(newDO.getMONO());
        oldDO.setLYM(newDO.getLYM());
        oldDO.setNeut(newDO.getNeut());
        oldDO.setEOS(newDO.getEOS());
        oldDO.setBASO(newDO.getBASO());
        oldDO.setOB(newDO.getOB());
        oldDO.setCRP(newDO.getCRP());

        oldDO.setExamUuid(newDO.getExamUuid());
        oldDO.save();
    }

}
