/*
 * Fetches and uploads exam file records for patients and doctors. List reads are filtered by
 * patient or doctor plus a last-update-date string, and single reads take a file id and a package
 * number. Uploads carry currentPackage and allPackage counters. Some methods return a Call and
 * others an rx Observable, so the Retrofit instance needs an Rx call adapter for the latter.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.ExamFileDB;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface onExamFileApi {

    //Getting ExamFiles
    @GET("ExamFile")
    Observable<ArrayList<ExamFileDB>> onGetExamFileAll(@Header("Authorization") String Authorization, @Query("PatientId") Integer patientId, @Query("ExamFileLastUpdateDate") String update);

    @GET("Dermatology/Patient/{id}")
    Call<ArrayList<ExamFileDB>>
    onGetExamFileAllDerm(@Header("Authorization") String Authorization, @Path("id") int patientId, @Query("ExamFileLastUpdateDate") String update);

    /**
     * Makes the same request as onGetExamFileAll but returns a Call, so it can run synchronously
     * with execute.
     */
    @GET("ExamFile")
    Call<ArrayList<ExamFileDB>> onGetExamFileAllTest(@Header("Authorization") String Authorization, @Query("PatientId") Integer patientId, @Query("ExamFileLastUpdateDate") String update);

    @GET("ExamFile/{id}")
    Observable<ExamFileDB> onGetExamFileOne(@Header("Authorization") String Authorization, @Path("id") int id, @Query("currentPackage") int currentPackage);

    @GET("ExamFile")
    Observable<ArrayList<ExamFileDB>> onGetAllDoctorExamFile(@Header("Authorization") String Authorization, @Query("DoctorId") Integer doctorId, @Query("ExamFileLastUpdateDate") String update);

    //Posting ExamFiles
    @POST("ExamFile/test")
    Observable<ExamFileDB> onPostExamFileEnd(@Header("Authorization") String Authorization, @Body ExamFileDB examFileDB, @Query("currentPackage") int currentPackage, @Query("allPackage") int allPackage);

    /**
     * Posts to the same endpoint with the same parameters as onPostExamFileEnd, but the Void type
     * means the response body is not parsed into an ExamFileDB.
     */
    @POST("ExamFile/test")
    Observable<Void> onPostExamFilePart(@Header("Authorization") String Authorization, @Body ExamFileDB examFileDB, @Query("currentPackage") int currentPackage, @Query("allPackage") int allPackage);

    //CTG files
    @GET("CtgFile")
    Call<ArrayList<ExamFileDB>> onGetZuzaExamFile(@Header("Authorization") String Authorization, @Query("PatientId") int patientId, @Query("CtgLastUpdateDate") String update);

    /**
     * Examtypes is a primitive int, so it is always sent. PatientId fills the path here, unlike
     * the query-based list reads above.
     */
    @GET("ExamFile/Patient/{PatientId}")
    Call<ArrayList<ExamFileDB>> onGetPatientExamFile(@Header("Authorization") String Authorization, @Path("PatientId") int patientId, @Query("ExamFileLastUpdateDate") String update, @Query("Examtypes") int examtypes);

    @GET("ExamFile/Doctor/{DoctorId}")
    Observable<ArrayList<ExamFileDB>> onGetDoctorExamFile(@Header("Authorization") String Authorization, @Path("DoctorId") int doctorId, @Query("ExamFileLastUpdateDate") String update, @Query("Examtypes") int examtypes);
}
