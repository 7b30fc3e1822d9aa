/*
 * Keeps a doctor's filter flags, emergency-reading flag, gain, speed and grid choices in a
 * SharedPreferences file named per user, and finishes the server save begun by the personality
 * fragment. onCreate takes the user from the host's onPersistedData, seeds that file from the
 * doctor record in the local database, then inflates the preference XML and sets the summaries. On
 * a continueSave event it copies the stored settings onto the received doctor and sends it with a
 * Retrofit PUT. Success updates the local database and posts endSucces; failure reseeds the
 * preferences from the database and posts endError.
 */
package pl.valradex.medappekg.fragment.statistics;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.example.Models.Doctor;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.MessageEventReadings;
import pl.valradex.ecgcore.InterfaceApi.onDoctorsApi;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.ApiServiceGovernorn;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.medappekg.Helper.VersionApplication;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ChangePasswortDialogFragment;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsFragmentDoctorPreferences extends PreferenceFragment implements
    Preference.OnPreferenceChangeListener {

  SharedPreferences preferences;
  ProgressDialog pd;

  /**
   * Current user, read from the host in onCreate; its user name names the preferences file and its
   * server id picks the doctor record.
   */
  public UserItem userItem;
  /**
   * Host set in onAttach, which runs before onCreate reads userItem from it.
   */
  public onPersistedData onPersistedData;

  public static SettingsFragmentDoctorPreferences newInstance() {
    SettingsFragmentDoctorPreferences fragment = new SettingsFragmentDoctorPreferences();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  public SettingsFragmentDoctorPreferences() {
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    userItem = onPersistedData.onGetUserItem();
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

    // The name must be set before getSharedPreferences and addPreferencesFromResource, so that the
    // seeded values and the preference widgets both use this user's file.
    getPreferenceManager().setSharedPreferencesName(userItem.getUserName());
    preferences = getPreferenceManager().getSharedPreferences();
    // Seeding first means the preferences find the doctor's values already stored, so XML defaults
    // do not replace them.
    SetPreferences();
    addPreferencesFromResource(R.xml.fragment_settings);

    String[] arrayGrid = getResources().getStringArray(R.array.gridArray);
    String[] arrayBackground = getResources().getStringArray(R.array.backgroundArray);
    final String[] arrayGain = getResources().getStringArray(R.array.gainArray);
    final String[] arraySpeeds = getResources().getStringArray(R.array.speedArray);

    Preference pref1 = findPreference("pref_version_key");
    pref1.setSummary(VersionApplication.VersionApplication());

    Preference pref2 = findPreference("pref_grid_type_key");
    // Grid choices are stored as 1-based index text; a stored "5" shows arrayGrid[4] as the
    // summary.
    SetListPreference(pref2, "pref_grid_type_key", arrayGrid, "5");

    Preference pref3 = findPreference("pref_grid_background_key");
    SetListPreference(pref3, "pref_grid_background_key", arrayBackground, "1");

    final Preference pref4 = findPreference("pref_speed");
    pref4.setSummary(SetValueSpeed("pref_speed", arraySpeeds, "50"));
    // The listener refreshes the summary from the new value and returns true so that the value is
    // stored.
    pref4.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override public boolean onPreferenceChange(Preference preference, Object newValue) {

        pref4.setSummary(SetValueSpeed(newValue.toString(), arraySpeeds));
        return true;
      }
    });

    final Preference pref5 = findPreference("pref_gain");
    pref5.setSummary(SetValueGain("pref_gain", arrayGain, "20"));
    pref5.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override public boolean onPreferenceChange(Preference preference, Object newValue) {

        pref5.setSummary(SetValueGain(newValue.toString(), arrayGain));
        return true;
      }
    });

    Preference passwordsPref = findPreference(getString(R.string.pref_passwords));

    passwordsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override public boolean onPreferenceClick(Preference preference) {

        // Opens the password dialog with the current user name and password.
        ChangePasswortDialogFragment df =
            ChangePasswortDialogFragment.newInstance(userItem.getUserName(), userItem.getPassword());
        df.show(getFragmentManager(), "changePassword");
        return false;
      }
    });
  }

  private void SetPreferences() {

    // Writes the local doctor record's filter, emergency, gain and speed values into the
    // preferences; gain and speed are stored as String.valueOf text, which the summary mappings
    // below match against, and commit writes synchronously.
    Doctor rc = Doctor.getFromDatabase(userItem.getIdServera());

    SharedPreferences.Editor prefEditor = preferences.edit();
    prefEditor.putBoolean(MyApplication.getContext().getString(R.string.pref_filter_07_key), rc.getIs07FilterEnabled());
    prefEditor.putBoolean(MyApplication.getContext().getString(R.string.pref_filter_50_key), rc.getIs50FilterEnabled());
    prefEditor.putBoolean(MyApplication.getContext().getString(R.string.pref_filter_30_key), rc.getIs30FilterEnabled());
    prefEditor.putBoolean(MyApplication.getContext().getString(R.string.pref_filter_60_key), rc.getIs60FilterEnabled());
    prefEditor.putBoolean(MyApplication.getContext().getString(R.string.pref_emergency), rc.getIsSeesEmergencyReading());
    prefEditor.putString(MyApplication.getContext().getString(R.string.pref_gain), String.valueOf(rc.getGain()));
    prefEditor.putString(MyApplication.getContext().getString(R.string.pref_speed), String.valueOf(rc.getSpeed()));
    prefEditor.commit();
  }

  /**
   * Returns false for every key, so any change routed here would not be stored.
   */
  @Override public boolean onPreferenceChange(Preference preference, Object o) {

    // No key is handled here
    switch (preference.getKey()) {
    }
    return false;
  }

  private void SetListPreference(final Preference pref, String key, final String[] array,
      String defoult) {

    pref.setSummary(SetValueSummary(key, array, defoult));
    pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override public boolean onPreferenceChange(Preference preference, Object newValue) {

        // The new value is 1-based index text, so "3" shows array[2]; text that is not a number
        // throws NumberFormatException.
        int i = Integer.parseInt(newValue.toString());
        pref.setSummary(array[i - 1]);
        return true;
      }
    });
  }

  private String SetValueSummary(String key, String[] array, String defoult) {

    String j = preferences.getString(key, defoult);
    // Same 1-based mapping for the stored value, with defoult used when the key is missing.
    return array[Integer.parseInt(j) - 1];
  }

  private String SetValueGain(String key, String[] array, String defoult) {

    String j = preferences.getString(key, defoult);
    return SetValueGain(j, array);
  }

  /**
   * Gain text "10.0" gives array[0] and "20.0" gives array[1]; any other text falls back to
   * array[0].
   */
  private String SetValueGain(String sum, String[] array) {
    switch (sum) {
      case "10.0":
        return array[0];
      case "20.0":
        return array[1];
    }
    return array[0];
  }


  private String SetValueSpeed(String key, String[] array, String defoult) {

    String j = preferences.getString(key, defoult);
    return SetValueSpeed(j, array);
  }

  /**
   * Speed text "50.0", "25.0" and "12.5" gives array[0], array[1] and array[2]; any other text
   * falls back to array[0].
   */
  private String SetValueSpeed(String sum, String[] array) {
    switch (sum) {
      case "50.0":
        return array[0];
      case "25.0":
        return array[1];
      case "12.5":
        return array[2];
    }
    return array[0];
  }

  @Override public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEventReadings(MessageEventReadings event) {

    switch (event.readingsEvent) {

      // After StartSavePreferences the case falls through to endSucces's break; endSucces and
      // endError need no work here.
      case continueSave:
        StartSavePreferences(event.doctor);
      case endSucces:
        break;
      case endError:
        break;
    }
  }

  private void StartSavePreferences(Doctor rc) {

    // Each setting falls back to the doctor's current value when its key is absent; gain and speed
    // go through Double.parseDouble, so non-numeric text throws before any request is sent.
    rc.setIs07FilterEnabled(preferences.getBoolean(getString(R.string.pref_filter_07_key), rc.getIs07FilterEnabled()));
    rc.setIs50FilterEnabled(preferences.getBoolean(getString(R.string.pref_filter_50_key), rc.getIs50FilterEnabled()));
    rc.setIs30FilterEnabled(preferences.getBoolean(getString(R.string.pref_filter_30_key), rc.getIs30FilterEnabled()));
    rc.setIs60FilterEnabled(preferences.getBoolean(getString(R.string.pref_filter_60_key), rc.getIs60FilterEnabled()));
    rc.setIsSeesEmergencyReading(preferences.getBoolean(getString(R.string.pref_emergency), rc.getIsSeesEmergencyReading()));
    rc.setGain(Double.parseDouble(preferences.getString(getString(R.string.pref_gain), String.valueOf(rc.getGain()))));
    rc.setSpeed(Double.parseDouble(preferences.getString(getString(R.string.pref_speed), String.valueOf(rc.getSpeed()))));

    ApiServiceGovernorn apiService = new ApiServiceGovernorn(MyApplication.getContext());
    // Builds the Retrofit API and queues an asynchronous PUT of the doctor under its server id;
    // the outcome arrives in the callback below.
    onDoctorsApi doctorsApi = apiService.getRetrofit().create(onDoctorsApi.class);

    Call<Doctor> rest =
        doctorsApi.onPutDoctorCall("YOUR_API_TOKEN", rc.getServerId(), rc);
    rest.enqueue(new retrofit2.Callback<Doctor>() {
      @Override public void onResponse(Call<Doctor> call, final Response<Doctor> response) {

        // An HTTP error code is a failed save; only a successful body goes to both the database
        // update and the event.
        if (!response.isSuccessful()) {
          EndError();
          return;
        }
        // The doctor returned by the server, not the one sent, is written to the local database
        // and posted with endSucces, which the personality fragment hands to its host.
        DBServices.UpdateDoctor(response.body());

        EventBus.getDefault().post(new MessageEventReadings(MessageEventReadings.ReadingsEvent.endSucces, response.body()));
      }

      @Override public void onFailure(Call<Doctor> call, Throwable t) {

        EndError();
      }
    });
  }

  private void EndError() {

    // Reloads the preferences from the database record, which a failed save leaves unchanged, so
    // settings edited since the last successful save are reverted; then posts endError so the
    // personality fragment can offer a retry.
    SetPreferences();

    EventBus.getDefault().post(new MessageEventReadings(MessageEventReadings.ReadingsEvent.endError));
  }

  @Override public void onAttach(Context activity) {
    super.onAttach(activity);
    // Fails at attach time because onCreate reads the user through onPersistedData.
    if (!(activity instanceof onPersistedData)) {
      throw new RuntimeException(activity.toString() + " must implement onPersistedData");
    }
    onPersistedData = (onPersistedData) activity;
  }

  @Override public void onDetach() {
    onPersistedData = null;
    super.onDetach();
  }
}
