/*
 * Uploads one exam file through a server flow in three steps: register the file to get a SAS token
 * and a server id, push the bytes with BlobUploadZuzaFile, then report the finished upload so the
 * server returns its own copy of the record. continueSendFile chooses the step from the saved
 * token and send flag, so a partly sent file resumes where it stopped. A 401 from the register or
 * finish call triggers a re-login with the stored password; after the new token is saved, control
 * goes back to continueSendFile with the same record. Success posts an UploadExamFile ApiEvents
 * with true and the exam, and failure posts it with false. The blob uploader reports back through
 * the OnBlobUploadFile methods this class implements.
 */
package pl.valradex.ecgcore.services;

import com.example.Models.Access;
import com.example.Models.AccessResponse;
import com.example.Models.ExamFileDB;
import com.example.Models.ExamWithFileIO;
import com.example.Models.FileSasReuploadRequest;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onBlobApi;
import pl.valradex.ecgcore.InterfaceApi.onExamFileApi;
import pl.valradex.ecgcore.InterfaceApi.onLoginApi;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.Models.ZuzaFile;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentExamFile;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.blobs.BlobUploadFile;
import pl.valradex.ecgcore.blobs.BlobUploadZuzaFile;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class SSendKtgZuzaFile implements BlobUploadFile.OnBlobUploadFile {

    /**
     * Read once in init from the persisted data provider; it stays null when no provider is given,
     * and then startSendZuzaFile fails at once.
     */
    private UserItem userItem;
    onBlobApi onBlobApi;
    onExamFileApi services;
    private onLoginApi onLoginApi;
    private onPersistedData onPersistedData;

    private BlobUploadZuzaFile.OnProgess onProgess;

    private Retrofit retrofit;



    public SSendKtgZuzaFile(onPersistedData onPersistedData, BlobUploadZuzaFile.OnProgess onProgess){
        this.onPersistedData = onPersistedData;
        this.onProgess = onProgess;
        init();
    }

    private void init(){
        if(onPersistedData != null){
            this.userItem = onPersistedData.onGetUserItem();
        }


        // Both timeouts are ten minutes, so a stalled call waits that long before its onFailure
        // runs and the failure event is posted.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.MINUTES)
                .connectTimeout(10, TimeUnit.MINUTES)
                .build();
        // The base URL is read from preferences only here, so a server chosen later through
        // SServerAddress applies only to instances built after that change.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();

        services = retrofit.create(onExamFileApi.class);
        onBlobApi = retrofit.create(onBlobApi.class);

    }

    /**
     * Fails straight away when there is no user, no network for that user or no attached database
     * record, so the file-less case never reaches the dispatch below.
     */
    public void startSendZuzaFile(ZuzaFile file){
        //wyślij plik do serwera

        if(userItem == null || !ECGUtils.IsNetwork(MyApplication.getContext(), userItem) || file.getExamFileDB() == null){
            faildUploadFile();
            return;
        }

        continueSendFile(file.getExamFileDB());

    }

    /**
     * Chooses the step from two flags: no token means register, a token that is not yet sent means
     * ask for a fresh token, and a token that is sent means only the finish call is still needed.
     */
    private void continueSendFile(ExamFileDB examFile) {
        if(examFile.getSasToken() == null){
            //wyślij i dostaniesz token
            uploadExamFileSas(examFile);
        }
        else if(examFile.getSasToken() != null && !examFile.isSend()){
            //prześlij ponownie
            reuploadFile(examFile);
        }
        //Koniec

        else if(examFile.getSasToken() != null && examFile.isSend()){

            successUploaddFile(examFile);
        }else{
            faildUploadFile();
        }
    }

    private void uploadExamFileSas(ExamFileDB examFile){

        if(ECGUtils.IsNetwork(MyApplication.getContext(), userItem)){

            // A size of 0 is taken as not yet measured and is read from the file on the local path
            // before the record goes to the server.
            if(examFile.getFileSize() == 0){
                examFile.setFileSize(TaskFragmentExamFile.getFileSize(examFile.getAndroidPath()));
            }

            // When no token is stored, getByUserIdTokene returns one with an empty string, so the
            // request is still sent and a 401 reply leads into the re-login path.
            onBlobApi.onPostExamFileUpload(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), examFile).enqueue(new Callback<ExamWithFileIO>() {
                @Override
                public void onResponse(Call<ExamWithFileIO> call, Response<ExamWithFileIO> response) {

                    // Success needs both a body and a SAS token; a 409 goes to the reupload path,
                    // which asks for a new token for the existing server id.
                    if (response.body() != null && response.body().getSasToken() != null) {
                        startUploadSasFileToServer(examFile, response.body().getSasToken(), response.body().getExamWithFile().getIdServer());
                    } else if(response.code() == 401) {
                        // The stored password is decrypted before re-login; if it comes back
                        // empty, onRefreshTokenPatient posts the failure event.
                        onRefreshTokenPatient(userItem, PasswordHashService.decryptKey(userItem.getPassword()), examFile);
                    }else if(response.code() == 409){
                        reuploadFile(examFile);
                    }else{
                        faildUploadFile();
                    }
                }

                @Override
                public void onFailure(Call<ExamWithFileIO> call, Throwable t) {
                    //jak nie wejdzie to onFailure
                    t.printStackTrace();
                    faildUploadFile();
                }
            });
        }else{
            faildUploadFile();
        }
    }

    /**
     * Token and server id are written onto the same record that the blob uploader and the later
     * finish call read.
     */
    private void startUploadSasFileToServer(ExamFileDB examFIleDBOld, String sasToken, int idServer){

        examFIleDBOld.setSasToken(sasToken);
        examFIleDBOld.setIdServer(idServer);
        //Push to Blob
        uploadFile(examFIleDBOld);
    }

    private void uploadFile(ExamFileDB examFIle){
        // A new uploader is built for each attempt, and this object receives its success or
        // failure callback.
        BlobUploadZuzaFile blobUploadFile = new BlobUploadZuzaFile(examFIle, this, onProgess);
        blobUploadFile.execute();
    }

    @Override
    public void successUploaddFile(final ExamFileDB exam) {

        // Uses the server id assigned at registration; the server's reply replaces the local
        // record and is flagged as sent and uploaded.
        onBlobApi.onPostExamFileUploadFinished(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), exam.getIdServer()).enqueue(new Callback<ExamFileDB>() {
            @Override
            public void onResponse(Call<ExamFileDB> call, Response<ExamFileDB> response) {

                if(response.body() != null){
                    ExamFileDB examFileDB = response.body();
                    examFileDB.setSend(true);
                    examFileDB.setUpload(true);
                    examFileDB.save();

                    // Takes the status of the first entry in the statuses list; a null or empty
                    // list leaves the stored value unchanged, and the second save persists it.
                    if(examFileDB.getStatuses() != null && examFileDB.getStatuses().size() >0){
                        examFileDB.setZuzaSatatus(examFileDB.getStatuses().get(0).getStatus());
                    }

                    examFileDB.save();

                    // The event carries the record passed in, not the server's copy that was just
                    // saved.
                    EventBus.getDefault().post(new ApiEvents(EApiType.UploadExamFile, true, exam));

                }else{
                    if(response.code() == 401){
                        onRefreshTokenPatient(userItem, PasswordHashService.decryptKey(userItem.getPassword()), exam);
                    }else{
                        faildUploadFile();
                    }
                }
            }

            @Override
            public void onFailure(Call<ExamFileDB> call, Throwable t) {
                faildUploadFile();
            }
        });

    }

    /**
     * Asks for a new upload target for a file the server already knows; the whole response body is
     * used as the new SAS token and the upload runs again.
     */
    private void reuploadFile(final ExamFileDB examFile){
        FileSasReuploadRequest reupload = new FileSasReuploadRequest();
        reupload.setExamFileId(examFile.getIdServer());


        onBlobApi.onPostExamFileReupload(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), reupload).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{


                    // Any response without a body, a 401 included, ends in the failure event here,
                    // because this path does not re-login.
                    if (response.body() != null){
                        // Reading the body can throw IOException, which is caught below and posted
                        // as a failure.
                        String url = response.body().string();

                        examFile.setSasToken(url);
                        uploadFile(examFile);

                    }else{

                        faildUploadFile();
                    }
                }catch (IOException e){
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

    @Override
    public void faildUploadFile() {
        // The failure event carries no exam, so listeners get only the upload type and the false
        // flag.
        EventBus.getDefault().post(new ApiEvents(EApiType.UploadExamFile, false));

    }


    /**
     * Logs in again with the user name in lower case, saves the new token, then resumes the upload
     * from the current state of the record.
     */
    private void onRefreshTokenPatient(final UserItem loginItem, String password, final ExamFileDB examFileDB) {
        if (loginItem != null && !StringUtils.isEmptyOrNull(password)) {
            Access access = new Access();
            access.setUserName(loginItem.getUserName().toLowerCase());
            access.setPassword(password);


            // The login API is built from the shared Retrofit instance, so it uses the same base
            // URL and timeouts.
            onLoginApi = retrofit.create(onLoginApi.class);

            onLoginApi.onStartLogin(access).enqueue(new Callback<AccessResponse>() {
                @Override
                public void onResponse(Call<AccessResponse> call, Response<AccessResponse> response) {
                    if (response.body() != null && response.body().getIsLoggedIn()) {
                        try {
                            // The password is hashed again for local storage; hashing errors are
                            // only logged, and the token is still saved and the upload still
                            // resumes.
                            loginItem.setPassword(PasswordHashService.generateKeyToLocalDatabase(password, loginItem.getUserName()));
                            loginItem.save();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        }
                        STokenServices.saveToken(response.body(), loginItem.getIdServera());
                        continueSendFile(examFileDB);
                    } else {
                        faildUploadFile();

                    }

                }

                @Override
                public void onFailure(Call<AccessResponse> call, Throwable t) {
                    faildUploadFile();

                }

            });

        } else if (StringUtils.isEmptyOrNull(password)) {
            faildUploadFile();

        }
    }


}
