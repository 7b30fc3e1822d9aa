/*
 * Posts a batch of MqttPackageToReading packages in one request and returns a Call whose body is a
 * list of MqttPackageByteDataToReading.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.MqttPackageByteDataToReading;
import com.example.Models.MqttPackageToReading;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface onMqttData {
    @POST("MqttData")
    Call<List<MqttPackageByteDataToReading>>
    onMqttDataPost(@Header("Authorization") String Authorization, @Body List<MqttPackageToReading> packages);
}
