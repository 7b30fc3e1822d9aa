/*
 * Dialog fragment that lets a user set a new password for a doctor or patient account passed in
 * through newInstance. onCreate restores the Doctor or Patient from the fragment arguments.
 * onCreateView picks the account's user name and fills the info label, and the confirm button
 * sends a ChangePassword request through Retrofit. On a successful reply, the locally stored user
 * item is updated when it belongs to the same account, and a toast reports the outcome. The
 * progress dialog is closed in both the response and failure paths.
 */
package pl.valradex.medappekg.dialogfragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Models.AccessResponse;
import com.example.Models.ChangePassword;
import com.example.Models.Doctor;
import com.example.Models.Patient;

import java.io.Serializable;

import pl.valradex.ecgcore.InterfaceApi.onChangePassword;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.dialogfragment.ASupportDialogFragmentNoTitle;
import pl.valradex.ecgcore.services.ApiServiceGovernorn;
import pl.valradex.medappekg.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordMedicalPersonel extends ASupportDialogFragmentNoTitle {

    private ApiServiceGovernorn apiServiceGovernorn;
    /**
     * Argument key for the patient; the doctor is stored under the separate literal key used in
     * newInstance(Doctor) and onCreate.
     */
    public static final String PATIENT_SERIALIZABLE = "PATIENT_SERIALIZABLE";
    private Doctor doctor;
    private Patient patient;

    TextView txv_info_user;
    Button btn_cancel;
    Button btn_confrim;
    EditText password;
    ProgressDialog pd;

    /**
     * User name of the account whose password is changed. It is set in onCreateView and used both
     * in the request and to match the stored user item.
     */
    private String userName;

    public static ChangePasswordMedicalPersonel newInstance(Doctor doctor) {
        ChangePasswordMedicalPersonel fragment = new ChangePasswordMedicalPersonel();
        Bundle args = new Bundle();
        args.putSerializable("SERIALIZABLE_DOCTOR", doctor);
        fragment.setArguments(args);
        return fragment;
    }

    public static ChangePasswordMedicalPersonel newInstance(Patient patient) {
        ChangePasswordMedicalPersonel fragment = new ChangePasswordMedicalPersonel();
        Bundle args = new Bundle();
        args.putSerializable(PATIENT_SERIALIZABLE, patient);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiServiceGovernorn = new ApiServiceGovernorn(MyApplication.getContext());
        // The stored user item is read here so the response handler can tell whether the changed
        // account is the one currently kept on the device.
        userItem = onPersistedData.onGetUserItem();
        // Either key may be absent, and whichever object is found is kept. Both fields stay null
        // if the fragment was created without newInstance.
        if (getArguments() != null) {
            Serializable doctor_serializable = getArguments().getSerializable("SERIALIZABLE_DOCTOR");
            if(doctor_serializable != null) {
                this.doctor = (Doctor)doctor_serializable;
            }
            Serializable patient_serializable = getArguments().getSerializable(PATIENT_SERIALIZABLE);
            if(patient_serializable != null) {
                this.patient = (Patient)patient_serializable;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password_medical_personel, container, false);
        InitializeTextView(view);
        InitializeButton(view);
        password = (EditText)view.findViewById(R.id.password);
        // The doctor takes precedence when set. Otherwise a patient argument is required, since
        // patient.getUserName() is called without a null check.
        if(this.doctor != null) {
            userName = this.doctor.getUserName();
        } else {
            userName = this.patient.getUserName();
        }
        return view;
    }

    private void InitializeTextView(View view) {
        txv_info_user = (TextView)view.findViewById(R.id.txv_info_user);
        if(this.doctor != null) {
            txv_info_user.setText(InfoDoctorChangePassword());
        } else {
            txv_info_user.setText(InfoPatientChangePassword());
        }
    }

    /**
     * Joins the non-empty parts, each preceded by a space, with a dash after the first name. For
     * example, first name A, last name B and user name u1 give " A - B u1".
     */
    private String InfoDoctorChangePassword() {
        StringBuilder sb = new StringBuilder();
        if(!StringUtils.isEmptyOrNull(doctor.getFirstName())) {
            sb.append(" ").append(doctor.getFirstName()).append(" -");
        }
        if(!StringUtils.isEmptyOrNull(doctor.getLastName())) {
            sb.append(" ").append(doctor.getLastName());
        }
        if(!StringUtils.isEmptyOrNull(doctor.getUserName())) {
            sb.append(" ").append(doctor.getUserName());
        }
        return sb.toString();
    }

    private String InfoPatientChangePassword() {
        StringBuilder sb = new StringBuilder();
        if(!StringUtils.isEmptyOrNull(patient.getFirstName())) {
            sb.append(" ").append(patient.getFirstName()).append(" -");
        }
        if(!StringUtils.isEmptyOrNull(patient.getLastName())) {
            sb.append(" ").append(patient.getLastName());
        }
        if(!StringUtils.isEmptyOrNull(patient.getUserName())) {
            sb.append(" ").append(patient.getUserName());
        }
        return sb.toString();
    }

    private void InitializeButton(View view) {
        btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
        btn_confrim = (Button)view.findViewById(R.id.btn_confrim);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh progress dialog is shown on every click and kept in pd so the callbacks
                // can close it.
                pd = new ProgressDialog(getActivity());
                pd.setMessage(getString(R.string.change_info_password));
                pd.show();
                onChangePassword service =
                        apiServiceGovernorn.getRetrofit().create(onChangePassword.class);
                // The new password is read from the field at click time, so edits made after this
                // point do not affect the request.
                Call<AccessResponse> rest =
                        service.changePassword(
                                "YOUR_ACCESS_TOKEN",
                                new ChangePassword(userName, "YOUR_PASSWORD" , password.getText().toString(), false));

                rest.enqueue(new Callback<AccessResponse>() {
                    @Override
                    public void onResponse(Call<AccessResponse> call, Response<AccessResponse> response) {
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // returns null. Returning early avoids touching a missing activity.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                            }
                        });
                        // Success needs both a parsed body and getIsLoggedIn() returning true. A
                        // non-success HTTP reply leaves the body null and falls through to the
                        // error toast.
                        if(response.body() != null && response.body().getIsLoggedIn()) {
                            // User names are matched case-insensitively, so "Admin" and "admin"
                            // are equal. Only then is the stored password replaced, so a later
                            // sign-in with the saved item uses the new one.
                            if(userName.toLowerCase().equals(userItem.getUserName().toLowerCase())) {
                                userItem.setPassword(password.getText().toString());
                                userItem.save();
                            }
                            Toast.makeText(getActivity(), getText(R.string.settings_passwrod_info_ok), Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            Toast.makeText(getActivity(), getText(R.string.settings_passwrod_info_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<AccessResponse> call, Throwable t) {
                        // Same detachment guard as in onResponse. Network failures and request
                        // errors end here with the error toast.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getText(R.string.settings_passwrod_info_error), Toast.LENGTH_SHORT).show();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                            }
                        });
                    }
                });
            }
        });
    }
}
