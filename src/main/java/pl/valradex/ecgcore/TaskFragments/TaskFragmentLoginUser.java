/*
 * Logs the stored user back in against the server's login endpoint to get a fresh token, and
 * reports the outcome to the host activity. onCreate builds the Retrofit client and reads the
 * current user from the host. The three onRefreshToken* methods share one in-flight flag,
 * isDownload, so only one login request runs unless unlockApplication forces another. A success
 * stores a hashed password and the returned token, and a refusal wipes both. Results reach the
 * host through OnStartLogin and OnTokenInterface, with a pending patient or change-password
 * request held until the login ends.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.Models.Access;
import com.example.Models.AccessResponse;
import com.example.Models.ChangePassword;
import com.example.Models.Patient;
import com.example.Models.Token;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Events.EventUnlock;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onLoginApi;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.dialogfragment.PasswordDialogFragment;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class TaskFragmentLoginUser extends Fragment {


    public static final String LOGIN = "LOGIN";
    public static final String SPLASH = "SPLASH";
    Class<?> loginClass;
    Class<?> splashClass;
    /**
     * Last non-null apiType handed to a refresh method; it is echoed back in every
     * onEndRefreshToken* callback, and a call with a null apiType keeps the previous value.
     */
    private EApiType eApiType;
    public static final String TAG_PASSWORD_DIALOG_FRAGMENT = PasswordDialogFragment.class
            .getName();
    /**
     * User read from the host in onCreate; startDialog needs it non-null for the user name. The
     * refresh methods take their own UserItem parameter, which shadows this field.
     */
    private UserItem userItem;
    public Retrofit retrofit;
    public onLoginApi services;
    private STokenServices.OnTokenInterface onTokenInterface;
    /**
     * Set while a login request is in flight and checked by all three refresh methods; while true,
     * calls without unlockApplication are skipped. The success and failure callbacks clear it, but
     * the refusal branch leaves it set.
     */
    boolean isDownload = false;
    /**
     * Pending requests waiting for a login to finish. onRefreshToken's callbacks also read these,
     * so a patient or change-password request stored while another login was running is delivered
     * when that login ends.
     */
    private Patient mPatient;
    private ChangePassword mChangePassword;

    /**
     * Read and connect timeouts both use Finals.defaultTimeoutSecond. The base URL is read from
     * SServerAddress when the client is built, so a changed server address applies only after this
     * runs again. Responses are parsed with Jackson, and RxJava call adapters are registered
     * although the login calls here use enqueue.
     */
    public void initializeRetrofit() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(Finals.defaultTimeoutSecond, TimeUnit.SECONDS)
                .connectTimeout(Finals.defaultTimeoutSecond, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder().addCallAdapterFactory(
                RxJavaCallAdapterFactory.create())
                .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeRetrofit();
        // onAttach runs before onCreate in the fragment lifecycle, so the host callback is
        // normally already in place here.
        if (onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
        }
    }

    /**
     * At most one password dialog is shown; this reference marks it and is cleared only by
     * removeDialog.
     */
    PasswordDialogFragment passwordDialogFragment;

    /**
     * Shows a non-cancelable password prompt for userItem's name the first time, and only while
     * attached to an activity. If the dialog already exists, a second call just stops its progress
     * indicator instead of opening another one.
     */
    public void startDialog(Class<?> splashClass) {
        if (passwordDialogFragment == null && getActivity() != null) {
            passwordDialogFragment = PasswordDialogFragment.newInstance(userItem.getUserName(), splashClass);
            passwordDialogFragment.setCancelable(false);
            passwordDialogFragment.show(getFragmentManager(), TAG_PASSWORD_DIALOG_FRAGMENT);
        } else if (passwordDialogFragment != null) {
            passwordDialogFragment.dismissProgress();
        }
    }

    /**
     * Dismisses the dialog, removes it from the fragment manager, then clears the reference so the
     * next startDialog builds a fresh one.
     */
    public void removeDialog() {
        if (passwordDialogFragment != null) {
            passwordDialogFragment.dismissProgress();
            passwordDialogFragment.dismiss();
            getFragmentManager().beginTransaction().remove(passwordDialogFragment).commit();
            passwordDialogFragment = null;
        }

    }


    /**
     * Posts the user's credentials to the login endpoint. The request is skipped when another
     * login is running and unlockApplication is false, when userItem is null, or when the password
     * is null or empty. For example, isDownload true with unlockApplication true still sends a
     * second request.
     */
    public void onRefreshToken(final UserItem userItem, final String password,
                               EApiType apiType, boolean unlockApplication) {
        if ((isDownload && !unlockApplication) || userItem == null || StringUtils.isEmptyOrNull(password)) {
            // Only a skip caused by a missing password, with nothing in flight, is reported.
            // endLogin receives the user's emergency flag, so it is true only for an emergency
            // user. A null userItem with a non-empty password, or a skip due to a running request,
            // gives no callback.
            if (!isDownload && StringUtils.isEmptyOrNull(password) && onStartLogin != null) {
                // the user item may be an emergency one
                if (userItem != null) {
                    onStartLogin.endLogin(userItem.isEmergency());
                } else {
                    onStartLogin.endLogin(false);
                }
            }
        } else {
            // Marked before enqueuing so overlapping calls see the request as running.
            isDownload = true;
            if (apiType != null) {
                this.eApiType = apiType;
            }
            Access access = new Access();
            // The user name is lower-cased before sending, so "User01" becomes "user01". Only this
            // method adds the doctor flag; the patient and change-password variants send none.
            access.setUserName(userItem.getUserName().toLowerCase());
            access.setPassword(password);
            if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                access.setIsDoctor(true);
            }
            // onRefreshTokenPatient and onRefreshTokenChangePassword use retrofit without this
            // check, so they rely on onCreate having built it.
            if (retrofit == null)
                initializeRetrofit();

            services = retrofit.create(onLoginApi.class);
            services.onStartLogin(access).enqueue(new Callback<AccessResponse>() {
                @Override
                public void onResponse(Call<AccessResponse> call, Response<AccessResponse> response) {
                    // A null body, as Retrofit gives for a non-2xx status, is handled the same as
                    // a refused login.
                    if (response.body() != null && response.body().getIsLoggedIn()) {
                        try {
                            // The password is stored as a key derived from the password and user
                            // name, not as entered. If derivation throws, the exception is only
                            // printed and the user row is not saved, but the token is still stored
                            // below.
                            userItem.setPassword(PasswordHashService.generateKeyToLocalDatabase(
                                    password,
                                    userItem.getUserName())
                            );
                            userItem.save();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        }
                        STokenServices.saveToken(response.body(), userItem.getIdServera());
                        if (onStartLogin != null) {
                            onStartLogin.endLogin(true);
                        }
                        // When both onTokenInterface and a pending patient or change-password
                        // request are present, onEndRefreshToken fires here first and then the
                        // pending request is handled in the block below. Keep this in mind when
                        // changing either block.
                        if (onTokenInterface != null && (mPatient != null || mChangePassword != null)) {
                            onTokenInterface.onEndRefreshToken(eApiType);
                        }
                        if (onTokenInterface != null) {
                            if (mPatient != null) {
                                onTokenInterface.onEndRefreshTokenPatient(eApiType, mPatient);
                                mPatient = null;
                            } else if (mChangePassword != null) {
                                EventBus.getDefault().post(new ApiEvents(EApiType.ChangePassPatientNoInfo, false));
                                mChangePassword = null;
                            } else {

                                onTokenInterface.onEndRefreshToken(eApiType);
                            }
                        }
                        // Cleared only after the host callbacks, so a refresh started from inside
                        // those callbacks is skipped unless it passes unlockApplication.
                        isDownload = false;
                        EventBus.getDefault().post(new EventUnlock(false));
                    } else {
                        // Refused login: the stored password and the token are both emptied, so
                        // neither the rejected password nor the old token remains stored.
                        // isDownload stays true here, and any pending mPatient or mChangePassword
                        // is kept.
                        userItem.setPassword("");
                        userItem.save();
                        Token token = STokenServices.getByUserIdTokene(userItem.getIdServera());
                        token.setToken("");
                        token.save();
                        if (onStartLogin != null) {
                            onStartLogin.endLogin(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AccessResponse> call, Throwable t) {
                    // Network or parsing failure, not a refusal: stored credentials are left
                    // alone, the in-flight flag is cleared, and the pending request is still
                    // handed back, with a patient taking priority over a password change.
                    isDownload = false;
                    if (onTokenInterface != null) {
                        if (mPatient != null) {
                            onTokenInterface.onEndRefreshTokenPatient(eApiType, mPatient);
                            mPatient = null;
                        } else if (mChangePassword != null) {
                            EventBus.getDefault().post(new ApiEvents(EApiType.ChangePassPatientNoInfo, false));
                            mChangePassword = null;
                        } else {
                            onTokenInterface.onEndRefreshToken(eApiType);
                        }
                    }
                }
            });

        }
    }


    /**
     * Same flow as onRefreshToken, but on success or failure the stored patient is passed to
     * onEndRefreshTokenPatient. mPatient is kept when the request is skipped while another runs, or
     * when the login is refused, so the refresh after the password prompt carries it on.
     */
    public void onRefreshTokenPatient(final UserItem userItem, final String
            password, EApiType apiType, boolean unlockApplication,
                                      final Patient patient) {
        // Stored before the guard, so a call skipped while another login runs leaves the patient
        // for that login's callbacks.
        mPatient = patient;
        if ((isDownload && !unlockApplication) || userItem == null || StringUtils.isEmptyOrNull(password)) {
            // With nothing in flight, no callback would deliver the patient, so it is dropped.
            if (!isDownload) {
                mPatient = null;
            }
            // Unlike onRefreshToken, an empty password always ends the login as failed here, with
            // no emergency check.
            if (!isDownload && StringUtils.isEmptyOrNull(password) && onStartLogin != null) {
                onStartLogin.endLogin(false);
            }
        } else {
            isDownload = true;
            if (apiType != null) {
                this.eApiType = apiType;
            }
            Access access = new Access();
            access.setUserName(userItem.getUserName().toLowerCase());
            access.setPassword(password);

            services = retrofit.create(onLoginApi.class);
            services.onStartLogin(access).enqueue(new Callback<AccessResponse>() {
                @Override
                public void onResponse(Call<AccessResponse> call, Response<AccessResponse> response) {
                    if (response.body() != null && response.body().getIsLoggedIn()) {
                        // Cleared so that onRefreshToken's handlers, which also read mPatient, do
                        // not deliver it again.
                        mPatient = null;
                        try {
                            userItem.setPassword(PasswordHashService.generateKeyToLocalDatabase(
                                    password,
                                    userItem.getUserName())
                            );
                            userItem.save();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        }
                        STokenServices.saveToken(response.body(), userItem.getIdServera());
                        if (onStartLogin != null) {
                            onStartLogin.endLogin(true);
                        }
                        if (onTokenInterface != null) {
                            onTokenInterface.onEndRefreshTokenPatient(eApiType, patient);
                        }
                        EventBus.getDefault().post(new EventUnlock(false));
                        isDownload = false;
                    } else {
                        userItem.setPassword("");
                        userItem.save();
                        Token token = STokenServices.getByUserIdTokene(userItem.getIdServera());
                        token.setToken("");
                        token.save();
                        if (onStartLogin != null) {
                            onStartLogin.endLogin(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AccessResponse> call, Throwable t) {
                    isDownload = false;
                    mPatient = null;
                    if (onTokenInterface != null) {
                        onTokenInterface.onEndRefreshTokenPatient(eApiType, patient);
                    }
                }
            });

        }
    }

    /**
     * Same guard, credential storage and refusal handling as onRefreshTokenPatient. The
     * ChangePassword is kept in mChangePassword and passed to onEndRefreshTokenChangePassPatient
     * on success or failure.
     */
    public void onRefreshTokenChangePassword(final UserItem userItem, final String
            password, EApiType apiType, boolean unlockApplication,
                                             final ChangePassword changePassword) {
        // Stored before the guard for the same reason as mPatient. When onRefreshToken's callbacks
        // pick it up, they post ApiEvents ChangePassPatientNoInfo instead of calling the
        // change-password callback.
        mChangePassword = changePassword;
        if ((isDownload && !unlockApplication) || userItem == null || StringUtils.isEmptyOrNull(password)) {
            if (!isDownload) {
                mChangePassword = null;
            }
            if (!isDownload && StringUtils.isEmptyOrNull(password) && onStartLogin != null) {
                onStartLogin.endLogin(false);
            }
        } else {
            isDownload = true;
            if (apiType != null) {
                this.eApiType = apiType;
            }
            Access access = new Access();
            access.setUserName(userItem.getUserName().toLowerCase());
            access.setPassword(password);

            services = retrofit.create(onLoginApi.class);
            services.onStartLogin(access).enqueue(new Callback<AccessResponse>() {
                @Override
                public void onResponse(Call<AccessResponse> call, Response<AccessResponse> response) {
                    if (response.body() != null && response.body().getIsLoggedIn()) {
                        mChangePassword = null;
                        try {
                            userItem.setPassword(PasswordHashService.generateKeyToLocalDatabase(
                                    password,
                                    userItem.getUserName())
                            );
                            userItem.save();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        }
                        STokenServices.saveToken(response.body(), userItem.getIdServera());
                        if (onStartLogin != null) {
                            onStartLogin.endLogin(true);
                        }
                        if (onTokenInterface != null) {
                            onTokenInterface.onEndRefreshTokenChangePassPatient(eApiType, changePassword);
                        }
                        EventBus.getDefault().post(new EventUnlock(false));
                        isDownload = false;
                    } else {
                        userItem.setPassword("");
                        userItem.save();
                        Token token = STokenServices.getByUserIdTokene(userItem.getIdServera());
                        token.setToken("");
                        token.save();
                        if (onStartLogin != null) {
                            onStartLogin.endLogin(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AccessResponse> call, Throwable t) {
                    isDownload = false;
                    mChangePassword = null;
                    if (onTokenInterface != null) {
                        onTokenInterface.onEndRefreshTokenChangePassPatient(eApiType, changePassword);
                    }
                }
            });

        }
    }

    public EApiType geteApiType() {
        return eApiType;
    }

    /**
     * Host callbacks set in onAttach and nulled in onDetach; every use checks for null, because
     * login responses can arrive after the fragment is detached.
     */
    public onPersistedData onPersistedData;
    PasswordDialogFragment.OnStartLogin onStartLogin;

    /**
     * The host must implement OnStartLogin, onPersistedData and OnTokenInterface. They are checked
     * in that order, and the first one missing throws at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PasswordDialogFragment.OnStartLogin) {
            onStartLogin = (PasswordDialogFragment.OnStartLogin) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnStartLogin");
        }
        if (context instanceof onPersistedData) {
            onPersistedData = (onPersistedData) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement onPersistedData");
        }

        if (context instanceof STokenServices.OnTokenInterface) {
            onTokenInterface = (STokenServices.OnTokenInterface) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement STokenServices.OnTokenInterface");
        }
    }

    public boolean isDownload() {
        return isDownload;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onStartLogin = null;
        onPersistedData = null;
        onTokenInterface = null;

    }

}
