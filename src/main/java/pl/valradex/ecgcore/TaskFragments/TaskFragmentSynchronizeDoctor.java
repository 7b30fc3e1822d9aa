/*
 * Downloads a doctor's patient list and then the currency codes, stores both in the local
 * database, and announces the end of the run on the event bus. onCreate takes the user from
 * onPersistedData, builds a non-cancelable progress dialog when an activity exists, and loads or
 * creates the SynchronizeDetails row for the user's server id. start creates the Retrofit services
 * and calls getPatients, whose callback moves on to getCurrentCode for any response but 401 and on
 * failure. getCurrentCode upserts the codes, dismisses the dialog and posts ReadingsUpdate. A 401
 * at either step hands over to onTokenInterface with that step's EApiType and stops the chain.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.CurrencyCode;
import com.example.Models.Patient;
import com.example.Models.SynchronizeDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Helper.SynchronizeDetailsDB;
import pl.valradex.ecgcore.InterfaceApi.onCurrencyCode;
import pl.valradex.ecgcore.InterfaceApi.onPatientsApi;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskFragmentSynchronizeDoctor extends ATaskFragment{

    /**
     * Retrofit service interfaces built in start; getPatients and getCurrentCode must not run
     * before start, or these fields are null.
     */
    onCurrencyCode currencyCodeApi;
    onPatientsApi patientsApi;
    /**
     * Stays null when onCreate runs without an attached activity, so every use checks for null
     * first.
     */
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onPersistedData != null)
        {
            userItem = onPersistedData.onGetUserItem();
        }

        if(getActivity() != null)
        {
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.msg_progress_dialog_synchronize));
            pd.setCancelable(false);
        }

        // The SynchronizeDetails row is keyed by the user's server id; a missing row is created
        // and saved at once so later watermark updates have a row to write to.
        if(userItem != null) {
            synchronizeDetails = SynchronizeDetailsDB.getByUserId(userItem.getIdServera());
            if (synchronizeDetails == null) {
                synchronizeDetails = new SynchronizeDetails(userItem.getIdServera());
                synchronizeDetails.save();
            }
        }
    }

    @Override
    public void start(UserItem userItem) {
        // With no stored user, the argument is stored and start calls itself, and that second call
        // takes the first branch with the stored user.
        if(this.userItem != null) {
            patientsApi = retrofit.create(onPatientsApi.class);
            currencyCodeApi = retrofit.create(onCurrencyCode.class);

            getPatients();
        } else {
            this.userItem = userItem;
            start(this.userItem);
        }
    }

    public void getPatients() {
        patientsApi.onGetAllPatientsDoctor(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                userItem.getIdServera(), new String()).enqueue(new retrofit2.Callback<ArrayList<Patient>>() {
            @Override
            public void onResponse(Call<ArrayList<Patient>> call, Response<ArrayList<Patient>> response) {
                // On 401 the token refresh is started with SynchronizeDoctorPatients, so that step
                // can be resumed later; the currency download is not started on this path.
                if(response.code() == 401)
                {
                    if (onTokenInterface != null)
                        onTokenInterface.onStartRefreshToken(EApiType.SynchronizeDoctorPatients);
                } else {
                    if (response.body() != null && response.body().size() > 0) {

                        // most recently updated patient first
                        Collections.sort(response.body(), new Comparator<Patient>() {
                            @Override
                            public int compare(Patient patient, Patient t1) {
                                // Comparing t1 to patient, rather than the reverse, gives
                                // descending order: with A updated earlier than B, B sorts first,
                                // so get(0) below holds the newest update date.
                                return t1.getLastServerUpdateDate().compareTo(patient.getLastServerUpdateDate());
                            }
                        });

                        // The details can still be null here, for example when onCreate had no
                        // user, so they are loaded before use.
                        if (synchronizeDetails == null) getSynchronizeDetails();
                        // The newest patient update date becomes the stored patient watermark for
                        // this user.
                        synchronizeDetails.setLastSynchronizePatiens(response.body().get(0).getLastServerUpdateDate());
                        synchronizeDetails.save();
                        DBServices.updateDatabasePatients(response.body());
                    }
                    // Runs even when the patient list was null or empty, so currency codes are
                    // still fetched.
                    getCurrentCode();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Patient>> call, Throwable t) {
                // A network failure on the patient request does not stop the run; it still goes on
                // to the currency codes.
                getCurrentCode();
            }
        });
    }

    public void getCurrentCode() {
        currencyCodeApi.onGetAllCurrencyCode(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken())
                .enqueue(new Callback<ArrayList<CurrencyCode>>() {
            @Override
            public void onResponse(Call<ArrayList<CurrencyCode>> call, Response<ArrayList<CurrencyCode>> response) {
                // On 401 the dialog is left as it is and no ReadingsUpdate is posted; only the
                // token refresh with SynchronizeDoctorCurrency is started.
                if (response.code() == 401) {
                    if (onTokenInterface != null)
                        onTokenInterface.onStartRefreshToken(EApiType.SynchronizeDoctorCurrency);
                } else {
                    if (response.body() != null && response.body().size() > 0) {
                        updateDatabaseCurrentCode(response.body());
                    }
                    dismissProgressDialog();
                    // Posted with true whether or not any code was stored, so listeners refresh
                    // after every completed run.
                    EventBus.getDefault().post(new ApiEvents(EApiType.ReadingsUpdate, true));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CurrencyCode>> call, Throwable t) {
                dismissProgressDialog();
                EventBus.getDefault().post(new ApiEvents(EApiType.ReadingsUpdate, true));
            }
        });
    }

    private void updateDatabaseCurrentCode(ArrayList<CurrencyCode> response) {
        // All codes are written in one transaction: if an exception escapes updateCurrentCode,
        // endTransaction runs without setTransactionSuccessful and the whole batch is rolled back.
        ActiveAndroid.beginTransaction();
        try {
            for (CurrencyCode cc : response) {
                updateCurrentCode(cc);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void updateCurrentCode(CurrencyCode newCode) {
        try {
            // Rows are matched on the server id, so a code sent twice updates the same row instead
            // of adding one.
            CurrencyCode oldCurrentCode = CurrencyCode.getFromDatabase(newCode.getIdSerwer());
            // An existing row has its fields updated and is saved back to the database.
            if (oldCurrentCode != null) {
                oldCurrentCode.setIdSerwer(newCode.getIdSerwer());
                oldCurrentCode.setValue(newCode.getValue());
                oldCurrentCode.save();
            } else
                newCode.save();
        } catch (Exception e) {
            // If the lookup or the update throws, the incoming object is saved as it is, and an
            // exception from this save reaches the transaction above.
            newCode.save();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both objects are stored under their class names, the same keys onActivityCreated reads
        // back.
        outState.putSerializable(SynchronizeDetails.class.getName(), synchronizeDetails);
        outState.putSerializable(UserItem.class.getName(), userItem);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored values replace the ones onCreate loaded, so a recreated fragment continues with
        // the saved user and watermark.
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey(SynchronizeDetails.class.getName()))
                this.synchronizeDetails = (SynchronizeDetails)savedInstanceState.getSerializable(SynchronizeDetails.class.getName());

            if(savedInstanceState.containsKey(UserItem.class.getName()))
                this.userItem = (UserItem) savedInstanceState.getSerializable(UserItem.class.getName());
        }
    }

    private void dismissProgressDialog() {
        // Checks both that the dialog exists and that it is showing before dismissing it.
        if(pd != null && pd.isShowing())
            pd.dismiss();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment is torn down so its window is not left
        // attached to a destroyed activity.
        dismissProgressDialog();
        super.onDestroy();
    }
}
