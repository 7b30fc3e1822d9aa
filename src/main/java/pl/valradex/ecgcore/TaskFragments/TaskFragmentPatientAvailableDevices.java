/*
 * Fetches and uploads the list of devices available to a patient through a Retrofit API, and hands
 * each result to the host activity, which must implement IOnRefreshAvailableDevices. In the
 * patient build, onCreate starts a timer that calls getAvailableDevices every 30 seconds for the
 * id set by start. In the doctor build no timer runs, and callers pass a chosen patient id to
 * getAvailableDevices. The inherited isDownload flag marks a GET in flight so that timer ticks
 * skip while one runs. After a 401 a token refresh is requested, and continueGetDevices or
 * continuePostDevices repeat the last call from the stored ids and list.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.example.Models.AvailablePatientDevice;
import com.example.Models.DeviceStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEventsDevices;
import pl.valradex.ecgcore.Events.ApiEventsPatient;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onPatientAvailableDevicesApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.STokenServices;
import pl.valradex.ecgcore.services.SUpdateDeviceAvailable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class TaskFragmentPatientAvailableDevices extends ATaskFragment {
    /**
     * Id of the last patient requested, or the user's own server id after start; the timer polls
     * with this value.
     */
    int patientId;

    Timer timer;
    TimerTask timerTask;
    /**
     * Poll period in milliseconds: 1000 * 30 = 30000, so one fetch every 30 seconds. It is public
     * and not final, and it is read when initializeAsync schedules the timer.
     */
    public static int DELAY = 1000 * 30;

    UserItem userItem;
    /**
     * Host activity, set in onAttach and cleared in onDetach; responses that arrive while it is
     * null skip the hand-off.
     */
    IOnRefreshAvailableDevices onRefreshAvailableDevices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the patient build polls on its own. The first tick may fire before start, and
        // TimerTaskSynchronize then skips it because userItem is still null.
        if(Finals.APPLICATION_TYPE == EApplicationType.PATIENT) initializeAsync();
    }



    @Override
    public void start(UserItem userItem){
        this.userItem = userItem;
        // In the patient build, the polled patient is the logged-in user.
        patientId = userItem.getIdServera();
    }

    private void initializeAsync(){
        timer = new Timer();
        timerTask = new TaskFragmentPatientAvailableDevices.TimerTaskSynchronize();
        // First run is immediate (delay 0). The timer runs on its own background thread and is
        // cancelled in onDestroy.
        timer.scheduleAtFixedRate(timerTask, 0, DELAY);
    }


    public interface IOnRefreshAvailableDevices{
        List<DeviceStatus> getAvailableDevices();
        List<DeviceStatus> getAvailableDevices(int patientId);
        void setAvailableDevices(ArrayList<AvailablePatientDevice> list, int patientId);
        void fetchAvailableDevices(int patientId);

        void sendAvailableDevices(int patientId, ArrayList<AvailablePatientDevice> availableDevices);

        void setPatientId(int patientId);
    }


    public void getAvailableDevices(final int PatientId){
        // Set before the request so that timer ticks arriving during it are skipped.
        isDownload = true;

        this.patientId = PatientId;

        // Doctor build only: when a real patient is selected, the id is also passed to
        // SUpdateDeviceAvailable.updateStatus.
        if(this.patientId != 0 && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) SUpdateDeviceAvailable.updateStatus(this.patientId);

        // The Retrofit client is built lazily and kept in the inherited field, so later calls
        // reuse it; both timeouts use Finals.defaultTimeoutReadings seconds.
        if (retrofit == null){
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        onPatientAvailableDevicesApi service = retrofit.create(onPatientAvailableDevicesApi.class);

        service.onGetPatientAvailableDevices(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), PatientId)
                .enqueue(new Callback<ArrayList<AvailablePatientDevice>>() {
            @Override
            public void onResponse(Call<ArrayList<AvailablePatientDevice>> call, Response<ArrayList<AvailablePatientDevice>> response) {
                // Id 0 means no patient: the body is ignored and the PatientAvailableDevices event
                // is posted with true, as on the error paths.
                if(PatientId == 0) {
                    EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientAvailableDevices, true));
                } else {
                    if (response.body() != null) {
                        if (onRefreshAvailableDevices != null) {
                            // The doctor host is told which patient the list belongs to before it
                            // receives the list.
                            if(Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) onRefreshAvailableDevices.setPatientId(PatientId);
                            EventBus.getDefault().post(new ApiEventsDevices(response.body(),EApiType.AvailableDevicesForPatient));
                            // Passes PatientId, the id this request was made for, since a
                            // later call may have changed the field before this response arrives.
                            onRefreshAvailableDevices.setAvailableDevices(response.body(), PatientId);
                        }

                        TaskFragmentPatientAvailableDevices.this.isDownload = false;
                    }
                    else if (response.code() == 401) {
                        // On 401, isDownload stays true, so timer ticks skip until it is reset;
                        // continueGetDevices repeats this request with the stored patientId.
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.DeviceAvailable);
                    }

                    else if(response.code() == 404){
                        if (onRefreshAvailableDevices != null) {
                            // A 404 hands null to the host instead of a list, so the host must
                            // accept null as the no-devices case.
                            onRefreshAvailableDevices.setAvailableDevices(null, PatientId);
                        }

                        TaskFragmentPatientAvailableDevices.this.isDownload = false;
                    }
                    else {
                        // Any other status ends the download and posts the event with true, the
                        // same as onFailure.
                        TaskFragmentPatientAvailableDevices.this.isDownload = false;
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientAvailableDevices, true));
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AvailablePatientDevice>> call, Throwable t) {
                t.printStackTrace();
                TaskFragmentPatientAvailableDevices.this.isDownload = false;
                EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientAvailableDevices, true));
            }
        });
    }

    public void onAllDevice() {
    }
    /**
     * devices and postPatientId keep the last upload so that continuePostDevices can send it
     * again.
     */
    private ArrayList<AvailablePatientDevice> devices;
    private int postPatientId;
    public void postAvailableDevices(final int PatientId, final ArrayList<AvailablePatientDevice> devices){
        this.devices = devices;
        // Stored before sending so that a 401 can be repeated unchanged.
        this.postPatientId = PatientId;

        if (retrofit == null){
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        onPatientAvailableDevicesApi service = retrofit.create(onPatientAvailableDevicesApi.class);

        service.onPostPatientAvailableDevices(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), PatientId, devices)
                .enqueue(new Callback<ArrayList<AvailablePatientDevice>>() {
            @Override
            public void onResponse(Call<ArrayList<AvailablePatientDevice>> call, Response<ArrayList<AvailablePatientDevice>> response) {
                response.toString();
                // A 401 asks for a token refresh with PatientAvailableDevices; continuePostDevices
                // resends the stored list.
                if(response.code() == 401) {
                    if (onTokenInterface != null)
                        onTokenInterface.onStartRefreshToken(EApiType.PatientAvailableDevices);
                } else {
                    if (response.body() != null) {
                        // Only hands the list to the host when one is attached.
                        if (onRefreshAvailableDevices != null)
                            onRefreshAvailableDevices.setAvailableDevices(response.body(), PatientId);
                        // A returned list is reported with false; an empty body is reported with
                        // true.
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientAvailableDevices, false));
                    } else {
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientAvailableDevices, true));
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AvailablePatientDevice>> call, Throwable t) {
                // Failures are only logged. No event is posted, and isDownload is untouched
                // because uploads never set it.
                t.printStackTrace();
            }
        });
    }
    public void continueGetDevices(){
        // Reuses the field, which a later getAvailableDevices call may have changed since the
        // refused call.
        getAvailableDevices(patientId);
    }

    public void continuePostDevices() {
        postAvailableDevices(postPatientId, devices);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads enforce the same contract: attaching to a host that does not
        // implement IOnRefreshAvailableDevices throws.
        if (context instanceof IOnRefreshAvailableDevices) {
            onRefreshAvailableDevices = (IOnRefreshAvailableDevices) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IOnRefreshAvailableDevices");
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof IOnRefreshAvailableDevices) {
            onRefreshAvailableDevices = (IOnRefreshAvailableDevices) context;
        } else {
            throw new RuntimeException(context.toString()

                    + " must implement IOnRefreshAvailableDevices");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending callbacks check for null, so responses that arrive after detach are dropped.
        onRefreshAvailableDevices = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling thread; without this, the timer keeps firing after the fragment is
        // destroyed.
        if (timer != null) timer.cancel();
    }


    private class TimerTaskSynchronize extends TimerTask{
        @Override
        public void run() {
            // Runs on the Timer thread and skips the tick while a GET is in flight or before start
            // has set userItem.
            if(!isDownload) {
                if(userItem != null) {
                    TaskFragmentPatientAvailableDevices.this.getAvailableDevices(TaskFragmentPatientAvailableDevices.this.patientId);
                }
            }
        }
    }
}
