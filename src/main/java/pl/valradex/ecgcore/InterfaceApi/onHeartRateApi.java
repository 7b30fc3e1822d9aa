/*
 * Reads heart-rate data: statistics lists for one patient or one doctor, each shifted by an
 * integer offset, and a single HeartRateTimeSpan for a patient between two date strings. The
 * statistics come as rx Observables and the span as a Call.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.HeartRateStatistic;
import com.example.Models.HeartRateTimeSpan;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface onHeartRateApi {

    @GET("HR/Patient/{patientId}/Statistics")
    Observable<ArrayList<HeartRateStatistic>> onGetStatistics(@Header("Authorization") String Authorization,
                                                        @Path("patientId")int patientId,
                                                        @Query("offset")int offset);

    /**
     * startDate and endDate go out exactly as given, so their format is left to the caller, and a
     * null value drops that parameter.
     */
    @GET("HR/Patient/{patientId}/Day")
    Call<HeartRateTimeSpan> onGetHRExams(@Header("Authorization") String Authorization,
                                                                  @Path("patientId")int patientId,
                                                                  @Query("startDate")String startDate,
                                                                  @Query("endDate")String endDate);

    @GET("HR/Doctor/{doctorId}/Statistics")
    Observable<ArrayList<HeartRateStatistic>> onGetDoctorStatistics(@Header("Authorization") String Authorization,
                                                              @Path("doctorId")int doctorId,
                                                              @Query("offset")int offset);
}
