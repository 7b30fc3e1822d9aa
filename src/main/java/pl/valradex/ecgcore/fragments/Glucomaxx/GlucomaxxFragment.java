/*
 * Runs one glucose meter reading session and saves the readings once the user rates how they feel.
 * onCreate reuses or adds a view-less task fragment under a fixed tag, registers this fragment as
 * its helper and starts a sugar measurement for the logged-in user. Each record passed to
 * setUIText is shown on screen, converted to mmol when the user's unit asks for it, and buffered
 * as a SugarLevelDO in tempDOList. createTemperatureExam moves the screen from the measurement
 * panel to a finished panel and then to the state-of-health choice. Tapping one of the three state
 * buttons stamps every buffered reading with a mood number, saves them and closes the screen,
 * while interrupt and noData close it without saving anything.
 */
package pl.valradex.ecgcore.fragments.Glucomaxx;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Enums.EExamTypes;
import com.example.Models.DeviceMulti;
import com.example.Models.Patient;
import com.example.Models.SugarLevelDO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.TaidocMeasurementRecord;
import pl.valradex.ecgcore.Interfaces.IWarmieHelper;
import pl.valradex.ecgcore.Models.ETaidocType;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentTaidocConnect;
import pl.valradex.ecgcore.Utils.UnitCalculationUtils;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.model.Unit;

public class GlucomaxxFragment extends AFragmentNoDrawerMain implements IWarmieHelper {
    /**
     * Bundle key for the patient; newInstance writes it and onCreate reads it back.
     */
    public static final String PATIENT = "PATIENT";

    LinearLayout btn_state_bad, btn_state_normal, btn_state_ok;
    LinearLayout layout_exam_finished_new, layout_state_health_new, layout_measurement;
    /**
     * Readings collected by setUIText; nothing here is saved until saveAllTemp runs from a state
     * button.
     */
    ArrayList<SugarLevelDO> tempDOList = new ArrayList<>();
    TaskFragmentTaidocConnect taidocConnect;
    TextView tvTemp, tvUnit;
    Toolbar toolbar;

    /**
     * Set once in onCreate by defineConversion and read by initViews for the unit label and by
     * setUIText for the shown value.
     */
    boolean convertToMmol = false;

    Patient patient;

    /**
     * The patient is stored with putSerializable; onCreate reads it back, and setUIText uses it
     * only in the DOCTOR application type.
     */
    public static GlucomaxxFragment newInstance(Patient patient) {
        GlucomaxxFragment f = new GlucomaxxFragment();
        Bundle b = new Bundle();
        b.putSerializable(PATIENT, patient);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        patient = (Patient) getArguments().get(PATIENT);
        // Must run here rather than in onCreateView, because initViews already reads the flag to
        // choose the unit label.
        defineConversion();

        if (getActivity() != null) {
            // The task fragment is added without a view under this same tag, so a later onCreate
            // finds the existing instance and reuses it instead of adding a second one.
            taidocConnect = (TaskFragmentTaidocConnect) getActivity().getSupportFragmentManager().findFragmentByTag("TAG_TAIDOC_CONNECT");
            if (taidocConnect == null) {
                taidocConnect = new TaskFragmentTaidocConnect();
                getActivity().getSupportFragmentManager().beginTransaction().add(taidocConnect, "TAG_TAIDOC_CONNECT").commit();
            }

            DeviceMulti dm = new DeviceMulti();
            dm.setSymbol(EEkgType.Glucomaxx_Connect);

            taidocConnect.setTempHelper(this);
            // The logged-in user's server id is passed here and is also the default patient id on
            // each stored reading.
            taidocConnect.start(EDeviceMeasurementType.SUGAR, dm, onPersistedData.onGetUserItem().getIdServera());
        }
    }

