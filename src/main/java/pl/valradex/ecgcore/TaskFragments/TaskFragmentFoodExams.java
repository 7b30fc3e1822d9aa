/*
 * Keeps locally stored food exam records in step with the server in both directions. start()
 * uploads one unsent FoodDO and overwrites that local row with the server's reply. startGet()
 * downloads records changed since the stored sync date and merges them by server id inside one
 * database transaction. Both methods share the isDownload flag, so a call made while a transfer is
 * in flight returns without starting another, and both keep the first user they are given.
 */
package pl.valradex.ecgcore.TaskFragments;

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
import pl.valradex.ecgcore.services.SDatabaseServices;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * *****************************************************************************
 *
 * Klasa TaskFragment do pobierania i wysyłania badań posiłków.
 *
 ******************************************************************************
 */
public class TaskFragmentFoodExams extends ATaskFragment {


    int emergencyid;

    private onFoodExamsApi services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retrofit is inherited from ATaskFragment. Until this line runs, services is null, so
        // start() and startGet() must not be called before onCreate.
        services = retrofit.create( onFoodExamsApi.class);

        initTask();
    }


    @Override
    public synchronized void start(final UserItem user) {

        // The first user passed in sticks. Later calls keep the stored userItem for the token, the
        // network check and the exam lookup.
        if (this.userItem == null) {
            this.userItem = user;
        }

        // A call made while a transfer is running returns and leaves the flag set.
        if (isDownload) {
            return;
        }
        if (!ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = false;
            return;
        }

        isDownload = true;

        // Only one unsent exam is fetched for this user's server id per call. When there is none,
        // the flag is cleared below and nothing is sent.
        final FoodDO foodDO = SDatabaseServices.getNotSendExam(FoodDO.class, userItem.getIdServera());

        if (foodDO != null) {
            // The request runs on the io scheduler and its callbacks on a new thread, so the
            // synchronized lock is released long before they fire.
            services.onPostFood(
                    STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                    foodDO)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<FoodDO>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                HttpException in = (HttpException) e;
                                // On a 401 the flag is left set and a refresh tagged FoodSend is
                                // requested. Further start() calls return early until something
                                // clears isDownload.
                                if (in.code() == 401) {
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.FoodSend);
                                    }
                                } else {
                                    isDownload = false;
                                }
                            } catch (ClassCastException ex) {
                                isDownload = false;
                            }

                        }

                        @Override
                        public void onNext(FoodDO newFoodDO) {

                            // The server's copy overwrites every synced field of the local unsent
                            // row, including its server id. The same row is updated rather than a
                            // second one being inserted.
                            if (newFoodDO != null) {
                                updateFoodDO(foodDO, newFoodDO);
                            }
                        }
                    });
        } else {
            isDownload = false;
        }
    }

    public synchronized void startGet(final UserItem user) {

        if (this.userItem == null) {
            this.userItem = user;
        }

        // Unlike start(), this also stops when no user has ever been given, because the token and
        // id lookups below need one.
        if (isDownload || userItem == null) {
             return;
        }

        if(synchronizeDetails == null){
            getSynchronizeDetails();
        }

        // When offline, an event is still posted so listeners waiting on the Food download get a
        // result carrying the current isChange value.
        if( !ECGUtils.IsNetwork(MyApplication.getContext(), userItem)){
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.Food, isChange));
             return;
        }

        isDownload = true;

        String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeFood());

        services.onGetFoodExam(
                STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                userItem.getIdServera(),
                dateBase64)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<ArrayList<FoodDO>>() {
                    @Override
                    public void onCompleted() {
                        // Completion, every non-401 error and the offline path all post the same
                        // Food event. A 401 posts nothing and keeps the flag set while the token
                        // refresh is requested.
                        isDownload = false;
                        EventBus.getDefault().post(new ApiEvents(EApiType.Food, isChange));
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            HttpException in = ( HttpException) e;
                            if (in.code() == 401) {
                                if (onTokenInterface != null) {
                                    onTokenInterface.onStartRefreshToken(EApiType.Food);
                                }
                            } else {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Food, isChange));
                            }
                        } catch (ClassCastException ex) {
                            isDownload = false;
                            EventBus.getDefault().post(new ApiEvents(EApiType.Food, isChange));
                        }
                    }

                    @Override
                    public void onNext(ArrayList<FoodDO> foodDOs) {

                        if (foodDOs != null && foodDOs.size() > 0) {
                            updateDatabase(foodDOs);
                            // Only the first item's modified date is kept, formatted as yyyy-MM-dd
                            // and saved, so the time of day is dropped. The next startGet() sends
                            // this date Base64-encoded.
                            synchronizeDetails.setLastSynchronizeFood(DateTimeUtils.convertToCustomFormat(foodDOs.get(0).getModifiedDate(), "yyyy-MM-dd"));
                            synchronizeDetails.save();

                        }
                    }
                });

    }

    /**
     * Merges a downloaded batch in one ActiveAndroid transaction. If an update throws,
     * endTransaction runs without setTransactionSuccessful and the batch is rolled back. Insert
     * failures are caught inside updateFoodDO and do not stop the loop.
     */
    private void updateDatabase(ArrayList<FoodDO> foodDOs) {
        ActiveAndroid.beginTransaction();
        try {

            for (FoodDO food : foodDOs) {
                updateFoodDO(food);
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upserts by server id. An existing row with the same idServer receives the new values in
     * place; otherwise the downloaded object itself is saved as a new row. A failed insert is only
     * printed.
     */
    public static void updateFoodDO(FoodDO newFoodDO) {

        FoodDO oldFoodDO = FoodDO.getByIdServer(newFoodDO.getIdServer());

        if (oldFoodDO != null) {
            updateFoodDO(oldFoodDO, newFoodDO);
        } else {
            try {
                newFoodDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies all synced fields from newFoodDO onto oldFoodDO and saves it, so oldFoodDO keeps its
     * own database row. newFoodDO itself is not saved.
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
