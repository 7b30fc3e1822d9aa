/*
 * Requests a rendered ECG exam report as a PDF from the server, saves it to storage, links the
 * file path to the exam and opens it. startPost() builds the request from the user's token, the
 * device language and a freshly made EcgPdf, and the subscriber reports the outcome as a PdfExam
 * event. The exam id stays in a field until the request completes, so continuePostEcgPdf() can
 * repeat the request after a 401 has triggered a token refresh. start() does nothing in this
 * class.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;
import android.widget.Toast;

import com.example.Models.EcgPdf;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Helper.ReadingsDB;
import pl.valradex.ecgcore.InterfaceApi.onPdfReportApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SServiceOpenFile;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentGetEcgPdf extends ATaskFragment {

    int examId;
    private onPdfReportApi services;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // services stays null until onCreate runs, so startPost() must not be called before it.
        services = retrofit.create( onPdfReportApi.class);
    }

    @Override
    public void start(UserItem userItem) {

    }

    public void continuePostEcgPdf(){
        // Zero means nothing is pending. onCompleted resets the id to 0 after a finished download,
        // while errors and early returns leave it set.
        if(examId != 0) {
            startPost(examId);
        }
    }

    /**
     * The examId parameter shadows the field; it is stored there so that continuePostEcgPdf()
     * can resend the request after a token refresh.
     */
    public synchronized void startPost(final long examId) {
        setExamId((int) examId);

        // No user or no network ends the attempt with a toast and a failed PdfExam event. The
        // stored exam id is kept.
        if (userItem == null || !ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            Toast.makeText(MyApplication.getContext(),getResources().getString(R.string.v_raport_download_error),Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ApiEvents(EApiType.PdfExam,false));
            return;
        }
        // The device's ISO language code, for example "en", is sent with the request as metryka.
        String metryka = Locale.getDefault().getLanguage();
            services.onEcgPdf(
                    STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                    metryka,
                    examId,
                    createEcgPdf())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                            setExamId(0);
                        }
                        @Override
                        public void onError(Throwable e) {
                            try {
                                HttpException in = (HttpException) e;
                                // A 401 requests a token refresh tagged PdfExam and posts no
                                // event. Any other HTTP code, or an error that is not an
                                // HttpException, posts a failed PdfExam event.
                                if (in.code() == 401) {
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.PdfExam);
                                    }
                                } else {
                                    EventBus.getDefault().post(new ApiEvents(EApiType.PdfExam, false));
                                }
                            }catch (ClassCastException ex){
                                ex.printStackTrace();
                                EventBus.getDefault().post(new ApiEvents(EApiType.PdfExam, false));
                            }

                        }
                        @Override
                        public void onNext(ResponseBody responseBody) {
                            if(responseBody != null) {
                                try {
                                    // The body is read fully into a byte array before saving. The
                                    // file name is the text_ecg_exam string, an underscore and the
                                    // current time, with the quoted underscore in the pattern
                                    // placing a literal underscore between date and time.
                                    byte[] exam = TaskFragmentPdfRaport.writeResponseBodyToDisk(responseBody);
                                    String nameFile = getResources().getString(R.string.text_ecg_exam) + "_" + DateTimeUtils.convertToCustomFormat(new Date(), "yyyy.MM.dd'_'HH-mm-ss");
                                    String pathPdfReport = SStorageDataECG.SaveFilePdf(exam, nameFile);
                                    // Inside this callback, examId is the method's parameter
                                    // rather than the field, so the path is linked to the
                                    // requested exam even if the field changes.
                                    ReadingsDB.setPdfPathByExam((int)examId, pathPdfReport);
                                    SServiceOpenFile.OpenFile(pathPdfReport, MyApplication.getContext());
                                } catch (IOException e) {
                                    isChange = false;
                                    // Callbacks run on a Schedulers.newThread() thread, so the
                                    // toast is handed to the activity's UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MyApplication.getContext(),getResources().getString(R.string.v_raport_download_error),Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                EventBus.getDefault().post(new ApiEvents(EApiType.PdfExam, true));
                            }else{
                                isChange = false;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MyApplication.getContext(),getResources().getString(R.string.v_raport_download_error),Toast.LENGTH_SHORT).show();
                                    }
                                });
                                EventBus.getDefault().post(new ApiEvents(EApiType.PdfExam, false));
                            }
                        }
                    });
    }

    /**
     * A new EcgPdf is built for each request. It carries the device's current offset from GMT in
     * seconds together with the fixed values 50f and 20.
     */
    private EcgPdf createEcgPdf(){
        EcgPdf ecgPdf = new EcgPdf(
                DateTimeUtils.getSecOffsetFromGMT(new Date()),
                50f,
                20
                );
        return ecgPdf;
    }

    private void setExamId(int examId){
        this.examId = examId;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
