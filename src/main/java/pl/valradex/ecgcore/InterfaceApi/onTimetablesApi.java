/*
 * Declares Retrofit endpoints for appointment timetables and doctor work hours. They list
 * appointments by patient or by doctor with a date query, read a doctor's work hours, and create,
 * update and delete a timetable entry. Every method passes an explicit User-Agent header alongside
 * Authorization, and all return Call, so requests run only on execute or enqueue. The three write
 * calls return ResponseBody, a Gson JsonObject and Void, so each caller reads its reply in a
 * different way.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.DoctorWorkHours;
import com.example.Models.Timetable;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface onTimetablesApi {
    /**
     * A null appointmentDate leaves the query off. The date string is sent exactly as given, with
     * no formatting here.
     */
    @GET("Timetable/Patient/{id}")
    public Call<ArrayList<Timetable>> onGetTimetablesPerPatient(@Header("Authorization") String autorization,
                                                                @Header("User-Agent") String agent,
                                                                @Path("id") int id,
                                                                @Query("AppointmentDate") String appointmentDate );

    // pobieranie harmonogramu lekarza
    @GET("DoctorsWorkHours/Doctor/{id}")
    public Call<ArrayList<DoctorWorkHours>> onGetWorkHoursPerDoctor(@Header("Authorization") String autorization,
                                                                @Header("User-Agent") String agent,
                                                                @Path("id") int id,
                                                                @Query("StartDate") String startDate );


    // pobieranie wizyt lekarza
    @GET("Timetable/Doctor/{id}")
    public Call<ArrayList<Timetable>> onGetTimetablesPerDoctor(@Header("Authorization") String autorization,
                                                               @Header("User-Agent") String agent,
                                                                @Path("id") int id,
                                                               @Query("AppointmentDate") String appointmentDate);

    /**
     * The reply stays a raw ResponseBody, which the caller must close after reading.
     */
    @POST("Timetable")
    public Call<ResponseBody> onPostNewTimetable(@Header("Authorization") String autorization,
                                                 @Header("User-Agent") String agent,
                                                 @Body Timetable model);

    /**
     * The update relies on the body alone, with no id in the path. The reply is parsed into a
     * generic Gson JsonObject rather than a model.
     */
    @PUT("Timetable")
    public Call<JsonObject> onUpdateTimetable(@Header("Authorization") String autorization,
                                              @Header("User-Agent") String agent,
                                              @Body Timetable model);

    /**
     * Entries are deleted by uuid string. Call<Void> discards any body, so only the status code
     * shows success.
     */
    @DELETE("Timetable/{uuid}")
    public Call<Void> onDeleteTimetable(
            @Header("Authorization") String autorization,
            @Header("User-Agent") String agent,
            @Path("uuid") String uuid
    );
}
