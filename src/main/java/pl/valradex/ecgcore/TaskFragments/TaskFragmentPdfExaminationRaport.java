/*
 * Downloads an examination report PDF from the server through a Retrofit API, buffers it in
 * memory, saves it as a timestamped file and opens it. startGetPdfFile stores the user and report
 * request in fields so that continueGetPdfFile can send the same request again, which the 401
 * branch depends on after it asks onTokenInterface for a token refresh. Every other failure path
 * (offline, non-401 error, transport failure, read error) sets isChange to false and shows a short
 * toast. onCreate must run before any request because it builds the services instance the calls
 * use.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.Models.PdfExaminationReport;
import com.example.Models.SynchronizeDetails;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import pl.valradex.ecgcore.Helper.SynchronizeDetailsDB;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskFragmentPdfExaminationRaport extends ATaskFragment {

   
    /**
     * Arguments of the last startGetPdfFile call, kept so continueGetPdfFile can repeat the
     * request.
     */
    private PdfExaminationReport pdfExaminationReport;
    private UserItem userItem;

    private onPdfReportApi services;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userItem is only set by startGetPdfFile, so the sync record is loaded, or created and
        // saved, only if that call came before onCreate.
        if (userItem !=null ){
            synchronizeDetails = SynchronizeDetailsDB.getByUserId(userItem.getIdServera());
            if (synchronizeDetails == null) {
                synchronizeDetails = new SynchronizeDetails(userItem.getIdServera());
                synchronizeDetails.save();
            }
        }

        services = this.retrofit.create(onPdfReportApi.class);
    }


    @Override
    public void start(UserItem userItem) {

    }

    /**
     * Requires an earlier startGetPdfFile call, since it reuses that call's user and report
     * instead of taking arguments.
     */
    public void continueGetPdfFile(){
        startGetPdfFile(userItem, pdfExaminationReport);
    }

    public void startGetPdfFile(UserItem userItem, PdfExaminationReport pdfExaminationReport){
        this.userItem=userItem;
        this.pdfExaminationReport=pdfExaminationReport;

        String language;
        // Only Polish gets its own language code; a device set to "de", for example, sends "en".
        if(Locale.getDefault().getLanguage().equals("pl")) {
            language = "pl";
        }
        else {
            language = "en";
        }
         // The offline case uses the report_download_error string, while server and read failures
         // use v_raport_download_error.
         if(ECGUtils.IsNetwork(MyApplication.getContext(), userItem)){
            // The token is looked up by the user's server id on each call, so a retry after a
            // refresh sends the stored token at that point.
            this.services.onGetExaminationReport(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), language, pdfExaminationReport).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {
                        try {
                            byte[] exam = writeResponseBodyToDisk(response.body());
                            // The file name is the text_report string, an underscore and the
                            // current time to the second, so two downloads in the same second get
                            // the same name.
                            String pathPdfReport = SStorageDataECG.SaveFilePdf(exam ,
                                    getResources().getString(R.string.text_report) + "_" +  DateTimeUtils.convertToCustomFormat(new Date(), "yyyy.MM.dd'_'HH-mm-ss"));
                            SServiceOpenFile.OpenFile(pathPdfReport, MyApplication.getContext());
                        }catch (IOException e){
                            isChange=false;
                            Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.v_raport_download_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Only 401 triggers a refresh; other error codes show a message and reset
                        // isChange.
                        if (response.code() == 401) {
                            // isChange is left unchanged here, unlike the other error branches.
                            if(onTokenInterface!=null)
                                onTokenInterface.onStartRefreshToken(EApiType.PdfExaminationReport);
                        } else {
                            isChange=false;
                            Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.v_raport_download_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    isChange=false;
                    Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.v_raport_download_error), Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            isChange=false;
            Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.report_download_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the body in 4096-byte chunks into memory until read returns -1 and returns all the
     * bytes; contentLength is used only in the progress log. The input stream is closed in the
     * finally block, and any read error reaches onResponse as a new IOException, which shows the
     * download error toast.
     */
    private byte[] writeResponseBodyToDisk(ResponseBody body) throws IOException {
        try {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            InputStream inputStream = null;

            try {
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    byteArrayOutputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("ContentValues", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                return byteArrayOutputStream.toByteArray();
            } catch (IOException e) {
                throw new IOException();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

            }
        } catch (IOException e) {
            throw new IOException();
        }
    }


}
