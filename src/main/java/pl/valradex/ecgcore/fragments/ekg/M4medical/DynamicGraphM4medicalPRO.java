/*
 * Shows a live two-channel ECG trace from a mobile recorder, with speed and gain controls, a
 * countdown that starts a recording, and a closing panel where the patient picks a fettle before
 * the readings are sent. newInstance packs the patient and device type into the arguments;
 * onCreateView reads them, picks the sample rate, builds the views, applies default speed and
 * gain, and starts the countdown. EventBus delivers sample packets and reading-state events on the
 * main thread; these draw the signal and switch the idle, reading and stop states. The host
 * activity must implement three listener interfaces, which onAttach checks and onDetach clears.
 * The shared flags isReading and isDraw, the countdown and the pending readings tie the handlers
 * together.
 */
package pl.valradex.ecgcore.fragments.ekg.M4medical;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.Patient;
import com.example.Models.Readings;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.DevianceTaskFragment.M4Medical.Models.EcgM4Medical;
import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.EventDynamicGraph;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Interfaces.IEcgSettingsListener;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.SmileButton;
import pl.valradex.ecgcore.controls.ekg.DynamicGraph;
import pl.valradex.ecgcore.ekgdataprocessing.EcgDataGovernor;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;
import pl.valradex.ecgcore.filters.FilterDefault01;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;
import pl.valradex.ecgcore.model.CountDownTimerSingleton;
import pl.valradex.ecgcore.services.SpeedServices;

/**
 * Besides being an ECG screen, this fragment receives countdown callbacks; when the countdown
 * reaches its end it can call actionStartReading to begin a recording without a button press.
 */
public class DynamicGraphM4medicalPRO extends AFragmentNoDrawerMain implements CountDownTimerSingleton.OnCountDownInterface {
    private TextView chronometer;

    private DynamicGraph aEkgGraph;
    private Spinner aSpeedSpinner;
    private Spinner aGainSpinner;
    private FloatingActionButton action_reading;
    private LinearLayout layout_reading;
    private LinearLayout start_reading;
    private TextView instructionText;
    private ImageView imageInstruction;
    private TextView timerCountDown;

    /**
     * The device type, read from the arguments in onCreateView, picks the sample rate and is
     * passed to every gain lookup and exam start.
     */
    private EEkgType ekgDevice;

    private static final String TAG_DEVICE = "TAG_DEVICE";
    private static final String PATIENT = "PATIENT";
    private final String TAG_IS_READINGS = "TAG_IS_READINGS";

    IEcgSettingsListener iEcgSettingsListener;
    EcgDataGovernor.IEcgStateListener iEcgStateListener;

    private SmileButton btn_state_bad;
    private SmileButton btn_state_normal;
    private SmileButton btn_state_ok;

    private CountDownTimerSingleton countDownTimer;
    FragmentConnectDeviceParent.OnBackFromDevicesListToExam onBackFromDevicesListToExam;

    /**
     * These arrays are indexed by spinner position, so their order must match the gainOptions and
     * speedOptions labels built in InitializeSpinners. For example, position 2 means 10 mm/mV in
     * gains and 12.5 mm/s in speeds.
     */
    double[] gains = {2.5d, 5d, 10d, 20d};
    double[] speeds = {50d, 25d, 12.5d};
    boolean isRun = false;
    /**
     * isReading is true from the start of a recording, or from the first sample packet, until the
     * end event arrives. It decides what the action button does and whether onStart restarts the
     * countdown.
     */
    private boolean isReading = false;
    DataTime readingTime = new DataTime();
    /**
     * Samples per second of the connected device. It is set in onCreateView before any graph or
     * speed call uses it, and it converts sample counts to elapsed time in onEventM4Medical.
     */
    int FS_M4MEDICAL = 0;
    Readings readings = null;
    private LinearLayout layout_connect;
    private LinearLayout layout_info;
    private FrameLayout icoClick;

    private Patient patient;

