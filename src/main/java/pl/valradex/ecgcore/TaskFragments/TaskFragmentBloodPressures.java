/*
 * Uploads locally stored blood-pressure readings and downloads changes from the server. onCreate
 * builds the API from the base class's Retrofit instance and starts the 20-second timer, whose
 * ticks call start to send one unsent reading per tick. startGet, called separately, fetches
 * readings changed since the stored last-sync date, merges them into the local database in one
 * transaction and posts an ApiEvents result. Both paths share the base isDownload flag so one
 * request runs at a time; a 401 response asks the host to refresh the token and leaves the flag
 * set until something clears it.
 */
package pl.valradex.ecgcore.TaskFragments;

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

public class TaskFragmentBloodPressures extends ATaskFragment {
    int emergencyid;
    private onBloodPressuresApi services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on the base onCreate having built retrofit, so super.onCreate must run first.
        this.services = retrofit.create(onBloodPressuresApi.class);

        // Starts periodic uploads; the first start call runs one second after creation.
        initTask();
    }

    @Override
    public synchronized void start(UserItem userItem) {
        if (this.userItem == null)
            this.userItem = userItem;

        // With no network, or while a request runs, nothing is sent and the next tick retries.
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), this.userItem)) {
            // Set before the database query, so the flag covers the whole span until the response
            // arrives.
            isDownload = true;
            // Only one unsent reading is posted per call; any others go out on later ticks.
            final BloodPressureDO bloodPressureDO = SDatabaseServices.getNotSendExam(BloodPressureDO.class, userItem.getIdServera());
            if (bloodPressureDO != null) {
                // The network call runs on an io thread and callbacks run on a new thread, so
                // onNext writes to the database off the main thread.
                services.onPostBloodPressure(STokenServices.getByUserIdTokene(this.userItem.getIdServera()).getToken(), bloodPressureDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<BloodPressureDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A non-HTTP failure, such as a connection error, fails the cast
                                // and only clears the flag, so the next tick retries.
                                try {
                                    HttpException ht = (HttpException) e;
                                    // On 401 the flag stays set, so ticks do nothing until the
                                    // token refresh path clears it, for example via
                                    // continueDownload.
                                    if (ht.code() == 401) {
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.BloodPressureSend);

                                    } else {
                                        isDownload = false;
                                    }
                                } catch (ClassCastException exc) {
                                    isDownload = false;
                                }
                            }

                            @Override
                            public void onNext(BloodPressureDO newBloodPressureDO) {
                                // Overwrites the local row with the server's returned copy, so it
                                // takes the server id and the values from the post response.
                                if (newBloodPressureDO != null) {
                                    updateBloodPressureDO(bloodPressureDO, newBloodPressureDO);
                                }
                            }
                        });
            } else {
                isDownload = false;
            }
        }
    }

    /**
     * Download path that the timer does not drive; when userItem is still unknown or a request is
     * running, it returns without posting any event.
     */
    public synchronized void startGet(UserItem userItem) {
        if (this.userItem == null)
            this.userItem = userItem;

        if (!isDownload) {
            if (this.userItem != null) {

                if (synchronizeDetails == null) {
                    // Loads or creates the per-user row so the last-sync date below is never read
                    // from a null object.
                    getSynchronizeDetails();
                }

                if (ECGUtils.IsNetwork(MyApplication.getContext(), this.userItem)) {

                    isDownload = true;
                    String lastSynchronizeDate = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeBloodPressure());

                    services.onGetBloodPressure(STokenServices.getByUserIdTokene(this.userItem.getIdServera()).getToken(), this.userItem.getIdServera(), lastSynchronizeDate)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.newThread())
                            .subscribe(new Subscriber<ArrayList<BloodPressureDO>>() {
                                @Override
                                public void onCompleted() {
                                    isDownload = false;
                                    // isChange is passed on as it stands; neither this class nor
                                    // the base ever sets it.
                                    EventBus.getDefault().post(new ApiEvents(EApiType.BloodPressure, isChange));

                                }

                                @Override
                                public void onError(Throwable e) {
                                    try {
                                        HttpException ht = (HttpException) e;
                                        // On 401 no event is posted and the flag stays set, so
                                        // listeners receive nothing until a retry after the token
                                        // refresh.
                                        if (ht.code() == 401) {
                                            if (onTokenInterface != null)
                                                onTokenInterface.onStartRefreshToken(EApiType.BloodPressure);
                                        } else {
                                            isDownload = false;
                                            EventBus.getDefault().post(new ApiEvents(EApiType.BloodPressure, isChange));
                                        }
                                    } catch (ClassCastException exc) {
                                        isDownload = false;
                                        EventBus.getDefault().post(new ApiEvents(EApiType.BloodPressure, isChange));
                                    }
                                }

                                @Override
                                public void onNext(ArrayList<BloodPressureDO> bloodPressures) {
                                    if (bloodPressures != null && bloodPressures.size() > 0) {

                                        // Rows are saved before the date is advanced, so a failed
                                        // save throws before a new date is stored.
                                        updateDatabase(bloodPressures);
                                        // The new last-sync date comes from the first item only,
                                        // reformatted to yyyy-MM-dd; a null or empty list leaves
                                        // the stored date as it was.
                                        synchronizeDetails.setLastSynchronizeBloodPressure(DateTimeUtils.convertToCustomFormat(bloodPressures.get(0).getModifiedDate(), "yyyy-MM-dd"));
                                        synchronizeDetails.save();
                                    }
                                }
                            });
                } else {
                    // Without network the result event is still posted, carrying the current
                    // isChange value.
                    isDownload = false;
                    EventBus.getDefault().post(new ApiEvents(EApiType.BloodPressure, isChange));
                }
            }
        }
    }

    /**
     * Merges all downloaded readings in one transaction: if any save throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
     */
    private void updateDatabase(ArrayList<BloodPressureDO> bloodPressures) {
        ActiveAndroid.beginTransaction();
        try {
            for (BloodPressureDO bloodPressureDO : bloodPressures) {
                updateBloodPressureDO(bloodPressureDO);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Matches by server id: an existing local row is overwritten, otherwise the downloaded object
     * is inserted as a new row.
     */
    public static void updateBloodPressureDO(BloodPressureDO newBloodPressureDO) {
        BloodPressureDO bloodPressureDO = SDatabaseServices.getByIdServer((newBloodPressureDO).getIdServer(), BloodPressureDO.class);
        if (bloodPressureDO != null) {
            updateBloodPressureDO(bloodPressureDO, newBloodPressureDO);
        } else {
            newBloodPressureDO.save();
        }
    }

    /**
     * Copies each server field listed here onto the existing object and saves it, so the row keeps
     * its local identity while taking the server's values.
     */
    public static void updateBloodPressureDO(BloodPressureDO oldBloodPressureDO, BloodPressureDO newBloodPressureDO) {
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
