/*
 * Keeps a local ExamFile table in step with the server's exam-file records and downloads single
 * exam files so they can be opened on the device. startGet sends the stored sync marker for one
 * exam type through an RxJava call. It upserts the returned non-ECG records in a transaction,
 * moves the marker forward and posts an ApiEvents result on EventBus. startGetFileExam asks the
 * blob API for a SAS URL and hands it to BlobDowlonadFile, whose callbacks open the file or, for
 * ECG, post a ReadingsFile event; getExamFileAsync is a second route that fetches a file package
 * by package. A 401 response is passed to onTokenInterface, and the continue methods repeat the
 * interrupted request using the state kept in examType, userItem and examFileDB.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.example.Enums.EExamTypes;
import com.example.Models.ExamFileDB;
import com.example.Models.FileSasDownloadRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onBlobApi;
import pl.valradex.ecgcore.InterfaceApi.onExamFileApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.blobs.BlobDowlonadFile;
import pl.valradex.ecgcore.blobs.BlobUploadFile;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SServiceOpenFile;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentDoctorExamFile extends ATaskFragment implements BlobDowlonadFile.OnBlobDownloadFile, BlobUploadFile.OnBlobUploadFile {
    /**
     * Progress dialog shared by every download path; startGetFileExam replaces it on each call and
     * the callbacks dismiss it and reset it to 0, so it must exist before getExamFileAsync or
     * getExamFileAsyncSas runs.
     */
    ProgressDialog pd;
    private onExamFileApi services;
    onBlobApi onBlobApi;
    /**
     * Guards startGet against overlapping syncs: set true when a request starts and cleared on
     * completion or a non-401 failure; after a 401 it stays true until continueGetDoctorExamType
     * clears it.
     */
    boolean isDownload = false;
    /**
     * The exam whose file fetch is in progress, kept so continueGetAsync and continueGetSas can
     * repeat the request; getExamFileAsync clears it when a package call completes.
     */
    ExamFileDB examFileDB;
    /**
     * Exam type of the last accepted startGet call, reused by continueGetDoctorExamType.
     */
    int examType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both API clients are built here from the inherited retrofit instance and stay null until
        // onCreate runs, which is why startGetFileExam checks services before fetching.
        onBlobApi = retrofit.create(onBlobApi.class);
        services = retrofit.create(onExamFileApi.class);
    }

    /**
     * Left empty; the list sync runs through startGet, which needs an exam type as well as the
     * user.
     */
    @Override
    public void start(UserItem userItem) {

    }

    /**
     * Clears the guard flag that a 401 in startGet leaves set, then repeats the sync with the
     * stored user and exam type.
     */
    public void continueGetDoctorExamType() {
        isDownload = false;
        startGet(userItem, examType);
    }

    public synchronized void startGet(UserItem userItem, int imagerTyp) {

        // When a sync is already running or there is no network, nothing is requested and the else
        // branch posts a false ImageryExams event.
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            examType = imagerTyp;
            this.userItem = userItem;
            isDownload = true;
            // Reset so that a sync returning no rows reports 0 in the completion event.
            newExams = 0;
            getSynchronizeDetails();

            // The stored sync marker for this exam type is Base64-encoded and passed both to
            // setListSize and as the query argument of the request.
            String s = DateTimeUtils.StringToBase64(getSynchronizeDetailsExamFile(examType));
            setListSize(s);
            // Callbacks are observed on a fresh thread, not the main thread, so toasts and other
            // view work must go through runOnUiThread.
            services.onGetDoctorExamFile(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), s, imagerTyp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<ExamFileDB>>() {

                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            // The success event carries the record count from the last non-empty
                            // onNext, or 0 when none arrived.
                            EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExams, newExams));

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {

                                // Errors that are not HttpException, such as network or parsing
                                // failures, fail this cast and land in the ClassCastException
                                // branch, which reports failure like any non-401 status.
                                if (((HttpException) e).code() == 401) {
                                    // On 401 isDownload stays true and no event is posted, so
                                    // later startGet calls are refused until
                                    // continueGetDoctorExamType runs.
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.ImageryExams);
                                    }
                                } else {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExams, isDownload));
                                }
                            } catch (ClassCastException ex) {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExams, isDownload));
                            }
                        }

                        @Override
                        public void onNext(final ArrayList<ExamFileDB> examFileList) {

                            // A null or empty list leaves both the sync marker and newExams
                            // unchanged.
                            if ((examFileList != null) && (examFileList.size() > 0)) {
                                updateDatabase(examFileList);
                                newExams = examFileList.size();
                                // The new marker is the first record's modified date, converted to
                                // GMT in yyyy-MM-dd'T'HH:mm:ss form; the dates of the other
                                // records are not compared.
                                setSynchronizeDetailsExamFile(examType, DateTimeUtils.convertToGMTFormat(examFileList.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss"));
                            }

                        }
                    });
        } else {
            EventBus.getDefault().post(new ApiEvents(EApiType.ImageryExams, false));
        }

    }

    private void updateDatabase(final ArrayList<ExamFileDB> examFileList) {
        // All rows are written in one transaction, so a failure part way through rolls back the
        // existing-row updates and the inserts.
        ActiveAndroid.beginTransaction();
        try {
            // Each record is upserted by server id; an insert that throws is caught and printed
            // inside updateExamFileDB, so it neither stops the loop nor prevents the commit.
            for (ExamFileDB f : examFileList) {
                // ECG files are never stored by this synchronisation.
                if(f.getExamTypeId()!=EExamTypes.ECG.getValue()) {
                    updateExamFileDB(f);
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }


    }

    /**
     * Upsert keyed on the server id: an existing row is overwritten through the two-argument
     * overload and saved with ActiveAndroid, otherwise a raw insert goes into the ExamFile table.
     */
    public void updateExamFileDB(ExamFileDB newExamFileDB) {
        ExamFileDB oldExamFileDB = ExamFileDB.getByIdServer(newExamFileDB.getIdServer());
        if (oldExamFileDB != null) {
            updateExamFileDB(oldExamFileDB, newExamFileDB);
        } else {
            try {
                // Keys must match the ExamFile table's column names; dates are stored as epoch
                // milliseconds, and a null date throws inside this try, so that row is skipped.
                ContentValues cv = new ContentValues();

                cv.put("IdServer", newExamFileDB.getIdServer());
                cv.put("PatientId", newExamFileDB.getPatientId());
                cv.put("ExamType", newExamFileDB.getExamType());
                cv.put("Mood", newExamFileDB.getMood());
                cv.put("DrugTaken", newExamFileDB.getDrug());
                cv.put("Comment", newExamFileDB.getComment());
                cv.put("CreatedDate", newExamFileDB.getCreatedDate().getTime());
                cv.put("AddToBaseDate", newExamFileDB.getAddToBaseDate().getTime());
                cv.put("ModifiedDate", newExamFileDB.getModifiedDate().getTime());
                cv.put("CreatedByUser", newExamFileDB.getCreatedByUser());
                cv.put("ModifiedByUser", newExamFileDB.getModifiedByUser());
                cv.put("DeviceType", newExamFileDB.getDeviceType());
                cv.put("SentToDescription", newExamFileDB.isSentToDescription());
                cv.put("Opened", newExamFileDB.isOpened());
                cv.put("ActivityStatus", newExamFileDB.isActivityStatus());
                cv.put("ExamFileName", newExamFileDB.getExamFileName());
                cv.put("ExamTypeId", newExamFileDB.getExamTypeId());
                cv.put("ExamId", newExamFileDB.getExamId());
                // File content is never kept in the table; every inserted row gets a null Data
                // column and true for IsSend and IsUpload.
                cv.putNull("Data");
                cv.put("Type", newExamFileDB.getType());
                cv.put("IsSend", true);
                cv.put("IsUpload", true);
                cv.put("IsUploaded", newExamFileDB.isIsUploaded());
                cv.put("PdfEnable", newExamFileDB.isPdfEnable());
                cv.put("IsVerified", newExamFileDB.isIsVerified());
                cv.put("FileSize", newExamFileDB.getFileSize());
                cv.put("ExamUuid", newExamFileDB.getExamUuid());
                Cache.openDatabase().insert("ExamFile", null, cv);
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    /**
     * Copies server fields onto the stored row and saves it; ExamId, IsUploaded, PdfEnable,
     * IsVerified, FileSize and the package counters are not copied here, unlike on the insert
     * path.
     */
    public void updateExamFileDB(ExamFileDB oldDO, ExamFileDB newDO) {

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
        // An empty incoming path keeps the local file location, so a record from the list sync
        // does not drop the path of a file already downloaded.
        if (!StringUtils.isEmptyOrNull(newDO.getAndroidPath())) {
            oldDO.setAndroidPath(newDO.getAndroidPath());
        }
        // Data is cleared so that package bytes passed in from getExamFileAsync end up only in
        // file storage, never in the database row.
        oldDO.setData(null);
        oldDO.setType(newDO.getType());
        oldDO.setSend(true);
        oldDO.setUpload(true);

        oldDO.setExamUuid(newDO.getExamUuid());

        oldDO.save();
    }

    /**
     * The fetch uses the inherited userItem field; the userItem argument is only checked for null.
     */
    public synchronized void startGetFileExam(UserItem userItem, ExamFileDB exam) {

        // A new dialog is built on each call, even when the checks below fail; this method does
        // not show it but hands it to BlobDowlonadFile through endDownloadFile.
        pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.v_msg_download));
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgressNumberFormat(null);
        pd.setProgress(0);


        if (userItem != null && services != null && exam != null) {
            if (synchronizeDetails == null) {
                getSynchronizeDetails();
            }
            getExamFileAsyncSas(exam);

        }

    }

    /**
     * Fetches the file one package at a time, with onCompleted calling this method again. Example:
     * allPackage 3 and currentPackage 0 requests package 1; each onNext stores the new current
     * number, onCompleted then asks for 2 and 3, and once current equals all (3 == 3) the file is
     * opened.
     */
    public void getExamFileAsync(final ExamFileDB exam) {

        // Remembered so that continueGetAsync can repeat the request if a 401 interrupts it.
        examFileDB = exam;

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {

            // The requested package is the stored current package plus one, so a restarted
            // download carries on after the last package saved.
            services.onGetExamFileOne(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), exam.getIdServer(), exam.getCurrentPackage() + 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ExamFileDB>() {

                        @Override
                        public void onCompleted() {
                            examFileDB = null;
                            if (exam.getCurrentPackage() == exam.getAllPackage()) {
                                openExamFile(exam);
                            } else {
                                getExamFileAsync(exam);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {

                                // On 401 the dialog stays open and the chain stops until
                                // continueGetAsync is called.
                                if (((HttpException) e).code() == 401) {
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.ImageryAsync);
                                    }
                                } else {
                                    pd.dismiss();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), getString(R.string.faild_download_file), Toast.LENGTH_SHORT).show();
                                            pd.dismiss();
                                            pd.setProgress(0);
                                        }

                                    });
                                }
                            } catch (ClassCastException ex) {

                                pd.dismiss();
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

                        @Override
                        public void onNext(ExamFileDB examFileDB) {

                            // The parameter shadows the examFileDB field: here it is the server's
                            // package, while exam is the local record being filled in.
                            if (examFileDB != null && examFileDB.getData() != null) {
                                pd.setMax(examFileDB.getAllPackage());
                                pd.setProgress(examFileDB.getCurrentPackage());

                                // Partial packages are stored as .tmp until the last one arrives
                                StringBuilder path = new StringBuilder();
                                if (examFileDB.getCurrentPackage() == examFileDB.getAllPackage()) {
                                    path.append(examFileDB.getIdServer()).append(".").append(examFileDB.getType());
                                } else {
                                    path.append(examFileDB.getIdServer()).append(".").append("tmp");
                                }
                                try {
                                    // The storage helper receives the package index and total
                                    // along with the file name, and the path it returns is stored
                                    // on the record.
                                    String androidPath = SStorageDataECG.saveFileExamService(MyApplication.getContext(), examFileDB.getExamTypeId(), examFileDB.getData(), path.toString(), examFileDB.getCurrentPackage(), examFileDB.getAllPackage());

                                    examFileDB.setAndroidPath(androidPath);
                                    // Copies the server metadata and new path onto the local
                                    // record and saves it; this overload leaves the package
                                    // counters alone, so they are set just below.
                                    updateExamFileDB(exam, examFileDB);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // The counters are saved even when writing the package threw an
                                // IOException, so the next call moves on to the following package.
                                exam.setCurrentPackage(examFileDB.getCurrentPackage());
                                exam.setAllPackage(examFileDB.getAllPackage());
                                exam.save();

                            }
                        }
                    });
        } else {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), getString(R.string.faild_download_file), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Two-step download: the blob API returns a SAS URL for the exam file id, then
     * BlobDowlonadFile fetches the file from that URL.
     */
    public void getExamFileAsyncSas(final ExamFileDB exam) {

        examFileDB = exam;

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {

            FileSasDownloadRequest fileSasDownloadRequest = new FileSasDownloadRequest();
            fileSasDownloadRequest.setExamFileId(exam.getIdServer());

            onBlobApi.onPostExamFileDownload(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), fileSasDownloadRequest).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit gives a null body for non-2xx responses, so status codes are
                    // checked only in the else branch.
                    if (response.body() != null) {
                        try {

                            // The whole body text is taken as the URL and kept on exam with
                            // setSasToken; it is not written to the database here.
                            String url = response.body().string();
                            exam.setSasToken(url);
                            endDownloadFile(exam);

                        } catch (IOException e) {
                            e.printStackTrace();
                            pd.dismiss();
                            pd.setProgress(0);
                        }
                    } else {
                        // On 401 the dialog stays open and examFileDB still holds the exam, so
                        // continueGetSas can repeat the request.
                        if (response.code() == 401) {
                            if (onTokenInterface != null) {
                                onTokenInterface.onStartRefreshToken(EApiType.ImagerySas);
                            }
                        } else {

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
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // Transport failures are only printed; no toast appears and the dialog is not
                    // dismissed.
                    t.printStackTrace();

                }
            });
        } else {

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

    private void endDownloadFile(ExamFileDB exam) {
        // Runs as an AsyncTask with the shared dialog; this fragment is passed as the
        // OnBlobDownloadFile listener, whose successDowloadFile and faildDownloadFile handle the
        // outcome.
        BlobDowlonadFile blobGettingStartedTask = new BlobDowlonadFile(exam, MyApplication.getContext(), pd, TaskFragmentDoctorExamFile.this);
        blobGettingStartedTask.execute();
    }

    public void openExamFile(ExamFileDB exam) {
        // Reloads the row by server id so that the androidPath saved in the database is used, not
        // the one on the object passed in.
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
        // The dialog is closed whether or not the file could be opened.
        pd.dismiss();
        pd.setProgress(0);
    }

    public void OpenFolder(String androidPath, Context context) {
        SServiceOpenFile.OpenFile(androidPath, context);
    }

    @Override
    public void successDowloadFile(ExamFileDB exam) {
        // ECG files are not opened; the user gets a saved message and a ReadingsFile
        // event is posted instead.
        if(exam.getExamTypeId()!=EExamTypes.ECG.getValue()) {
            openExamFile(exam);
        }else if (getActivity() != null) {
            // TimerTask implements Runnable, so runOnUiThread simply runs it once on the main
            // thread; nothing is scheduled.
            getActivity().runOnUiThread(new TimerTask() {
                                            @Override
                                            public void run() {

                                                    Toast.makeText(getActivity(), getString(R.string.save_exam_success), Toast.LENGTH_SHORT).show();
                                                    EventBus.getDefault().post(new ApiEvents(EApiType.ReadingsFile, true));

                                            }
                                        }
            );
        }
        pd.dismiss();
        pd.setProgress(0);
    }

    @Override
    public void faildDownloadFile() {
        // Without an attached activity the dialog is left as it is and no message is shown.
        if (getActivity() != null) {
            pd.dismiss();
            pd.setProgress(0);
            getActivity().runOnUiThread(new TimerTask() {
                                            @Override
                                            public void run() {

                                                Toast.makeText(getActivity(), getString(R.string.faild_download_file), Toast.LENGTH_SHORT).show();

                                            }
                                        }
            );
        }
    }

    /**
     * The OnBlobUploadFile callbacks do nothing here, since this class only downloads.
     */
    @Override
    public void successUploaddFile(ExamFileDB exam) {


    }

    @Override
    public void faildUploadFile() {

    }

    /**
     * Repeats the package fetch for the remembered exam; usable after a 401, which leaves
     * examFileDB set, whereas onCompleted clears it to null.
     */
    public void continueGetAsync() {
        getExamFileAsync(examFileDB);
    }

    /**
     * Repeats the SAS request for the exam remembered when the 401 branch in getExamFileAsyncSas
     * was taken.
     */
    public void continueGetSas() {
        getExamFileAsyncSas(examFileDB);
    }
}
