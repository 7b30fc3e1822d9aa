/*
 * Base for fragments that periodically synchronize exam data with the server. onCreate keeps the
 * instance across configuration changes and, unless initializeRetrofit is false, builds a Retrofit
 * client with RxJava call adapters, Jackson conversion and the configured timeouts. Attachment
 * registers the fragment on the default EventBus and requires the host to supply user data and
 * token refresh callbacks. Timers call the subclass's start on a background thread every 20 or 60
 * seconds. The isDownload flag keeps one request in flight and is changed by subclasses,
 * continueDownload, setDownload or an EventUnlock event. Per-user last-synchronization dates live
 * in a SynchronizeDetails row that is loaded or created on demand.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.activeandroid.query.Update;
import com.example.Enums.EExamTypes;
import com.example.Models.SynchronizeDetails;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.EventUnlock;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.SynchronizeDetailsDB;
import pl.valradex.ecgcore.Interfaces.ISendReadingsAccess;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public abstract class ATaskFragment extends Fragment {
    protected STokenServices.OnTokenInterface onTokenInterface;
    /**
     * Read once in onCreate; when false, no client is built and retrofit stays null.
     */
    protected boolean initializeRetrofit = true;
    protected Timer timer;
    protected Timer timer60;
    protected TimerTask timerTask;
    protected TimerTask timertask60;
    /**
     * Busy flag that subclasses set while a request is in flight and check to skip overlapping
     * ticks.
     */
    protected boolean isDownload;
    protected boolean isChange;
    protected SynchronizeDetails synchronizeDetails;
    public int listSize;
    public int newExams;
    protected String lastSynchronizeDate;
    protected ISendReadingsAccess iSendReadingsAccess;
    public Retrofit retrofit;
    public pl.valradex.ecgcore.Interfaces.onPersistedData onPersistedData;
    public UserItem userItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the timers and the Retrofit client alive across
        // configuration changes instead of rebuilding them.
        super.setRetainInstance(true);
        if (initializeRetrofit) {

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutSecond, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutSecond, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
    }

    /**
     * Loads the user's SynchronizeDetails row once, creating and saving an empty one when none
     * exists; later calls keep the cached object even if a different user is passed.
     */
    public void setSynchronizeDetails(UserItem userItem) {
        if (synchronizeDetails == null) {
            synchronizeDetails = SynchronizeDetailsDB.getByUserId(userItem.getIdServera());
            if (synchronizeDetails == null) {
                synchronizeDetails = new SynchronizeDetails(userItem.getIdServera());
                synchronizeDetails.save();
            }
        }
    }

    /**
     * Writes one date column for the current user with a direct SQL update: the column name is
     * spliced into the set clause, while the value is bound as a parameter. Requires userItem to
     * be set, and the cached synchronizeDetails object is not refreshed by this write.
     */
    public void updateSynchronizeDate(String nameColumn, String date) {
        String update = nameColumn + " = ?";
        new Update(SynchronizeDetails.class)
                .set(update, String.valueOf(date))
                .where("UserId = " + userItem.getIdServera())
                .execute();
    }

    /**
     * Maps an empty last-sync date to 0 and any non-empty text to 1; a null argument throws
     * NullPointerException.
     */
    public void setListSize(String lastSynchronizeDate) {
        if (lastSynchronizeDate.equals("")) {
            listSize = 0;
        } else {
            listSize = 1;
        }
    }

    public abstract void start(UserItem userItem);

    /**
     * Runs on the Timer's own thread, so start executes off the main thread with whatever userItem
     * is stored at that moment.
     */
    private class TimerTaskSynchronize extends TimerTask {
        @Override
        public void run() {
            ATaskFragment.this.start(ATaskFragment.this.userItem);
        }
    }

    public void initializeTimer() {
        // First run comes after 1 second, then every 20 seconds; fixed-rate scheduling runs missed
        // executions in quick succession if one run takes longer than the period.
        timer.scheduleAtFixedRate(timerTask, 1000, 20000);
    }

    public void initializeTimer60() {
        timer60.scheduleAtFixedRate(timertask60, 1000, 60000);
    }

    /**
     * Each call creates a new Timer and schedule, so it is meant to be called once per fragment.
     */
    public void initTask() {
        timer = new Timer();
        timerTask = new TimerTaskSynchronize();
        initializeTimer();
    }

    public void initTask60() {
        timer60 = new Timer();
        timertask60 = new TimerTaskSynchronize();
        initializeTimer60();
    }

    /**
     * Cancels whichever of the two tasks was created, so a fragment that started only one schedule
     * is handled without a null dereference.
     */
    private void clearTimerSchedule() {
        if (timerTask != null) {
            timerTask.cancel();
            timer.purge();
        }
        if (timertask60 != null) {
            timertask60.cancel();
            timer60.purge();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
        // Fails fast when the host does not implement the callbacks, since user lookup and token
        // refresh depend on them.
        if (!(context instanceof pl.valradex.ecgcore.Interfaces.onPersistedData)) {
            throw new RuntimeException(context.toString()
                    + " must implement onPersistedData");
        } else {
            onPersistedData = (pl.valradex.ecgcore.Interfaces.onPersistedData) context;
        }

        if (!(context instanceof STokenServices.OnTokenInterface)) {
            throw new RuntimeException(context.toString()
                    + " must implement STokenServices.OnTokenInterface");
        } else {
            onTokenInterface = (STokenServices.OnTokenInterface) context;
        }
        // Keeps a user already set by start and otherwise asks the host for the current one.
        if (userItem == null) {
            if (onPersistedData != null) {
                userItem = onPersistedData.onGetUserItem();
            }
        }

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // Below API 23 only this overload runs, so it repeats the registration and host checks
        // done by onAttach(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            EventBus.getDefault().register(this);
            if (!(context instanceof pl.valradex.ecgcore.Interfaces.onPersistedData)) {
                throw new RuntimeException(context.toString()
                        + " must implement onPersistedData");
            } else {
                onPersistedData = (pl.valradex.ecgcore.Interfaces.onPersistedData) context;
            }

            if (!(context instanceof STokenServices.OnTokenInterface)) {
                throw new RuntimeException(context.toString()
                        + " must implement STokenServices.OnTokenInterface");
            } else {
                onTokenInterface = (STokenServices.OnTokenInterface) context;
            }
        }
        if (userItem == null) {
            if (onPersistedData != null) {
                userItem = onPersistedData.onGetUserItem();
            }
        }
    }

    @Override
    public void onDetach() {
        // After detach the host references are null, so subclass callbacks check onTokenInterface
        // before asking for a token refresh.
        EventBus.getDefault().unregister(this);
        super.onDetach();
        onPersistedData = null;
        onTokenInterface = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers stop only on destroy, not on detach, so the retained instance keeps synchronizing
        // while its host is recreated.
        this.clearTimerSchedule();
    }

    /**
     * Same load-or-create step as setSynchronizeDetails, but it always reloads, uses the stored
     * userItem and does nothing when no user is known.
     */
    protected void getSynchronizeDetails() {
        if (userItem != null) {
            synchronizeDetails = SynchronizeDetailsDB.getByUserId(userItem.getIdServera());
            if (synchronizeDetails == null) {
                synchronizeDetails = new SynchronizeDetails(userItem.getIdServera());
                synchronizeDetails.save();
            }
        }
    }

    /**
     * Picks the column for the exam type and stores the date there; exam types without a case here
     * are not written.
     */
    protected void setSynchronizeDetailsExamFile(int examType, String lastSynchronizeDate) {
        switch (EExamTypes.valueOf(examType)) {
            case Tomography: {
                updateSynchronizeDate("lastSynchronizeTomography", lastSynchronizeDate);
                break;
            }
            case Resonance: {
                updateSynchronizeDate("lastSynchronizeResonance", lastSynchronizeDate);
                break;
            }
            case RTG: {
                updateSynchronizeDate("lastSynchronizeRtg", lastSynchronizeDate);
                break;
            }
            case CTG: {
                updateSynchronizeDate("lastSynchronizeCtg", lastSynchronizeDate);
                break;
            }
            case Hearing: {
                updateSynchronizeDate("lastSynchronizeHearing", lastSynchronizeDate);
                break;
            }
            case Dermatology: {
                updateSynchronizeDate("lastSynchronizeDermatology", lastSynchronizeDate);
                break;
            }
            case USG: {
                updateSynchronizeDate("lastSynchronizeUsg", lastSynchronizeDate);
                break;
            }
        }
    }

    /**
     * Returns null for exam type 0 without reading synchronizeDetails, the stored column value for
     * the listed types, and an empty string for any other type. synchronizeDetails must be loaded
     * before a nonzero type is passed.
     */
    protected String getSynchronizeDetailsExamFile(int examType) {
        String lastSynchronizeDate = null;
        if (examType != 0) {
            switch (EExamTypes.valueOf(examType)) {
                case Tomography: {
                    lastSynchronizeDate = synchronizeDetails.getLastSynchronizeTomography();
                    break;
                }
                case Resonance: {
                    lastSynchronizeDate = synchronizeDetails.getLastSynchronizeResonance();
                    break;
                }
                case RTG: {
                    lastSynchronizeDate = synchronizeDetails.getLastSynchronizeRtg();
                    break;
                }
                case CTG: {
                    lastSynchronizeDate = synchronizeDetails.getLastSynchronizeCtg();
                    break;
                }
                case Hearing: {
                    lastSynchronizeDate = synchronizeDetails.getLastSynchronizeHearing();
                    break;
                }
                case Dermatology: {
                    lastSynchronizeDate = synchronizeDetails.getLastSynchronizeDermatology();
                    break;
                }
                case USG: {
                    lastSynchronizeDate = synchronizeDetails.getLastSynchronizeUsg();
                    break;
                }
                default: {
                    lastSynchronizeDate = "";
                    break;
                }
            }
        }
        return lastSynchronizeDate;
    }

    /**
     * Clears the busy flag and runs start at once, resuming after a request left isDownload set,
     * such as the 401 path in subclasses.
     */
    public void continueDownload(UserItem userItem) {
        isDownload = false;
        this.start(userItem);
    }


    public void setDownload(boolean download) {
        isDownload = download;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Lets any poster lock or unlock synchronization: the event's unlock value is copied into
     * isDownload, so true blocks further starts and false allows them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUnlock event) {
        this.isDownload = event.unlock;
    }
}