    /**
     * The device type and patient are only stored in the arguments Bundle; onCreateView reads them
     * back, so a fragment made with the plain constructor would fail there.
     */
    public static DynamicGraphM4medicalPRO newInstance(Patient patient, EEkgType device) {
        DynamicGraphM4medicalPRO fragment = new DynamicGraphM4medicalPRO();
        Bundle args = new Bundle();
        args.putSerializable(TAG_DEVICE, device);
        args.putSerializable(PATIENT, patient);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        // countDownTimer is still null before the first onCreateView. While a recording runs the
        // countdown stays stopped, so it cannot start a second reading.
        if (countDownTimer != null && !isReading) {
            startTimerCountDown();
        }
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The guard stops a second registration if onCreate runs again on a registered instance;
        // onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_ekg_graph_layout_mtrace, container, false);

        ekgDevice = (EEkgType) getArguments().getSerializable(TAG_DEVICE);
        patient = (Patient) getArguments().getSerializable(PATIENT);
        // Only the 6-lead device type uses the FS_M4MEDICAL6 rate; every other type falls back to
        // the 12-lead rate.
        if (ekgDevice == EEkgType.M_TRACE_MOBILE_6) {
            FS_M4MEDICAL = SignalSettings.FS_M4MEDICAL6;
        } else {
            FS_M4MEDICAL = SignalSettings.FS_M4MEDICAL12;
        }

        // InitializeContols reads FS_M4MEDICAL and ekgDevice, so it must run after they are set.
        // It also calls iEcgSettingsListener, which onAttach sets before the view is created.
        InitializeToolbar(view);
        initializeLayoutandActionButton(view);
        InitializeContols(view);
        InitializeSpinners(view);
        initializeLayoutConnect(view);
        InitializeLayoutFettle(view);

        // The patient build opens at position 2 for speed and 2 for gain, which is 12.5 mm/s and
        // 10 mm/mV. Other builds use 25 mm/s and 20 mm/mV. The spinner listeners call the same
        // setters whenever a selection is made.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            setGraphsSpeed(2, FS_M4MEDICAL);
            setGraphsGain(2);
        } else {
            setGraphsSpeed(1, FS_M4MEDICAL);
            setGraphsGain(3);
        }

        ShowHide(false);



        // A FilterDefault01 stored under the key "TEST" in the saved state is put back on the
        // graph in place of the one it built.
        if (savedInstanceState != null) {
            FilterDefault01 fil = (FilterDefault01) savedInstanceState.getSerializable("TEST");
            if (fil != null) {
                aEkgGraph.filter1 = fil;
            }
        }

        chronometer = (TextView) view.findViewById(R.id.chronometer);
        instructionText = (TextView) view.findViewById(R.id.istructionText);
        imageInstruction = (ImageView) view.findViewById(R.id.imageInstruction);
        timerCountDown = (TextView) view.findViewById(R.id.timerCountDown);
        defaultInstruction();

        // The countdown is fetched only after timerCountDown is bound, because the singleton is
        // given that view to update.
        initializeTimerCountDown();




        if (countDownTimer != null) {
            startTimerCountDown();
        }

