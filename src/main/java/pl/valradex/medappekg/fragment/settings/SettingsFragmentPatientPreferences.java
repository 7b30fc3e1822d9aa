/*
 * Shows a per-user settings screen whose preferences are stored in a SharedPreferences file named
 * after the user. It wires one preference to a password-change dialog and another to a
 * data-transfer-type dialog. The user comes from saved state or, failing that, from the host
 * activity through onPersistedData, which is set in onAttach. loadPreferences runs in onCreate and
 * again in onActivityCreated while preferences is still null. Both dialogs target this fragment,
 * so their results come back through onActivityResult, which stores the chosen transfer type and
 * hides the soft keyboard after a delay.
 */
package pl.valradex.medappekg.fragment.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.support.v4.app.FragmentManager;

import com.github.machinarius.preferencefragment.PreferenceFragment;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.dialogfragment.DialogFragmentTypeSendDataSettings;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.AActivityDrawerMain;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.dialogfragment.ChangePasswortDialogFragment;

/**
 * Klasa fragmentu ustawień.
 */
public class SettingsFragmentPatientPreferences  extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Set in onAttach and cleared in onDetach; loadPreferences asks it for the user only when none
     * was restored from saved state.
     */
    public onPersistedData onPersistedData;
    public UserItem userItem;
    /**
     * Bundle key under which onSaveInstanceState stores userItem and onCreate reads it back.
     */
    private String USER_SERIALIZABLE = "USER_SERIALIZABLE";

    private static String IS_EMERGENCY = "IS_EMERGENCY";
    private boolean isEmergency;

    // Preferences
    Preference prefDataNew;
    String[] arrayConnectType;
    ProgressDialog pd;

    SharedPreferences preferences;

    /**
     * Fragment manager used to show both the password dialog and the transfer-type dialog.
     */
    private FragmentManager childFragmentManager;

    /**
     * The manager passed here is kept only in a field and is not in the arguments Bundle, so a
     * fragment recreated through the no-arg constructor takes its own fragment manager in
     * onCreate.
     */
    public SettingsFragmentPatientPreferences(FragmentManager fragmentManager)
    {
        this.childFragmentManager = fragmentManager;
    }

    public SettingsFragmentPatientPreferences() {}

    /**
     * Only the emergency flag goes into the arguments; the fragment manager is held by the
     * instance and is taken again in onCreate after recreation.
     */
    public static SettingsFragmentPatientPreferences newInstance(boolean isEmergency, FragmentManager childFragmentManager) {
        SettingsFragmentPatientPreferences settingsFragmentPatient = new SettingsFragmentPatientPreferences(childFragmentManager);
        Bundle args = new Bundle();
        args.putBoolean(IS_EMERGENCY, isEmergency);
        settingsFragmentPatient.setArguments(args);
        return settingsFragmentPatient;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null)
        {
            if(savedInstanceState.containsKey(USER_SERIALIZABLE))
            {
                this.userItem = (UserItem)savedInstanceState.getSerializable(USER_SERIALIZABLE);
            }
        }

        if(childFragmentManager == null)
        {
            childFragmentManager = getFragmentManager();
        }

        if(getArguments() != null)
        {
            if(getArguments().containsKey(IS_EMERGENCY))
            {
                isEmergency = (Boolean) getArguments().get(IS_EMERGENCY);
            }
        }

        loadPreferences();
    }

    private void loadPreferences() {
        // A user restored from saved state takes precedence; the host is asked only when userItem
        // is still null.
        if (userItem == null && onPersistedData != null)
            userItem = onPersistedData.onGetUserItem();

       // If the user or the activity is still missing, loading is tried again in
       // onActivityCreated.
       if (userItem != null && getActivity() != null)
       {

            // The file name must be set before addPreferencesFromResource so the inflated
            // preferences read and write that user's file instead of the default one.
            getPreferenceManager().setSharedPreferencesName(userItem.getUserName());
            preferences = getPreferenceManager().getSharedPreferences();

            addPreferencesFromResource(R.xml.fragment_settings_lite);

            Preference passwords = findPreference(getString(R.string.pref_passwords));
            passwords.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ChangePasswortDialogFragment df
                            = ChangePasswortDialogFragment.newInstance(userItem.getUserName(), userItem.getPassword());
                    // Request code 200 is what onActivityResult later matches to recognise a
                    // result from the password dialog.
                    df.setTargetFragment(SettingsFragmentPatientPreferences.this, 200);
                    df.show(childFragmentManager, "this");
                    return false;
                }
            });
            // In emergency mode the password preference is disabled, so its click listener is
            // never reached.
            if(isEmergency)
            {
                passwords.setEnabled(false);
            }

                // W jaki sposób prywatne dane mają zostać wysłane na serwer
                arrayConnectType = getResources().getStringArray(R.array.typ_connect_array);
                prefDataNew = findPreference(getString(R.string.pref_send_data_new));
                prefDataNew.setTitle(getString(R.string.settings_type_send_data));
                prefDataNew.setLayoutResource(R.layout.preference_item_transfer);
                // Reads the stored value under the literal key "pref_send_data", falling back to
                // "Any"; SetValueSend maps it to a display string, e.g. stored "Wi-Fi" gives
                // arrayConnectType[0].
                prefDataNew.setSummary(SetValueSend("pref_send_data",arrayConnectType,"Any"));
                prefDataNew.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        DialogFragmentTypeSendDataSettings df = DialogFragmentTypeSendDataSettings.newInstance();
                        // REQUEST_SEND_DATA sends the chosen transfer type back to
                        // onActivityResult, which saves it.
                        df.setTargetFragment(SettingsFragmentPatientPreferences.this,DialogFragmentTypeSendDataSettings.REQUEST_SEND_DATA);
                        df.show(childFragmentManager, "this");
                        return false;
                    }
                });
       }
       else
       {
           // Nothing to load yet; onActivityCreated tries again.
       }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DialogFragmentTypeSendDataSettings.REQUEST_SEND_DATA) {
            // The dialog returns the chosen type as the string extra "VALUE_SET", which is both
            // saved and mapped to the summary text.
            String conectType = data.getStringExtra("VALUE_SET");
            prefDataNew.setSummary(SetValueSend(conectType, arrayConnectType));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.pref_send_data),conectType);
            // apply() writes the value in the background, so the summary update above shows
            // without waiting for disk.
            editor.apply();

            // The keyboard is hidden 600 ms later; the view and activity are checked again because
            // the fragment may be detached by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null && getActivity() != null) {
                        (((AActivityDrawerMain)getActivity())).hideSoftKeyboard(getView());
                    }
                }
            }, 600);
        }
        else if(requestCode == 200)
        {
            // Code 200 is the password dialog's result; nothing is stored here, and only the
            // keyboard is hidden after the same 600 ms delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null && getActivity() != null) {
                        ((AActivityDrawerMain)getActivity()).hideSoftKeyboard(getView());
                    }
                }
            }, 600);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is cast to ActivityDrawerMain here, so this fragment assumes that activity
        // type.
        if(getActivity() != null) {
            ((ActivityDrawerMain)getActivity()).hideSoftKeyboard(getView());
        }
        // preferences is still null only when the call from onCreate found no user or no activity,
        // so the screen is built at most once.
        if(preferences == null) {
            loadPreferences();
        }
    }

    private String SetValueSend(String key, String[] ar, String defaultValue)
    {
        String value = preferences.getString(key,defaultValue);
        return SetValueSend(value, ar);
    }

    /**
     * "Wi-Fi" maps to ar[0], and "Any" or any other value maps to ar[1]; e.g. "Bluetooth" would
     * show ar[1].
     */
    private String SetValueSend(String value, String[] ar)
    {
        switch (value) {
            case "Wi-Fi":
                return ar[0];
            case "Any":
                return ar[1];
        }
        return ar[1];
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        String key = preference.getKey();

        // Returns false for every change, which tells the framework not to persist the new value.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if(this.userItem != null) {
            // Saving the user lets onCreate rebuild the screen after recreation without asking the
            // host.
            outState.putSerializable(USER_SERIALIZABLE, this.userItem);
        }
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a context that does not implement onPersistedData fails immediately with a
        // RuntimeException.
        if (!(context instanceof onPersistedData) ){
            throw new RuntimeException(context.toString()
                    + " must implement onPersistedData");
        }
        onPersistedData = (onPersistedData) context;
    }

    @Override
    public void onDetach() {
        // Cleared so that no later loadPreferences call reaches a detached activity.
        onPersistedData = null;
        super.onDetach();
    }

}