    /**
     * Repeats the start sequence from onCreate; it needs taidocConnect, which is only set when
     * onCreate ran with an activity attached.
     */
    public void startTask() {
        DeviceMulti dm = new DeviceMulti();
        dm.setSymbol(EEkgType.Glucomaxx_Connect);

        taidocConnect.setTempHelper(this);
        taidocConnect.start(EDeviceMeasurementType.SUGAR, dm, onPersistedData.onGetUserItem().getIdServera());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.glucomaxx_exam_fragment, container, false);
        initViews(v);
        return v;
    }

    private void defineConversion() {
        // Reads the unit set for the pre-meal glucose parameter of sugar exams; unit id 2 turns on
        // mmol display.
        Unit current = Unit.getCurrentUnit(EExamTypes.Sugar, EMeasuredParameters.GlucoseLevelBefore, userItem);
        // Only the displayed value and label follow this flag; stored readings are always tagged mg/dL.
        convertToMmol = current.getUnitId() == 2;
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

        // Only the measurement panel is visible at first; createTemperatureExam later swaps in the
        // finished panel and then the state-of-health buttons.
        layout_measurement.setVisibility(View.VISIBLE);
        layout_state_health_new.setVisibility(View.GONE);
        layout_exam_finished_new.setVisibility(View.GONE);

        tvTemp = (TextView) v.findViewById(R.id.tvTemp);
        tvUnit = (TextView) v.findViewById(R.id.tvUnit);

        tvTemp.setText("--");
        if (convertToMmol) {
            tvUnit.setText(getString(R.string.units_glucose_mmol));

        } else {
            tvUnit.setText(getString(R.string.units_glucose_mg));
        }

        // The three buttons differ only in the mood number saved: bad passes 3, normal 2, ok 1;
        // each then leaves the screen even if no reading was buffered.
        btn_state_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAllTemp(3);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        btn_state_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAllTemp(2);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        btn_state_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAllTemp(1);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void saveAllTemp(int mood) {
        // An empty list saves nothing, yet the caller still navigates back.
        if (tempDOList != null && !tempDOList.isEmpty()) {
            for (SugarLevelDO t : tempDOList) {
                t.setMood(mood);
                t.save();
            }
        }
    }

    @Override
    public void createTemperatureExam(double temperature) {
        try {
            // Blocks the calling thread for 2.5 s before the UI is touched.
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layout_measurement.setVisibility(View.GONE);
                    layout_exam_finished_new.setVisibility(View.VISIBLE);
                    layout_state_health_new.setVisibility(View.GONE);

                    // This Handler is created inside the runOnUiThread runnable, so it posts to
                    // the main thread; the finished panel stays for 2500 ms, about 5 s after the
                    // callback in total.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layout_exam_finished_new.setVisibility(View.GONE);
                            layout_state_health_new.setVisibility(View.VISIBLE);
                        }
                    }, 2500);
                }
            });
        }
    }

    @Override
    public void setUIText(TaidocMeasurementRecord record) {
        // The raw value is treated as mg/dL; only the displayed number is converted.
        final double temp = record.getGlucose();
        final double shown = convertToMmol ? UnitCalculationUtils.glucose_mg_to_mmol(temp) : temp;

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "%2.1f" keeps one decimal, so 90 shows as "90.0" and 5.26 as "5.3", and the
                    // default locale picks the separator, e.g. a comma in Polish.
                    tvTemp.setText(String.format(Locale.getDefault(), "%2.1f", shown));
                }
            });
        }

        // Built for every record, but only filled and buffered when onPersistedData is present.
        final SugarLevelDO tempDO = new SugarLevelDO();
        if (onPersistedData != null) {
            // Falls back to the current time when the device record carries no date.
            if (record.getDate() == null)
                tempDO.setCreatedDate(new Date());
            else
                tempDO.setCreatedDate(record.getDate());

            // Stores the raw value, not the possibly converted one shown on screen.
            tempDO.setGlucoseLevel(temp);
            tempDO.setIdServer(0);
            tempDO.setGlucoseUnit(EUnit.mg_dl.getValue());
            // Each reading gets its own random UUID, so readings from one session are separate
            // exams.
            tempDO.setExamUuid(UUID.randomUUID().toString());
            tempDO.setDeviceType(21);
            tempDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());

            // Record types other than these three leave the food state at whatever SugarLevelDO
            // defaults to.
            switch (record.getTypeI()) {
                case GEN:
                    tempDO.setFoodState(9);
                    break;
                case BEFORE_MEAL:
                    tempDO.setFoodState(1);
                    break;
                case AFTER_MEAL:
                    tempDO.setFoodState(2);
                    break;
            }

            // In the DOCTOR application type the reading belongs to the patient passed to
            // newInstance instead of the logged-in user.
            if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                tempDO.setPatientId(patient.getIdSerwer());
            }

            // Quality-control readings are still shown on screen but never buffered, so they are
            // never saved.
            if (!record.getTypeI().equals(ETaidocType.QUALITY_CONTROL)) {
                tempDOList.add(tempDO);
            }
        }
    }

    @Override
    public void interrupt() {
        // Leaves without calling saveAllTemp, so any buffered readings are dropped with the
        // fragment.
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Override
    public void noData() {
        // Posts to the main looper so the toast and navigation run on the UI thread, and uses the
        // application context so the toast can be built even when the fragment has no activity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.empty_memory), Toast.LENGTH_LONG).show();
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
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
