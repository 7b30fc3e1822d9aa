/*
 * Uploads unsent mood exams and downloads mood exams changed on the server, keeping the local
 * ActiveAndroid table in step. start sends one unsent exam per call, and startGet fetches changes
 * since the last sync date. Both check the inherited isDownload flag, so only one of them runs at
 * a time. Both hand an HTTP 401 to the host's token refresh and leave the flag set. Downloaded
 * rows are matched to local ones by server id and merged in one transaction, and the last-sync
 * date moves forward from the first returned row.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.MoodDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onMoodExamsApi;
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

public class TaskFragmentMoodExams extends ATaskFragment {
    int emergencyid;
    private onMoodExamsApi services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onMoodExamsApi.class);
        initTask();
    }



    @Override
    public synchronized void start(UserItem user) {
        if (userItem == null) {
            userItem = user;
        }
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // The lookup and the token both use the cached userItem's server id.
            final MoodDO moodDO = SDatabaseServices.getNotSendExam(MoodDO.class,
                    userItem.getIdServera());
            if (moodDO != null) {
                services.onPostMood(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                        moodDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<MoodDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    if (((HttpException) e).code() == 401) {
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.MoodSend);
                                        }
                                    } else {
                                        isDownload = false;
                                    }
                                } catch (ClassCastException exception) {
                                    isDownload = false;
                                }
                            }

                            @Override
                            public void onNext(MoodDO newMoodDO) {
                                if (newMoodDO != null) {
                                    updateMoodDO(moodDO, newMoodDO);
                                }
                            }
                        });
            } else {
                isDownload = false;
            }
        }

    }

    /**
     * Requests exams changed since the stored last-sync date, sent Base64-encoded, along with the
     * user's token and server id. ApiEvents(Mood, isChange) is posted on completion, on non-401
     * errors and when offline. It is not posted on a 401, where isDownload stays set.
     */
    public synchronized void startGet(UserItem user) {
        if (userItem == null) {
            userItem = user;
        }
        if (isDownload || userItem == null) {
            return;
        }
        if (synchronizeDetails == null) {
            getSynchronizeDetails();
        }
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeMood());
            services.onGetMoodExam(STokenServices.getByUserIdTokene(userItem.getIdServera())
                    .getToken(), userItem.getIdServera(), dateBase64)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<MoodDO>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            EventBus.getDefault().post(new ApiEvents( EApiType.Mood,isChange));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                if (((HttpException) e).code() == 401) {
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.Mood);
                                    }
                                } else {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Mood,isChange));
                                }
                            } catch (ClassCastException exception) {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents( EApiType.Mood,isChange));
                            }
                        }

                        @Override
                        public void onNext(ArrayList<MoodDO> MoodDOs) {
                            if (MoodDOs != null && MoodDOs.size() > 0) {

                                updateDatabase(MoodDOs);
                                synchronizeDetails.setLastSynchronizeMood(DateTimeUtils.convertToCustomFormat(
                                        MoodDOs.get(0).getModifiedDate(), "yyyy-MM-dd HH:mm:ss"
                                ));
                                synchronizeDetails.save();
                            }
                        }
                    });
        } else {
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.Mood,isChange));
        }

    }


    /**
     * Merges all rows in one transaction. If an update throws, setTransactionSuccessful is skipped
     * and endTransaction rolls the whole batch back. Failed inserts are caught inside updateMoodDO
     * and do not roll back.
     */
    private void updateDatabase(ArrayList<MoodDO> listMoodDO) {
        ActiveAndroid.beginTransaction();
        try {
            for (MoodDO mood : listMoodDO) {
                updateMoodDO(mood);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Looks up the local row whose server id equals the incoming wellbeingId. A match is
     * overwritten field by field; otherwise the incoming object itself is saved as a new row with
     * that id. For example, wellbeingId 42 with no local row 42 inserts a new record.
     */
    public static void updateMoodDO(MoodDO newMoodDO) {
        MoodDO mood = MoodDO.getByIdServer(newMoodDO.getWellbeingId());
        if (mood != null) {
            updateMoodDO(mood, newMoodDO);
        } else {
            try {
                newMoodDO.setIdServer(newMoodDO.getWellbeingId());
                newMoodDO.save();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies every synced field onto the existing object, with wellbeingId becoming the server id,
     * and saves it, so the local row is updated in place rather than duplicated.
     */
    public static void updateMoodDO(MoodDO oldMoodDO, MoodDO newMoodDO) {
        {
            oldMoodDO.setIdServer(newMoodDO.getWellbeingId());
            oldMoodDO.setPatientId(newMoodDO.getPatientId());
            oldMoodDO.setExamType(newMoodDO.getExamType());
            oldMoodDO.setMood(newMoodDO.getMood());
            oldMoodDO.setDrug(newMoodDO.getDrug());
            oldMoodDO.setComment(newMoodDO.getComment());
            oldMoodDO.setCreatedDate(newMoodDO.getCreatedDate());
            oldMoodDO.setAddToBaseDate(newMoodDO.getAddToBaseDate());
            oldMoodDO.setModifiedDate(newMoodDO.getModifiedDate());
            oldMoodDO.setCreatedByUser(newMoodDO.getCreatedByUser());
            oldMoodDO.setModifiedByUser(newMoodDO.getModifiedByUser());
            oldMoodDO.setDeviceType(newMoodDO.getDeviceType());
            oldMoodDO.setSentToDescription(newMoodDO.isSentToDescription());
            oldMoodDO.setOpened(newMoodDO.isOpened());
            oldMoodDO.setActivityStatus(newMoodDO.isActivityStatus());
            oldMoodDO.setExamUuid(newMoodDO.getExamUuid());
            oldMoodDO.save();
        }
    }


}
