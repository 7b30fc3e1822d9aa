/*
 * Shows a live two-channel ECG trace for an M4medical device, with a countdown-driven instruction
 * screen before a reading and a mood (fettle) picker after it. The host activity must implement
 * three listener interfaces, checked in onAttach. Exam start and stop requests go out through
 * IEcgSettingsListener, and finished readings go out through IEcgStateListener. EventBus delivers
 * EventDynamicGraph events, which switch the screen between idle and reading, and EcgM4Medical
 * packets, which are drawn on the DynamicGraph and timed from their sample count. The isReading
 * flag decides whether the countdown runs and whether the action button starts or stops an exam,
 * while isDraw, set in onResume and cleared in onPause, gates drawing.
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
 * Acts as the countdown's callback target, because initializeTimerCountDown hands this fragment to
 * CountDownTimerSingleton.getInstance.
 */
public class DynamicGraphM4medical extends AFragmentNoDrawerMain implements CountDownTimerSingleton.OnCountDownInterface {


    /**
     * Bundle key under which newInstance stores the device type and onCreateView reads it back, so
     * both must use the same key.
     */
    private static final String TAG_DEVICE = "TAG_DEVICE";

    private DynamicGraph aEkgGraph;
    private Spinner aSpeedSpinner;
    private Spinner aGainSpinner;
    private LinearLayout layout_connect;
    private LinearLayout layout_info;
    private SmileButton btn_state_bad;
    private SmileButton btn_state_normal;
    private SmileButton btn_state_ok;
    private TextView chronometer;
    /**
     * Key for keeping isReading across recreation; it is written in onSaveInstanceState and read
     * in onActivityCreated.
     */
    private final String TAG_IS_READINGS = "TAG_IS_READINGS";
    /**
     * Display gains in mm/mV, indexed by gain spinner position in the order of gainOptions; for
     * example, position 2 means 10 mm/mV.
     */
    double[] gains = {2.5, 5, 10, 20};
    /**
     * Paper speeds in mm/s, indexed by speed spinner position in the order of speedOptions; for
     * example, position 1 means 25 mm/s.
     */
    double[] speeds = {50, 25, 12.5};
    IEcgSettingsListener iEcgSettingsListener;
    boolean isRun = false;
    /**
     * True only between onResume and onPause; while it is false, drawSignal still updates the
     * chronometer but skips the graph.
     */
    boolean isDraw;
    /**
     * Holds the allSamples value of the last packet; samplesToTime also resets it to 0 once it
     * passes 999.
     */
    int samplesCounter;
    /**
     * True from the moment a reading is requested or data arrives until an "end" event. It is
     * restored after recreation and decides what the action button does and whether the countdown
     * may run.
     */
    private boolean isReading = false;
    EcgDataGovernor.IEcgStateListener iEcgStateListener;
    DataTime readingTime = new DataTime();
    FragmentConnectDeviceParent.OnBackFromDevicesListToExam onBackFromDevicesListToExam;
    /**
     * Device sample rate, chosen in onCreateView from the device type. It stays 0 until then, so
     * the graph setup and packet timing must come after that choice.
     */
    int FS_M4MEDICAL = 0;
    private TextView timerCountDown;
    private TextView instructionText;
    private ImageView imageInstruction;
    /**
     * Shared countdown, fetched again on every initializeTimerCountDown call together with this
     * fragment's current countdown label.
     */
    private CountDownTimerSingleton countDownTimer;
    private FrameLayout icoClick;
    /**
     * Reading passed to ShowLayoutFettle, kept so the host can fetch it through getReadings.
     */
    Readings readings = null;
    /**
     * True while the mood panel waits for a choice; SendReadings clears it.
     */
    boolean isShowFettle = false;
    /**
     * Set once getReadings has been called, and never cleared in this class.
     */
    boolean cancelWindow = false;

    private LinearLayout start_reading;
    private LinearLayout layout_reading;
    private EEkgType ekgDevice;

    private FloatingActionButton action_reading;

    public DynamicGraphM4medical() {
    }


    /**
     * onCreateView reads the device type from the arguments stored here.
     */
    public static DynamicGraphM4medical newInstance(EEkgType device) {

        DynamicGraphM4medical dynamicGraphFragment = new DynamicGraphM4medical();
        Bundle args = new Bundle();
        args.putSerializable(TAG_DEVICE, device);
        dynamicGraphFragment.setArguments(args);
        return dynamicGraphFragment;

    }


