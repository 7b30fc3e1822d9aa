/*
 * Retrofit endpoints for doctors and their links to medical facilities, plus two callback
 * interfaces for screens that save doctor data. Seven calls return a Call. onPutDoctor and the two
 * facility-map calls return RxJava Observables.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.Doctor;
import com.example.Models.MedicalFacilities;
import com.example.Models.MedicalFacilityDoctorMap;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface onDoctorsApi {

    /**
     * Callback for saving a doctor's preferences or medical staff data; both methods receive the
     * full Doctor.
     */
    interface TaskDoctorPreferences {
        void onDoctorPreferencesSave(Doctor doctor);

        void onDoctorMedicalPersonelSave(Doctor doctor);
    }

    /**
     * Listener methods with no return value; the facility-map method gets the list together with a
     * deleteMap flag.
     */
    interface TaskDoctorCallbacks {
        void onGetAllDoctorsOfFacility(int facilityId);

        void onDoctorSave(Doctor doctor);

        void onNewDoctorSave(Doctor doctor);

        void onMedicalFacilityDoctorMap(ArrayList<MedicalFacilityDoctorMap> list, boolean deleteMap);

        void onEndDoctorSuccesPut(Doctor doctor);
    }

    @GET("Doctor/Search")
    Call<ArrayList<Doctor>> onDoctorSearch(
            @Header("Authorization") String token,
            @Query("query") String query);

    //Get
    @GET("Doctors")
    Call<ArrayList<Doctor>> onGetAllDoctors(
            @Header("Authorization") String token,
            @Query("doctorsLastUpdateDate") String doctorsLastUpdateDate);

    /**
     * The query string is fixed inside the path, so every call asks for the facility-doctor maps
     * and only the id varies.
     */
    @GET("Doctor/ParentDoctor/{id}?attachMedicalFacilityDoctorMaps=true")
    Call<ArrayList<Doctor>> onGetAllDoctorsOfSameFacility(
            @Header("Authorization") String token,
            @Path("id") Integer id);

    /**
     * Fetches one doctor, with the id filling the {id} segment.
     */
    @GET("Doctor/{id}")
    Call<Doctor> onGetOneDoctor(
            @Header("Authorization") String token,
            @Path("id") Integer id);


    @POST("Doctor")
    Call<Doctor> onPostDoctor(
            @Header("Authorization") String token,
            @Body Doctor doctorData);

    /**
     * This PUT carries the id only inside the body and returns an Observable, while
     * onPutDoctorCall also puts the id in the path and returns a Call.
     */
    @PUT("Doctor")
    Observable<Doctor> onPutDoctor(
            @Header("Authorization") String token,
            @Body Doctor doctorData);

    @PUT("Doctor/{id}")
    Call<Doctor> onPutDoctorCall(
            @Header("Authorization") String token,
            @Path("id") int id,
            @Body Doctor doctorData);

    /**
     * Sends the whole map list in one PUT and returns the raw ResponseBody.
     */
    @PUT("MedicalFacilityDoctorMap")
    Observable<ResponseBody> onPutMedicalFacilityDoctorMap(
            @Header("Authorization") String token,
            @Body ArrayList<MedicalFacilityDoctorMap> list);

    /**
     * Removal goes through POST to a DELETE path segment with the list in the body.
     */
    @POST("MedicalFacilityDoctorMap/DELETE")
    Observable<ResponseBody> onDeleteMedicalFacilityDoctorMap(
            @Header("Authorization") String token,
            @Body ArrayList<MedicalFacilityDoctorMap> list);

    /**
     * Fixed attachPricing=true query in the path; the id fills {id} and a list of facilities comes
     * back.
     */
    @GET("MedicalFacilities/Doctor/{id}?attachPricing=true")
    Call<ArrayList<MedicalFacilities>> onGetOneDoctors(
            @Header("Authorization") String token,
            @Path("id") Integer id);


}