        return view;
    }

    private void InitializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // In the patient build the toolbar shows the title and a back arrow that forwards to the
        // activity's back handling; other builds hide it.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            toolbar.setTitle(getString(R.string.v_drawer_examination_title).toUpperCase());

            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px);
            toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    private void InitializeLayoutFettle(android.view.View view) {
        layout_info = (LinearLayout) view.findViewById(R.id.layout_info);
        btn_state_bad = (SmileButton) view.findViewById(R.id.btn_state_bad);
        btn_state_normal = (SmileButton) view.findViewById(R.id.btn_state_normal);
        btn_state_ok = (SmileButton) view.findViewById(R.id.btn_state_ok);
    }

    boolean isShowFettle = false;

    /**
     * Opens the closing panel after a recording. The readings start with fettle 0 and get a fresh
     * random exam UUID each time the panel is shown. Each of the three buttons then sets its own
     * fettle and sends: bad 3, normal 2, ok 1. A null readings object still shows the panel, but
     * nothing is sent.
     */
    public void ShowLayoutFettle(final Readings readings) {
        this.readings = readings;

        // isShowFettle stays true until one of the buttons calls SendReadings; callers read it
        // through isShowFettle().
        isShowFettle = true;
        GoneActionReading();

        layout_info.setVisibility(android.view.View.VISIBLE);

        if (readings != null) {
            readings.setFettle(0);
            readings.setExamUuid(UUID.randomUUID().toString());
        }


        btn_state_bad.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (readings != null)
                    readings.setFettle(3);
                SendReadings(readings);
            }
        });
        btn_state_normal.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readings != null)
                    readings.setFettle(2);
                SendReadings(readings);
            }
        });
        btn_state_ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readings != null)
                    readings.setFettle(1);
                SendReadings(readings);
            }
        });
    }

    public void GoneActionReading() {
        action_reading.setVisibility(View.GONE);
    }


    /**
     * Upload happens only when both the state listener and the readings exist. The panel is hidden
     * and the countdown is fetched again in either case, but it is not started here.
     */
    private void SendReadings(Readings readings) {
        isShowFettle = false;


        if (iEcgStateListener != null && readings != null) {
            iEcgStateListener.startSendOnServer(readings);
        }
        layout_info.setVisibility(View.GONE);
        initializeTimerCountDown();
    }

    private void initializeLayoutConnect(android.view.View view) {
        layout_connect = (LinearLayout) view.findViewById(R.id.layout_connect);
    }

    private void initializeLayoutandActionButton(android.view.View view) {
        start_reading = (LinearLayout) view.findViewById(R.id.start_reading);
        action_reading = (FloatingActionButton) view.findViewById(R.id.action_reading);
        layout_reading = (LinearLayout) view.findViewById(R.id.layout_reading);
        icoClick = (FrameLayout) view.findViewById(R.id.icoClick);

        // The same button has two roles. When idle it stops the countdown and starts a reading at
        // once. During a reading it hands the patient and device to startStopExam on the settings
        // listener, which leaves stopping to the host.
        action_reading.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (!isReading) {
                    countDownTimer.getCountDownTimer().cancel();
                    defaultInstruction();
                    actionStartReading();

                } else {
                    if (iEcgSettingsListener != null) {
                        iEcgSettingsListener.startStopExam(patient, ekgDevice);
                    }
                }
            }
        });
        // The button starts in its record look (ekg_color_1 tint and skip icon); the setFilter
        // event switches it to the stop look.
        actionButtonStateRecord();
    }


    /**
     * true shows the reading layout and hides the start layout. false shows the start layout and
     * also hides the connecting layout.
     */
    public void ShowHide(boolean start) {

        if (start) {
            // START
            start_reading.setVisibility(View.GONE);
            layout_reading.setVisibility(View.VISIBLE);
        } else {
            // STOP
            start_reading.setVisibility(View.VISIBLE);
            layout_reading.setVisibility(View.GONE);
            layout_connect.setVisibility(View.GONE);
        }
    }

    private void actionButtonStateRecord() {
        // The getActivity check skips the restyle while the fragment is detached; the color and
        // drawable come from the application context.
        if (getActivity() != null) {
            action_reading.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_1)));
            action_reading.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ico_skip));
        }
    }

    private void actionButtonStateStop() {
        if (getActivity() != null) {
            action_reading.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_7)));
            action_reading.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ic_stop_white_24dp));
        }
    }

    @Override
    public void defaultInstruction() {
        // Resets the instruction area to the default seconds text and image and clears the
        // instruction text. The action button, onPause and the end event call it.
        if (getActivity() != null) {
            timerCountDown.setText(getString(R.string.secondsDefault));
            instructionText.setText("");
            imageInstruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.mtracer_instr));
        }
    }

    private void instructionOne() {
        if (getActivity() != null) {
            instructionText.setText(MyApplication.getContext().getString(R.string.text_instruction_1));
            imageInstruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.mtracer_instr));
        }
    }

    @Override
    public void instructionTwo() {
        if (getActivity() != null) {
            instructionText.setText(MyApplication.getContext().getString(R.string.text_instruction_2));
            imageInstruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.mtracer_instr));
        }
    }

    public void startTimerCountDown() {
        countDownTimer.getCountDownTimer().start();
    }

    /**
     * Each call shows the first instruction and asks the singleton again, bound to timerCountDown
     * and this fragment. It does not start the countdown; startTimerCountDown does that.
     */
    public void initializeTimerCountDown() {
        instructionOne();
        countDownTimer = CountDownTimerSingleton.getInstance(timerCountDown, this);
    }

    @Override
    public void actionStartReading() {
        // The isReading guard makes repeated calls, from the button and from the countdown, start
        // only one recording.
        if (!isReading){
            // getDefaultAdapter returns null when the device has no Bluetooth support, so no
            // reading starts and a short Snackbar is shown if the view exists.
            BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bAdapter != null) {
                isReading = true;
                // startExam clears the chronometer and graph before the host is asked to start.
                // The connecting layout is shown and the action button hidden until the end event
                // brings it back.
                startExam();
                layout_connect.setVisibility(View.VISIBLE);
                action_reading.setVisibility(View.GONE);
                if (iEcgSettingsListener != null)
                    iEcgSettingsListener.startStopExam(patient, ekgDevice);
            } else {
                if (getView() != null)
                    Snackbar.make(getView(), getString(R.string.info_bluetooth_no_deviance), Snackbar.LENGTH_SHORT).show();
            }
        }



    }

    public void resetPaths() {
        aEkgGraph.resetPaths();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void SetActionBar() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Kept as a public entry point; it only forwards to ShowHide.
     */
    public void changeStartStopButtonState(boolean isOn) {

        ShowHide(isOn);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDynamicGraph(EventDynamicGraph event) {
        switch (event.readingsEvent) {
            // The end of a reading restores the idle UI and, on a shown screen, restarts the
            // countdown, which can trigger actionStartReading again once it finishes.
            case end:
                defaultInstruction();
                action_reading.setVisibility(android.view.View.VISIBLE);
                layout_connect.setVisibility(android.view.View.GONE);

                isReading = false;
                actionButtonStateRecord();
                initializeTimerCountDown();
                if (isResumed()) {
                    startTimerCountDown();
                }
                break;
            // The setFilter event comes when the stream is being set up. It marks the fragment as
            // reading, switches the button to its stop look, stops the countdown, reapplies speed
            // and sets the graph filter from event.sample. The patient build always uses position
            // 1 (25 mm/s) here. Other builds keep the spinner's current choice.
            case setFilter:
                isReading = true;
                actionButtonStateStop();
                countDownTimer.getCountDownTimer().cancel();
                initializeTimerCountDown();
                if (Finals.APPLICATION_TYPE != EApplicationType.PATIENT)
                    setGraphsSpeed(aSpeedSpinner.getSelectedItemPosition(), FS_M4MEDICAL);
                else
                    setGraphsSpeed(1, FS_M4MEDICAL);
                setFilter(event.sample);
                break;
            default:
                break;
        }
    }

    int samplesCounter = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventM4Medical(EcgM4Medical ecgPack) {
        if (ecgPack != null) {

            // allSamples is the running sample count, so elapsed seconds are count divided by
            // sample rate, using whole-number division. For example, 7,500 samples at a rate of
            // 500 give 15 seconds; 7,999 still give 15.
            samplesCounter = (int) ecgPack.allSamples;
            DataTime time = new DataTime();
            time.setDataTime((long) samplesCounter / FS_M4MEDICAL);
            drawSignal(this.aEkgGraph, new float[]{ecgPack.chanel1, ecgPack.chanel2}, time.getTimeToTimer());
        }

        // These steps run on every packet, even a null one. Stopping and refetching the countdown
        // each time keeps it from finishing while data is flowing.
        isReading = true;
        countDownTimer.getCountDownTimer().cancel();
        initializeTimerCountDown();
    }


    boolean isDraw;

    /**
     * Work is posted to the UI thread. If the fragment is detached, getActivity is null; the
     * resulting exception is caught and printed, and the sample is dropped.
     */
    private void drawSignal(final DynamicGraph aEkgGraph, final float[] value, final String timer) {

        try {
            getActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (chronometer != null)
                                chronometer.setText(timer);

                            // isDraw is true only between onResume and onPause. Packets that
                            // arrive while paused update the chronometer text but are not drawn.
                            if (aEkgGraph != null && isDraw) {
                                aEkgGraph.drawSignals(value, 0, 2, true);
                                aEkgGraph.invalidate();
                            }
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void samplesToTime() {

        if (samplesCounter > 999) {
            samplesCounter = 0;
            readingTime.sec++;
        }

    }

    public void InitializeContols(android.view.View view) {
        aEkgGraph = (DynamicGraph) view.findViewById(R.id.ekg_dynamic_graph);
        // Initial gain is gains[2], 10 mm/mV, turned into a graph gain by the settings listener
        // for this device type. Initial speed is speeds[1], 25 mm/s, at the device's sample rate.
        // onCreateView overwrites both right after.
        aEkgGraph.setGain(iEcgSettingsListener.getGain(gains[2], ekgDevice));
        aEkgGraph.setSpeed(SpeedServices.CalculateSpeedMtracer(FS_M4MEDICAL, speeds[1]));
        aEkgGraph.setSampleRate(FS_M4MEDICAL);

        aEkgGraph.invalidate();
        aEkgGraph.setEkgType(ekgDevice);
    }

    private void InitializeSpinners(android.view.View view) {
        String[] speedOptions = {"50 mm/s", "25 mm/s", "12.5 mm/s"};

        aSpeedSpinner = (Spinner) view.findViewById(R.id.speed_spinner);
        ArrayAdapter<String> speedAdapter = new SpeedSpinnerAdapter(getActivity(),
                R.layout.channel_spinner_item_layout, speedOptions);
        aSpeedSpinner.setAdapter(speedAdapter);
        aSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                setGraphsSpeed(position, FS_M4MEDICAL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String[] gainOptions = {"2.5 mm/mV", "5 mm/mV", "10 mm/mV", "20 mm/mV"};
        aGainSpinner = (Spinner) view.findViewById(R.id.gain_spinner);
        ArrayAdapter<String> gainAdapter = new GainSpinnerAdapter(getActivity(),
                R.layout.channel_spinner_item_layout, gainOptions);
        aGainSpinner.setAdapter(gainAdapter);
        aGainSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                setGraphsGain(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These selections show 20 mm/mV and 12.5 mm/s in the spinners. The listeners above map
        // any later choice to setGraphsGain or setGraphsSpeed by position.
        aGainSpinner.setSelection(3);
        aSpeedSpinner.setSelection(2);
    }

    public void setFilter(int sampleRate) {
        this.aEkgGraph.setFilter(sampleRate);
    }

    /**
     * The speed is computed from the given sample rate and the speeds entry at the position, so
     * the position must be 0 to 2. For example, 1 gives 25 mm/s.
     */
    public void setGraphsSpeed(int position, int sampleRate) {
        this.aEkgGraph.setSpeed(SpeedServices.CalculateSpeedMtracer(sampleRate, speeds[position]));

    }

    /**
     * position must be 0 to 3 to index gains; the mm/mV value is passed to the settings listener
     * for conversion before it reaches the graph.
     */
    public void setGraphsGain(int position) {
        this.aEkgGraph.setGain(iEcgSettingsListener.getGain(gains[position], ekgDevice));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // All three interfaces are required. A context missing any of them throws when the
        // fragment is attached, so the listeners are non-null from then until onDetach.
        if (context instanceof IEcgSettingsListener) {
            iEcgSettingsListener = (IEcgSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString());
        }

        if (context instanceof EcgDataGovernor.IEcgStateListener) {
            iEcgStateListener = (EcgDataGovernor.IEcgStateListener) context;
        } else {
            throw new RuntimeException(context.toString());
        }

        if (context instanceof FragmentConnectDeviceParent.OnBackFromDevicesListToExam) {
            onBackFromDevicesListToExam = (FragmentConnectDeviceParent.OnBackFromDevicesListToExam) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBackFromDevicesListToExam");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // When the fragment leaves, the host is told to return to the exam list for EKG. The
        // references are then cleared so no listener is kept after detach.
        if (this.onBackFromDevicesListToExam != null)
            this.onBackFromDevicesListToExam.backFromDevicesListToExam(EDeviceMeasurementType.EKG);

        onBackFromDevicesListToExam = null;
        iEcgSettingsListener = null;
        iEcgStateListener = null;
        if (countDownTimer != null) {
            countDownTimer.onDetach();
        }
    }

    public void invalidateGraphs() {
        if (this.aEkgGraph != null) {
            aEkgGraph.postInvalidate();
        }
    }

    /**
     * Gain and speed spinners share the rendering in ASpinnerAdapter and differ only in the prefix
     * string and the dropdown background color.
     */
    private class GainSpinnerAdapter extends ASpinnerAdapter {
        public GainSpinnerAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        protected int getPrefixTextRes() {
            return R.string.v_graph_gain;
        }

        @Override
        protected int getDropdownItemBackgroundRes() {
            return R.color.gain_spinner_dropdown_background;
        }
    }

    /**
     * cancelWindow becomes true the first time getReadings is called and is never reset here;
     * isCancelWindow reports it.
     */
    boolean cancelWindow = false;

    private class SpeedSpinnerAdapter extends ASpinnerAdapter {
        public SpeedSpinnerAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        protected int getPrefixTextRes() {
            return R.string.v_graph_speed;
        }

        @Override
        protected int getDropdownItemBackgroundRes() {
            return R.color.speed_spinner_dropdown_background;
        }
    }

    private abstract class ASpinnerAdapter extends ArrayAdapter<String> {

        public ASpinnerAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        public ASpinnerAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        public ASpinnerAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        public ASpinnerAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * The closed spinner shows the prefix and the option, such as the gain prefix followed by
         * "10 mm/mV". A reused convertView is cast straight to TextView, so
         * speed_gain_spinner_item must have a TextView as its root.
         */
        @Override
        public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
            TextView viewTv = (TextView) convertView;
            if (viewTv == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                viewTv = (TextView) inflater.inflate(R.layout.speed_gain_spinner_item, parent, false);
            }
            viewTv.setText(getString(getPrefixTextRes()) + " " + getItem(position));
            viewTv.setSelected(true);
            return viewTv;
        }

        @Override
        public android.view.View getDropDownView(int position, android.view.View convertView, ViewGroup parent) {
            TextView viewTv = (TextView) convertView;
            if (viewTv == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                viewTv = (TextView) inflater.inflate(R.layout.speed_gain_spinner_item, parent, false);
            }
            viewTv.setText(getItem(position));
            viewTv.setBackgroundResource(getDropdownItemBackgroundRes());
            viewTv.setTextSize(18);
            int padding = getResources().getDimensionPixelSize(R.dimen.base_margin);
            viewTv.setPadding(padding, padding, padding, padding);
            return viewTv;
        }

        protected abstract int getPrefixTextRes();

        protected abstract int getDropdownItemBackgroundRes();

    }

    /**
     * Runs on the UI thread so that it can be called from any thread. It sets the chronometer back
     * to zero and clears the graph before new samples are drawn.
     */
    public void startExam() {
        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        chronometer.setText("00:00:00");
                        aEkgGraph.reset();
                        aEkgGraph.invalidate();
                    }
                }
        );


    }

    public void stopTimer() {
        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (chronometer != null)
                            isRun = false;
                    }
                }
        );
    }

    public void startTimer() {
        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isRun && chronometer != null) {
                            isRun = true;

                        }
                    }
                }
        );
    }

    /**
     * Returns what the chronometer last showed, which after a reading is the elapsed time computed
     * from the last packet.
     */
    public String getTimeReading() {
        return chronometer.getText().toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only isReading is saved; onActivityCreated reads it back, so the button and onStart keep
        // acting as if a reading is running after recreation.
        outState.putBoolean(TAG_IS_READINGS, isReading);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; the countdown is cancelled as well so it cannot
        // start a reading once the fragment is gone.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.getCountDownTimer().cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            isReading = savedInstanceState.getBoolean(TAG_IS_READINGS, false);
        }
    }

    /**
     * True while the closing panel is on screen, which is from ShowLayoutFettle until a fettle
     * button is pressed.
     */
    public boolean isEndVisible() {

        return layout_info.getVisibility() == android.view.View.VISIBLE;
    }

    @Override
    public void onPause() {
        // Drawing stops and the countdown is cancelled while the screen is hidden. onResume only
        // turns drawing back on; the countdown is restarted in onStart, or by the end event on a
        // resumed screen.
        isDraw = false;
        countDownTimer.getCountDownTimer().cancel();
        defaultInstruction();
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        isDraw = true;
    }

    /**
     * Reading the pending readings also marks the window as cancelled, so isCancelWindow returns
     * true after any call to this getter.
     */
    public Readings getReadings() {
        cancelWindow = true;
        return readings;
    }

    public boolean isCancelWindow() {
        return cancelWindow;
    }

    public boolean isShowFettle() {
        return isShowFettle;
    }
}
