/*
 * Sends a patient's password change and reports the outcome on the EventBus as an ApiEvents of
 * type ChangePassPatient with a success flag. The flag is true only when the server returns a body
 * whose getIsLoggedIn is true, and any missing network, failed call or error status gives false.
 * On 401 no event is posted; instead the same ChangePassword is handed to onTokenInterface so the
 * change can be sent again after a token refresh.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.example.Models.AccessResponse;
import com.example.Models.ChangePassword;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onChangePassword;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskFragmentChangePassword extends ATaskFragment {

    private onChangePassword services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The proxy exists only after onCreate, so changePasswordPatient must not be called before
        // it.
        services = retrofit.create(onChangePassword.class);
    }

    /**
     * Intentionally empty; the work is started through changePasswordPatient.
     */
    @Override
    public void start(UserItem userItem) {

    }

    public void changePasswordPatient(UserItem userItem, final ChangePassword changePassword) {
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            // enqueue is asynchronous, and on Android Retrofit delivers these callbacks on the
            // main thread.
            Call<AccessResponse> rest = services.changePassword(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), changePassword);
            rest.enqueue(new Callback<AccessResponse>() {
                @Override
                public void onResponse(Call<AccessResponse> call, Response<AccessResponse> response) {
                    if (response.body() != null) {
                        // Success is read from the body's getIsLoggedIn value, not from the HTTP
                        // status.
                        if (response.body().getIsLoggedIn()) {
                            EventBus.getDefault().post(new ApiEvents(EApiType.ChangePassPatient, true));
                        } else {
                            EventBus.getDefault().post(new ApiEvents(EApiType.ChangePassPatient, false));
                        }
                    } else {
                        // A null body covers non-2xx replies, and only 401 is singled out from
                        // them.
                        if (response.code() == 401) {
                            if (onTokenInterface != null) {
                                onTokenInterface.onStartRefreshTokenChangePassPatient(EApiType.ChangePassPatient, changePassword);
                            }
                        } else {
                            EventBus.getDefault().post(new ApiEvents(EApiType.ChangePassPatient, false));
                        }
                    }
                }

                @Override
                public void onFailure(Call<AccessResponse> call, Throwable t) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.ChangePassPatient, false));
                }
            });
        } else {
            EventBus.getDefault().post(new ApiEvents(EApiType.ChangePassPatient, false));
        }
    }

}
