/*
 * Runs a temperature examination screen. On creation it finds or adds a headless task fragment and
 * starts it connecting, with this fragment as its IWarmieHelper callback. Live readings arrive
 * through setUIText and update the temperature label. A finished reading arrives through
 * createTemperatureExam, which fills the shared TemperatureDO and switches from the measurement
 * panel to a brief "finished" panel, then to the health-state panel. Each of the three state
 * buttons sets a mood on that same TemperatureDO, saves it and leaves, so the saved record holds
 * measurement fields only if createTemperatureExam ran first.
 */
package pl.valradex.ecgcore.fragments.warmie;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Models.Patient;
import com.example.Models.TemperatureDO;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.TaidocMeasurementRecord;
import pl.valradex.ecgcore.Interfaces.IWarmieHelper;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentWarmie;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;

public class WarmieExaminationFragment extends AFragmentNoDrawerMain implements IWarmieHelper {

    /**
     * Argument key under which newInstance stores the Patient and onCreate reads it back.
     */
    public static final String PATIENT = "PATIENT";

    /**
     * One record per screen, created in onCreate, filled by createTemperatureExam and saved only
     * by the state buttons.
     */
    TemperatureDO tempDO;
    Patient patient;

    LinearLayout btn_state_bad, btn_state_normal, btn_state_ok;
    LinearLayout layout_state_health_new, layout_exam_finished_new, layout_measurement;

    TextView tvTemp;

    Toolbar toolbar;
    //region TASK
    TaskFragmentWarmie taskFragmentWarmie;
    //endregion

    public static WarmieExaminationFragment newInstance(Patient patient) {
        WarmieExaminationFragment f = new WarmieExaminationFragment();
        Bundle b = new Bundle();
        b.putSerializable(PATIENT, patient);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments this line throws.
        patient = (Patient) getArguments().get(PATIENT);
        tempDO = new TemperatureDO();
        // Looking up the task fragment by tag means an existing one is reused, so the activity
        // keeps a single connection fragment under that tag.
        if(getActivity()!= null) {

            //region TASK
            taskFragmentWarmie =
                    (TaskFragmentWarmie) getActivity().getSupportFragmentManager()
                            .findFragmentByTag("TAG_WARMIE_CONNECT");
            if (taskFragmentWarmie == null) {
                taskFragmentWarmie = new TaskFragmentWarmie();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(taskFragmentWarmie, "TAG_WARMIE_CONNECT").commit();
            }
            // Called on the instance directly, so it does not wait for the asynchronous commit
            // above.
            taskFragmentWarmie.startConnecting(this);
            //endregion

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.warmie_exam_fragment, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {

        toolbar = (Toolbar) v.findViewById(R.id.toolbar_new_lite);
        toolbar.setTitle(getString(R.string.perform_examination));
        ToolbarInitialize(toolbar);

        btn_state_bad = (LinearLayout) v.findViewById(R.id.btn_state_bad);
        btn_state_ok = (LinearLayout) v.findViewById(R.id.btn_state_ok);
        btn_state_normal = (LinearLayout) v.findViewById(R.id.btn_state_normal);
        layout_state_health_new = (LinearLayout) v.findViewById(R.id.layout_state_health_new);
        layout_exam_finished_new = (LinearLayout) v.findViewById(R.id.layout_exam_finished_new);
        layout_measurement = (LinearLayout) v.findViewById(R.id.layout_measurement);
        // Initial state: only the measurement panel is shown, and the label reads "--" until the
        // first reading arrives.
        layout_measurement.setVisibility(View.VISIBLE);
        layout_state_health_new.setVisibility(View.GONE);
        layout_exam_finished_new.setVisibility(View.GONE);
        tvTemp = (TextView) v.findViewById(R.id.tvTemp);
        tvTemp.setText("--");

        btn_state_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mood codes used here: 3 for bad, 2 for normal, 1 for ok. Each button saves the
                // record and then navigates back.
                tempDO.setMood(3);
                tempDO.save();
                if(getActivity() != null) getActivity().onBackPressed();
            }
        });

        btn_state_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDO.setMood(2);
                tempDO.save();
                if(getActivity() != null) getActivity().onBackPressed();
            }
        });

        btn_state_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDO.setMood(1);
                tempDO.save();
                if(getActivity() != null) getActivity().onBackPressed();
            }
        });
    }




    //region IWarmieHelper
    @Override
    public void setUIText(TaidocMeasurementRecord taidocMeasurementRecord) {
        final double temp = taidocMeasurementRecord.getTemperature();
        if (getActivity() != null) {
            // View changes must run on the UI thread; runOnUiThread posts the update, or runs it
            // at once if already on that thread.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Width 2 with one decimal, so 36.64 shows as "36.6"; the default locale
                    // decides the separator, giving "36,6" in a Polish locale.
                    tvTemp.setText(String.format(Locale.getDefault(),"%2.1f",temp));
                }
            });
        }
    }
    @Override
    public void noData() {
    }
    @Override
    public void interrupt() {
        // Ends the examination by leaving the screen, as the state buttons do.
        if(getActivity() != null)  getActivity().onBackPressed();
    }
    //endregion


    @Override
    public void createTemperatureExam(final double temperature) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layout_measurement.setVisibility(View.GONE);
                    layout_exam_finished_new.setVisibility(View.VISIBLE);
                    layout_state_health_new.setVisibility(View.GONE);
                    // This Handler is created inside the UI-thread Runnable, so it binds to the
                    // main looper; 2500 ms later the finished panel gives way to the state
                    // buttons.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layout_exam_finished_new.setVisibility(View.GONE);
                            layout_state_health_new.setVisibility(View.VISIBLE);
                        }
                    }, 2500);
                }
            });
            // The record is only filled when the host supplies persisted data; either way it is
            // not saved here but when a state button is pressed.
            if (onPersistedData != null) {
                tempDO.setCreatedDate(new Date());
                tempDO.setTemperature(temperature);
                tempDO.setIdServer(0);
                tempDO.setTemperatureUnit(EUnit.Celsius.getValue());
                tempDO.setExamUuid(UUID.randomUUID().toString());
                tempDO.setDeviceType(32); //32 -> warmie
                // Patient id defaults to the logged-in user's server id, and the next check
                // replaces it with the chosen patient's id when the application type is DOCTOR.
                tempDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
                //if application type is Doctor, set patientIdServera from patientItem
                if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                    tempDO.setPatientId(patient.getIdSerwer());
                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
