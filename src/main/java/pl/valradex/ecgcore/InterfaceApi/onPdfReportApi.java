/*
 * Declares Retrofit endpoints under PdfReport that build and fetch PDF reports for a general
 * examination, the ECG curve, CTG and dermatology, and that list report records by patient or by
 * reading. Methods returning Call send nothing until execute or enqueue, and each Call runs once.
 * Methods returning rx.Observable send the request on subscription and need an RxJava 1 call
 * adapter on the Retrofit instance. Binary results come back as a raw okhttp3 ResponseBody, which
 * the caller must read and close.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.EcgPdf;
import com.example.Models.EmailExam;
import com.example.Models.PdfExaminationReport;
import com.example.Models.PdfReport;
import com.example.Models.PostFullCTGModel;
import com.example.Models.PostFullDermoModel;
import com.example.Models.PostFullEcgModel;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface onPdfReportApi {


    @POST("PdfReport/ExaminationReport")
    public Call<ResponseBody> onGetExaminationReport(
            @Header("Authorization") String autorization,
            @Header("Accept-Language") String language,
            @Body PdfExaminationReport data);

    /**
     * The Integer id goes into the path, so a null id makes Retrofit throw instead of sending the
     * request.
     */
    @GET("PdfReport/{id}")
    public Observable<PdfReport> onGetPdfFileRx(
            @Header("Authorization") String autorization,
            @Header("Accept-Language") String language,
            @Path("id") Integer id);


    @GET("PdfReport/Reading/{ReadingId}")
    public Call<ResponseBody> downloadFileWithFixedUrl(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("ReadingId") int readingid);

    /**
     * readingId is a long here, while the other reading paths in this interface take int. Both are
     * written into the URL as decimal text.
     */
    @POST("PdfReport/FullEcgCurveStream/{ReadingId}")
    public Observable<ResponseBody> onEcgPdf(@Header("Authorization") String authorization,
                                                @Header("Accept-Language") String language,
                                                @Path("ReadingId") long readingId,
                                                @Body EcgPdf data);

    @POST("PdfReport/FullEcgCurve/{ReadingId}")
    public Observable<ResponseBody> onSendPdf(@Header("Authorization") String authorization,
                                              @Header("Accept-Language") String language,
                                              @Path("ReadingId") long readingId,
                                              @Body EmailExam data);

    /**
     * No Accept-Language header is sent here, unlike on the ECG curve endpoints above.
     */
    @POST("PdfReport/FullECGExam/{ReadingId}")
    public Call<ResponseBody> onPrintFullECGExam(@Header("Authorization") String authorization,
                                                 @Path("ReadingId") int readingId,
                                                 @Body PostFullEcgModel data);

    @POST("PdfReport/FullCTGExam")
    public Call<ResponseBody> onGetCTGReport(
            @Header("Authorization") String autorization,
            @Body PostFullCTGModel data);

    @POST("PdfReport/FullDermoExam")
    public Call<ResponseBody> onGetDermatologyReport(
            @Header("Authorization") String autorization,
            @Body PostFullDermoModel data);

    /**
     * Each null query argument is left off the URL, so the list can be narrowed by any mix of
     * patient, report type and last update date. This path ends in a slash, unlike
     * onGetAllPdfReportsPerReading, so the two resolve to different URLs against the base.
     */
    @GET("PdfReport/")
    public Observable<ArrayList<PdfReport>> onGetAllPdfReports(
            @Header("Authorization") String autorization,
            @Query("patientId") Integer id,
            @Query("raportTypeId") Integer type,
            @Query("lastUpdateDate") String lastUpdateDate);

    @GET("PdfReport")
    public Observable<ArrayList<PdfReport>> onGetAllPdfReportsPerReading(
            @Header("Authorization") String autorization,
            @Query("readingRootId") Integer id);

}
