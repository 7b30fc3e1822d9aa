/*
 * Keeps the local food exam table in step with the server in two phases. startPost uploads the
 * local records whose server id is 0 one at a time, replacing each with the server's copy and
 * moving the food sync date forward. When none remain, or an upload fails with any error other
 * than 401, it calls startGet. startGet downloads the records changed since lastSynchronizeDate,
 * merges them into the database in one transaction and posts a Food event with the number
 * received. The isDownload flag, checked and set inside the synchronized entry methods, keeps the
 * two phases from overlapping.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.FoodDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onFoodExamsApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentDoctorFood extends ATaskFragment {

    private onFoodExamsApi services;
    /**
     * Guards startGet against overlapping downloads; it is cleared when a download ends, including
     * on a 401 before the refresh path calls again.
     */
    boolean isDownload = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onFoodExamsApi.class);
    }

    /**
     * Does nothing; syncing is driven through startPost and startGet.
     */
    @Override
    public void start(UserItem userItem) {

    }

    /**
     * Synchronized only for the check-and-set of isDownload; the subscriber callbacks run on
     * scheduler threads and clear the flag outside the lock.
     */
    public synchronized void startGet(final UserItem userItem) {
        if(!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            this.userItem = userItem;
            // Reset so that the count posted in onCompleted covers only this download; it stays 0
            // when the server returns an empty list.
            newExams = 0;
            final String dateBase64 = DateTimeUtils.StringToBase64(lastSynchronizeDate);
            setListSize(dateBase64);
            // The request runs on an I/O thread and the callbacks, including the database writes
            // in onNext, run on a new thread rather than the main thread.
            services.onGetAllDoctorFood(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<FoodDO>>() {
                        @Override
                        public void onCompleted() {
                            // Cleared before posting, so a listener reacting to the event can
                            // start another sync.
                            isDownload = false;
                            EventBus.getDefault().post(new ApiEvents(EApiType.Food, newExams));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Errors that are not HTTP errors, such as network failures, fail
                                // this cast and reach the catch, with the same result as a non-401
                                // error.
                                HttpException ex = (HttpException) e;
                                // On 401 the download has ended, so isDownload is cleared before
                                // the refresh path calls startGet again.
                                if (ex.code() == 401){
                                    isDownload = false;
                                    if(onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.Food);
                                } else {
                                    isDownload = false;
                                    // isDownload has just been set to false, so the payload is
                                    // false.
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Food, isDownload));
                                }
                            } catch (ClassCastException ex) {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Food, isDownload));
                            }
                        }

                        @Override
                        public void onNext(ArrayList<FoodDO> foodDOs) {
                            if (foodDOs != null && foodDOs.size() > 0) {
                                updateDatabase(foodDOs);
                                // Counts every record received, updated ones as well as inserted
                                // ones.
                                newExams = foodDOs.size();
                                // The new sync point comes only from the first record's modified
                                // date, converted to GMT in this pattern; later records do not
                                // affect it.
                                String date = DateTimeUtils.convertToGMTFormat(foodDOs.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                updateSynchronizeDate("lastSynchronizeFood", date);
                            }
                        }
                    });
        }
        else{
            // Also reached when a download is already running, which makes a duplicate call report
            // false without clearing the running download's flag.
            EventBus.getDefault().post(new ApiEvents(EApiType.Food, false));
        }
    }

    /**
     * Unlike startGet, a call made while busy returns without posting any event.
     */
    public synchronized void startPost(final UserItem userItem){
        if (isDownload) {
            return;
        }
        this.userItem = userItem;
        if(ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // Loads synchronizeDetails; the date read here is kept so that the error path can
            // write it back.
            getSynchronizeDetails();
            lastSynchronizeDate = synchronizeDetails.getLastSynchronizeFood();
            // Picks one local record with server id 0 to upload.
            final FoodDO foodDO = FoodDO.getByIdServer(0);
            if(foodDO != null) {
                services.onPostFood(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), foodDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<FoodDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // Loops through the pending records, uploading again while any
                                // record with server id 0 remains and otherwise moving on to the
                                // download. The flag must be cleared first because startPost
                                // returns early while it is set.
                                if( FoodDO.getByIdServer(0) != null)
                                    startPost(userItem);
                                else
                                    startGet(userItem);
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    HttpException ex = (HttpException) e;
                                    if (ex.code() == 401) {
                                        isDownload = false;
                                        if(onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.FoodSend);
                                    } else {
                                        // The record keeps server id 0, so the next startPost
                                        // tries it again. The date read at the start is written
                                        // back before the download runs.
                                        synchronizeDetails.setLastSynchronizeFood(lastSynchronizeDate);
                                        synchronizeDetails.save();
                                        isDownload = false;
                                        startGet(userItem);
                                    }
                                } catch (ClassCastException ex) {
                                    synchronizeDetails.setLastSynchronizeFood(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onNext(FoodDO food) {
                                if(food != null){
                                    // Overwrites the local record with the server copy, including
                                    // the server id it carries.
                                    updateFoodDO(foodDO, food);
                                    // Moves the sync point to the uploaded record's modified date,
                                    // so the startGet that follows asks from there.
                                    lastSynchronizeDate = DateTimeUtils.convertToGMTFormat(food.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    synchronizeDetails.setLastSynchronizeFood(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                }
                            }
                        });
            }
            else {
                // Nothing to upload, so the download runs straight away.
                isDownload = false;
                startGet(userItem);
            }
        }
        else{
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.Food, isDownload));
        }
    }

    private void updateDatabase(ArrayList<FoodDO> listFood) {
        // endTransaction in finally commits only if setTransactionSuccessful was reached. An
        // exception from saving an existing row therefore rolls back the whole batch; failed saves
        // of new rows are caught and do not.
        ActiveAndroid.beginTransaction();
        try {
            for (FoodDO f : listFood) {
                updateFoodDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void updateFoodDO(final FoodDO newFoodDO) {
        // Matches on server id: an existing row is updated in place, otherwise the record is
        // inserted as new.
        FoodDO oldFoodDO = FoodDO.getByIdServer(newFoodDO.getIdServer());
        if (oldFoodDO != null) {
            updateFoodDO(oldFoodDO, newFoodDO);
        } else {
            try {
                // New rows are saved on the calling thread, inside the transaction and before
                // onCompleted posts the event.
                newFoodDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies each listed field onto the existing object and saves it, so the local row is updated
     * rather than duplicated.
     */
    public static void updateFoodDO(FoodDO oldFoodDO, FoodDO newFoodDO) {
        oldFoodDO.setIdServer(newFoodDO.getIdServer());
        oldFoodDO.setPatientId(newFoodDO.getPatientId());
        oldFoodDO.setExamType(newFoodDO.getExamType());
        oldFoodDO.setMood(newFoodDO.getMood());
        oldFoodDO.setDrug(newFoodDO.getDrug());
        oldFoodDO.setComment(newFoodDO.getComment());
        oldFoodDO.setCreatedDate(newFoodDO.getCreatedDate());
        oldFoodDO.setAddToBaseDate(newFoodDO.getAddToBaseDate());
        oldFoodDO.setModifiedDate(newFoodDO.getModifiedDate());
        oldFoodDO.setCreatedByUser(newFoodDO.getCreatedByUser());
        oldFoodDO.setModifiedByUser(newFoodDO.getModifiedByUser());
        oldFoodDO.setDeviceType(newFoodDO.getDeviceType());
        oldFoodDO.setSentToDescription(newFoodDO.isSentToDescription());
        oldFoodDO.setOpened(newFoodDO.isOpened());
        oldFoodDO.setActivityStatus(newFoodDO.isActivityStatus());
        oldFoodDO.setFoodState(newFoodDO.getFoodState());
        oldFoodDO.setWater(newFoodDO.getWater());
        oldFoodDO.setExamUuid(newFoodDO.getExamUuid());

        oldFoodDO.save();
    }
}
