/*
 * Reads and writes the devices available to one patient. Both calls name the patient with the
 * PatientId query and return the device list as a Call.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.AvailablePatientDevice;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface onPatientAvailableDevicesApi {

    @GET("AvailablePatientDevice")
    Call<ArrayList<AvailablePatientDevice>>
    onGetPatientAvailableDevices(@Header("Authorization") String Authorization,
                                 @Query("PatientId") int patientId);

    /**
     * The patient id goes in the query while the device list goes in the body, and the reply is
     * again a list.
     */
    @POST("AvailablePatientDevice")
    Call<ArrayList<AvailablePatientDevice>>
    onPostPatientAvailableDevices(@Header("Authorization") String Authorization,
                                  @Query("PatientId") int patientId,
                                  @Body ArrayList<AvailablePatientDevice> availablePatientDevices);
}
