/*
 * Uploads locally stored ECG readings to a server one at a time, with the host activity acting as
 * listener. In patient builds a Timer task fills a queue from ReadingsDB every 20 seconds and
 * calls startSending. In other builds the host calls sendReadings, and each finished or failed
 * upload calls startSending again to take the next reading. The isSend flag keeps one reading in
 * flight: startSending sets it, and the callbacks clear it. A reading goes through
 * startNewExamSend (post metadata, get a SAS token), saveExam, a BlobUploadFile upload and
 * successUploaddFile (report the finished upload), while the continue methods resume a step with
 * the stored mReading or mExamFile after a token refresh.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.ExamFileDB;
import com.example.Models.FileSasReuploadRequest;
import com.example.Models.PostReadingExamResponse;
import com.example.Models.Readings;
import com.google.common.io.Files;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.ResponseBody;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.ReadingsDB;
import pl.valradex.ecgcore.InterfaceApi.onBlobApi;
import pl.valradex.ecgcore.InterfaceApi.onReadingsApi;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.blobs.BlobUploadFile;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.ApiServiceGovernorn;
import pl.valradex.ecgcore.services.SApiService;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class TaskFragmentSendReadings extends Fragment implements BlobUploadFile.OnBlobUploadFile {
    /**
     * Set in startSending when a reading is polled and cleared by the request callbacks,
     * sendingsResult, faildUploadFile or setSend, while it is true startSending takes no new
     * reading.
     */
    private boolean isSend = false;
    /**
     * Bound to the host in onAttach and cleared in onDetach; on HTTP 401 it is asked to refresh
     * the token, with an EApiType naming the step to resume.
     */
    STokenServices.OnTokenInterface onTokenInterface;
    /**
     * Taken from the host in onCreate, or from the saved state when present; its getIdServera
     * selects the patient's readings and the access token for each request.
     */
    UserItem userItem;
    onPersistedData onPersistedData;
    private boolean lock = false;
    /**
     * Created in onCreate only when a user is known; every request builds its Retrofit interface
     * from it.
     */
    ApiServiceGovernorn apiService;
    SApiService sApiService;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Used as the patient id only outside patient builds, set through sendReadings(int).
     */
    int patientId;
    /**
     * Pending readings; it is refilled from ReadingsDB only when empty, so queued entries are not
     * added twice.
     */
    Queue<Readings> readingsQueue = new LinkedList<>();
    /**
     * Local path of the reading being uploaded, set before the upload and set to null once the
     * local row has been replaced.
     */
    String androidLastPath;
    /**
     * Last reading given to startNewExamSend; continueSendNewExam retries with it, and the
     * blob-stage callbacks read its uploaded status.
     */
    private Readings mReading;
    /**
     * Last exam file given to reuploadFile or successUploaddFile, used by continueReupload and
     * continueSuccess.
     */
    private ExamFileDB mExamFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps its timer, queue and flag across configuration changes, and
        // onCreate does not run again for it.
        setRetainInstance(true);

        // onAttach runs before onCreate, so the listener is normally already bound here.
        if (onPersistedData != null)
            userItem = onPersistedData.onGetUserItem();

        // A user stored by onSaveInstanceState overrides the one the host returned.
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable(UserItem.class.getName());
            if (serializable != null)
                userItem = (UserItem) serializable;
        }

        // Without a user no timer, task or API service is created, so the send methods need a user
        // known at creation.
        if (userItem != null) {
            timer = new Timer();
            clearTimerSchedule();
            sApiService = SApiService.getInstance();
            apiService = new ApiServiceGovernorn(MyApplication.getContext());
            apiService.SetTimeout(Finals.defaultTimeoutSecond, MyApplication.getContext());
            initTask();
            // Only patient builds poll: the first run comes after 1000 ms, then every 20000 ms on
            // the Timer's background thread.
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT)
                timer.scheduleAtFixedRate(timerTask, 1000, 20000);
        }
    }

    /**
     * Cancels the current task and purges cancelled tasks from the timer; before the first
     * initTask there is nothing to cancel.
     */
    private void clearTimerSchedule() {
        if (timerTask != null) {
            timerTask.cancel();
            timer.purge();
        }
    }

    /**
     * A TimerTask instance can be scheduled only once, so each start gets a new one.
     */
    private void initTask() {
        timerTask = new MyTimerTask();
    }

    /**
     * In patient builds the queue is filled with the user's unsent readings and unsent-blob
     * readings, and startSending runs only if something is queued; other builds always call
     * startSending, which loads its own readings.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            int patientid = 0;
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                if (userItem != null)
                    patientid = userItem.getIdServera();
                if (readingsQueue.size() == 0) {
                    readingsQueue.addAll(ReadingsDB.getAllReadingsNoSend(patientid));
                    readingsQueue.addAll(ReadingsDB.getAllReadingsNoSendBlob(patientid));
                }
                if (readingsQueue.size() > 0)
                    startSending();
            } else
                startSending();
        }
    }

    /**
     * Runs the task at once on the caller's thread, not through the timer.
     */
    public void sendReadings(int PatientId) {
        initTask();
        patientId = PatientId;
        timerTask.run();
    }

    public void sendReadings() {
        initTask();
        timerTask.run();
    }

    /**
     * The patient id comes from the user in patient builds and from the patientId field otherwise.
     */
    public void startSending() {
        int patientid = 0;
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            if (userItem != null)
                patientid = userItem.getIdServera();
        } else
            patientid = patientId;

        Readings readings;
        Readings old = null;

        if (readingsQueue.size() == 0) {
            // Outside patient builds all unsent readings are loaded without a patient filter, and
            // only while nothing is in flight.
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                readingsQueue.addAll(ReadingsDB.getAllReadingsNoSend(patientid));
                readingsQueue.addAll(ReadingsDB.getAllReadingsNoSendBlob(patientid));
            } else if (!isSend) {
                List<Readings> readingses = new ArrayList<>();
                readingses.addAll(ReadingsDB.getAllReadingsNoSend());
                readingses.addAll(ReadingsDB.getAllReadingsNoSendBlob());
                for (int i = 0; i < readingses.size(); i++) {
                    if (readingses.get(i).getUploadedStatus()!= null) {
                        if (readingses.get(i).getUploadedStatus().equals("Status.failed")) {
                            // Readings marked "Status.failed" are dropped; i-- makes the element
                            // that shifts into index i get checked too, so two failed entries at 0
                            // and 1 are both removed.
                            readingses.remove(i);
                            i--;
                        }
                    }
                }
                readingsQueue.addAll(readingses);
            }
        }


        // A reading is taken only if none is in flight, ECGUtils reports a network, and the user
        // has a nonzero server id.
        if (!isSend && ECGUtils.IsNetwork(MyApplication.getContext(), userItem) && userItem.getIdServera() != 0) {

            isSend = true;
            readings = readingsQueue.poll();

            if (readings != null) {
                // The row is reloaded by id so the send check uses the stored flag, not the queued
                // copy.
                old = Readings.load(Readings.class, readings.getId());

                // A reading with a server exam id but no exam file gets its file from ExamFileDB
                // by that id.
                if (readings.getExamId() != 0 && readings.getExamFile() == null) {
                    ExamFileDB examFileDB = ExamFileDB.getByIdServer(readings.getExamId());
                    readings.setExamFile(examFileDB);
                }
                // The exam file takes the reading's local path when it has none.
                if (readings.getExamFile() != null && readings.getExamFile().getAndroidPath() == null)
                    readings.getExamFile().setAndroidPath(readings.getAndroidPath());
            }

            // A reading already marked sent in the database is skipped with the flag cleared; the
            // next startSending call polls the next one.
            if (readings != null && !old.isSend()) {

                if (readings.getPatientId() != 0) {
                    androidLastPath = readings.getAndroidPath();
                    // The file format id is set from the device id: device 1 gets 0, the other
                    // listed devices get 12, and any other device keeps its current value.
                    switch (readings.getDeviceId()) {
                        case 0:
                            readings.setFileFormatId(12);
                            break;
                        case 1:
                            readings.setFileFormatId(0);
                            break;
                        case 9:
                            readings.setFileFormatId(12);
                            break;
                        case 12:
                            readings.setFileFormatId(12);
                            break;
                        case 13:
                            readings.setFileFormatId(12);
                            break;
                        case 14:
                            readings.setFileFormatId(12);
                            break;
                        case 16:
                            readings.setFileFormatId(12);
                            break;
                        case 17:
                            readings.setFileFormatId(12);
                            break;
                        case 22:
                            readings.setFileFormatId(12);
                            break;
                    }
                    sendReadingsNewApiBlob(readings);
                } else {
                    // A reading without a patient id is not sent; if it was shown as uploading,
                    // the host is told it failed.
                    isSend = false;
                    if (readings.getUploadedStatus()!= null)
                        if (readings.getUploadedStatus().equals("Status.uploading"))
                            sendingsResult(false, readings);
                }
            } else
                isSend = false;

        } else
            if (userItem == null)
                if (onPersistedData != null)
                    userItem = onPersistedData.onGetUserItem();
    }

    /**
     * Resumes the new-exam step after a token refresh; it needs startNewExamSend to have run
     * before.
     */
    public void continueSendNewExam() {
        startNewExamSend(mReading);
    }

    public void continueReupload() {
        reuploadFile(mExamFile);
    }

    public void continueSuccess() {
        successUploaddFile(mExamFile);
    }

    /**
     * If the exam file has a SAS token but is not sent, a fresh upload URL is fetched and the file
     * uploaded; if it is sent, only the finish call is made; without a file or token the reading
     * is posted as a new exam.
     */
    private void sendReadingsNewApiBlob(Readings readings) {

        if (readings.getExamFile() != null && readings.getExamFile().getSasToken()!= null) {
            if (readings.getExamFile().getSasToken() != null && !readings.getExamFile().isSend()) {
                reuploadFile(readings.getExamFile());
            } else if (readings.getExamFile().getSasToken() != null && readings.getExamFile().isSend()) {
                successUploaddFile(readings.getExamFile());
            }
        } else {
            startNewExamSend(readings);
        }
    }

    /**
     * BlobUploadFile gets this fragment as listener, and its successUploaddFile or faildUploadFile
     * callback continues the chain.
     */
    public void uploadFile(ExamFileDB examFIle) {
        BlobUploadFile blobUploadFile = new BlobUploadFile(examFIle, this);
        blobUploadFile.execute();
    }

    private void startNewExamSend(Readings readings) {
        mReading = readings;

        onReadingsApi services = apiService.getRetrofit().create(onReadingsApi.class);

        // The raw bytes are cleared, so the request carries metadata only; the file itself goes by
        // blob upload, unlike sendReadingOld, which sets them.
        readings.setData(null);

        if (readings.getExamFile() == null)
            readings.setExamFile(new ExamFileDB());

        if (readings.getExamFile() != null && readings.getExamFile().getAndroidPath() == null)
            readings.getExamFile().setAndroidPath(readings.getAndroidPath());

        // Size, SHA-256 checksum, file extension and root UUID are filled only when missing, so a
        // retry keeps the values computed the first time.
        if (readings.getExamFile().getFileSize() == 0)
            readings.getExamFile().setFileSize(TaskFragmentExamFile.getFileSize(readings.getAndroidPath()));

        if (readings.getExamFile().getFileChecksum() == null)
            try {
                // A checksum failure is only printed, and the request goes on with no checksum.
                readings.getExamFile().setFileChecksum(AndroidUtils.getDigestString(readings.getAndroidPath(), "SHA-256"));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        if (readings.getExamFile().getType() == null)
            readings.getExamFile().setType(Files.getFileExtension(readings.getAndroidPath()));

        if (readings.getExamFile().getRootUuid() == null)
            readings.getExamFile().setRootUuid(UUID.randomUUID().toString());

        // The exam file's root UUID also becomes the reading's exam UUID, linking the two records.
        readings.setExamUuid(readings.getExamFile().getRootUuid());
        readings.getExamFile().setPatientId(readings.getPatientId());

        readings.setAddToBaseDate(new Date());
        readings.setCreateDate(new Date());

        // All these times are the current time as GMT strings in yyyy-MM-dd'T'HH:mm:ss;
        // lastUpdateDateFormat is parsed back from the same string, so both agree to the second.
        readings.setLastUpdateDate(DateTimeUtils.convertToGMTFormat(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
        readings.setLastUpdateDateFormat(DateTimeUtils.convertToDate(readings.getLastUpdateDate(), "yyyy-MM-dd'T'HH:mm:ss"));
        readings.setReadingAddDate(DateTimeUtils.convertToGMTFormat(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
        readings.setEndDescriptionDate(DateTimeUtils.convertToGMTFormat(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
        readings.setOrderDateTime(DateTimeUtils.convertToGMTFormat(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));

        // Saved before the request, so the computed metadata is stored even if the call never
        // returns.
        readings.save();

        Call<PostReadingExamResponse> rest = services.onPostReadingByBlob(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), readings);
        rest.enqueue(new Callback<PostReadingExamResponse>() {

            @Override
            public void onResponse(Call<PostReadingExamResponse> call, Response<PostReadingExamResponse> response) {

                if (response.body() != null) {

                    // A body with a SAS token goes on to saveExam and the upload; a body without
                    // one is treated as a failed upload.
                    if (response.body().getSasToken() != null) {
                        readings.getExamFile().setSasToken(response.body().getSasToken());
                        saveExam(readings, response.body().getReadingExam());
                    } else {
                        faildUploadFile();
                    }
                } else {
                    switch (response.code()) {

                        //expiered or invalid access token
                        case 401:
                            // With a token listener, a refresh for EKGExamSend starts and
                            // continueSendNewExam can resume; without one the reading is marked
                            // sending and saved.
                            if (onTokenInterface != null)
                                onTokenInterface.onStartRefreshToken(EApiType.EKGExamSend);
                            else {
                                readings.setSending(true);
                                readings.save();
                                isSend = false;
                                if (readings.getUploadedStatus()!= null)
                                    if (readings.getUploadedStatus().equals("Status.uploading"))
                                        sendingsResult(false, readings);
                            }
                            break;
                        case 406:
                            faildUploadFile();
                            if (readings.getUploadedStatus()!= null)
                                if (readings.getUploadedStatus().equals("Status.uploading"))
                                    sendingsResult(false, readings);
                            break;

                        // On 409 the local exam file and reading rows are deleted before failure
                        // is reported.
                        case 409:
                            readings.getExamFile().delete();
                            readings.delete();
                            faildUploadFile();
                            if (readings.getUploadedStatus()!= null)
                                if (readings.getUploadedStatus().equals("Status.uploading"))
                                    sendingsResult(false, readings);
                            break;

                        // any other responsey. We may treat them as general sending fail. eg 500 server response will be included
                        default:
                            if (readings.getUploadedStatus()!= null)
                                if (readings.getUploadedStatus().equals("Status.uploading"))
                                    sendingsResult(false, readings);
                            break;
                    }
                    // Cleared for every response without a body, including a 401 that started a
                    // refresh.
                    isSend = false;
                }
            }

            @Override
            public void onFailure(Call<PostReadingExamResponse> call, Throwable t) {
                // In doctor builds a network failure moves straight on to the next reading;
                // patient builds wait for the timer.
                isSend = false;
                readings.setSending(false);
                if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR)
                    startSending();
                if (readings.getUploadedStatus()!= null)
                    if (readings.getUploadedStatus().equals("Status.uploading"))
                        sendingsResult(false, readings);
            }
        });
    }

    private void continueSendExamBlob(Readings readings) {
    }

    /**
     * The server's reading takes the local path and length and is marked not temporary before
     * ReadingsDB replaces the local row; the upload starts only after the transaction ends.
     */
    private void saveExam(Readings readingsOld, Readings readingsNew) {
        readingsNew.setAndroidPath(readingsOld.getAndroidPath());
        readingsNew.setLength(readingsOld.getLength());
        readingsNew.setTmp(false);

        ActiveAndroid.beginTransaction();
        try {
            ReadingsDB.UpdateReadings(readingsOld, readingsNew, getActivity());
            // Marked successful before the exam file is saved; endTransaction in finally commits
            // it, or rolls back if UpdateReadings threw.
            ActiveAndroid.setTransactionSuccessful();

            // The send flag is reset to false, so a later retry by sendReadingsNewApiBlob sees a
            // token and runs the reupload step.
            readingsOld.getExamFile().setSend(false);
            readingsOld.getExamFile().save();

            androidLastPath = null;
        } finally {
            ActiveAndroid.endTransaction();
        }
        if (readingsOld.getExamFile().getAndroidPath() == null)
            readingsOld.getExamFile().setAndroidPath(readingsOld.getAndroidPath());
        uploadFile(readingsOld.getExamFile());
    }

    /**
     * Asks the server for a new upload URL for the exam file's server id, stores the returned body
     * text as the SAS token, saves it and starts the upload.
     */
    public void reuploadFile(ExamFileDB exam) {

        mExamFile = exam;

        onBlobApi blobApi = apiService.getRetrofit().create(onBlobApi.class);
        FileSasReuploadRequest reupload = new FileSasReuploadRequest();
        reupload.setExamFileId(exam.getIdServer());

        blobApi.onPostExamFileReupload(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                reupload).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.code() == 401){
                    if (onTokenInterface != null)
                        onTokenInterface.onStartRefreshToken(EApiType.EKGExamReupload);
                }
                else {
                    try {
                        if (response.body() == null)
                            throw new IOException("Empty response body, code " + response.code());
                        String url = response.body().string();
                        exam.setSasToken(url);
                        exam.save();
                        uploadFile(exam);
                    } catch (IOException e) {
                        faildUploadFile();
                        if (mReading != null && mReading.getUploadedStatus()!= null)
                            if (mReading.getUploadedStatus().equals("Status.uploading"))
                                sendingsResult(false, ReadingsDB.getByExamId(exam.getExamId()));
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                faildUploadFile();
                if (mReading != null && mReading.getUploadedStatus()!= null)
                    if (mReading.getUploadedStatus().equals("Status.uploading"))
                        sendingsResult(false, ReadingsDB.getByExamId(exam.getExamId()));
            }
        });
    }

    @Override
    public void successUploaddFile(ExamFileDB exam) {

        mExamFile = exam;

        onBlobApi blobApi = apiService.getRetrofit().create(onBlobApi.class);

        blobApi.onPostExamFileUploadFinished(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                exam.getIdServer()).enqueue(new Callback<ExamFileDB>() {
            @Override
            public void onResponse(Call<ExamFileDB> call, Response<ExamFileDB> response) {
                if (response.body() != null) {
                    TaskFragmentExamFile.updateExamFileDB(exam, response.body());
                    if (mReading != null && mReading.getUploadedStatus()!= null)
                        if (mReading.getUploadedStatus().equals("Status.uploading"))
                            sendingsResult(true, ReadingsDB.getByExamId(response.body().getExamId()));
                    if (onExamUploading != null)
                        onExamUploading.setReadings(ReadingsDB.getByExamId(response.body().getExamId()));
                    isSend = false;
                    if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR)
                        startSending();
                } else {
                    if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.EKGExamSuccess);
                    } else
                        faildUploadFile();
                }

            }

            @Override
            public void onFailure(Call<ExamFileDB> call, Throwable t) {
                t.printStackTrace();
                faildUploadFile();
            }
        });
    }

    /**
     * Posts the whole file bytes in one request; if reading the file fails, data stays null and
     * the request still goes out.
     */
    public void sendReadingOld(final Readings readings) {

        byte[] ecgData = null;
        try {
            ecgData = SStorageDataECG.ReadFilesByteArrat(readings.getAndroidPath(), getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        readings.setData(ecgData);
        onReadingsApi services = apiService.getRetrofit().create(onReadingsApi.class);
        Call<Readings> rest = services.onPostReadingsOne(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), readings);
        rest.enqueue(new Callback<Readings>() {

            @Override
            public void onResponse(Call<Readings> call, Response<Readings> response) {
                // On success the server's reading replaces the local row in a transaction; other
                // errors, and a 401 with no refresh listener, mark the reading sending and save
                // it.
                if (response.body() != null) {
                    response.body().setAndroidPath(readings.getAndroidPath());
                    response.body().setLength(readings.getLength());
                    response.body().setTmp(false);
                    ActiveAndroid.beginTransaction();
                    try {
                        ReadingsDB.UpdateReadings(readings, response.body(), getActivity());
                        ActiveAndroid.setTransactionSuccessful();
                        androidLastPath = null;
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                    isSend = false;
                } else {
                    if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.EKGExamSend);
                        else {
                            readings.setSending(true);
                            readings.save();
                            isSend = false;
                        }
                    } else {
                        readings.setSending(true);
                        readings.save();
                        isSend = false;
                    }

                }

            }

            @Override
            public void onFailure(Call<Readings> call, Throwable t) {
                t.printStackTrace();
                isSend = false;
                // A network failure marks the reading not sending and saves it.
                readings.setSending(false);
                readings.save();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the scheduled task so the timer does not run after the fragment is destroyed.
        clearTimerSchedule();
        super.onDestroy();
    }

    @Override
    public void faildUploadFile() {
        isSend = false;
        if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR)
            startSending();
    }

    /**
     * The host must implement it, as checked in onAttach(Activity); setReadings gets the uploaded
     * reading and setStatus the result.
     */
    public interface OnExamUploading {
        void setReadings(Readings readings);

        void setStatus(boolean result, Readings readings);
    }

    /**
     * Always clears the flag; the host is told only while it is attached.
     */
    public void sendingsResult(boolean result, Readings readings){
        isSend = false;
        if (onExamUploading != null)
            onExamUploading.setStatus(result, readings);

    }

    OnExamUploading onExamUploading;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws unless the host implements onPersistedData and STokenServices.OnTokenInterface.
        if (!(context instanceof onPersistedData))
            throw new RuntimeException(context.toString() + " must implement onPersistedData");
        else
            onPersistedData = (onPersistedData) context;

        if (!(context instanceof STokenServices.OnTokenInterface))
            throw new RuntimeException(context.toString() + " must implement STokenServices.OnTokenInterface");
        else
            onTokenInterface = (STokenServices.OnTokenInterface) context;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // below API 23 onAttach(Context) is not called, so the listeners are bound here
        if (Build.VERSION.SDK_INT < 23) {
            if (!(context instanceof onPersistedData))
                throw new RuntimeException(context.toString() + " must implement onPersistedData");
            else
                onPersistedData = (onPersistedData) context;


            if (!(context instanceof STokenServices.OnTokenInterface))
                throw new RuntimeException(context.toString() + " must implement STokenServices.OnTokenInterface");
            else
                onTokenInterface = (STokenServices.OnTokenInterface) context;
        }

        if (!(context instanceof TaskFragmentSendReadings.OnExamUploading))
            throw new RuntimeException(context.toString() + " must implement OnExamUploading");
        else
            onExamUploading = (TaskFragmentSendReadings.OnExamUploading) context;

    }


    /**
     * Lets the host set the flag directly; canGainAccess is true only while no reading is marked
     * in flight.
     */
    public void setSend(boolean send) {
        this.isSend = send;
    }

    public boolean canGainAccess() {
        return !isSend;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks that finish after detach see null listeners and skip the host calls.
        onPersistedData = null;
        onTokenInterface = null;
        onExamUploading = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The user is stored so onCreate can restore it when the fragment is recreated.
        if (userItem != null)
            outState.putSerializable(UserItem.class.getName(), userItem);
    }

}
