/*
 * Works out whether the signed-in doctor can use video and reports the answer as one boolean to
 * the host activity through IDoctorFeatures. start fetches the doctor record with the token stored
 * for the user's server id. Only when that record lists Video does getFacilities fetch the
 * facility list and check its first entry for Video as well, so true means both checks passed. A
 * 401 at either step asks onTokenInterface to refresh the token instead of reporting.
 * getDoctorFacilitiesById is a separate path that posts the raw facility list, or false, on the
 * EventBus.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.example.Enums.EAvailableFeature;
import com.example.Models.Doctor;
import com.example.Models.MedicalFacilities;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onDoctorsApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskFragmentDoctorFeatures extends ATaskFragment {
    onDoctorsApi services;
    /**
     * The host activity must implement this; onAttach throws otherwise.
     */
    public interface IDoctorFeatures {
        void onDoctorReceived(boolean isTelepatology);
    }
    /**
     * Set to the user's server id by start and overwritten by getDoctorFacilitiesById;
     * continueGetDoctorFacilitiesById reuses the last value.
     */
    int doctorId;
    /**
     * Held only between attach and detach, so every callback null-checks it: a response arriving
     * after onDetach reports nothing.
     */
    IDoctorFeatures doctorFeatures;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTask60();
        // The requests below all go through services, so none of them may run before onCreate.
        services = retrofit.create(onDoctorsApi.class);
    }

    @Override
    public void start(UserItem userItem) {
        this.userItem = userItem;
        doctorId = userItem.getIdServera();
        // Without network no request is made and false is reported at once.
        if(ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            services.onGetOneDoctor(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera()).enqueue(new Callback<Doctor>() {
                @Override
                public void onResponse(Call<Doctor> call, Response<Doctor> response) {
                    if (response.body() != null && response.code() == 200) {
                        // The facility request runs only when the doctor has Video; otherwise a
                        // 200 response with no Video reports false.
                        if( response.body().getAvailableFeaturesEnum() != null
                                && response.body().getAvailableFeaturesEnum().contains(EAvailableFeature.Video)){
                            getFacilities();
                        }
                        else if(doctorFeatures != null)
                            doctorFeatures.onDoctorReceived(false);
                    }
                    else if (response.code() == 401){
                        if(onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.DoctorFeatures);
                    } else {
                        // Reached for any other code, and for a 200 whose body is null.
                        if(doctorFeatures != null)
                            doctorFeatures.onDoctorReceived(false);
                    }
                }

                @Override
                public void onFailure(Call<Doctor> call, Throwable t) {
                    t.printStackTrace();
                    if(doctorFeatures != null)
                        doctorFeatures.onDoctorReceived(false);
                }
            });
        }
        else{
            if(doctorFeatures != null)
                doctorFeatures.onDoctorReceived(false);
        }
    }

    public void getFacilities(){
        if(ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            // Uses the same token and id as start, but this call returns the facility list.
            services.onGetOneDoctors(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera()).enqueue(new Callback<ArrayList<MedicalFacilities>>() {
                @Override
                public void onResponse(Call<ArrayList<MedicalFacilities>> call, Response<ArrayList<MedicalFacilities>> response) {
                    if(response.body() != null && response.code() == 200){
                        if(response.body().size() > 0){
                            // Only the first facility is checked: for a list [A without Video, B
                            // with Video] the result is false.
                            if(response.body().get(0).getAvailableFeaturesEnum() != null &&  response.body().get(0).getAvailableFeaturesEnum().contains(EAvailableFeature.Video)) {
                                if (doctorFeatures != null)
                                    doctorFeatures.onDoctorReceived(true);
                            }
                            else if(doctorFeatures != null)
                                doctorFeatures.onDoctorReceived(false);
                        }
                        else{
                            // An empty list reports false even though the doctor has Video.
                            if(doctorFeatures != null)
                                doctorFeatures.onDoctorReceived(false);
                        }
                    }
                    else if (response.code() == 401){
                        if(onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.DoctorFacilities);
                    } else {
                        if(doctorFeatures != null)
                            doctorFeatures.onDoctorReceived(false);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<MedicalFacilities>> call, Throwable t) {
                    t.printStackTrace();
                    if(doctorFeatures != null)
                        doctorFeatures.onDoctorReceived(false);
                }
            });
        } else {
            if(doctorFeatures != null)
                doctorFeatures.onDoctorReceived(false);
        }
    }

    /**
     * The token is looked up by the given doctorId, while the network check uses the userItem
     * stored by an earlier call.
     */
    public void getDoctorFacilitiesById(int doctorId){
        this.doctorId = doctorId;
        if(ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            services.onGetOneDoctors(STokenServices.getByUserIdTokene(doctorId).getToken(), doctorId).enqueue(new Callback<ArrayList<MedicalFacilities>>() {
                @Override
                public void onResponse(Call<ArrayList<MedicalFacilities>> call, Response<ArrayList<MedicalFacilities>> response) {
                    if(response.body() != null && response.code() == 200){
                        // Success posts the whole list body; every failure posts false under the
                        // same event type.
                        EventBus.getDefault().post(new ApiEvents(EApiType.DoctorFacilitiesById, response.body()));
                    }
                    else if (response.code() == 401){
                        if(onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.DoctorFacilitiesById);
                    } else
                        EventBus.getDefault().post(new ApiEvents(EApiType.DoctorFacilitiesById, false));
                }

                @Override
                public void onFailure(Call<ArrayList<MedicalFacilities>> call, Throwable t) {
                    t.printStackTrace();
                    EventBus.getDefault().post(new ApiEvents(EApiType.DoctorFacilitiesById, false));
                }
            });
        } else
            EventBus.getDefault().post(new ApiEvents(EApiType.DoctorFacilitiesById, false));
    }

    /**
     * Repeats the request with the stored doctorId, which is start's user id if
     * getDoctorFacilitiesById has not yet been called.
     */
    public void continueGetDoctorFacilitiesById(){
        getDoctorFacilitiesById(doctorId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if ( !(context instanceof IDoctorFeatures)) {
            throw new RuntimeException(context.toString() + " must implement IDoctorFeatures");
        }
        doctorFeatures = (IDoctorFeatures) context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Below API level M only onAttach(Activity) is called, so the check is needed here. From M
        // on, onAttach(Context) already did it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if ( !(context instanceof IDoctorFeatures  )) {
                throw new RuntimeException(context.toString() + " must implement IDoctorFeatures");
            }
            doctorFeatures = (IDoctorFeatures) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so that later responses find null and report nothing.
        doctorFeatures = null;
        super.onDetach();
    }
}
