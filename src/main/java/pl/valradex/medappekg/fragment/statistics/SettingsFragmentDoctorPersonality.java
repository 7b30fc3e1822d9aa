/*
 * Shows a doctor's personal data in editable fields with a role spinner, and runs the first half
 * of a save that is finished over the EventBus. A save event makes StartSave show the inherited
 * progress dialog, copy the doctor through a Jackson JSON round trip, fill the copy from the form
 * and post continueSave with it. The preferences fragment in this package adds its settings, sends
 * the update and posts endSucces or endError back. Those events dismiss the dialog and either
 * notify the host activity or offer a retry. The fragment stays registered on the bus from
 * onCreate until onDestroy and needs a host implementing TaskDoctorCallbacks.
 */
package pl.valradex.medappekg.fragment.statistics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.Models.Doctor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.MessageEventReadings;
import pl.valradex.ecgcore.Helper.ResourceDictionaryMap;
import pl.valradex.ecgcore.InterfaceApi.onDoctorsApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;
import pl.valradex.ecgcore.services.ApiServiceGovernorn;
import pl.valradex.medappekg.R;

public class SettingsFragmentDoctorPersonality extends ASupportFragmentEKG {

    /**
     * Bundle key under which newInstance stores the doctor and onCreate reads it back.
     */
    public static final String DOCTOR_SERIALIZABLE = "DOCTOR_SERIALIZABLE";

    /**
     * Doctor as loaded from the arguments, or null when none was passed; saves edit a copy, so
     * this object keeps the loaded values.
     */
    private Doctor doctor;


    EditText personel_name;
    EditText personel_surname;
    EditText personel_phone;
    EditText personel_email;
    EditText personel_username;
    Spinner personel_role;

    /**
     * Host activity, set in onAttach and cleared in onDetach; EndSucces hands the saved doctor to
     * it.
     */
    onDoctorsApi.TaskDoctorCallbacks taskDoctorCallbacks;

    /**
     * Used only to deep-copy the doctor by writing it to JSON and reading it back.
     */
    ObjectMapper objectMapper = new ObjectMapper();

    /**
     * The doctor travels in the arguments Bundle, which onCreate reads, so the empty constructor
     * is enough when the system re-creates the fragment.
     */
    public static SettingsFragmentDoctorPersonality newInstance(Doctor doctor) {
        SettingsFragmentDoctorPersonality fragment = new SettingsFragmentDoctorPersonality();
        Bundle args = new Bundle();
        args.putSerializable(DOCTOR_SERIALIZABLE, doctor);
        fragment.setArguments(args);
        return fragment;
    }

