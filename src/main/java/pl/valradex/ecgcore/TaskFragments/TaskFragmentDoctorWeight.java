/*
 * Keeps local weight exams in step with the server in two phases. startPost uploads local rows
 * whose server id is 0, one per request, and when none is left it hands over to startGet. startGet
 * downloads the rows changed since the stored sync date and upserts them in one transaction. Both
 * phases share the isDownload flag, the inherited sync date and userItem, and they report to
 * listeners through EventBus ApiEvents of type Weight. A 401 in either phase clears the flag and
 * asks onTokenInterface to refresh the token, tagged Weight or WeightSend.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.WeightDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onWeightApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentDoctorWeight extends ATaskFragment {

    /**
     * Built from the inherited retrofit in onCreate, so startGet and startPost need onCreate to
     * have run first.
     */
    private onWeightApi services;

    /**
     * Guards against a second download starting while one is running; it is cleared on every
     * terminal path, a 401 included, before the token refresh restarts the task.
     */
    boolean isDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onWeightApi.class);
    }

    @Override
    public void start(UserItem userItem) {
    }

    public synchronized void startGet(final UserItem userItem) {
        // Runs only when idle and the network check passes; otherwise the else branch posts false
        // at once, and a download already running keeps its flag.
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            this.userItem = userItem;
            newExams = 0;
            // The sync date goes to the server base64-encoded, and setListSize receives the same
            // encoded value.
            final String date = DateTimeUtils.StringToBase64(lastSynchronizeDate);
            setListSize(date);

            services.onGetAllDoctorWeight(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                    userItem.getIdServera(), date)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<WeightDO>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            // Posts the count stored by onNext, for example 3 after a batch of
                            // three rows, or 0 when nothing changed since the sync date.
                            EventBus.getDefault().post(new ApiEvents(EApiType.Weight, newExams));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Only an HttpException carries a status code; any other throwable
                                // fails this cast and is handled like a non-401 error in the catch
                                // below.
                                if (((HttpException) e).code() == 401) {
                                    // The flag is cleared before the refresh request so that a
                                    // restart with the new token is not blocked by the guard in
                                    // startGet.
                                    isDownload = false;
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.Weight);
                                } else {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Weight, isDownload));
                                }
                            } catch (ClassCastException exception) {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.Weight, isDownload));
                            }
                        }

                        @Override
                        public void onNext(ArrayList<WeightDO> weightDOs) {
                            if (weightDOs != null && weightDOs.size() > 0) {
                                updateDatabase(weightDOs);
                                newExams = weightDOs.size();
                                // The first element's modified date, converted to GMT, becomes the
                                // next sync date under lastSynchronizeWeight; a null or empty
                                // batch leaves both the date and newExams at their earlier values.
                                String date = DateTimeUtils.convertToGMTFormat(weightDOs.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                updateSynchronizeDate("lastSynchronizeWeight", date);
                            }
                        }
                    });
        } else {
            EventBus.getDefault().post(new ApiEvents(EApiType.Weight, false));
        }
    }

    public synchronized void startPost(final UserItem userItem) {
        // Returns silently while a get or post is in flight; unlike startGet, no event is posted
        // here.
        if (isDownload) {
            return;
        }
        this.userItem = userItem;
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            getSynchronizeDetails();
            // Keeps the date read before the upload so that a failed post can write it back.
            lastSynchronizeDate = synchronizeDetails.getLastSynchronizeWeight();
            // Only one row with server id 0 is sent per call; the completion callback looks for
            // the next one.
            WeightDO weightDO = WeightDO.getByIdServer(0);
            if (weightDO != null) {
                services.onPostWeight(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                                weightDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<WeightDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // Once onNext has copied the returned server id into the sent row,
                                // this lookup finds the next pending row. The flag is cleared
                                // first because startPost returns early while it is set. For
                                // example, two pending rows give post, post and then startGet.
                                WeightDO weightDO1 = WeightDO.getByIdServer(0);
                                if (weightDO1 != null)
                                    startPost(userItem);
                                else
                                    startGet(userItem);
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    if (((HttpException) e).code() == 401) {
                                        isDownload = false;
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.WeightSend);
                                    } else {
                                        // Writes the held date back and still goes on to a
                                        // download, so a failed upload does not stop fetching; the
                                        // unsent row keeps server id 0 for the next startPost.
                                        synchronizeDetails.setLastSynchronizeWeight(lastSynchronizeDate);
                                        synchronizeDetails.save();
                                        isDownload = false;
                                        startGet(userItem);
                                    }
                                } catch (ClassCastException exception) {
                                    synchronizeDetails.setLastSynchronizeWeight(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onNext(WeightDO weightDO1) {
                                if (weightDO1 != null) {
                                    // Overwrites the sent local row with the server copy, which
                                    // gives it its server id, then stores the returned modified
                                    // date as the new sync date.
                                    updateWeightDO(weightDO, weightDO1);
                                    lastSynchronizeDate = DateTimeUtils.convertToGMTFormat(weightDO1.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    synchronizeDetails.setLastSynchronizeWeight(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                isDownload = false;
                startGet(userItem);
            }
        } else {
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.Weight, isDownload));
        }
    }

    /**
     * Runs every upsert in one ActiveAndroid transaction. If an exception escapes the loop,
     * setTransactionSuccessful is skipped, and endTransaction in the finally block discards every
     * write of the batch.
     */
    private void updateDatabase(ArrayList<WeightDO> weightDOs) {
        ActiveAndroid.beginTransaction();
        try {
            for (WeightDO w : weightDOs)
                updateWeightDO(w);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upserts by server id: an existing row is overwritten field by field, a new one is saved
     * inside the caller's transaction.
     */
    public void updateWeightDO(final WeightDO newWeightDO) {
        WeightDO oldWeightDO = WeightDO.getByIdServer(newWeightDO.getIdServer());
        if (oldWeightDO != null)
            updateWeightDO(oldWeightDO, newWeightDO);
        else {
            try {
                // A failed insert is only logged, so the loop in updateDatabase goes on and the
                // transaction still commits the other rows.
                newWeightDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies every synced field, the server id included, onto the existing row and saves it, so
     * that row keeps its local identity; exceptions from save are not caught here.
     */
    public void updateWeightDO(WeightDO oldWeightDO, WeightDO newWeightDO) {
        oldWeightDO.setIdServer(newWeightDO.getIdServer());
        oldWeightDO.setPatientId(newWeightDO.getPatientId());
        oldWeightDO.setExamType(newWeightDO.getExamType());
        oldWeightDO.setMood(newWeightDO.getMood());
        oldWeightDO.setDrug(newWeightDO.getDrug());
        oldWeightDO.setComment(newWeightDO.getComment());
        oldWeightDO.setCreatedDate(newWeightDO.getCreatedDate());
        oldWeightDO.setAddToBaseDate(newWeightDO.getAddToBaseDate());
        oldWeightDO.setModifiedDate(newWeightDO.getModifiedDate());
        oldWeightDO.setCreatedByUser(newWeightDO.getCreatedByUser());
        oldWeightDO.setModifiedByUser(newWeightDO.getModifiedByUser());
        oldWeightDO.setDeviceType(newWeightDO.getDeviceType());
        oldWeightDO.setSentToDescription(newWeightDO.isSentToDescription());
        oldWeightDO.setOpened(newWeightDO.isOpened());
        oldWeightDO.setActivityStatus(newWeightDO.isActivityStatus());
        oldWeightDO.setWeight(newWeightDO.getWeight());
        oldWeightDO.setHeight(newWeightDO.getHeight());
        oldWeightDO.setWeightUnit(newWeightDO.getWeightUnit());
        oldWeightDO.setHeightUnit(newWeightDO.getHeightUnit());
        oldWeightDO.setExamUuid(newWeightDO.getExamUuid());
        oldWeightDO.save();
    }
}
