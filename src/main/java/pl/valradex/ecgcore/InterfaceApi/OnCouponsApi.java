/*
 * Retrofit endpoints for coupon flows. Each call sends the token in the Authorization header with
 * a JSON body and returns a Call that sends nothing until it is executed or enqueued.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.OrderDetails;
import com.example.Models.PatientWithCouponResponse;
import com.example.Models.PostCouponOrderBody;
import com.example.Models.PostScreeningPatientBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface OnCouponsApi {

    @POST("Patients/Screening")
    Call<PatientWithCouponResponse> onPatientScreening(
            @Header("Authorization") String token,
            @Body PostScreeningPatientBody body);

    /**
     * Posts a PostCouponOrderBody and parses the reply as OrderDetails.
     */
    @POST("Order/Coupon")
    Call<OrderDetails> onNewOrder(
            @Header("Authorization") String token,
            @Body PostCouponOrderBody body);


}
