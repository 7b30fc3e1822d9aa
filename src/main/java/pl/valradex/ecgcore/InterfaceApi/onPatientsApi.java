/*
 * Declares the patient requests: creating, reading, updating, searching and deleting patients, and
 * managing their links to doctors, devices, medical facilities and registration info. It also
 * reads a patient's drugs, diseases, doctors and thresholds. Most methods return a Call, while
 * onUpdatePatient and onNewPatientRx return rx Observables. Map removals go as a POST to a DELETE
 * subpath with a list body, and device removal uses a DELETE that carries a body. The nested
 * TaskPatientCallbacks interface takes the same models these requests carry.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.Diseases;
import com.example.Models.Doctor;
import com.example.Models.DoctorPatientMap;
import com.example.Models.Drugs;
import com.example.Models.MedicalFacilities;
import com.example.Models.MedicalFacilityPatientMap;
import com.example.Models.Patient;
import com.example.Models.PatientEditByDoctorResponse;
import com.example.Models.PatientRegistrationInfoResponseModel;
import com.example.Models.PatientsDevice;
import com.example.Models.PatientsDeviceResponse;
import com.example.Models.PostPatientRegistrationInfoRequestModel;
import com.example.Models.PutPatientRegistrationInfoRequestModel;
import com.example.Models.Threshold;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pl.valradex.ecgcore.enums.EHttpMetod;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface onPatientsApi {


    //ADD PATIENT TO PATIENT TABLE
    @POST("Patients")
    Call<Patient> onNewPatient(@Header("Authorization") String Authorization, @Body Patient patient);

    /**
     * The Integer id fills the path, and Retrofit rejects a null id before any request is sent.
     */
    @GET("Patients/{id}")
    Call<Patient> onGetPatient(@Header("Authorization") String Authorization, @Path("id") Integer id);

    //ADD PATIENT TO DoctorPatient
    @POST("DoctorPatientMap")
    Call<ResponseBody> onNewDoctorPatientMap(@Header("Authorization") String Authorization, @Body ArrayList<DoctorPatientMap> innerPchf);

    /**
     * Removal is a POST to the DELETE subpath with the maps in the body, and the reply stays an
     * unparsed ResponseBody.
     */
    @POST("DoctorPatientMap/DELETE")
    Call<ResponseBody> onDeleteDoctorPatientMap(@Header("Authorization") String Authorization, @Body ArrayList<DoctorPatientMap> doctorPatientMaps);

    /**
     * Devices are looked up by the PatientId query, and a null id drops that parameter from the
     * URL.
     */
    @GET("DevicePatientMap")
    Call<ArrayList<PatientsDevice>> onGetPatientDevices(@Header("Authorization") String Authorization, @Query("PatientId") Integer id);

    @GET("Patients/Search")
    Call<ArrayList<Patient>> onPatientsSearch(@Header("Authorization") String Authorization, @Query("query") String query);

    /**
     * update is the last-update-date string, and unlike the path id it may be null, which omits
     * the parameter.
     */
    @GET("Patients/Doctor/{id}")
    Call<ArrayList<Patient>> onGetAllPatientsDoctor(@Header("Authorization") String Authorization, @Path("id") int id, @Query("patientsLastUpdateDate") String update);

    /**
     * Makes the same PUT as onUpdatePatient, but this one returns a Call and the other an rx
     * Observable, so both must change together.
     */
    @PUT("Patients/{id}")
    Call<Patient> onUpdatePatientOne(@Header("Authorization") String Authorization, @Path("id") int id, @Body Patient patient);

    @PUT("Patients/{id}")
    Observable<Patient> onUpdatePatient(@Header("Authorization") String Authorization, @Path("id") int id, @Body Patient patient);

    /**
     * withHistorical is primitive, so it is always sent as true or false.
     */
    @GET("PatientRegistrationInfo/Patient/{id}")
    Call<ArrayList<PatientRegistrationInfoResponseModel>>
    onGetPatientRegistrationInfo(@Header("Authorization") String Authorization,
                                 @Path("id") Integer id,
                                 @Query("withHistorical") boolean withHistorical);

    /**
     * The POST creates registration info from the Post request model and the PUT below updates it
     * from the Put model, and both answer with the response model.
     */
    @POST("PatientRegistrationInfo")
    Call<PatientRegistrationInfoResponseModel>
    onPostPatientRegistrationInfo(@Header("Authorization") String Authorization,
                                  @Body PostPatientRegistrationInfoRequestModel patientRegistrationInfo);

    @PUT("PatientRegistrationInfo")
    Call<PatientRegistrationInfoResponseModel>
    onPutPatientRegistrationInfo(@Header("Authorization") String Authorization,
                                 @Body PutPatientRegistrationInfoRequestModel patientRegistrationInfo);

    /**
     * Goes to Patients/Extended rather than Patients, which onNewPatient uses, and returns an rx
     * Observable.
     */
    @POST("Patients/Extended")
    Observable<Patient>
    onNewPatientRx(@Header("Authorization") String Authorization, @Body Patient patient);

    /**
     * Both ids fill the path as Patients/{patientId}/Doctor/{doctorId}, and Retrofit rejects a
     * null for either.
     */
    @GET("Patients/{patientId}/Doctor/{doctorId}")
    Call<PatientEditByDoctorResponse>
    onGetPatientByDoctorResponse(@Header("Authorization") String Authorization,
                                 @Path("patientId")Integer patientId,
                                 @Path("doctorId")Integer doctorId);

    //DELETE PATIENT
    @DELETE("Patients/{id}")
    Call<Patient> onDeletePatinets(@Header("Authorization") String Authorization, @Path("id") Integer id);

    //ADD MedicalFacility to Patients map
    @POST("MedicalFacilityPatientMap")
    Call<ArrayList<MedicalFacilityPatientMap>> onPostMedicalFacilityPatientMap(@Header("Authorization") String Authorization,
                                                                               @Body ArrayList<MedicalFacilityPatientMap>
                                                                                 medicalFacilityPatientMaps);

    //DELETE MedicalFacility from Patient
    @POST("MedicalFacilityPatientMap/DELETE")
    Call<ResponseBody> onDeleteMedicalFacilityPatientMap(@Header("Authorization") String Authorization,
                                                      @Body ArrayList<MedicalFacilityPatientMap>
                                                                                  medicalFacilityPatientMaps);

    //EDIT/POST MedicalFacility patient pricing
    @PUT("MedicalFacilityPatientMap")
    Call<ArrayList<MedicalFacilityPatientMap>>
    onPutMedicalFacilityPatientMap(@Header("Authorization") String Authorization,
                                   @Body ArrayList<MedicalFacilityPatientMap>
                                           medicalFacilityPatientMaps);

    //GET ALL PATIENT MEDICAL FACILITY MAP
    @GET("MedicalFacilityPatientMap/Patient/{id}")
    Call<ArrayList<MedicalFacilityPatientMap>> onGetPatientsMedicalFacilityMap(@Header("Authorization") String Authorization,
                                                      @Path("id") Integer id);

    /**
     * Retrofit's DELETE annotation does not allow a body, so the generic HTTP annotation with
     * hasBody set lets the device list go out with this DELETE.
     */
    @HTTP(method = "DELETE", path = "DevicePatientMap", hasBody = true)
    Call<ArrayList<PatientsDevice>>
    onDeletePatientDevices(@Header("Authorization") String Authorization,
                           @Body ArrayList<PatientsDevice> patientsDevice);

    /**
     * Posts one device map and returns one PatientsDeviceResponse, while the List variant below
     * posts many and returns a list of responses.
     */
    @POST("DevicePatientMap")
    Call<PatientsDeviceResponse>
    onPostPatientDevice(@Header("Authorization") String Authorization,
                        @Body PatientsDevice patientsDevice);

    @POST("DevicePatientMap/List")
    Call<ArrayList<PatientsDeviceResponse>>
    onPostPatientDevices(@Header("Authorization") String Authorization,
                       @Body ArrayList<PatientsDevice> patientsDevice);

    /**
     * The attachPricing=true query is fixed in the path string, so it is sent on every call along
     * with the id.
     */
    @GET("MedicalFacilities/Patient/{id}?attachPricing=true")
    Call<ArrayList<MedicalFacilities>>
    onGetPatientFacilities(@Header("Authorization") String Authorization,
                          @Path("id") Integer id);

    /**
     * Drugs come from PatientsDrugs/Patient/{id}, while diseases below come from
     * PatientsDiseases/{id} without the Patient segment.
     */
    @GET("PatientsDrugs/Patient/{id}")
    Call<ArrayList<Drugs>>
    onGetPatientDrugs(@Header("Authorization") String Authorization,
                      @Path("id") Integer id);

    @GET("PatientsDiseases/{id}")
    Call<ArrayList<Diseases>>
    onGetPatientDiseases(@Header("Authorization") String Authorization,
                         @Path("id") Integer id);

    /**
     * Doctors and thresholds are read the same way, by patient id in the path, and each returns a
     * list in a Call.
     */
    @GET("Doctor/Patient/{id}")
    Call<ArrayList<Doctor>>
    onGetPatientDoctors(@Header("Authorization") String Authorization,
                        @Path("id") Integer id);

    @GET("Threshold/Patient/{id}")
    Call<ArrayList<Threshold>>
    onGetPatientThresholds(@Header("Authorization") String Authorization,
                           @Path("id") Integer id);

    /**
     * Nested interfaces are implicitly public and static, so implementers need no onPatientsApi
     * instance, and no request method here refers to it.
     */
    interface TaskPatientCallbacks {
        void onPatientPost(Patient innerPatient);
        void onGetPatientRegistration(Patient innerPatient, boolean callbackNext);
        /**
         * Takes the new update time as an int, while onGetAllPatientsDoctor sends its update date
         * as a String, so conversion between them happens outside this interface.
         */
        void onDoctorPatients(int newDateTimeOfUpdate);
        void onPostPatientRegistration(PostPatientRegistrationInfoRequestModel patientRegistrationInfoRequestModel);
        void onDoctorPatientMap(ArrayList<DoctorPatientMap> doctorPatientMaps, boolean isSetPatientRegistration);
        void onPatientPut(Patient innerPatient);
        void onPatientThresholds(Patient innerPatient);
        void onSendPatientDevices(ArrayList<PatientsDevice> innerPatientsDevices, Patient innerPatient);
        void onRemovePatientDevices(ArrayList<PatientsDevice> selectedPatientsDevices, Patient patient);
        /**
         * addDelete takes an EHttpMetod, which lets one callback carry facility maps for more than
         * one kind of request.
         */
        void onMedicalFacilityPatientsMap(ArrayList<MedicalFacilityPatientMap> medicalFacilityPatientMaps, EHttpMetod addDelete);
        void onPutPatientRegistration(PutPatientRegistrationInfoRequestModel innerPutPatientRegistrationInfoRequestmodel);
        void onChangePatientThreshold(ArrayList<Threshold> innerThresholds);
        void onPatientProAdditionalRequest(Patient innerPatient, boolean isAddReq);
        void onPatientSynchronize();
    }
}
