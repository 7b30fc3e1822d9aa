/*
 * Runs a temperature exam on a thermometer for one patient. onCreate finds or adds a headless
 * connection task fragment under a fixed tag, registers this fragment as its helper, and starts a
 * temperature measurement for the logged-in user. The task then calls back into the helper
 * methods. setUIText shows each reading and fills the single TemperatureDO. createTemperatureExam
 * switches from the measurement panel to the finished panel and then to the mood choice. noData
 * and interrupt leave the screen. A mood button stamps the mood on tempDO, saves it and presses
 * back.
 */
package pl.valradex.ecgcore.fragments.TaidocTermometer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.DeviceMulti;
import com.example.Models.Patient;
import com.example.Models.TemperatureDO;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.TaidocMeasurementRecord;
import pl.valradex.ecgcore.Interfaces.IWarmieHelper;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentTaidocConnect;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;

public class TaidocTermometerFragment extends AFragmentNoDrawerMain
        implements IWarmieHelper {

    /**
     * Bundle key used by newInstance and read in onCreate.
     */
    public static final String PATIENT = "PATIENT";
    Patient patient;
    TaskFragmentTaidocConnect taidocConnect;
    /**
     * One record is reused for the whole exam. setUIText overwrites its fields on each reading, so
     * the saved record holds the last one.
     */
    TemperatureDO tempDO;
    LinearLayout btn_state_normal;
    LinearLayout btn_state_ok;
    LinearLayout btn_state_bad;
    LinearLayout layout_state_health_new;
    LinearLayout layout_exam_finished_new;
    LinearLayout layout_measurement;
    TextView tvTemp;
    Toolbar toolbar;

    public static TaidocTermometerFragment newInstance(Patient patient){
        TaidocTermometerFragment f = new TaidocTermometerFragment();
        Bundle b = new Bundle();
        b.putSerializable(PATIENT, patient);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be built through
        // newInstance.
        patient = (Patient) getArguments().get(PATIENT);
        tempDO = new TemperatureDO();

        if(getActivity() != null){
            // Looking the task up by tag on the activity's fragment manager means an existing
            // connection task is reused instead of a second one being added.
            taidocConnect = (TaskFragmentTaidocConnect) getActivity().getSupportFragmentManager()
                    .findFragmentByTag("TAG_TAIDOC_CONNECT");
            if(taidocConnect == null){
                taidocConnect = new TaskFragmentTaidocConnect();
                // commit() is asynchronous, so start is called on the new instance before the add
                // transaction has run.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(taidocConnect, "TAG_TAIDOC_CONNECT")
                        .commit();
            }

            DeviceMulti dm = new DeviceMulti();
            dm.setSymbol(EEkgType.TAIDOC_TD1241);
            taidocConnect.setTempHelper(this);
            // The measurement is started under the logged-in user's server id, taken from
            // onPersistedData in the base class.
            taidocConnect.start(EDeviceMeasurementType.TEMPERATURE, dm, onPersistedData.onGetUserItem().getIdServera());
        }
    }

    /**
     * Repeats the start sequence from onCreate. It needs taidocConnect, which only onCreate
     * assigns when an activity is present.
     */
    public void startTask() {
        DeviceMulti dm = new DeviceMulti();
        dm.setSymbol(EEkgType.TAIDOC_TD1241);
        taidocConnect.setTempHelper(this);
        taidocConnect.start(EDeviceMeasurementType.TEMPERATURE, dm, onPersistedData.onGetUserItem().getIdServera());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.warmie_exam_fragment, container,false);
        initViews(v);

        return v;
    }

    private void initViews(View v) {
        toolbar = v.findViewById(R.id.toolbar_new_lite);
        toolbar.setTitle(getString(R.string.perform_examination));
        ToolbarInitialize(toolbar);
        btn_state_bad = v.findViewById(R.id.btn_state_bad);
        btn_state_ok = v.findViewById(R.id.btn_state_ok);
        btn_state_normal = v.findViewById(R.id.btn_state_normal);
        layout_state_health_new = v.findViewById(R.id.layout_state_health_new);
        layout_exam_finished_new = v.findViewById(R.id.layout_exam_finished_new);
        layout_measurement = v.findViewById(R.id.layout_measurement);
        // Starts with only the measurement panel visible, and "--" shows until the first reading
        // arrives.
        layout_measurement.setVisibility(View.VISIBLE);
        layout_state_health_new.setVisibility(View.GONE);
        layout_exam_finished_new.setVisibility(View.GONE);
        tvTemp = v.findViewById(R.id.tvTemp);
        tvTemp.setText("--");
        // Mood codes are 3 for bad, 2 for normal and 1 for ok. These buttons are the only place
        // tempDO is saved.
        btn_state_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempDO.setMood(3);
                tempDO.save();
                if(getActivity()!=null)
                    getActivity().onBackPressed();
            }
        });
        btn_state_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempDO.setMood(2);
                tempDO.save();
                if(getActivity()!=null)
                    getActivity().onBackPressed();
            }
        });
        btn_state_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempDO.setMood(1);
                tempDO.save();
                if(getActivity()!=null)
                    getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void setUIText(TaidocMeasurementRecord record) {
        // The value is read on the callback thread and held in a final local so the UI runnable
        // can use it.
        final double temp = record.getTemperature();
        if(getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows one decimal place in the default locale, so 36.64 becomes "36.6", or
                    // "36,6" in locales that use a comma.
                    tvTemp.setText(String.format(Locale.getDefault(),"%2.1f", temp));
                }
            });
        }
        // The record is filled only when onPersistedData is present; otherwise tempDO keeps the
        // values it was created with.
        if (onPersistedData != null) {
            tempDO.setCreatedDate(new Date());
            tempDO.setTemperature(temp);
            tempDO.setIdServer(0);
            tempDO.setTemperatureUnit(EUnit.Celsius.getValue());
            // A new UUID is generated on every reading, so the saved record carries the one from
            // the last reading.
            tempDO.setExamUuid(UUID.randomUUID().toString());
            tempDO.setDeviceType(31);
            tempDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            // The patient id defaults to the logged-in user, but in the DOCTOR application type it
            // is replaced by the patient passed to newInstance.
            if(Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                tempDO.setPatientId(patient.getIdSerwer());
            }
        }

    }

    /**
     * Leaves the screen without saving tempDO.
     */
    @Override
    public void interrupt() {
        if(getActivity()!=null)
            getActivity().onBackPressed();
    }

    @Override
    public void noData() {
        // The toast is posted to the main looper so it can be shown from a callback thread. The
        // application context lets it show even after detach, while back is pressed only if still
        // attached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(MyApplication.getContext(),
                        MyApplication.getContext().getString(R.string.empty_memory),Toast.LENGTH_LONG)
                        .show();
                if(getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

    }

    @Override
    public void createTemperatureExam(double temperature) {
        // Blocks the calling thread for 2.5 s, so the finished panel appears about 2.5 s after
        // this call and the mood buttons about 5 s after it.
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layout_measurement.setVisibility(View.GONE);
                    layout_exam_finished_new.setVisibility(View.VISIBLE);
                    layout_state_health_new.setVisibility(View.GONE);
                    // Runs inside runOnUiThread, so this Handler binds to the main looper and the
                    // panel swap happens on the UI thread.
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
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }
}
