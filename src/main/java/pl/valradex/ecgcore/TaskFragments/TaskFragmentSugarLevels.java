/*
 * Keeps local sugar-level exams in step with the server. start posts one unsent exam and writes
 * the server's reply into that local row, startGet fetches exams changed since the stored
 * last-sync date and upserts them by server id in one transaction, and startPut sends an edited
 * exam found by server id, which continuePut can repeat later. start and startGet share isDownload
 * as a one-at-a-time guard, with startGet retrying on the main thread every 200 ms while it is
 * set. On HTTP 401 each flow asks onTokenInterface to refresh with an EApiType naming the
 * operation, and for start and startGet the flag is left set.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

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
import pl.valradex.ecgcore.services.SDatabaseServices;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentSugarLevels extends ATaskFragment {

    int emergencyid;
    private onSugarLevelsApi services;
    /**
     * Remembers the last nonzero exam id given to startPut, so continuePut can resend it without
     * being told the id again.
     */
    private int examIdPut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onSugarLevelsApi.class);
        initTask();

    }

    /*wysłanie do serwera notkońcych nie wysłanych*/
    @Override
    public synchronized void start(final UserItem user) {
        if (userItem == null)
            userItem = user;
        // Unlike startGet, a busy call here returns without scheduling a retry.
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // Only one unsent exam is posted per call, so sending several takes as many calls to
            // start.
            final SugarLevelDO sugarLevelDO = SDatabaseServices.getNotSendExam(SugarLevelDO.class, userItem.getIdServera());
            if (sugarLevelDO != null) {
                services.onPostSugarLevel(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), sugarLevelDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<SugarLevelDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    // Errors that are not an HttpException fail this cast and
                                    // reach the catch, which clears the flag.
                                    HttpException cast = (HttpException) e;
                                    if (cast.code() == 401) {
                                        // isDownload stays set on 401, which blocks start and
                                        // keeps startGet retrying until something clears it.
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.SugarLevelSend);
                                    } else
                                        isDownload = false;
                                } catch (ClassCastException ex) {
                                    isDownload = false;
                                }
                            }

                            @Override
                            public void onNext(SugarLevelDO nwSugarLevelDO) {
                                // Writes the server's returned fields into the same local object
                                // that was posted and saves it, so no duplicate row appears.
                                if (nwSugarLevelDO != null)
                                    updateSugarLevelDO(sugarLevelDO, nwSugarLevelDO);
                            }
                        });
            } else
                isDownload = false;
        }
    }

    /*pobranie z serwera i aktualiza bazy danych*/
    public synchronized void startGet(final UserItem user) {
        if (userItem == null)
            userItem = user;

        // While another transfer runs, this calls itself again 200 ms later on the main thread,
        // returning at once, so neither the lock nor the calling thread is held while the transfer
        // ends. A null user returns silently.
        if (isDownload || userItem == null) {
            if (isDownload) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Retries repeat every 200 ms for as long as isDownload stays set,
                        // including after a 401 has left it set.
                        startGet(userItem);
                    }
                }, 200);
            }
        } else {
            // synchronizeDetails must be loaded before the last sugar-level sync date is read from
            // it below.
            if (synchronizeDetails == null)
                getSynchronizeDetails();

            // Set before the network check; with no network the else branch clears it and posts
            // the event with the current isChange.
            isDownload = true;

            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {

                // The stored last-sync date is sent encoded by DateTimeUtils.StringToBase64, so
                // the server returns only exams changed since then.
                String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeSugarLevel());
                services.onGetSugarLevel(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ArrayList<SugarLevelDO>>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // isChange is not assigned in this class, so the event carries
                                // whatever value the flag already has.
                                EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevel, isChange));
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    HttpException cast = (HttpException) e;
                                    if (cast.code() == 401) {
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.SugarLevel);
                                    } else {
                                        isDownload = false;
                                        // Non-401 failures post the event too, so listeners learn
                                        // the sync ended without new data.
                                        EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevel, isChange));
                                    }
                                } catch (ClassCastException ex) {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevel, isChange));
                                }
                            }

                            @Override
                            public void onNext(ArrayList<SugarLevelDO> sugarLevelDOs) {
                                // A null or empty list leaves the sync date as it was, so the next
                                // call asks from the same point again.
                                if (sugarLevelDOs != null && sugarLevelDOs.size() > 0) {
                                    updateDatabase(sugarLevelDOs);
                                    // The new date comes from the first element only, cut to day
                                    // precision, so the next fetch repeats that day and the upsert
                                    // by server id absorbs the overlap.
                                    synchronizeDetails.setLastSynchronizeSugarLevel(DateTimeUtils.convertToCustomFormat(sugarLevelDOs.get(0).getModifiedDate(), "yyyy-MM-dd"));
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevel, isChange));
            }
        }
    }

    /**
     * An id of 0 means reuse the remembered one: startPut(15) stores 15, and a later startPut(0)
     * or continuePut sends exam 15 again.
     */
    public void startPut(int examId) {
        if (examId != 0)
            examIdPut = examId;

        // If no local exam has that server id, nothing is sent and no event is posted.
        final SugarLevelDO sugarLevelDO = SugarLevelDO.getByIdServer(examIdPut);
        if (sugarLevelDO != null) {

            // This method takes no user, so userItem must already have been set by start or
            // startGet before it runs.
            services.onPutSugarLevel(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),sugarLevelDO)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                            // Success posts the current value of newExams, whereas both failure
                            // paths post false.
                            EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevelPut, newExams));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                HttpException cast = (HttpException) e;
                                if (cast.code() == 401) {
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.SugarLevelPut);
                                } else {
                                    EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevelPut, false));
                                }
                            } catch (ClassCastException ex) {
                                ex.printStackTrace();
                                EventBus.getDefault().post(new ApiEvents(EApiType.SugarLevelPut, false));
                            }

                        }

                        @Override
                        public void onNext(ResponseBody newSugarLevelDO) {

                        }
                    });
        }
    }

    public void continuePut() {
        // Resends the exam last given to startPut, or looks up server id 0 if startPut never
        // received a nonzero id.
        startPut(examIdPut);
    }

    /**
     * All upserts commit together; an exception escaping the loop leaves the transaction unmarked,
     * and endTransaction rolls the batch back.
     */
    private void updateDatabase(ArrayList<SugarLevelDO> list) {
        ActiveAndroid.beginTransaction();
        try {
            for (SugarLevelDO sL : list) {
                // Items with server id 0 are skipped, since the upsert matches rows by server id.
                if (sL.getIdServer() != 0)
                    updateSugarLevelDO(sL);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static void updateSugarLevelDO(SugarLevelDO newSugarLevelDO) {

        // Matches on server id: an existing row is overwritten, otherwise the incoming object
        // becomes a new row, and an exception from that save propagates into the caller's
        // transaction.
        SugarLevelDO oldSugarLevelDO = SugarLevelDO.getByIdServer(newSugarLevelDO.getIdServer());
        if (oldSugarLevelDO != null) {
            updateSugarLevelDO(oldSugarLevelDO, newSugarLevelDO);
        } else {
            newSugarLevelDO.save();
        }
    }

    /**
     * Copies field by field, so the old row keeps its local identity and only these fields change;
     * a new SugarLevelDO field must be added here to be synced.
     */
    public static void updateSugarLevelDO(SugarLevelDO oldSugarLevelDO, SugarLevelDO newSugarLevelDO) {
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
