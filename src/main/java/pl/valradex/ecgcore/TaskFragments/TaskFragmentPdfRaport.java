/*
 * Fetches PDF report data for the current user from the server and stores it in the local database
 * or on device storage, then reports each outcome as an ApiEvents post on the EventBus. Report
 * lists are pulled incrementally from a stored synchronization marker and written in one database
 * transaction, while single report files, reading PDFs and generated CTG, dermatology and full ECG
 * printouts are streamed into memory and saved as files. A 401 response is handed to
 * onTokenInterface with the matching EApiType (and id where relevant), and the request parameters
 * are kept in fields so the continue methods can replay the call. The retrofit client must be
 * built, for example by initRetrofit, before onCreate creates the services proxy, and isDownload
 * keeps the list downloads from overlapping.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.example.Models.PdfReport;
import com.example.Models.PostFullCTGModel;
import com.example.Models.PostFullDermoModel;
import com.example.Models.PostFullEcgModel;
import com.example.Models.Readings;
import com.example.Models.SynchronizeDetails;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.PdfRaportDB;
import pl.valradex.ecgcore.Helper.ReadingsDB;
import pl.valradex.ecgcore.Helper.SynchronizeDetailsDB;
import pl.valradex.ecgcore.InterfaceApi.onPdfReportApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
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

public class TaskFragmentPdfRaport extends ATaskFragment {

    /**
     * Order id sent with the PdfReportFile completion event; startGetPdfFile resets it to 0 and
     * sets it only after a file has been saved, so 0 means nothing was stored.
     */
    int id;
    /**
     * Retrofit proxy for the report endpoints; it is null until onCreate or initRetrofit runs, and
     * every request method calls it without a null check.
     */
    private onPdfReportApi services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the user's synchronization row, or creates and saves a fresh one, so start has a
        // marker to read on its first download.
        if(userItem!=null){
            synchronizeDetails= SynchronizeDetailsDB.getByUserId(userItem.getIdServera());
            if(synchronizeDetails==null){
                synchronizeDetails = new SynchronizeDetails(userItem.getIdServera());
                synchronizeDetails.save();
            }
        }
         // retrofit is dereferenced here, so it must already be non-null, for example set by an
         // earlier initRetrofit call; otherwise onCreate throws a NullPointerException.
         services = retrofit.create(onPdfReportApi.class);


    }

    public void initRetrofit() {
        // The client is built only once; later calls reuse it, so the base URL read from
        // SServerAddress at first build stays in effect even if the stored address changes.
        if (retrofit == null) {
            // Read and connect timeouts share Finals.defaultTimeoutReadings, in seconds.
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
        // Runs on every call, even when retrofit already existed, so services is always bound to
        // the current client.
        services = retrofit.create(onPdfReportApi.class);
    }

    public void setUserItem(UserItem mUserItem) {
        this.userItem = mUserItem;
    }

    @Override
    public void start(UserItem mUserItem) {
        // isDownload blocks a second list download while one is running; the flag is cleared on
        // completion, on a non-401 error and when there is no network.
        if (!isDownload && userItem != null) {
            isDownload = true;
            isChange = false;
            setSynchronizeDetails(userItem);
            // The last synchronization marker is sent Base64-encoded, so the server returns only
            // reports changed since the previous successful download.
            String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeOrders());
            if(ECGUtils.IsNetwork(MyApplication.getContext(),userItem)) {
                // Results are observed on a new background thread, not the main thread, so these
                // callbacks may touch the database but not the UI.
                services.onGetAllPdfReports(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), 1, dateBase64)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ArrayList<PdfReport>>() {
                            @Override
                            public void onCompleted() {
                                // Completion reports EApiType.PdfReport together with isChange,
                                // which tells listeners whether onNext stored any reports.
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.PdfReport, isChange));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only a retrofit HttpException carries an HTTP status; any other
                                // Throwable fails the cast and is handled like a non-401 error in
                                // the catch block.
                                try {
                                    // On a 401 the token refresh is started and no event is posted
                                    // here, and isDownload stays true.
                                    if (((HttpException) e).code() == 401) {
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.PdfReport);
                                        }
                                    } else {
                                        isDownload = false;
                                        EventBus.getDefault().post(new ApiEvents(EApiType.PdfReport, isChange));
                                    }
                                } catch (ClassCastException exception) {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.PdfReport, isChange));
                                }


                            }

                            @Override
                            public void onNext(ArrayList<PdfReport> listPdfReports) {
                                // The first report's last update date becomes the new
                                // synchronization marker, saved before the database update; for
                                // example, a list whose first element has date D makes the next
                                // start call send D in Base64. An empty list keeps the old marker
                                // and reports no change.
                                if (listPdfReports != null && listPdfReports.size() > 0) {
                                    isChange = true;
                                    synchronizeDetails.setLastSynchronizeOrders(listPdfReports.get(0).getLastUpdateDate());
                                    synchronizeDetails.save();
                                    updateDatabase(listPdfReports);

                                } else {
                                    isChange = false;
                                }
                            }
                        });
            }
            else {
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.PdfReport, isChange));
            }
        }
        else if(userItem==null) {
            userItem = mUserItem;
            start(userItem);
        }
    }

    public void startGetPdfFile(final int orderId) {
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            // Cleared before each request so a stale order id from an earlier download can't be
            // reported.
            id = 0;
            // Two-letter ISO language code of the device locale, for example "en", passed so the
            // server can return the report in that language.
            String codeLanguage = Locale.getDefault().getLanguage();

            services.onGetPdfFileRx(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), codeLanguage, orderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<PdfReport>() {
                        @Override
                        public void onCompleted() {
                            // Posts id, not orderId: for order 57 with a non-empty file the event
                            // carries 57, and for an empty or missing payload, or a failed save,
                            // it carries 0.
                            EventBus.getDefault().post(new ApiEvents(EApiType.PdfReportFile, id));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // On a 401 the order id goes to the token refresh so the same file
                                // can be requested again afterwards.
                                if (((HttpException) e).code() == 401) {
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshTokenValue(EApiType.PdfReportFile, orderId);
                                    }
                                } else {
                                    isChange = false;
                                    // Error events carry the requested orderId, unlike the
                                    // completion event, which carries id.
                                    EventBus.getDefault().post(new ApiEvents(EApiType.PdfReportFile, orderId));
                                }
                            } catch (ClassCastException exception) {
                                isChange = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.PdfReportFile, orderId));
                            }


                        }

                        @Override
                        public void onNext(PdfReport pdfReport) {
                            // Only reports with a non-empty data array are written; the file is
                            // named after the report's order id and its path is stored on the
                            // report before the database update.
                            if (pdfReport != null && pdfReport.getData() != null && pdfReport.getData().length > 0) {
                                try {
                                    pdfReport.setAndroidPath(SStorageDataECG.SaveFilePdf(pdfReport.getData(), String.valueOf(pdfReport.getOrderId())));
                                    PdfRaportDB.UpdatePDF(pdfReport);
                                    id = pdfReport.getOrderId();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            isChange = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.PdfReportFile, orderId));
        }
    }

    public void startGetPdfFileExamRoot(final int ReadingId) {
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {

            String codeLanguage = Locale.getDefault().getLanguage();

            // Uses a plain Retrofit Call instead of RxJava; on Android, enqueue callbacks are
            // delivered on the main thread.
            services.downloadFileWithFixedUrl(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), codeLanguage, ReadingId)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A successful response is read fully into memory, saved as a PDF
                            // named after the reading id, and the path is written back to that
                            // reading's database row.
                            if (response.isSuccessful()) {
                                byte[] exam = new byte[0];
                                try {
                                    exam = writeResponseBodyToDisk(response.body());
                                    String pathPdfReport = SStorageDataECG.SaveFilePdf(exam, String.valueOf(ReadingId));
                                    // The reading is expected to exist locally; its pdfPath links
                                    // the saved file to the exam.
                                    Readings readings = ReadingsDB.getOneReading(ReadingId);
                                    readings.setPdfPath(pathPdfReport);
                                    readings.save();
                                    // The PdfReportFileRoot event carries ReadingId on success and
                                    // on failure alike, so listeners must check the reading's
                                    // pdfPath to see the result.
                                    EventBus.getDefault().post(new ApiEvents(EApiType.PdfReportFileRoot, ReadingId));
                                } catch (IOException e) {
                                    isChange = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.PdfReportFileRoot, ReadingId));
                                }
                            } else {
                                // A 401 is passed to the token refresh together with the reading
                                // id; every other status posts the event with no file saved.
                                switch (response.code()) {
                                    case 401:
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshTokenValue(EApiType.PdfReportFileRoot, ReadingId);
                                        }
                                        break;
                                    default:
                                        isChange = false;
                                        EventBus.getDefault().post(new ApiEvents(EApiType.PdfReportFileRoot, ReadingId));
                                        break;
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            isChange = false;
                            EventBus.getDefault().post(new ApiEvents(EApiType.PdfReportFileRoot, ReadingId));
                        }
                    });
        } else {
            isChange = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.PdfReportFileRoot, ReadingId));
        }
    }

    /**
     * Despite the name, nothing is written to disk: the body is copied in 4096-byte chunks into a
     * byte array and returned, and the callers save that array.
     */
    static public byte[] writeResponseBodyToDisk(ResponseBody body) throws IOException {

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            InputStream inputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the server sends no length, which only affects the
                // progress log line.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();

                while (true) {
                    // read returns the number of bytes placed in the buffer, or -1 at end of
                    // stream, which ends the loop.
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    // Only the first read bytes of the buffer are copied, because the final chunk
                    // is usually shorter than 4096.
                    byteArrayOutputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("ContentValues", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                    return byteArrayOutputStream.toByteArray();
            } catch (IOException e) {
                throw new IOException();
            } finally {
                // The body stream is closed on success and failure alike; an error from close is
                // also turned into a new IOException by the outer catch.
                if (inputStream != null) {
                    inputStream.close();
                }

            }
        } catch (IOException e) {
            throw new IOException();
        }

    }

    /**
     * Shares isDownload and isChange with start, so a per-reading fetch and a full list download
     * can't run at the same time; the synchronization marker is left untouched.
     */
    public void GetAllPdfReportsPerReading(final int readingId, UserItem mUserItem) {

        if (!isDownload && userItem != null) {
            isDownload = true;
            isChange = false;
            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                services.onGetAllPdfReportsPerReading(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), readingId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ArrayList<PdfReport>>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.PdfReport, isChange));
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    if (((HttpException) e).code() == 401) {
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.PdfReport);
                                        }
                                    } else {
                                        isDownload = false;
                                        EventBus.getDefault().post(new ApiEvents(EApiType.PdfReport, isChange));
                                    }
                                } catch (ClassCastException exception) {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.PdfReport, isChange));
                                }


                            }

                            @Override
                            public void onNext(ArrayList<PdfReport> listPdfReports) {
                                // Any non-null list, even an empty one, sets isChange to true,
                                // unlike start, which needs at least one report.
                                if (listPdfReports != null) {
                                    updateDatabase(listPdfReports);
                                    isChange = true;
                                } else {
                                    isChange = false;
                                }
                            }
                        });
            } else {
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.PdfReport, isChange));
            }
        } else if(userItem==null) {
            userItem = mUserItem;
            GetAllPdfReportsPerReading(readingId, userItem);
        }
    }

    /**
     * Last CTG request body, kept so continueGetCTGReport can resend it after a token refresh.
     */
    PostFullCTGModel postCtgModel;

    public void getCTGReport(PostFullCTGModel postFullCTGModel) {
        // The model is stored before the network check so a later replay uses the same request.
        postCtgModel=postFullCTGModel;
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            services.onGetCTGReport(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),postFullCTGModel).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {//ctg
                    if (response.isSuccessful()) {
                        byte[] exam;
                        try {
                            exam = writeResponseBodyToDisk(response.body());
                            // The file name is the localized CTG report label plus the current
                            // local time, with a literal underscore between date and time and
                            // hyphens in the time part, so repeated downloads get separate files.
                            String pathPdfReport = SStorageDataECG.SaveFilePdf(exam, String.valueOf(getResources().getString(R.string.text_report_ctg)+"_" + DateTimeUtils.convertToCustomFormat(new Date(),"yyyy.MM.dd'_'HH-mm-ss")));
                            // The saved PDF is opened right away through SServiceOpenFile.
                            SServiceOpenFile.OpenFile(pathPdfReport, MyApplication.getContext());
                        } catch (IOException e) {
                            isChange = false;
                            Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.v_raport_download_error), Toast.LENGTH_SHORT).show();
                        }
                        // A successful HTTP response always posts true; a failed read or save is
                        // signalled only by the toast shown in the catch block.
                        EventBus.getDefault().post(new ApiEvents(EApiType.CtgReport, true));
                    } else {
                        // On a 401 no event or toast is posted here; the refresh is expected to
                        // end with continueGetCTGReport.
                        if (response.code() == 401) {
                            if (onTokenInterface != null) {
                                onTokenInterface.onStartRefreshToken(EApiType.CtgReport);
                            }
                        } else {
                            isChange = false;
                            Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.v_raport_download_error), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new ApiEvents(EApiType.CtgReport, false));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.CtgReport, false));
                    isChange = false;
                    Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.v_raport_download_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            EventBus.getDefault().post(new ApiEvents(EApiType.CtgReport, false));
            isChange = false;
            // Without network a different message resource is shown than for a failed request.
            Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.report_download_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resends the stored CTG request, for example after onTokenInterface finishes refreshing the
     * token; postCtgModel is null if getCTGReport was never called.
     */
    public void continueGetCTGReport() {
        getCTGReport(postCtgModel);
    }

    /**
     * Resends the stored dermatology request with the same model used before.
     */
    public void continueGetDermatologyReport() {
        getDermatologyReport(postDermoModel);
    }

    /**
     * Last dermatology request body, kept for continueGetDermatologyReport.
     */
    PostFullDermoModel postDermoModel;
    public void getDermatologyReport(PostFullDermoModel postFullDermoModel) {
        postDermoModel=postFullDermoModel;
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            services.onGetDermatologyReport(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),postFullDermoModel).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {//dermatology
                    // Same flow as the CTG report: buffer the body, save it under the localized
                    // dermatology label and a timestamp, open it, then post true even if saving
                    // failed.
                    if (response.isSuccessful()) {
                        byte[] exam;
                        try {
                            exam = writeResponseBodyToDisk(response.body());
                            String pathPdfReport = SStorageDataECG.SaveFilePdf(exam, String.valueOf(getResources().getString(R.string.text_report_derm)+"_" + DateTimeUtils.convertToCustomFormat(new Date(),"yyyy.MM.dd'_'HH-mm-ss")));
                            SServiceOpenFile.OpenFile(pathPdfReport, MyApplication.getContext());
                        } catch (IOException e) {
                            isChange = false;
                            Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.v_raport_download_error), Toast.LENGTH_SHORT).show();
                        }
                        EventBus.getDefault().post(new ApiEvents(EApiType.DermoReport, true));
                    } else {
                        if (response.code() == 401) {
                            if (onTokenInterface != null) {
                                onTokenInterface.onStartRefreshToken(EApiType.DermoReport);
                            }
                        } else {
                            isChange = false;
                            Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.v_raport_download_error), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new ApiEvents(EApiType.DermoReport, false));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.DermoReport, false));
                    isChange = false;
                    Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.v_raport_download_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            EventBus.getDefault().post(new ApiEvents(EApiType.DermoReport, false));
            isChange = false;
            Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.report_download_error), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Full ECG print request and reading id, kept together so continueGetFullEcgPrint can repeat
     * the exact call.
     */
    PostFullEcgModel fullEcgModel;
    int readingId;
    public void getFullEcgPrint(PostFullEcgModel fullEcgModel, int readingId) {
        this.readingId=readingId;
        this.fullEcgModel=fullEcgModel;
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            services.onPrintFullECGExam(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),readingId,fullEcgModel).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Unlike the CTG and dermatology reports, a null body is treated as a failure,
                    // and true is posted only after the file was saved and opened.
                    if (response.isSuccessful() && response.body()!=null) {
                        try {
                            byte[] exam = writeResponseBodyToDisk(response.body());
                            // Timestamp pattern uses hyphens in the date part, so these names
                            // differ in form from the CTG and dermatology files.
                            String print = SStorageDataECG.SaveFilePdf(exam, "FullEcgPrint_"+DateTimeUtils.convertToCustomFormat(new Date(),"yyyy-MM-dd'_'HH-mm-ss"));
                            SServiceOpenFile.OpenFile(print, MyApplication.getContext());
                            EventBus.getDefault().post(new ApiEvents(EApiType.FullEcgPrint, true));
                        } catch (IOException e) {
                            EventBus.getDefault().post(new ApiEvents(EApiType.FullEcgPrint, false));
                        }
                    } else {
                        // A 401 with no token interface posts false instead of staying silent, so
                        // listeners always get an outcome in that case.
                        if (response.code() == 401) {
                            if (onTokenInterface != null) {
                                onTokenInterface.onStartRefreshToken(EApiType.FullEcgPrint);
                            }
                            else EventBus.getDefault().post(new ApiEvents(EApiType.FullEcgPrint, false));
                        } else {
                            EventBus.getDefault().post(new ApiEvents(EApiType.FullEcgPrint, false));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.FullEcgPrint, false));
                }
            });
        } else {
            EventBus.getDefault().post(new ApiEvents(EApiType.FullEcgPrint, false));
        }
    }


    /**
     * Repeats getFullEcgPrint with the model and reading id saved by its last call.
     */
    public void continueGetFullEcgPrint() {
        getFullEcgPrint(fullEcgModel, readingId);
    }

    /**
     * All reports are written in one ActiveAndroid transaction, each stamped with the current
     * user's server id as patient id before PdfRaportDB.UpdatePDF.
     */
    public void updateDatabase(ArrayList<PdfReport> listRecords) {

        ActiveAndroid.beginTransaction();
        try {
            for (PdfReport pdfReport : listRecords) {
                // userItem must be set here; both callers only reach this after checking it is
                // non-null.
                pdfReport.setPatientId(userItem.getIdServera());
                PdfRaportDB.UpdatePDF(pdfReport);
            }
            // Marked successful only after every report is written; if UpdatePDF throws,
            // endTransaction runs without this mark and the whole batch is rolled back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
