/*
 * Retrofit endpoints for moving exam files. The upload calls post an ExamFileDB and get an
 * ExamWithFileIO back. The finish call is sent with the file id. The download and reupload calls
 * return the raw ResponseBody for the caller to read.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.ExamFileDB;
import com.example.Models.ExamWithFileIO;
import com.example.Models.FileSasDownloadRequest;
import com.example.Models.FileSasReuploadRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface onBlobApi
{

    @POST("ExamFile/SAS/Upload")
    Call<ExamWithFileIO> onPostExamFileUpload(@Header("Authorization") String token, @Body ExamFileDB exam);

    /**
     * Takes the same body and gives the same response as the exam-file upload, but under the
     * Dermatology path.
     */
    @POST("Dermatology/SAS/Upload")
    Call<ExamWithFileIO> onPostDermoExamFileUpload(@Header("Authorization") String token, @Body ExamFileDB examFileDB);

    /**
     * Uses PUT, unlike the calls around it, and the id fills the {examFileId} path segment.
     */
    @PUT("ExamFile/SAS/UploadFinished/{examFileId}")
    Call<ExamFileDB> onPostExamFileUploadFinished(@Header("Authorization") String token, @Path("examFileId") int id);

    @POST("ExamFile/SAS/Download")
    Call<ResponseBody> onPostExamFileDownload(@Header("Authorization") String token, @Body FileSasDownloadRequest downloadRequest);

    @POST("ExamFile/SAS/Reupload")
    Call<ResponseBody> onPostExamFileReupload(@Header("Authorization") String token, @Body FileSasReuploadRequest downloadRequest);





}