    /**
     * Each time the screen starts again, the countdown is restarted unless a reading is in
     * progress; onPause cancels it.
     */
    @Override
    public void onStart() {

        if(countDownTimer != null){

            if(!isReading)
                startTimerCountDown();

        }

        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


        // The guard avoids a second registration, which EventBus rejects with an exception;
        // onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_dynamic_ekg_graph_layout_mtrace, container, false);
        ekgDevice = (EEkgType) getArguments().getSerializable(TAG_DEVICE);

        // The 6-channel model uses its own rate, and every other device type gets the 12-channel
        // rate.
        if (ekgDevice == EEkgType.M_TRACE_MOBILE_6) {
            FS_M4MEDICAL = SignalSettings.FS_M4MEDICAL6;
        } else {
            FS_M4MEDICAL = SignalSettings.FS_M4MEDICAL12;
        }

        // The order matters here. The rate must be known before InitializeContols configures the
        // graph, and the graph and connect layout must exist before setGraphsSpeed, setGraphsGain
        // and ShowHide use them.
        InitializeToolbar(view);
        initializeLayoutandActionButton(view);
        InitializeContols(view);
        InitializeSpinners(view);
        initializeLayoutConnect(view);
        InitializeLayoutFettle(view);

        // Patient build starts at 12.5 mm/s (index 2) and 10 mm/mV, and other builds at 25 mm/s
        // and 20 mm/mV. The spinner selections set in InitializeSpinners pass through the same
        // setters when the spinners report them.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            setGraphsSpeed(2, FS_M4MEDICAL);
            setGraphsGain(2);
        } else {
            setGraphsSpeed(1, FS_M4MEDICAL);
            setGraphsGain(3);
        }

        ShowHide(false);

        // Restores the graph filter that onSaveInstanceState stored under "TEST".
        if(savedInstanceState != null) {
            FilterDefault01 filter = (FilterDefault01) savedInstanceState.getSerializable("TEST");
            aEkgGraph.filter1 = filter;

        }

        chronometer = (TextView) view.findViewById(R.id.chronometer);
        instructionText = (TextView) view.findViewById(R.id.istructionText);
        imageInstruction = (ImageView) view.findViewById(R.id.imageInstruction);
        timerCountDown = (TextView) view.findViewById(R.id.timerCountDown);
        defaultInstruction();

        // Binds the countdown to the label found above and starts it right away, so the
        // instructions count down as soon as the screen is built.
        initializeTimerCountDown();

        if (countDownTimer != null) {

            startTimerCountDown();
        }


