/*
 * Keeps the doctor-side sugar-level records in the local database in step with the server, using
 * Retrofit calls run through RxJava. startPost uploads local records whose server id is 0, one per
 * call, and calls itself again until none are left; it then hands over to startGet, which
 * downloads records changed since the stored sync date and merges them by server id in one
 * transaction. startPut sends one edited record, and continuePut sends the same record again.
 * Results reach listeners as ApiEvents on the EventBus, and a 401 goes to onTokenInterface. The
 * isDownload flag and the synchronized entry points keep startGet and startPost from overlapping.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.SugarLevelDO;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onSugarLevelsApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentDoctorSugarLevel extends ATaskFragment{

    private onSugarLevelsApi services;
    /**
     * Server id of the record last passed to startPut, kept so continuePut can send the same
     * record again without the caller supplying it.
     */
    private int examIdPut;
    /**
     * Guards against starting a second download while one is running; startGet clears it on every
     * completion or error path, a 401 included, before the token refresh path calls back.
     */
    boolean isDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request method uses services, so none of them can run before onCreate has built it
        // from the inherited retrofit instance.
        services = retrofit.create(onSugarLevelsApi.class);
    }

    @Override
    public void start(UserItem userItem ) {

    }

    public synchronized void startGet(final UserItem userItem) {

        // If a download or upload is already running, or ECGUtils reports no network for this
        // user, no request is made and the else branch posts a failure event.
        if(!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            newExams = 0;
            this.userItem = userItem;
            // lastSynchronizeDate is not reloaded here, so the inherited field's current value is
            // sent. startPost reads it from synchronizeDetails before it chains into this method.
            // The date travels Base64-encoded.
            String time = DateTimeUtils.StringToBase64(lastSynchronizeDate);
            setListSize(time);

            // The network call runs on the io scheduler and the callbacks run on a fresh thread,
            // so the database writes in onNext happen off the main thread.
            services.onGetAllDoctorSugarLevel(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), time)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<SugarLevelDO>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            // Listeners receive the number of records onNext merged, which is 0
                            // when the server returned nothing.
                            EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevel, newExams));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // An error that is not an HttpException, such as a dropped
                                // connection, makes this cast throw ClassCastException. The catch
                                // below then posts the same failure event as a non-401 status
                                // does.
                                if (((HttpException) e).code() == 401) {
                                    isDownload = false;
                                    // A 401 posts no event. The SugarLevel type tells the refresh
                                    // path which request to repeat.
                                    if(onTokenInterface!= null)
                                        onTokenInterface.onStartRefreshToken(EApiType.SugarLevel);

                                } else {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevel, isDownload));
                                }
                            } catch (ClassCastException c) {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevel, isDownload));
                            }
                        }

                        @Override
                        public void onNext(final ArrayList<SugarLevelDO> sLdos) {
                            // A null or empty list leaves both the database and the sync date
                            // unchanged.
                            if (sLdos != null && sLdos.size() > 0) {

                                updateDatabase(sLdos);
                                newExams = sLdos.size();
                                // The first element's modified date, converted to GMT, is stored
                                // as the new sync point under the lastSynchronizeSugarLevel key,
                                // so the next download asks for records from that date on.
                                String date = DateTimeUtils.convertToGMTFormat(sLdos.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                updateSynchronizeDate("lastSynchronizeSugarLevel", date);
                            }
                        }
                    });
        }else {
            EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevel, false));
        }
    }


    public synchronized void startPost(final UserItem userItem) {
        // While a transfer is running, a new upload request returns at once and posts no event,
        // unlike startGet.
        if (isDownload) {
            return;
        }
        this.userItem = userItem;

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // Loads synchronizeDetails and keeps its stored sync date. That date is restored if
            // the upload fails, and the chained startGet sends it.
            getSynchronizeDetails();
            lastSynchronizeDate = synchronizeDetails.getLastSynchronizeSugarLevel();

            // Server id 0 marks a record created locally that the server has not accepted yet;
            // each call sends only one such record.
            final SugarLevelDO sLdo = SugarLevelDO.getByIdServer(0);
            if (sLdo != null) {

                services.onPostSugarLevel(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), sLdo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<SugarLevelDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // Looks for an unsent record again. If onNext gave the sent record
                                // a nonzero server id, this finds the next unsent one and uploads
                                // it; otherwise the chain moves on to the download. For example,
                                // with three unsent records startPost runs three times and then
                                // startGet runs once.
                                if (SugarLevelDO.getByIdServer(0) != null) {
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
                                            onTokenInterface.onStartRefreshToken(EApiType.SugarLevelSend);
                                    } else {
                                        // On any failure other than a 401, the sync date read at
                                        // the start is saved back, which undoes any change onNext
                                        // made, and the download still runs.
                                        synchronizeDetails.setLastSynchronizeSugarLevel(lastSynchronizeDate);
                                        synchronizeDetails.save();
                                        isDownload = false;
                                        startGet(userItem);
                                    }
                                } catch (ClassCastException c) {
                                    synchronizeDetails.setLastSynchronizeSugarLevel(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onNext(final SugarLevelDO item) {
                                if (item != null) {

                                    // The server's copy, including its id, is written over the
                                    // local row. The row is kept, but if that id is nonzero it no
                                    // longer counts as unsent.
                                    updateSugarLevelDO(sLdo, item);

                                    // The sync date moves to the accepted record's modified date
                                    // and is saved straight away.
                                    lastSynchronizeDate = DateTimeUtils.convertToGMTFormat(item.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    synchronizeDetails.setLastSynchronizeSugarLevel(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                }
                            }
                        });
            }else{
                // With nothing left to upload, the download runs next.
                isDownload = false;
                startGet(userItem);
            }

        }else  {
            // Without a network, listeners get a failure event and no download is tried.
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevel, isDownload));
        }
    }


    /**
     * Sends again the record chosen by the last startPut call.
     */
    public void continuePut() {
        startPut(examIdPut);
    }

    /**
     * Uploads the locally stored record with this server id as an update. It checks neither
     * isDownload nor the network, and it takes the token from the userItem field, which startGet
     * and startPost assign. If no row has that id, no request is made and no event is posted.
     */
    public void startPut(final int sugarLevelId ) {
        this.examIdPut = sugarLevelId;
        final SugarLevelDO sLdo = SugarLevelDO.getByIdServer(sugarLevelId);

        if (sLdo != null) {
            services.onPutSugarLevel(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), sLdo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                            // Reports the current newExams value, which this method never changes.
                            EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevelPut, newExams));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Failures other than 401 post a failure event to listeners.
                                if (((HttpException) e).code() == 401) {
                                    if(onTokenInterface!= null)
                                        onTokenInterface.onStartRefreshToken(EApiType.SugarLevelPut);

                                } else {
                                    EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevelPut, false));
                                }
                            } catch (ClassCastException c) {
                                c.printStackTrace();
                                EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevelPut, false));
                            }
                        }

                        @Override
                        public void onNext(final ResponseBody item) {

                        }
                    });
        }
    }

    /**
     * All rows are written in one transaction. endTransaction in the finally block commits only if
     * setTransactionSuccessful was reached, so an exception part way through rolls back the whole
     * batch.
     */
    private void updateDatabase(final ArrayList<SugarLevelDO> list){

        ActiveAndroid.beginTransaction();
        try {
            for(final SugarLevelDO sL : list) {
                // Skipping server id 0 means an incoming record can never match, and overwrite, a
                // local record that is still waiting to be posted.
                if (sL.getIdServer() != 0) {
                    updateSugarLevelDO(sL);
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upserts by server id: an existing row is updated in place, and otherwise the received object
     * itself is saved as a new row.
     */
    public void updateSugarLevelDO(final SugarLevelDO newSugarLevelDO) {
        final SugarLevelDO sLdo = SugarLevelDO.getByIdServer(newSugarLevelDO.getIdServer());
        if (sLdo!= null){
            updateSugarLevelDO(sLdo, newSugarLevelDO);
        }else{
            newSugarLevelDO.save();
        }
    }

    /**
     * Copies each listed field from the new object onto the existing row and saves it. The row
     * keeps its local database identity while taking the server's values, server id included.
     */
    public void updateSugarLevelDO(final SugarLevelDO oldSugarLevelDO, final SugarLevelDO newSugarLevelDO){
        oldSugarLevelDO.setIdServer(newSugarLevelDO.getIdServer());
        oldSugarLevelDO.setPatientId(newSugarLevelDO.getPatientId());
        oldSugarLevelDO.setExamType(newSugarLevelDO.getExamType());
        oldSugarLevelDO.setMood(newSugarLevelDO.getMood());
        oldSugarLevelDO.setDrug(newSugarLevelDO.getDrug());
        oldSugarLevelDO.setComment(newSugarLevelDO.getComment());
        oldSugarLevelDO.setCreatedDate(newSugarLevelDO.getCreatedDate());
        oldSugarLevelDO.setAddToBaseDate(newSugarLevelDO.getAddToBaseDate());
        oldSugarLevelDO.setModifiedDate(newSugarLevelDO.getModifiedDate());
        oldSugarLevelDO.setCreatedByUser(newSugarLevelDO.getCreatedByUser());
        oldSugarLevelDO.setModifiedByUser(newSugarLevelDO.getModifiedByUser());
        oldSugarLevelDO.setDeviceType(newSugarLevelDO.getDeviceType());
        oldSugarLevelDO.setSentToDescription(newSugarLevelDO.isSentToDescription());
        oldSugarLevelDO.setOpened(newSugarLevelDO.isOpened());
        oldSugarLevelDO.setActivityStatus(newSugarLevelDO.isActivityStatus());
        oldSugarLevelDO.setGlucoseLevel(newSugarLevelDO.getGlucoseLevel());
        oldSugarLevelDO.setInsuline(newSugarLevelDO.getInsuline());
        oldSugarLevelDO.setFoodState(newSugarLevelDO.getFoodState());
        oldSugarLevelDO.setGlucoseUnit(newSugarLevelDO.getGlucoseUnit());
        oldSugarLevelDO.setInsulineUnit(newSugarLevelDO.getInsulineUnit());
        oldSugarLevelDO.setExamUuid(newSugarLevelDO.getExamUuid());
        oldSugarLevelDO.save();
    }



}
