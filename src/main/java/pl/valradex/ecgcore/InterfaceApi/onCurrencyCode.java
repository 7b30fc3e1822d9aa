/*
 * Retrofit GET that lists all currency codes; only the Authorization header is sent, and the Call
 * runs once it is executed or enqueued.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.CurrencyCode;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface onCurrencyCode {

    @GET("CurrencyCode")
    Call<ArrayList<CurrencyCode>> onGetAllCurrencyCode(
            @Header("Authorization") String token);
}
