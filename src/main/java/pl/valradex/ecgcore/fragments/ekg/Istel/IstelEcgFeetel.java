/*
 * Collects the patient's self-reported condition after an Istel ECG reading and shows the result
 * of the save. Each of three buttons hands a number to the parent IstelEcgParent, which passes it
 * to saveFile on the page-2 IstelEcgConnect fragment. The outcome comes back as an EEcgEndSave
 * event, delivered on the main thread through EventBus while this fragment is registered, between
 * onCreate and onDetach. The host activity must implement OnEcgConnect, which onAttach enforces.
 * The result prompt either leaves the screen or sends the pager back to the instruction page for
 * another exam.
 */
package pl.valradex.ecgcore.fragments.ekg.Istel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.Enums.EEkgType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ECG.EEcgEndSave;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.DoctorDB;
import pl.valradex.ecgcore.Helper.SweetAlertDialogInfo;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.SmileButton;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;

/**
 * EKG device.
 * A simple {@link Fragment} subclass.
 */
public class IstelEcgFeetel extends ASupportFragmentEKG {

    /**
     * Host activity, set in onAttach and cleared in onDetach; the null check in onMessageEvent
     * relies on this being cleared.
     */
    OnEcgConnect onEcgConnect;

    private SmileButton btn_state_bad;
    private SmileButton btn_state_normal;
    private SmileButton btn_state_ok;


    public IstelEcgFeetel() {
        // Required empty public constructor
    }


    /**
     * The arguments bundle is left empty because this page takes no input.
     */
    public static IstelEcgFeetel newInstance() {
        IstelEcgFeetel fragment = new IstelEcgFeetel();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before the save starts, or the EEcgEndSave result would never
        // reach onMessageEvent; onDetach undoes it.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_istel_ecg_feetel, container, false);
        InitializeLayoutFettle(view);
        return view;
    }

    @Override
    public void SetActionBar() {

    }

    private void InitializeLayoutFettle(View view) {
        btn_state_bad = (SmileButton) view.findViewById(R.id.btn_state_bad);
        btn_state_normal = (SmileButton) view.findViewById(R.id.btn_state_normal);
        btn_state_ok = (SmileButton) view.findViewById(R.id.btn_state_ok);

        // Condition codes run from worst to best: bad sends 3, normal 2 and ok 1, while
        // IstelEcgParent.saveData passes 0 for saves that do not come from these buttons.
        btn_state_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFettle(3);
            }
        });

        btn_state_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFettle(2);
            }
        });

        btn_state_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFettle(1);
            }
        });
    }

    /**
     * pd is shown with the saving message before the save starts and is only dismissed in
     * onMessageEvent; if there is no parent fragment, nothing is saved and pd stays shown.
     */
    private void setFettle(int fettle) {
        pd.setMessage(getString(R.string.zephyr_exam_saving));
        pd.show();
        // The cast holds only while this page sits in IstelEcgParent's pager; getParentFragment
        // returns null when the fragment is not nested, and that case is checked below.
        IstelEcgParent parent = ((IstelEcgParent) getParentFragment());
        if(parent != null){
            parent.setFettle(fettle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EEcgEndSave event) {
        // Only a doctor-app user whose role id is 6 forwards the saved reading to the host through
        // onEcgConnect; on success that path does not dismiss the progress dialog, and a failed
        // save gets the error prompt. Everyone else gets the success or error prompt.
        if ((Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) && (userItem != null && DoctorDB.getOneDoctor(userItem.getIdServera()).getUserRoleId() == 6)) {
            if (event.success) {
                if (event.reading != null) {
                    if (onEcgConnect != null)
                        onEcgConnect.setEcgFettel(EEkgType.ISTEL, event.reading);
                }
            } else {
                pd.dismiss();
                showInfoNextExam(getString(R.string.msg_send_reading), getString(R.string.save_exam_error), SweetAlertDialog.ERROR_TYPE);
            }
        } else {
            if (event.success) {
                pd.dismiss();
                showInfoNextExam(getString(R.string.msg_send_reading), getString(R.string.save_exam_success), SweetAlertDialog.SUCCESS_TYPE);
            } else {
                pd.dismiss();
                showInfoNextExam(getString(R.string.msg_send_reading), getString(R.string.save_exam_error), SweetAlertDialog.ERROR_TYPE);
            }
        }
    }


    /**
     * Builds a two-button prompt: the v_not button closes it and backs out of the screen through
     * the activity, and the v_yes button closes it and asks the parent for page 0, which restarts
     * the instruction countdown and clears the reading page.
     */
    private void showInfoNextExam(String infoMessage, String info, int alertType) {
        SweetAlertDialogInfo.infoTwoButtonWithTextButton(infoMessage, info, getActivity(), alertType, getString(R.string.v_not), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        getActivity().onBackPressed();
                    }
                }, getString(R.string.v_yes), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        changeTab(0);
                    }
                }
        ).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without OnEcgConnect fails here at once with a RuntimeException, instead of
        // failing later on a missing callback.
        if (context instanceof OnEcgConnect) {
            onEcgConnect = (OnEcgConnect) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnEcgConnect interface");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        // The deprecated Activity overload runs the same check and assigns the same host.
        super.onAttach(context);
        if (context instanceof OnEcgConnect) {
            onEcgConnect = (OnEcgConnect) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnEcgConnect interface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        onEcgConnect = null;
    }

    /**
     * setPositionTabs acts only when the page actually changes, so asking for page 0 from here
     * triggers the parent's restartExam.
     */
    private void changeTab(int positio) {
        IstelEcgParent parent = ((IstelEcgParent) getParentFragment());
        if (parent != null) {
            parent.setPositionTabs(positio);
        }
    }
}