    public SettingsFragmentDoctorPersonality() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable(DOCTOR_SERIALIZABLE);
            if (serializable != null)
                doctor = (Doctor) serializable;
        }

        // Registering a subscriber that is already registered makes EventBus throw, hence the
        // check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_data_medical_personel, container, false);

        // The shared layout's toolbar and personnel button row are hidden here; a save is started
        // by a save event instead.
        android.support.v7.widget.Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        LinearLayout linearLayout = view.findViewById(R.id.layout_button_medical_personel);
        linearLayout.setVisibility(View.GONE);

        apiService = new ApiServiceGovernorn(MyApplication.getContext());


        InitializeEditText(view);
        InitializeSpinner(view);

        return view;
    }


    private void InitializeEditText(View view) {

        personel_name = view.findViewById(R.id.personel_name);
        personel_surname = view.findViewById(R.id.personel_surname);
        personel_phone = view.findViewById(R.id.personel_phone);
        personel_email = view.findViewById(R.id.personel_email);
        personel_username = view.findViewById(R.id.personel_username);

        // Only non-empty values are written, so a field with no data keeps the layout's default
        // text.
        if (doctor != null) {
            if (!StringUtils.isEmptyOrNull(doctor.getFirstName())) personel_name.setText(doctor.getFirstName());
            if (!StringUtils.isEmptyOrNull(doctor.getLastName())) personel_surname.setText(doctor.getLastName());
            if (!StringUtils.isEmptyOrNull(doctor.getPhoneNumber())) personel_phone.setText(doctor.getPhoneNumber());
            if (!StringUtils.isEmptyOrNull(doctor.getEmail())) personel_email.setText(doctor.getEmail());
            if (!StringUtils.isEmptyOrNull(doctor.getUserName()))
                personel_username.setText(doctor.getUserName());
        }
    }

    private void InitializeSpinner(View view) {

        personel_role = (Spinner) view.findViewById(R.id.personel_role);

        SetAdapter(personel_role, R.array.role);

        // Only Resources.NotFoundException is caught, from looking up the role's resource; with a
        // null doctor the spinner keeps its default selection.
        try {
            if (doctor != null && !StringUtils.isEmptyOrNull(doctor.getRole()))
                personel_role.setSelection(SetPosition(personel_role, doctor.getRole(getActivity())));
        } catch (Resources.NotFoundException ex) {
            ex.toString();
        }
    }

    //Start save data edit
    private void StartSave() {
        try {
            pd.setMessage(getString(R.string.msg_progress_dialog_save));
            pd.show();

            // The round trip yields a separate Doctor, so the edits below never reach the doctor
            // field and each retry starts again from the loaded values; a serialisation failure
            // goes to EndError, which offers that retry.
            String doctorJson = objectMapper.writeValueAsString(doctor);
            Doctor doctorCopy = objectMapper.readValue(doctorJson, Doctor.class);


            StartSaveEditChange(doctorCopy);
        } catch (IOException e1) {
            e1.printStackTrace();
            EndError();
        }
    }

    /**
     * Copies name, surname, phone, email and role from the form onto the copy; the spinner's shown
     * text is turned back into a role key by ResourceDictionaryMap.
     */
    private void StartSaveEditChange(Doctor doct1) {

        doct1.setFirstName(personel_name.getText().toString());
        doct1.setLastName(personel_surname.getText().toString());
        doct1.setPhoneNumber(personel_phone.getText().toString());
        doct1.setEmail(personel_email.getText().toString());
        doct1.setRole(ResourceDictionaryMap.GetKeyRole(personel_role.getSelectedItem().toString()));

        // continueSave hands the copy to the preferences fragment, which adds its settings and
        // sends the update; the answer comes back as endSucces or endError.
        EventBus.getDefault().post(new MessageEventReadings(MessageEventReadings.ReadingsEvent.continueSave, doct1));
    }

    //end save data edit
    private void EndSucces(final Doctor doct) {

        // Closes the progress dialog opened in StartSave, passes the server's doctor to the host
        // and shows a success toast, all on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                taskDoctorCallbacks.onEndDoctorSuccesPut(doct);
                Toast.makeText(getActivity(), getString(R.string.v_settings_save_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void EndError() {

        pd.dismiss();
        // The positive button calls StartSave again, so a retry re-copies the doctor and rereads
        // every field; the negative button only closes the alert.
        AlertDialog alert = ShowErrorInfoBluetooth(getString(R.string.v_settings_save_error));
        alert.show();
    }

    private AlertDialog ShowErrorInfoBluetooth(String infoBluetoothMessage) {

        AlertDialog.Builder newAlert = (new AlertDialog.Builder(this.getActivity())).setMessage(infoBluetoothMessage)
                .setPositiveButton(R.string.v_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        StartSave();
                    }
                })
                .setNegativeButton(R.string.v_not, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        return newAlert.create();
    }

    @Override
    public void SetActionBar() {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventReadings(MessageEventReadings event) {

        // save begins a save, endSucces and endError finish it; continueSave and any other type
        // are left to other subscribers.
        switch (event.readingsEvent) {

            case save:

                StartSave();
                break;

            case endSucces:

                EndSucces(event.doctor);
                break;

            case endError:

                EndError();
                break;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails at attach time so that EndSucces can rely on the host implementing the callbacks.
        if (!(activity instanceof onDoctorsApi.TaskDoctorCallbacks)) {
            throw new RuntimeException(activity.toString() + " must implement TaskFragmentDoctor.TaskDoctorCallbacks");
        }
        taskDoctorCallbacks = (onDoctorsApi.TaskDoctorCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        taskDoctorCallbacks = null;
    }
}
