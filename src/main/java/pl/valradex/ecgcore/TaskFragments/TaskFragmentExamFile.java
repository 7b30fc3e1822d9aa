/*
 * Moves exam files between the device and the server, in both directions. Uploads go from start or
 * startSendZuzaFile to continueSendFile. That chooses, from the record's SAS token and sent flag,
 * between asking for an upload SAS, asking for a fresh one through reupload, or going straight to
 * the finish call. BlobUploadFile then reports back through successUploaddFile or faildUploadFile.
 * Downloads either sync record lists since a stored per-category timestamp into the local ExamFile
 * table, or fetch one file's content, by SAS blob download or chunked packages, and open it. The
 * flags isSending and isDownloadFile, and the inherited isDownload, keep one run of each kind
 * going at a time.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.activeandroid.Cache;
import com.example.Enums.EExamTypes;
import com.example.Models.ExamFileDB;
import com.example.Models.ExamWithFileIO;
import com.example.Models.FileSasDownloadRequest;
import com.example.Models.FileSasReuploadRequest;
import com.example.Models.Statuses;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onBlobApi;
import pl.valradex.ecgcore.InterfaceApi.onExamFileApi;
import pl.valradex.ecgcore.Models.ZuzaFile;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.blobs.BlobDowlonadFile;
import pl.valradex.ecgcore.blobs.BlobUploadFile;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.SServiceOpenFile;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentExamFile extends ATaskFragment implements BlobDowlonadFile.OnBlobDownloadFile,
        BlobUploadFile.OnBlobUploadFile {
    /**
     * Retrofit interface for record lists and chunked file content; built in onCreate, so every
     * download method relies on onCreate having run first.
     */
    onExamFileApi services;
    /**
     * Retrofit interface for the SAS endpoints: upload, reupload, upload-finished and download URL
     * requests.
     */
    onBlobApi onBlobApi;
    Date lastUpdateDateMinimum;

    /**
     * Progress dialog shared by both download paths: its max is set from the file size or the
     * package count, and each exit path dismisses it and resets its progress to 0.
     */
    ProgressDialog pd;
    /**
     * Record whose packages getExamFileAsync is fetching right now, exposed through getExamFileDB;
     * it is set to null again when the chunk sequence completes or fails.
     */
    ExamFileDB examFileDB;
    SimpleDateFormat dateFormat;
    /**
     * Set by startSendZuzaFile; start falls back to its record when the database has no unsent
     * exam, and successUploaddFile clears it once that same record instance is finished.
     */
    private ZuzaFile zuzaFile;

    /**
     * isSending is set by start and cleared on every ending branch shown in the upload callbacks,
     * so a second start call during an upload does nothing; isDownloadFile does the same for
     * single-file downloads.
     */
    boolean isDownloadFile, isSending = false;

    int emergencyid;

    /**
     * Builds a private Retrofit instance whose OkHttp client has 10-minute read and connect
     * timeouts. Both API interfaces are created from it before initTask runs. The progress dialog
     * is built here too, so this must run before any download method touches pd.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeRetrofit = false;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.MINUTES)
                .connectTimeout(10, TimeUnit.MINUTES)
                .build();

        // The base URL is read from SServerAddress at creation, so a changed server address only
        // takes effect for a newly created fragment.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();

        services = retrofit.create(onExamFileApi.class);
        onBlobApi = retrofit.create(onBlobApi.class);
        initTask();

        // Not cancelable, so the dialog stays up until the code dismisses it on success or
        // failure.
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.v_msg_download));
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A null number format hides the "current/max" text, leaving only the horizontal bar.
        pd.setProgressNumberFormat(null);
        pd.setProgress(0);
    }

    /**
     * Entry point for uploading. With a user given, it claims the isSending flag and sends the
     * first unsent record from the database, or else the record of the pending zuzaFile. If
     * neither exists it releases the flag again. With a null user it asks onPersistedData for one
     * and calls itself once with that user; if none comes back, nothing happens.
     */
    @Override
    public void start(UserItem user) {
        if (user != null) {
            userItem = user;

            // The network check goes through ECGUtils with the user, so a user whose settings rule
            // out the current connection never starts sending.
            if (!isSending && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                isSending = true;

                // Database records waiting to be sent take priority over zuzaFile, so a queued
                // zuzaFile is only sent once getNotSendExam returns null.
                ExamFileDB examFileDB = ExamFileDB.getNotSendExam();

                if (examFileDB != null)
                    continueSendFile(examFileDB);
                else if (zuzaFile != null) {
                    ExamFileDB examFileDB2 = zuzaFile.getExamFileDB();
                    continueSendFile(examFileDB2);
                } else
                    isSending = false;
            }
        } else if (onPersistedData != null) {
            UserItem userItemNew = onPersistedData.onGetUserItem();

            if (userItemNew != null)
                start(userItemNew);
        }
    }

    /**
     * Queues a file and starts sending; a null file leaves zuzaFile null and starts nothing. If an
     * upload is already running, the file stays queued and goes out on a later start call after
     * the database has no unsent records.
     */
    public void startSendZuzaFile(UserItem user, ZuzaFile file) {
        zuzaFile = file;

        if (zuzaFile != null)
            start(user);
    }

    /**
     * Picks the step to resume from the record's state. Without a SAS token it begins at step 1
     * with the upload request. With a token but not marked sent, it asks for a fresh upload URL
     * through reuploadFile. With a token and marked sent, only the finish notification is left, so
     * it goes to successUploaddFile.
     */
    public void continueSendFile(ExamFileDB examFileDB) {
        if (examFileDB.getSasToken() == null) {
            // Dermatology files are sent through the dermo upload endpoint; every other type uses the
            // general one.
            if (examFileDB.getExamTypeId() == EExamTypes.Dermatology.getValue()) {
                uploadDermoExamFileSas(examFileDB);
            } else {
                uploadExamFileSas(examFileDB);
            }
        } else if (examFileDB.getSasToken() != null && !examFileDB.isSend())
            reuploadFile(examFileDB);
        else if (examFileDB.getSasToken() != null && examFileDB.isSend())
            successUploaddFile(examFileDB);
    }

    // step 1
    public void uploadExamFileSas(final ExamFileDB examFileDB) {
        // Asks the server for an upload SAS for the record, with the bearer token from
        // STokenServices for the current user. Without a user or network it only releases
        // isSending. A zero file size is filled from the local file first, so the request carries
        // the real byte count.
        if (userItem != null && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            if (examFileDB.getFileSize() == 0)
                examFileDB.setFileSize(getFileSize(examFileDB.getAndroidPath()));

            // The response carries both the SAS token and the server id of the created exam-file
            // row; both go to step 2.
            onBlobApi.onPostExamFileUpload(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), examFileDB).enqueue(new Callback<ExamWithFileIO>() {
                @Override
                public void onResponse(Call<ExamWithFileIO> call, Response<ExamWithFileIO> response) {
                    if (response.body() != null && response.body().getSasToken() != null)
                        startUploadSasFileToServer(examFileDB, response.body().getSasToken(), response.body().getExamWithFile().getIdServer());
                    else if (response.code() == 401) {
                        // On 401 a token refresh is requested under EApiType.ImageryExams and the
                        // send stops; the record still has no SAS token, so the next start begins
                        // at step 1 again.
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.ImageryExams);

                        isSending = false;
                    } else if (response.code() == 409) {
                        reuploadFile(examFileDB);
                    } else
                        faildUploadFile();
                }

                @Override
                public void onFailure(Call<ExamWithFileIO> call, Throwable t) {
                    t.printStackTrace();

                    isSending = false;
                    faildUploadFile();
                }
            });
        } else
            isSending = false;
    }

    // step 1.1 dermo
    public void uploadDermoExamFileSas(final ExamFileDB examFileDB) {
        // Same as step 1, but posts to the dermatology upload endpoint; a body with a SAS token
        // goes to step 2, 409 goes to reupload and any other outcome ends the send.
        if (userItem != null && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            if (examFileDB.getFileSize() == 0)
                examFileDB.setFileSize(getFileSize(examFileDB.getAndroidPath()));

            onBlobApi.onPostDermoExamFileUpload(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), examFileDB).enqueue(new Callback<ExamWithFileIO>() {
                @Override
                public void onResponse(Call<ExamWithFileIO> call, Response<ExamWithFileIO> response) {
                    if (response.body() != null && response.body().getSasToken() != null)
                        startUploadSasFileToServer(examFileDB, response.body().getSasToken(), response.body().getExamWithFile().getIdServer());
                    else if (response.code() == 409) {
                        reuploadFile(examFileDB);
                    } else
                        faildUploadFile();
                }

                @Override
                public void onFailure(Call<ExamWithFileIO> call, Throwable t) {
                    t.printStackTrace();

                    isSending = false;
                    faildUploadFile();
                }
            });
        } else
            isSending = false;
    }

    // step 2
    public void startUploadSasFileToServer(ExamFileDB examFileDBOld, String sasToken, int id) {
        // Token and server id are saved before the blob upload, so if the app stops mid-transfer,
        // continueSendFile later finds a token and resumes through reuploadFile instead of
        // creating the record again.
        examFileDBOld.setSasToken(sasToken);
        examFileDBOld.setIdServer(id);
        examFileDBOld.save();

        uploadFile(examFileDBOld);
    }

    /**
     * Asks for a fresh upload URL for the record's server id. The response body is read as a plain
     * string and stored as the SAS token before the blob upload is restarted. An empty body, an
     * unreadable body or a transport failure ends the send through faildUploadFile.
     */
    public void reuploadFile(final ExamFileDB examFile) {
        FileSasReuploadRequest reupload = new FileSasReuploadRequest();
        reupload.setExamFileId(examFile.getIdServer());
        onBlobApi.onPostExamFileReupload(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), reupload).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    faildUploadFile();
                    return;
                }

                try {
                    // ResponseBody.string() reads and closes the body, so it can be called only
                    // once per response.
                    String url = response.body().string();

                    examFile.setSasToken(url);
                    examFile.save();

                    uploadFile(examFile);
                } catch (IOException e) {
                    faildUploadFile();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                faildUploadFile();
            }
        });
    }

    // step 3
    public void uploadFile(ExamFileDB examFIle) {
        // Files with device type 28 are not pushed to blob storage here; the send just ends for
        // them.
        if (examFIle.getDeviceType() != 28) {
            // BlobUploadFile gets this fragment as its listener, so its result comes back through
            // successUploaddFile or faildUploadFile.
            BlobUploadFile blobUploadFile = new BlobUploadFile(examFIle, this);
            blobUploadFile.execute();
        } else
            faildUploadFile();
    }

    /**
     * Tells the server the blob upload for the record's server id is finished. A body in the reply
     * is copied over the local record, which also marks it sent and uploaded; the send flag is
     * then cleared and a success event carrying the record is posted. On 401 a token refresh is
     * requested; any other reply or failure posts a failure event.
     */
    @Override
    public void successUploaddFile(final ExamFileDB exam) {
        onBlobApi.onPostExamFileUploadFinished(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), exam.getIdServer()).enqueue(new Callback<ExamFileDB>() {
            @Override
            public void onResponse(Call<ExamFileDB> call, Response<ExamFileDB> response) {
                if (response.body() != null) {
                    updateExamFileDB(exam, response.body());

                    // Compared by reference, so zuzaFile is only cleared when the finished record
                    // is the very instance that came from it.
                    if (zuzaFile != null && zuzaFile.getExamFileDB() == exam)
                        zuzaFile = null;

                    isSending = false;
                    EventBus.getDefault().post(new ApiEvents(EApiType.UploadExamFile, true, exam));
                } else if (response.code() == 401) {
                    if (onTokenInterface != null)
                        onTokenInterface.onStartRefreshToken(EApiType.ImageryExams);

                    isSending = false;
                } else {
                    faildUploadFile();
                    EventBus.getDefault().post(new ApiEvents(EApiType.UploadExamFile, false));
                }
            }

            @Override
            public void onFailure(Call<ExamFileDB> call, Throwable t) {
                t.printStackTrace();

                faildUploadFile();
                EventBus.getDefault().post(new ApiEvents(EApiType.UploadExamFile, false));
            }
        });
    }

    /**
     * Only releases the send flag; the record keeps its saved state, so a later start resumes
     * through continueSendFile.
     */
    @Override
    public void faildUploadFile() {
        isSending = false;
    }

    /**
     * Length in bytes of the file at path; File.length gives 0 for a missing file. The int cast
     * keeps the value exact only below 2 GiB.
     */
    public static int getFileSize(String path) {
        File file = new File(path);

        return (int) file.length();
    }

    // Download Files from server

    public synchronized void startGetAll(UserItem user) {
        // The first non-null user passed in is kept; later calls with another user still use the
        // stored one.
        if (userItem == null)
            userItem = user;

        // Runs only when no list download is active and both user and services exist. A call made
        // while isDownload is already set only re-posts the ImageryExams event with the current
        // isChange. Without a user or services and with no download active, nothing happens.
        if (!isDownload && userItem != null && services != null) {
            if (synchronizeDetails == null)
                getSynchronizeDetails();

            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                isDownload = true;

                // The last-sync timestamp is sent Base64 encoded, so the server returns only
                // records changed since then.
                String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeExamFile());

                Call<ArrayList<ExamFileDB>> rest = services.onGetExamFileAllTest(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64);
                rest.enqueue(new Callback<ArrayList<ExamFileDB>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ExamFileDB>> call, final Response<ArrayList<ExamFileDB>> response) {
                        if (response.body() != null) {
                            // The database work runs in an AsyncTask off the callback thread.
                            // onPostExecute then clears isDownload and posts the event, so
                            // listeners hear about it only after the rows are written.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    if (response.body().size() > 0) {
                                        updateDatabase(response.body());

                                        // The new sync marker is the ModifiedDate of the first
                                        // returned record; an empty list leaves the marker and the
                                        // table unchanged.
                                        synchronizeDetails.setLastSynchronizeExamFile(DateTimeUtils.convertToFormatLastSynchronize(response.body().get(0).getModifiedDate()));
                                        synchronizeDetails.save();
                                    }

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);

                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExams, isChange));
                                }
                            }.execute();
                        } else if (response != null && response.code() == 401) {
                            // On 401 isDownload keeps its value while a token refresh is requested
                            // for ImageryExams.
                            if (onTokenInterface != null)
                                onTokenInterface.onStartRefreshToken(EApiType.ImageryExams);
                        } else {
                            isDownload = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ExamFileDB>> call, Throwable t) {
                        t.printStackTrace();
                        isDownload = false;
                    }
                });
            } else {
                // Without network the event is still posted, so listeners finish waiting even
                // though nothing was fetched.
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExams, isChange));
            }
        } else if (isDownload)
            EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExams, isChange));
    }

    /**
     * Last exam type requested through startGetPatientExamType, kept so continueGetPatientExamType
     * can repeat that request.
     */
    int examType;

    /**
     * Repeats the last patient exam-type download with the stored user and exam type.
     */
    public void continueGetPatientExamType() {
        startGetPatientExamType(userItem, examType);
    }

    /**
     * Per-exam-type version of startGetAll. An examType of 0 skips the download unless one is
     * already running, in which case only the event is re-posted. Events and token refreshes use
     * EApiType.ImageryExamFileType.
     */
    public synchronized void startGetPatientExamType(UserItem user, int examType) {
        this.examType = examType;

        if (userItem == null)
            userItem = user;

        if (!isDownload && userItem != null && services != null && examType != 0) {
            if (synchronizeDetails == null)
                getSynchronizeDetails();

            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                isDownload = true;

                // Each exam type has its own sync marker, read and written through the exam-type
                // helpers, so syncing one type does not move another type's marker.
                String dateBase64 = DateTimeUtils.StringToBase64(getSynchronizeDetailsExamFile(this.examType));

                Call<ArrayList<ExamFileDB>> rest = services.onGetPatientExamFile(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64, this.examType);
                rest.enqueue(new Callback<ArrayList<ExamFileDB>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ExamFileDB>> call, final Response<ArrayList<ExamFileDB>> response) {
                        if (response.body() != null) {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    if (response.body().size() > 0) {
                                        updateDatabase(response.body());

                                        setSynchronizeDetailsExamFile(examType, DateTimeUtils.convertToFormatLastSynchronize(response.body().get(0).getModifiedDate()));
                                        synchronizeDetails.save();
                                    }

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);

                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExamFileType, isChange));
                                }
                            }.execute();
                        } else if (response != null && response.code() == 401) {
                            if (onTokenInterface != null)
                                onTokenInterface.onStartRefreshToken(EApiType.ImageryExamFileType);
                        } else
                            isDownload = false;
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ExamFileDB>> call, Throwable t) {
                        t.printStackTrace();
                        isDownload = false;
                    }
                });
            } else {
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExamFileType, isChange));
            }
        } else if (isDownload)
            EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExamFileType, isChange));
    }

    /**
     * Dermatology version of startGetAll, with its own sync marker in synchronizeDetails and
     * EApiType.ImageryExams_Derm for events and token refreshes.
     */
    public synchronized void startGetAllDerm(UserItem user) {
        if (userItem == null)
            userItem = user;

        if (!isDownload && userItem != null && services != null) {
            if (synchronizeDetails == null)
                getSynchronizeDetails();

            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                isDownload = true;

                String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeDermatology());

                Call<ArrayList<ExamFileDB>> rest = services.onGetExamFileAllDerm(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64);
                rest.enqueue(new Callback<ArrayList<ExamFileDB>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ExamFileDB>> call, final Response<ArrayList<ExamFileDB>> response) {
                        if (response.body() != null) {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    if (response.body().size() > 0) {
                                        updateDatabase(response.body());

                                        synchronizeDetails.setLastSynchronizeDermatology(DateTimeUtils.convertToFormatLastSynchronize(response.body().get(0).getModifiedDate()));
                                        synchronizeDetails.save();
                                    }

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);

                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExams_Derm, isChange));
                                }
                            }.execute();
                        } else if (response != null && response.code() == 401) {
                            if (onTokenInterface != null)
                                onTokenInterface.onStartRefreshToken(EApiType.ImageryExams_Derm);
                        } else
                            isDownload = false;
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ExamFileDB>> call, Throwable t) {
                        t.printStackTrace();
                        isDownload = false;
                    }
                });
            } else {
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExams_Derm, isChange));
            }
        } else if (isDownload)
            EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExams_Derm, isChange));
    }

    /**
     * Starts fetching one file's content for display. A record with an android path already set is
     * opened from local storage with no network call. Otherwise a SAS download URL is requested.
     * isDownloadFile blocks a second call until the first ends; a null exam, user or services does
     * nothing.
     */
    public synchronized void startGetFileExam(UserItem user, ExamFileDB exam) {
        if (userItem == null)
            userItem = user;

        if (!isDownloadFile && userItem != null && services != null && exam != null) {
            if (synchronizeDetails == null)
                getSynchronizeDetails();

            isDownloadFile = true;

            // The dialog's max starts at the byte size, cast to int, for the blob download; the
            // chunked path later replaces it with the package count.
            pd.setProgress(0);
            pd.setMax((int) exam.getFileSize());

            if (exam.getAndroidPath() != null)
                openExamFile(exam);
            else
                getExamFileAsyncSas(exam);
        }
    }

    /**
     * Downloads a file in numbered packages, one request per package, asking for currentPackage +
     * 1 each time. When a request completes, it either opens the file once the current package
     * equals the package total, or calls itself for the next one. Example: with allPackage 3 and
     * currentPackage 0 the calls ask for 1, 2 and 3, then open the file.
     */
    public void getExamFileAsync(final ExamFileDB exam) {
        pd.show();
        examFileDB = exam;

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            // The request runs on an io thread and its callbacks on a new thread, so every dialog
            // and Toast change inside them is posted to the UI thread, except the progress setters
            // in onNext.
            services.onGetExamFileOne(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), exam.getIdServer(), exam.getCurrentPackage() + 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ExamFileDB>() {
                        @Override
                        public void onCompleted() {
                            examFileDB = null;

                            // exam was updated in onNext, so this comparison sees the package
                            // number just saved.
                            if (exam.getCurrentPackage() == exam.getAllPackage())
                                openExamFile(exam);
                            else
                                getExamFileAsync(exam);
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Errors that are not HttpException, such as transport failures,
                                // make this cast throw ClassCastException; the catch below gives
                                // them the same failure handling as non-401 HTTP errors.
                                if (((HttpException) e).code() == 401) {
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.ImageryExamFile);
                                } else {
                                    isDownloadFile = false;

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), getString(R.string.faild_download_file), Toast.LENGTH_SHORT).show();
                                            pd.dismiss();
                                            pd.setProgress(0);
                                        }
                                    });

                                    examFileDB = null;
                                }
                            } catch (ClassCastException e1) {
                                isDownloadFile = false;

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), getString(R.string.faild_download_file), Toast.LENGTH_SHORT).show();
                                        pd.dismiss();
                                        pd.setProgress(0);
                                    }
                                });

                                examFileDB = null;
                            }
                        }

                        @Override
                        public void onNext(ExamFileDB examFileDB) {
                            // The parameter shadows the field examFileDB and holds one package
                            // from the server; packages without data are skipped, which leaves the
                            // package counters of exam unchanged.
                            if (examFileDB != null && examFileDB.getData() != null) {
                                pd.setMax(examFileDB.getAllPackage());
                                pd.setProgress(examFileDB.getCurrentPackage());

                                StringBuilder sb = new StringBuilder();

                                // Only the last package is written under the real extension.
                                // Example: server id 57 with type pdf is named 57.tmp for packages
                                // 1 and 2 of 3 and 57.pdf for package 3.
                                if (examFileDB.getCurrentPackage() == examFileDB.getAllPackage())
                                    sb.append(examFileDB.getIdServer()).append(".").append(examFileDB.getType());
                                else
                                    sb.append(examFileDB.getIdServer()).append(".").append("tmp");

                                try {
                                    // The storage helper gets the current and total package
                                    // numbers, and the path it returns is copied into the stored
                                    // record, so openExamFile later finds it by server id.
                                    String androidPath = SStorageDataECG.saveFileExamService(MyApplication.getContext(), examFileDB.getExamTypeId(), examFileDB.getData(), sb.toString(), examFileDB.getCurrentPackage(), examFileDB.getAllPackage());

                                    examFileDB.setAndroidPath(androidPath);

                                    updateExamFileDB(exam, examFileDB);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Saving the counters on exam also lets a later call resume from
                                // the next package rather than from the first.
                                exam.setCurrentPackage(examFileDB.getCurrentPackage());
                                exam.setAllPackage(examFileDB.getAllPackage());
                                exam.save();
                            }
                        }
                    });
        } else {
            isDownloadFile = false;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), getString(R.string.faild_download_file), Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    pd.setProgress(0);
                }
            });
        }
    }

    /**
     * Asks the server for a download URL for the record's server id and stores the plain-string
     * body as the record's SAS token in memory only, without saving. BlobDowlonadFile then fetches
     * the blob. Any empty body, read error, transport failure or missing network goes to
     * faildDownloadFile.
     */
    public void getExamFileAsyncSas(final ExamFileDB exam) {
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            FileSasDownloadRequest fileSasDownloadRequest = new FileSasDownloadRequest();
            fileSasDownloadRequest.setExamFileId(exam.getIdServer());

            onBlobApi.onPostExamFileDownload(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), fileSasDownloadRequest).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.body() != null) {
                        try {
                            String url = response.body().string();

                            exam.setSasToken(url);

                            endDownloadFile(exam);
                        } catch (IOException e) {
                            faildDownloadFile();
                            e.printStackTrace();
                        }
                    } else
                        faildDownloadFile();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    faildDownloadFile();
                }
            });
        } else
            faildDownloadFile();
    }

    /**
     * BlobDowlonadFile gets the shared progress dialog to update and this fragment as its listener
     * for the result.
     */
    private void endDownloadFile(ExamFileDB exam) {
        BlobDowlonadFile blobGettingStartedTask =
                new BlobDowlonadFile(exam, MyApplication.getContext(), pd, this);
        blobGettingStartedTask.execute();
    }

    /**
     * Called when the blob download ends; the file is opened from the path stored in the database.
     */
    @Override
    public void successDowloadFile(ExamFileDB exam) {
        openExamFile(exam);
        isDownloadFile = false;
    }

    /**
     * Clears the download flag at once, then on the UI thread shows a failure Toast and dismisses
     * and resets the dialog.
     */
    @Override
    public void faildDownloadFile() {
        // Without an attached activity nothing is shown.
        isDownloadFile = false;

        if (getActivity() != null) {
            getActivity().runOnUiThread(new TimerTask() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), getString(R.string.faild_download_file), Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    pd.setProgress(0);

                    isDownloadFile = false;
                }
            });
        }
    }

    /**
     * Non-null only while getExamFileAsync is between its start and the end of a package sequence.
     */
    public ExamFileDB getExamFileDB() {
        return examFileDB;
    }

    /**
     * Clears the download flag, posts an ImageryExams event, then opens the file whose path is
     * stored for the record's server id. If no path is stored, it shows a failure Toast instead.
     * Both UI actions need an attached activity; the dialog is dismissed either way.
     */
    public void openExamFile(final ExamFileDB exam) {
        isDownloadFile = false;

        EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExams, isChange));

        // Re-read from the database by server id, because the path was written to the stored
        // record, not necessarily to the instance passed in.
        final ExamFileDB examFileDB = ExamFileDB.getByIdServer(exam.getIdServer());

        if (!StringUtils.isEmptyOrNull(examFileDB.getAndroidPath())) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OpenFolder(examFileDB.getAndroidPath(), getActivity());
                    }
                });
            }
        } else {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyApplication.getContext(), getString(R.string.faild_download_file), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        pd.dismiss();
        pd.setProgress(0);
    }

    /**
     * Writes the whole downloaded list in one transaction, so a row that throws rolls back every
     * row in the batch. Failed inserts are caught inside updateExamFileDB and do not roll back.
     */
    private void updateDatabase(ArrayList<ExamFileDB> list) {
        Cache.openDatabase().beginTransaction();

        try {
            for (ExamFileDB f : list) {
                updateExamFileDB(f);
            }
            Cache.openDatabase().setTransactionSuccessful();
        } finally {
            Cache.openDatabase().endTransaction();
        }
    }

    /**
     * Writes one server record into the local ExamFile table. Records with null body parts are
     * skipped entirely. If a row with the same server id exists, it is updated through the
     * two-argument overload; otherwise a new row is inserted from the ContentValues built here.
     * Insert errors are only printed.
     */
    public static void updateExamFileDB(ExamFileDB newExamFileDB) {
        if (newExamFileDB.getBodyParts() != null) {
            ContentValues values = new ContentValues();

            values.put("IdServer", newExamFileDB.getIdServer());
            values.put("PatientId", newExamFileDB.getPatientId());
            values.put("ExamType", newExamFileDB.getExamType());
            values.put("Mood", newExamFileDB.getMood());
            values.put("DrugTaken", newExamFileDB.getDrug());
            values.put("Comment", newExamFileDB.getComment());
            values.put("CreatedDate", newExamFileDB.getCreatedDate().getTime());
            values.put("AddToBaseDate", newExamFileDB.getAddToBaseDate().getTime());
            values.put("ModifiedDate", newExamFileDB.getModifiedDate().getTime());
            values.put("CreatedByUser", newExamFileDB.getCreatedByUser());
            values.put("ModifiedByUser", newExamFileDB.getModifiedByUser());
            values.put("DeviceType", newExamFileDB.getDeviceType());
            values.put("SentToDescription", newExamFileDB.isSentToDescription());
            values.put("Opened", newExamFileDB.isOpened());
            values.put("ActivityStatus", newExamFileDB.isActivityStatus());
            values.put("ExamFileName", newExamFileDB.getExamFileName());
            values.put("ExamTypeId", newExamFileDB.getExamTypeId());
            values.put("ExamId", newExamFileDB.getExamId());
            values.putNull("Data");
            values.put("Type", newExamFileDB.getType());
            // Records arriving from the server are stored as already sent and uploaded, so
            // continueSendFile never treats them as pending uploads.
            values.put("IsSend", true);
            values.put("IsUpload", true);

            values.put("IsUploaded", newExamFileDB.isIsUploaded());
            values.put("PdfEnable", newExamFileDB.isPdfEnable());
            values.put("IsVerified", newExamFileDB.isIsVerified());
            values.put("FileSize", newExamFileDB.getFileSize());
            values.put("ExamUuid", newExamFileDB.getExamUuid());

            // Each status overwrites the same ZuzaStatus key, so the value inserted is the last
            // status in the list.
            if(newExamFileDB.getStatuses() != null){
                for(Statuses statuses : newExamFileDB.getStatuses()){
                    values.put("ZuzaStatus", statuses.getStatus());
                }
            }

            // Matching is by server id only; a local row with the same IdServer is overwritten
            // field by field.
            ExamFileDB oldExamFileDB = ExamFileDB.getByIdServer(newExamFileDB.getIdServer());

            if (oldExamFileDB != null)
                updateExamFileDB(oldExamFileDB, newExamFileDB);
            else {
                try {
                    Cache.openDatabase().insert("ExamFile", null, values);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes every row of the ExamFile table, then closes the database handle obtained from
     * Cache.
     */
    public void deleteAllExamFileTable(){
        Cache.openDatabase().execSQL("delete from ExamFile");
        Cache.openDatabase().close();
    }

    /**
     * Copies the server fields onto an existing local record and saves it. Content data is cleared
     * and the record is marked sent and uploaded. Used for synced lists, finished uploads and each
     * downloaded package.
     */
    public static void updateExamFileDB(ExamFileDB oldDO, ExamFileDB newDO) {
        oldDO.setIdServer(newDO.getIdServer());
        oldDO.setPatientId(newDO.getPatientId());
        oldDO.setExamType(newDO.getExamType());
        oldDO.setMood(newDO.getMood());
        oldDO.setDrug(newDO.getDrug());
        oldDO.setComment(newDO.getComment());
        oldDO.setCreatedDate(newDO.getCreatedDate());
        oldDO.setAddToBaseDate(newDO.getAddToBaseDate());
        oldDO.setModifiedDate(newDO.getModifiedDate());
        oldDO.setCreatedByUser(newDO.getCreatedByUser());
        oldDO.setModifiedByUser(newDO.getModifiedByUser());
        oldDO.setDeviceType(newDO.getDeviceType());
        oldDO.setSentToDescription(newDO.isSentToDescription());
        oldDO.setOpened(newDO.isOpened());
        oldDO.setActivityStatus(newDO.isActivityStatus());
        oldDO.setExamFileName(newDO.getExamFileName());
        oldDO.setExamTypeId(newDO.getExamTypeId());
        oldDO.setFileSize(newDO.getFileSize());
        oldDO.setExamId(newDO.getExamId());

        // keep the existing local path unless the new record has one
        if (!StringUtils.isEmptyOrNull(newDO.getAndroidPath()))
            oldDO.setAndroidPath(newDO.getAndroidPath());
        // File content is never kept in the table; the file lives at the android path instead.
        oldDO.setData(null);
        oldDO.setType(newDO.getType());
        oldDO.setSend(true);
        oldDO.setUpload(true);
        oldDO.setIsUploaded(newDO.isIsUploaded());
        oldDO.setIsVerified(newDO.isIsVerified());
        oldDO.setPdfEnable(newDO.isPdfEnable());

        // Only the first status is copied, and an empty or missing list leaves the old status
        // unchanged.
        if(newDO.getStatuses() != null && newDO.getStatuses().size() > 0)
            oldDO.setZuzaSatatus(newDO.getStatuses().get(0).getStatus());

        oldDO.setExamUuid(newDO.getExamUuid());

        oldDO.save();
    }

    /**
     * Opening is delegated entirely to SServiceOpenFile with the given path and context.
     */
    public static void OpenFolder(String androidPath, Context context) {
        SServiceOpenFile.OpenFile(androidPath, context);
    }

}
