/*
 * Declares Retrofit requests for a patient's diseases and drugs, which record, update and search
 * entries while sending the caller's token in the Authorization header. Every method returns a
 * Call, so nothing is sent until the caller runs execute or enqueue.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.Disease;
import com.example.Models.Diseases;
import com.example.Models.Drug;
import com.example.Models.Drugs;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface onDrugsApi {

    //ADD DISEASES TO PatientsDisease Table
    @POST("PatientsDiseases")
    Call<Diseases> onPostDisease(@Header("Authorization") String Authorization, @Body Diseases diseases);

    /**
     * Sends the given diseases to the Inactive subpath, and the reply is kept as a raw
     * ResponseBody rather than parsed into a model.
     */
    @PUT("PatientsDiseases/Inactive")
    Call<ResponseBody> onPutDisease(@Header("Authorization") String Authorization,
                                    @Body Diseases diseases);

    /**
     * The search text goes out URL-encoded as the query parameter, and a null string drops the
     * parameter.
     */
    @GET("Diseases/Search")
    Call<ArrayList<Disease>>
    onGetDiseasesByQuery(@Header("Authorization") String Authorization,
                         @Query("query") String query);


    //ADD DRUGS TO PatientsDrugs Table
    @POST("PatientsDrugs")
    Call<Drugs> onPostDrugs(@Header("Authorization") String Authorization, @Body Drugs drugs);


    @PUT("PatientsDrugs")
    Call<ResponseBody> onPutDrugs(@Header("Authorization") String Authorization,
                                  @Body Drugs drugs);

    //DRUGS
    @GET("Drugs")
    Call<ArrayList<Drug>>
    onGetDrugsByQuery(@Header("Authorization") String Authorization,
                      @Query("query") String query);


}
