/*
 * Shows one Doctor's personal data in a form and lets the user edit it and save it to the server.
 * The doctor arrives serialized in the fragment arguments and is read in onCreate. The views built
 * in onCreateView are then filled from it, and they start read-only until the toolbar edit item
 * switches them on. Saving deep-copies the doctor through Jackson, applies the form values and
 * sends a PUT through Retrofit. On success the callback updates the local database, notifies the
 * host activity and leaves the screen. The host activity must implement
 * onDoctorsApi.TaskDoctorCallbacks, or onAttach throws.
 */
package pl.valradex.medappekg.fragment.exams;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.Models.Doctor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;

import pl.valradex.ecgcore.InterfaceApi.onDoctorsApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.services.ApiServiceGovernorn;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ChangePasswordMedicalPersonel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentDataMedicalPersonel extends AFragmentNoDrawerMain {
    /**
     * The record being displayed; it stays null when the arguments carry no doctor, and saving
     * never modifies it, only a copy.
     */
    Doctor doctor;
    EditText personel_name;
    EditText personel_surname;
    EditText personel_phone;
    EditText personel_email;
    EditText personel_username;
    Spinner personel_role;
    Button button_save;
    Button button_password;
    LinearLayout layout_button_medical_personel;

    /**
     * Holds the host activity as its callback target from onAttach until onDetach, and is null
     * outside that window.
     */
    onDoctorsApi.TaskDoctorCallbacks taskDoctorCallbacks;

    public static final String SERIALIZABLE_DOCTOR ="SERIALIZABLE_DOCTOR";
    public FragmentDataMedicalPersonel() {
        // Required empty public constructor
    }
    /**
     * Storing the doctor in the arguments, rather than in a field, lets the framework restore it
     * when it recreates the fragment, and onCreate reads it back from there.
     */
    public static FragmentDataMedicalPersonel newInstance(Doctor doctor) {
        FragmentDataMedicalPersonel fragment = new FragmentDataMedicalPersonel();
        Bundle args = new Bundle();
        args.putSerializable(SERIALIZABLE_DOCTOR, doctor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Serializable doctor_serializable = getArguments().getSerializable(SERIALIZABLE_DOCTOR);
            if(doctor_serializable != null)
                doctor = (Doctor) doctor_serializable;
        }

        // Without this flag onCreateOptionsMenu is never called, and the edit toggle would never
        // be added to the toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_data_medical_personel, container, false);

        // apiService, pd, toolbar and resourceDictionaryMap are not declared in this class and
        // come from AFragmentNoDrawerMain.
        apiService = new ApiServiceGovernorn((MyApplication.getContext()));

        // These initializers read doctor, which onCreate has already set, because onCreate runs
        // before onCreateView.
        InitializeEditText(view);
        InitializeSpinner(view);
        InitializeButton(view);
        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        layout_button_medical_personel = (LinearLayout)view.findViewById(R.id.layout_button_medical_personel);
        // Must come after every control has been found, since it touches them. INVISIBLE hides the
        // button row but keeps its space in the layout.
        SetVisibileAndEdtiControls(false, View.INVISIBLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only non-empty values are written, so a missing field keeps whatever text the layout
     * defines.
     */
    private void InitializeEditText(View view){
        personel_name = (EditText) view.findViewById(R.id.personel_name);
        personel_surname = (EditText) view.findViewById(R.id.personel_surname);
        personel_phone =(EditText)view.findViewById(R.id.personel_phone);
        personel_email =(EditText) view.findViewById(R.id.personel_email);
        personel_username = (EditText)view.findViewById(R.id.personel_username);


        if(doctor != null){
            if(!StringUtils.isEmptyOrNull(doctor.getFirstName()))
                personel_name.setText(doctor.getFirstName());

            if(!StringUtils.isEmptyOrNull(doctor.getLastName()))
                personel_surname.setText(doctor.getLastName());
            if(!StringUtils.isEmptyOrNull(doctor.getPhoneNumber()))
                personel_phone.setText(doctor.getPhoneNumber());
            if(!StringUtils.isEmptyOrNull(doctor.getEmail()))
                personel_email.setText(doctor.getEmail());
            if(!StringUtils.isEmptyOrNull(doctor.getUserName()))
                personel_username.setText(doctor.getUserName());
        }
    }

    private void InitializeSpinner(View view){
        personel_role = (Spinner)view.findViewById(R.id.personel_role);
        // SetAdapter fills the spinner from R.array.role. SetPosition then turns the doctor's
        // localized role text into an index in that list.
        SetAdapter(personel_role, R.array.role);
        try {
            // This runs only when doctor is not null. If the arguments lacked a doctor,
            // the spinner keeps its default selection.
            if(doctor != null && !StringUtils.isEmptyOrNull(doctor.getRole()))
                personel_role.setSelection(SetPosition(personel_role, doctor.getRole(getActivity())));
        } catch (Resources.NotFoundException ex) {
            // If a role resource is missing, the exception is swallowed and the spinner simply
            // keeps its default selection.
            ex.toString();
        }
    }

    private void InitializeButton(View view){
        button_save =(Button)view.findViewById(R.id.button_save);
        button_password = (Button)view.findViewById(R.id.button_password);
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartSave();
            }
        });

        button_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the original doctor and is shown through the child fragment
                // manager, which ties it to this fragment's lifecycle.
                ChangePasswordMedicalPersonel df = ChangePasswordMedicalPersonel.newInstance(doctor);
                df.show(getChildFragmentManager(), "changePassword");
            }
        });
    }

    private void StartSave(){
        try {
            pd.setMessage(getString(R.string.msg_progress_dialog_save));
            // The progress dialog stays up until OnSaveSucces or OnSaveError dismisses it.
            pd.show();
            // Work on a deep copy so the displayed doctor stays unchanged until the server confirms
            String json = objectMapper.writeValueAsString(doctor);
            // This local variable shadows the field, so the edits below only ever touch the copy.
            Doctor doctor =  objectMapper.readValue(json, Doctor.class);
            StartSaveEditChange(doctor);

        } catch (IOException e) {
            // A Jackson failure during the copy is reported to the user the same way as a failed
            // request.
            e.printStackTrace();
            OnSaveError();
        }
    }

    /**
     * Only name, surname, phone, email and role are copied from the form; the username is sent
     * exactly as it was in the copy.
     */
    private void StartSaveEditChange(final Doctor doctor){
        doctor.setFirstName(personel_name.getText().toString());
        doctor.setLastName(personel_surname.getText().toString());
        doctor.setPhoneNumber(personel_phone.getText().toString());
        doctor.setEmail(personel_email.getText().toString());
        // The spinner shows display text, and GetKeyRole maps that text back to the role key that
        // is stored on the doctor.
        doctor.setRole(resourceDictionaryMap.GetKeyRole(personel_role.getSelectedItem().toString()));

        onDoctorsApi services = apiService.getRetrofit().create(onDoctorsApi.class);
        Call<Doctor> rest = services.onPutDoctorCall("YOUR_API_TOKEN", doctor.getServerId(), doctor);
        // enqueue returns at once, and exactly one of the two callbacks below runs later.
        rest.enqueue(new Callback<Doctor>() {
            @Override
            public void onResponse(Call<Doctor> call, Response<Doctor> response) {
                // Any HTTP response lands here, including error codes, which are reported as a
                // failed save. On success the local database and the host activity both get the
                // body as returned, before the success toast.
                if (!response.isSuccessful()) {
                    OnSaveError();
                    return;
                }
                DBServices.UpdateDoctor(response.body());
                // taskDoctorCallbacks is set only between onAttach and onDetach, so the host is
                // told only while the fragment is attached.
                if (taskDoctorCallbacks != null)
                    taskDoctorCallbacks.onEndDoctorSuccesPut(response.body());
                OnSaveSucces();

            }

            @Override
            public void onFailure(Call<Doctor> call, Throwable t) {
                OnSaveError();
            }
        });
    }

    public void OnSaveSucces(){
        // A null activity means the fragment is no longer attached, and in that case nothing is
        // shown. runOnUiThread keeps the dialog and toast work on the main thread, whichever
        // thread calls this method.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                Toast.makeText(activity, activity.getString(R.string.msg_progress_save_success), Toast.LENGTH_SHORT).show();
                // Leaves this screen once the save has been confirmed.
                activity.onBackPressed();
            }
        });
    }

    public void OnSaveError(){
        final Activity activity = getActivity();
        if (activity == null)
            return;
        // Unlike the success path, the screen stays open, so the form keeps its values and the
        // user can retry.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                Toast.makeText(activity, activity.getString(R.string.msg_progress_save_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is inflated into the fragment's own toolbar, not into the Menu passed in.
        toolbar.inflateMenu(R.menu.menu_edit);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                switch (id)
                {
                    case R.id.action_edit:
                    {
                        // The item's checked state records edit mode. The first tap finds it
                        // unchecked, enables the fields, shows the buttons and checks the item;
                        // the second tap reverses all of that.
                        if(item.isChecked()){
                            SetVisibileAndEdtiControls(false, View.INVISIBLE);
                            item.setChecked(false);
                        }else {
                            SetVisibileAndEdtiControls(true, View.VISIBLE);
                            item.setChecked(true);
                        }
                        break;
                    }
                }

                // Returning true for any item marks the click as handled.
                return true;
            }

        });
    }

    /**
     * The username field is not switched here, and neither is any other view outside this list.
     */
    private void SetVisibileAndEdtiControls(boolean isEdit, int visible){
        personel_name.setEnabled(isEdit);
        personel_surname.setEnabled(isEdit);
        personel_role.setEnabled(isEdit);
        personel_phone.setEnabled(isEdit);
        personel_email.setEnabled(isEdit);

        layout_button_medical_personel.setVisibility(visible);
    }

    /**
     * Created when the fragment is constructed, so it is ready before any save click; it is used
     * only for the deep copy in StartSave.
     */
    ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking here makes a wrong host fail as soon as the fragment is attached, instead of
        // later when a save completes.
        if (!(context instanceof onDoctorsApi.TaskDoctorCallbacks)) {
            throw new RuntimeException(context.toString()
                    + " must implement TaskFragmentDoctor.TaskDoctorCallbacks");
        }
        taskDoctorCallbacks = (onDoctorsApi.TaskDoctorCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        taskDoctorCallbacks = null;
    }
}
