/*
 * Manages medical facilities and their pricing. It creates, edits and searches facilities, adds
 * and deletes pricing entries, and reads one or all facilities with optional attached data. The
 * list read appears twice with the same URL and parameters, once as a Call and once as an rx
 * Observable. The single read adds the facility id to the path, and pricing deletion goes as a
 * POST with a list body.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.MedicalFacilities;
import com.example.Models.MedicalFacilityPricing;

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

public interface onMedicalFalcilitiesApi {

    //ADD MEDICAL FACILITIES
    @POST("MedicalFacilities")
    Call<MedicalFacilities>
    onPostMedicalFacility(@Header("Authorization") String Authorization,
                          @Body MedicalFacilities medicalFacilities);

    //EDIT MEDICAL FACILITIES
    @PUT("MedicalFacilities")
    Call<MedicalFacilities>
    onPutMedicalFacility(@Header("Authorization") String Authorization,
                         @Body MedicalFacilities medicalFacilities);

    //Add pricing for patients
    @POST("MedicalFacilityPricings")
    Call<MedicalFacilityPricing>
    onPostMedicalFacilityPricing(@Header("Authorization") String Authorization,
                                 @Body MedicalFacilityPricing medicalFacilityPricing);

    //SEARCH MEDICAL FACILITIES
    @GET("MedicalFacilities/Search")
    Call<ArrayList<MedicalFacilities>>
    onMedicalFacilitiesSearch(@Header("Authorization") String Authorization,
                              @Query("query") String query);

    /**
     * Every primitive parameter is always sent, so a false flag or a zero length still appears in
     * the URL, for example readingLengthInMin=0&attachPricing=false. The name
     * attachpricingforpatient is lowercase and goes out exactly as written.
     */
    @GET("MedicalFacilities")
    Call<ArrayList<MedicalFacilities>>
    onGetAllMedicalFacilities(@Header("Authorization") String Authorization,
                              @Query("readingLengthInMin") int readingLengthInMin,
                              @Query("attachPricing") boolean attachPricing,
                              @Query("attachDoctorMap") boolean attachDoctorMap,
                              @Query("attachSpecializationMap") boolean attachSpecializationMap,
                              @Query("attachpricingforpatient") boolean attachPricingForPatient);

    /**
     * Makes the same request as onGetAllMedicalFacilities and differs only in return type, so any
     * change to its parameters has to be made in both methods.
     */
    @GET("MedicalFacilities")
    Observable<ArrayList<MedicalFacilities>>
    onGetAllMedicalFacilitiesRx(@Header("Authorization") String Authorization,
                              @Query("readingLengthInMin") int readingLengthInMin,
                              @Query("attachPricing") boolean attachPricing,
                              @Query("attachDoctorMap") boolean attachDoctorMap,
                              @Query("attachSpecializationMap") boolean attachSpecializationMap,
                              @Query("attachpricingforpatient") boolean attachPricingForPatient);

    /**
     * The id fills the path as MedicalFacilities/{id}, and the same five query parameters as the
     * list reads follow it.
     */
    @GET("MedicalFacilities/{id}")
    Call<MedicalFacilities>
    onGetOneMedicalFacilities(@Header("Authorization") String Authorization,
                              @Path("id") int id,
                              @Query("readingLengthInMin") int readingLengthInMin,
                              @Query("attachPricing") boolean attachPricing,
                              @Query("attachDoctorMap") boolean attachDoctorMap,
                              @Query("attachSpecializationMap") boolean attachSpecializationMap,
                              @Query("attachpricingforpatient") boolean attachPricingForPatient);

    //DELETE MedicalFacility pricings
    @POST("MedicalFacilityPricings/DELETE")
    Call<ResponseBody> onDeleteMedicalFacilityPricing(@Header("Authorization") String Authorization, @Body ArrayList<MedicalFacilityPricing> medicalFacilityPricings);
}