        return view;


    }


    private void InitializeToolbar(View view){
        //Initialize toolbar
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // Only the patient build shows the toolbar, with a title and a back arrow that forwards to
        // the activity's back handling; other builds hide it.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            toolbar.setTitle(getString(R.string.v_drawer_examination_title).toUpperCase());
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    private void InitializeLayoutFettle(View view) {
        layout_info = (LinearLayout) view.findViewById(R.id.layout_info);
        btn_state_bad = (SmileButton) view.findViewById(R.id.btn_state_bad);
        btn_state_normal = (SmileButton) view.findViewById(R.id.btn_state_normal);
        btn_state_ok = (SmileButton) view.findViewById(R.id.btn_state_ok);


    }

    /**
     * Shows the mood panel after a reading, hides the action button, and wires the three mood
     * buttons to send the reading. Each call replaces the previous click listeners, and the
     * listeners capture this call's readings argument.
     */
    public void ShowLayoutFettle(final Readings readings) {
        this.readings = readings;
        isShowFettle = true;
        GoneActionReading();
        layout_info.setVisibility(View.VISIBLE);
        // Starts from fettle 0 and gives the reading a fresh random exam UUID, so each panel
        // showing yields a distinct exam id.
        if (readings != null) {
            readings.setFettle(0);
            readings.setExamUuid(UUID.randomUUID().toString());

        }

        // Mood codes set by the buttons are bad → 3, normal → 2 and ok → 1; a null reading is
        // still passed on, and SendReadings then skips the upload.
        btn_state_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readings != null)
                    readings.setFettle(3);

                SendReadings(readings);
            }
        });

        btn_state_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readings != null)
                    readings.setFettle(2);
                SendReadings(readings);
            }
        });

        btn_state_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readings != null)
                    readings.setFettle(1);
                SendReadings(readings);
            }
        });

    }

    public void GoneActionReading() {
        action_reading.setVisibility((View.GONE));
    }

    /**
     * Closes the mood panel and hands a non-null reading to the state listener for upload. The
     * countdown is rebound but not started, so it waits for the next onStart or "end" event.
     */
    private void SendReadings(Readings readings) {

        isShowFettle = false;

        if (iEcgStateListener != null&&readings != null)
            iEcgStateListener.startSendOnServer(readings);

        layout_info.setVisibility(View.GONE);
        initializeTimerCountDown();

    }

    private void initializeLayoutConnect(View view) {
        layout_connect = (LinearLayout) view.findViewById(R.id.layout_connect);
    }


    private void initializeLayoutandActionButton(View view) {


        start_reading = (LinearLayout) view.findViewById(R.id.start_reading);
        action_reading = (FloatingActionButton) view.findViewById(R.id.action_reading);
        layout_reading = (LinearLayout) view.findViewById(R.id.layout_reading);
        icoClick = (FrameLayout) view.findViewById(R.id.icoClick);

        // Outside a reading, the button skips the countdown and starts the reading at once. During
        // a reading it asks the host to stop the exam through the same startStopExam call.
        action_reading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!isReading) {
                    // The countdown is cancelled first so it cannot fire its own instruction
                    // changes after the reading has begun.
                    countDownTimer.getCountDownTimer().cancel();

                    defaultInstruction();

                    actionStartReading();
                } else {

                    if (iEcgSettingsListener != null)
                        iEcgSettingsListener.startStopExam(null, ekgDevice);
                }
            }


        });

        actionButtonStateRecord();

    }

    /**
     * With true it swaps the start screen for the live reading layout. With false it shows the
     * start screen and also hides the connecting layout.
     */
    public void ShowHide(boolean start) {
        if (start) {

            start_reading.setVisibility(View.GONE);
            layout_reading.setVisibility(View.VISIBLE);
        } else {
            start_reading.setVisibility(View.VISIBLE);
            layout_reading.setVisibility(View.GONE);
            layout_connect.setVisibility(View.GONE);
        }
    }



    /**
     * Skip-icon look used while idle; the getActivity check avoids touching resources when the
     * fragment is detached.
     */
    private void actionButtonStateRecord() {

        if (getActivity() != null) {

            action_reading.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_1)));
            action_reading.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ico_skip));

        }

    }
    /**
     * Stop-icon look used once a setFilter event marks a running reading.
     */
    private void actionButtonStateStop() {

        if (getActivity() != null) {

            action_reading.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_7)));
            action_reading.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ic_stop_white_24dp));

        }

    }



    /**
     * Resets the countdown label to its default seconds text, clears the instruction text and
     * shows the instruction picture; it is called when the countdown is cancelled or the screen
     * pauses.
     */
    @Override
    public void defaultInstruction() {
        if (getActivity() != null) {

            timerCountDown.setText(getString(R.string.secondsDefault));
            instructionText.setText("");
            imageInstruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.mtracer_instr));

        }


    }

    /**
     * First instruction step, shown each time the countdown is rebound in
     * initializeTimerCountDown.
     */
    private void instructionOne() {

        if (getActivity() != null) {

            instructionText.setText(MyApplication.getContext().getString(R.string.text_instruction_1));
            imageInstruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.mtracer_instr));

        }


    }

    /**
     * Second instruction step; as an override, it can be called from outside this class as well.
     */
    @Override
    public void instructionTwo() {
        if (getActivity() != null) {

            instructionText.setText(MyApplication.getContext().getString(R.string.text_instruction_2));
            imageInstruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.mtracer_instr));

        }


    }


    /**
     * Requires a prior initializeTimerCountDown, since countDownTimer is otherwise null.
     */
    public void startTimerCountDown() {
        countDownTimer.getCountDownTimer().start();
    }


    /**
     * Shows the first instruction and rebinds the shared countdown to this fragment; it does not
     * start the countdown.
     */
    public void initializeTimerCountDown() {

        instructionOne();
        countDownTimer = CountDownTimerSingleton.getInstance(timerCountDown, this);


    }

    /**
     * Starts a reading only when none is running. A repeated call while isReading is true does
     * nothing, so the host is asked at most once per reading.
     */
    @Override
    public void actionStartReading() {

        if (!isReading) {


            BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();

            // getDefaultAdapter returns null on hardware without Bluetooth; then only a Snackbar
            // is shown, and only if the view still exists.
            if (bAdapter != null) {

                isReading = true;

                layout_connect.setVisibility(View.VISIBLE);

                action_reading.setVisibility(View.GONE);

                // The host's startStopExam is the single entry for both starting and stopping. The
                // device type tells it which device to talk to.
                if (iEcgSettingsListener != null)
                    iEcgSettingsListener.startStopExam(null, ekgDevice);

            } else if (getView() != null) {
                Snackbar.make(getView(), getString(R.string.info_bluetooth_no_deviance), Snackbar.LENGTH_LONG).show();

            }


        }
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
     * isOn picks which of the two layouts ShowHide makes visible.
     */
    public void changeStartStopButtonState(boolean isOn, boolean aIsExamRunning) {

        int startStopButtonTitleRes = 0;
        int textToDisplayOnGraphsRes = 0;
        if (!isOn) {
            ShowHide(false);
            startStopButtonTitleRes = R.string.v_actionbar_start_examination;
            textToDisplayOnGraphsRes = R.string.v_graph_examination_stopped;

        } else {
            ShowHide(true);
            startStopButtonTitleRes = R.string.v_actionbar_stop_examination;
            textToDisplayOnGraphsRes = R.string.v_graph_examination_started;
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDynamicGraph(EventDynamicGraph event) {

        // "end" returns the screen to idle and, on a shown screen, restarts the countdown.
        // "setFilter" marks the start of a reading and stops the countdown.
        switch (event.readingsEvent) {

            case end:


                // Resets to idle in this order: clear instructions, show the button again, hide
                // the connecting layout, then rebind the countdown.
                defaultInstruction();
                action_reading.setVisibility(View.VISIBLE);

                layout_connect.setVisibility(View.GONE);

                isReading = false;

                actionButtonStateRecord();

                initializeTimerCountDown();
                // The isResumed check keeps a paused screen from running the countdown, which
                // onPause has cancelled.
                if (isResumed())
                    startTimerCountDown();
                break;
            case setFilter:

                isReading = true;

                actionButtonStateStop();

                // Cancelling and then rebinding leaves the countdown stopped for the whole
                // reading.
                countDownTimer.getCountDownTimer().cancel();
                initializeTimerCountDown();

                // The non-patient build passes the spinner position, the patient build position
                // 1, both with the device rate.
                if (Finals.APPLICATION_TYPE != EApplicationType.PATIENT) {
                    setGraphsSpeed(aSpeedSpinner.getSelectedItemPosition(), FS_M4MEDICAL);
                } else {
                    setGraphsSpeed(1, FS_M4MEDICAL);
                }

                // event.sample is handed to the graph as the filter's sample rate.
                setFilter(event.sample);

                break;


        }


    }

    /**
     * Handles one data packet on the main thread. It updates the elapsed time from the total
     * sample count, draws both channel values, and cancels the countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventM4Medical(EcgM4Medical ecgPack) {

        // Runs before samplesCounter is overwritten below, so it checks the previous packet's
        // count.
        samplesToTime();

        if (ecgPack != null) {
            samplesCounter = (int) ecgPack.allSamples;
            DataTime time = new DataTime();
            // The cast turns samplesCounter into a long before the division, and the division by
            // the int rate is whole-number. For example, 2500 samples at a rate of 500 give 5
            // seconds.
            time.setDataTime((long) samplesCounter / FS_M4MEDICAL);

            drawSignal(aEkgGraph, new float[]{ecgPack.chanel1, ecgPack.chanel2}, time.getTimeToTimer());

        }


        // Every packet marks a reading in progress and stops the countdown, even if no setFilter
        // event came first.
        isReading = true;

        countDownTimer.getCountDownTimer().cancel();
        initializeTimerCountDown();

    }




    /**
     * Posts the update to the UI thread. The chronometer text always changes, but the graph is
     * drawn and redrawn only while isDraw is set.
     */
    private void drawSignal(final DynamicGraph aEkgGraph, final float[] value, final String timer) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    if (chronometer != null) {
                        chronometer.setText(timer);
                    }
                    if (aEkgGraph != null && isDraw) {
                        aEkgGraph.drawSignals(value, 0, 2, true);
                        aEkgGraph.invalidate();
                    }


                }
            });

        } catch (Exception ex) {
            // Exceptions, such as a null activity after detach, are caught here and that packet's
            // drawing is dropped.
            ex.toString();
        }
    }

    /**
     * Once the counter passes 999, it is set back to 0 and readingTime gains one second.
     */
    private void samplesToTime() {
        if (samplesCounter > 999) {
            samplesCounter = 0;
            readingTime.sec++;
        }

    }


    /**
     * Sets up the graph with 10 mm/mV, 25 mm/s, the device rate and the device type. It needs
     * onAttach to have set iEcgSettingsListener, which supplies the gain actually applied.
     */
    public void InitializeContols(View view) {

        aEkgGraph = (DynamicGraph) view.findViewById(R.id.ekg_dynamic_graph);
        aEkgGraph.setGain(iEcgSettingsListener.getGain(gains[2], ekgDevice));
        aEkgGraph.setSpeed(SpeedServices.CalculateSpeedMtracer(FS_M4MEDICAL, speeds[1]));
        aEkgGraph.setSampleRate(FS_M4MEDICAL);
        aEkgGraph.invalidate();

        aEkgGraph.setEkgType(ekgDevice);


    }


    /**
     * Builds both spinners with labels whose order matches the speeds and gains arrays, so a
     * spinner position indexes the array directly.
     */
    private void InitializeSpinners(View view) {

        String[] speedOptions = {"50 mm/s", "25 mm/s", "12.5 mm/s"};

        aSpeedSpinner = (Spinner) view.findViewById(R.id.speed_spinner);
        ArrayAdapter<String> speedAdapter = new SpeedSpinnerAdapter(getActivity(), R.layout.channel_spinner_item_layout, speedOptions);
        aSpeedSpinner.setAdapter(speedAdapter);
        aSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setGraphsSpeed(position, FS_M4MEDICAL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String[] gainOptions = {"2.5 mm/mV", "5 mm/mV", "10 mm/mV", "20 mm/mV"};

        aGainSpinner = (Spinner) view.findViewById(R.id.gain_spinner);
        ArrayAdapter<String> gainAdapter = new GainSpinnerAdapter(getActivity(), R.layout.channel_spinner_item_layout, gainOptions);
        aGainSpinner.setAdapter(gainAdapter);
        aGainSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setGraphsGain(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Selects 20 mm/mV and 12.5 mm/s; the listeners apply these through setGraphsGain and
        // setGraphsSpeed when the spinners report them.
        aGainSpinner.setSelection(3);
        aSpeedSpinner.setSelection(2);

    }


    public void setFilter(int sampleRate) {
        aEkgGraph.setFilter(sampleRate);
    }

    /**
     * Converts a speed index and a rate into the graph's speed. For example, position 0 passes 50
     * mm/s with the given rate to SpeedServices.CalculateSpeedMtracer, and a position outside 0..2
     * throws.
     */
    public void setGraphsSpeed(int position, int sampleRate) {

        aEkgGraph.setSpeed(SpeedServices.CalculateSpeedMtracer(sampleRate, speeds[position]));
    }


    /**
     * The gain value comes from the host listener, so this works only while the fragment is
     * attached, between onAttach and onDetach.
     */
    public void setGraphsGain(int position) {
        aEkgGraph.setGain(iEcgSettingsListener.getGain(gains[position], ekgDevice));
    }


    /**
     * The host must implement all three interfaces; a missing one throws at attach, before any
     * view is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof IEcgSettingsListener)) {
            throw new RuntimeException(context.toString());
        } else {
            iEcgSettingsListener = (IEcgSettingsListener) context;
        }

        if (!(context instanceof EcgDataGovernor.IEcgStateListener)) {
            throw new RuntimeException(context.toString());
        } else {

            iEcgStateListener = (EcgDataGovernor.IEcgStateListener) context;
        }

        if (!(context instanceof FragmentConnectDeviceParent.OnBackFromDevicesListToExam)) {
            throw new RuntimeException(context.toString()+" must implement OnBackFromDevicesListToExam");
        } else {
            onBackFromDevicesListToExam = (FragmentConnectDeviceParent.OnBackFromDevicesListToExam)context;
        }
    }

    /**
     * Tells the host to return to the EKG exam, drops the host references so no callback reaches a
     * detached activity, and releases the countdown.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (onBackFromDevicesListToExam!= null)
            onBackFromDevicesListToExam.backFromDevicesListToExam(EDeviceMeasurementType.EKG);
        onBackFromDevicesListToExam = null;
        iEcgSettingsListener = null;
        iEcgStateListener = null;

        if (countDownTimer != null) {
            countDownTimer.onDetach();
        }


    }


    /**
     * postInvalidate can be called off the UI thread, unlike invalidate.
     */
    public void invalidateGraphs() {

        if (aEkgGraph != null) {
            aEkgGraph.postInvalidate();

        }

    }


    /**
     * Clears the chronometer and the graph on the UI thread for a new exam; it needs an attached
     * activity.
     */
    public void startExam() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


                chronometer.setText("00:00:00");

                aEkgGraph.reset();
                aEkgGraph.invalidate();
            }
        });


    }


    /**
     * Only clears the isRun flag, and only when the chronometer view exists.
     */
    public void stopTimer() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (chronometer != null) {
                    isRun = false;

                }
            }
        });


    }

    /**
     * Sets isRun once if it is not already set and the chronometer view exists.
     */
    public void startTimer() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isRun) {
                    if (chronometer != null) {
                        isRun = true;
                    }
                }
            }
        });
    }

    /**
     * Returns the chronometer text: "00:00:00" after startExam, or the last elapsed time drawn.
     */
    public String getTimeReading() {
        return chronometer.getText().toString();
    }


    /**
     * Saves isReading and the current graph filter; onActivityCreated and onCreateView read them
     * back.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {

        outState.putBoolean(TAG_IS_READINGS, isReading);
        outState.putSerializable("TEST", aEkgGraph.filter1);

        super.onSaveInstanceState(outState);

    }

    /**
     * Pairs with the registration in onCreate so no more events reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores isReading so the button and countdown behave as they did before recreation.
        if (savedInstanceState != null) {
            isReading = savedInstanceState.getBoolean(TAG_IS_READINGS, false);

        }
    }

    /**
     * True while the mood panel is on screen.
     */
    public boolean isEndVisible() {
        return layout_info.getVisibility() == View.VISIBLE;
    }

    /**
     * Stops drawing, cancels the countdown and resets the instructions, so a paused screen shows
     * the default state.
     */
    @Override
    public void onPause() {
        isDraw =false;
        countDownTimer.getCountDownTimer().cancel();

        defaultInstruction();
        super.onPause();

    }



    @Override
    public void onResume() {
        super.onResume();
        // Drawing resumes with the next packet.
        isDraw =true;

    }

    /**
     * Returns the pending reading and records that it was fetched, which isCancelWindow then
     * reports.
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


    /**
     * Shared spinner rendering. The closed spinner shows a prefix string plus the value, and the
     * dropdown shows the value alone on the subclass's background color.
     */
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given and otherwise inflates a new item, so both views
            // expect the item layout's root to be a TextView.
            TextView viewTv = (TextView) convertView;
            if (viewTv == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                viewTv = (TextView) inflater.inflate(R.layout.speed_gain_spinner_item, parent, false);
            }

            // For example, the speed spinner's closed label is the v_graph_speed string, a space,
            // then "25 mm/s".
            viewTv.setText(getString(getPrefixTextRes()) + " " + getItem(position));
            viewTv.setSelected(true);

            return viewTv;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView viewTv = (TextView) convertView;
            if (viewTv == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                viewTv = (TextView) inflater.inflate(R.layout.speed_gain_spinner_item, parent, false);
            }

            viewTv.setText(getItem(position));
            viewTv.setBackgroundResource(getDropdownItemBackgroundRes());

            // setTextSize with a float alone uses sp units; padding comes from base_margin on all
            // four sides.
            viewTv.setTextSize(18.0f);
            final int padding = getResources().getDimensionPixelSize(R.dimen.base_margin);
            viewTv.setPadding(padding, padding, padding, padding);

            return viewTv;
        }

        protected abstract int getDropdownItemBackgroundRes();

        protected abstract int getPrefixTextRes();
    }

    /**
     * Speed spinner: speed prefix and speed dropdown color.
     */
    private class SpeedSpinnerAdapter extends ASpinnerAdapter {

        public SpeedSpinnerAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        protected int getDropdownItemBackgroundRes() {
            return R.color.speed_spinner_dropdown_background;
        }

        @Override
        protected int getPrefixTextRes() {
            return R.string.v_graph_speed;
        }
    }

    /**
     * Gain spinner: gain prefix and gain dropdown color.
     */
    private class GainSpinnerAdapter extends ASpinnerAdapter {

        public GainSpinnerAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        protected int getDropdownItemBackgroundRes() {
            return R.color.gain_spinner_dropdown_background;
        }

        @Override
        protected int getPrefixTextRes() {
            return R.string.v_graph_gain;
        }
    }


}
