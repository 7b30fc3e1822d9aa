/*
 * Shows a live ECG trace for a DMT exam, with speed and gain pickers, a prompt countdown before
 * recording, a record/stop button and a wellbeing choice after the exam. The host activity must
 * implement three listener interfaces, which onAttach checks; the settings listener turns the mm/s
 * and mm/mV choices into graph units, and the state listener receives the finished readings.
 * EventBus events drive the exam state: setFilter marks recording as started and end returns the
 * screen to idle. The shared isReading flag decides whether the countdown auto-starts and what the
 * record button does. Samples arrive through drawSignalsOnGraphs, which posts to the UI thread and
 * draws only while the fragment is resumed.
 */
package pl.valradex.ecgcore.fragments.ekg.DMT;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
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

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.EventDynamicGraph;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Interfaces.IEcgSettingsListener;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.ekg.DynamicGraph;
import pl.valradex.ecgcore.ekgdataprocessing.EcgDataGovernor;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;
import pl.valradex.ecgcore.filters.FilterDefault01;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;
import pl.valradex.ecgcore.model.CountDownTimerSingleton;

/**
 * Acts as the countdown callback target: initializeTimerCountDown hands this instance to
 * CountDownTimerSingleton.getInstance together with the timer text view.
 */
public class DynamiGraphDMTFragment extends AFragmentNoDrawerMain implements CountDownTimerSingleton.OnCountDownInterface {
    /**
     * Bundle key for isReading, written in onSaveInstanceState and read back in both onCreateView
     * and onActivityCreated.
     */
    private final String TAG_IS_READINGS = "TAG_IS_READINGS";
    private FloatingActionButton action_reading;
    /**
     * True only between onResume and onPause; drawSignalsOnGraphs skips drawing the trace while it
     * is false.
     */
    boolean isDraw;

    FragmentConnectDeviceParent.OnBackFromDevicesListToExam onBackFromDevicesListToExam;
    private LinearLayout layout_reading;

    private LinearLayout start_reading, layout_exam_finished_new, layout_state_health_new, layout_connect;
    IEcgSettingsListener iEcgSettingsListener;
    EcgDataGovernor.IEcgStateListener iEcgStateListener;
    double[] gains = {2.5, 5.0, 10.0, 20.0}; // mm/mV, indexed by gain spinner position.
    double[] speeds = {50.0, 25.0, 12.5} ; // mm/s, indexed by speed spinner position.

    private FrameLayout icoClick;
    private TextView chronometer;
    private TextView instructionText;
    private ImageView imageInstruction;
    private TextView timerCountDown;
    private CountDownTimerSingleton countDownTimer;
    private Spinner aGainSpinner;
    private Spinner aSpeedSpinner;
    private DynamicGraph aEkgGraph;
    /**
     * Toggled only by startTimer and stopTimer, both on the UI thread.
     */
    boolean isRun = false;

    /**
     * True from actionStartReading or a setFilter event until an end event. While true, onStart
     * and onCreateView do not start the countdown, and the record button sends a start/stop
     * request instead of starting a reading.
     */
    private boolean isReading = false;

    private LinearLayout btn_state_bad;
    private LinearLayout btn_state_normal;
    private LinearLayout btn_state_ok;

    /**
     * Set by ShowLayoutFettle and handed out by getReadings.
     */
    Readings readings = null;
    /**
     * True while the wellbeing prompt is pending; SendReadings clears it.
     */
    boolean isShowFettle = false;
    /**
     * Set by getReadings and never cleared in this class.
     */
    boolean cancelWindow = false;

    /**
     * Attaches an empty arguments bundle; no arguments are read back here.
     */
    public static DynamiGraphDMTFragment newInstance() {
        DynamiGraphDMTFragment fragment = new DynamiGraphDMTFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        // Restarts the prompt countdown when the fragment becomes visible again after onPause
        // cancelled it, but only when no exam is running and the timer has been built.
        if (countDownTimer != null) {
            if (!isReading) {
                startTimerCountDown();
            }
        }
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The guard prevents a second registration of the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void InitializeToolbar(View view) {
        // Layout Toolbar
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_new_lite);
        // In the patient build the toolbar gets a title and a back arrow that delegates to the
        // activity's back handling; every other build hides the toolbar.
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
        btn_state_bad = (LinearLayout) view.findViewById(R.id.btn_state_bad);
        btn_state_normal = (LinearLayout) view.findViewById(R.id.btn_state_normal);
        btn_state_ok = (LinearLayout) view.findViewById(R.id.btn_state_ok);

        layout_exam_finished_new = (LinearLayout) view.findViewById(R.id.layout_exam_finished_new);
        layout_state_health_new = (LinearLayout) view.findViewById(R.id.layout_state_health_new);
    }

    /**
     * First shows the "exam finished" panel, and after 2.5 s swaps it for the three wellbeing
     * buttons. The record button stays hidden throughout. Each button writes its fettle value (bad
     * 3, normal 2, ok 1) into the same readings object and passes it to SendReadings.
     */
    public void ShowLayoutFettle(final Readings readings) {
        this.readings = readings;
        isShowFettle = true;
        GoneActionReading();
        layout_exam_finished_new.setVisibility(View.VISIBLE);
        layout_state_health_new.setVisibility(View.GONE);
        // The no-argument Handler binds to the calling thread's looper, so this method has to be
        // called on a looper thread such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_exam_finished_new.setVisibility(View.GONE);
                layout_state_health_new.setVisibility(View.VISIBLE);
            }
        }, 2500);

        // Fettle stays 0 until one of the buttons sets it to a value from 1 to 3.
        readings.setFettle(0);
        // Each call assigns a new random exam id, so showing the prompt again gives the readings a
        // different id.
        readings.setExamUuid(UUID.randomUUID().toString());

        btn_state_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readings.setFettle(3);
                SendReadings(readings);
            }
        });

        btn_state_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readings.setFettle(2);
                SendReadings(readings);
            }
        });

        btn_state_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readings.setFettle(1);
                SendReadings(readings);
            }
        });
    }

    public void GoneActionReading() {
        action_reading.setVisibility(View.GONE);
    }

    /**
     * Forwards the readings to the host; the call is skipped after onDetach has cleared the
     * listener. It then hides the prompt and rebuilds the countdown with the first instruction,
     * but does not start it.
     */
    private void SendReadings(Readings readings) {
        isShowFettle = false;
        if (iEcgStateListener != null) {
            iEcgStateListener.startSendOnServer(readings);
        }
        layout_state_health_new.setVisibility(View.GONE);
        initializeTimerCountDown();
    }

    private void initializeLayoutConnect(View view) {
        layout_connect = (LinearLayout) view.findViewById(R.id.layout_connect);
    }

    /**
     * Binds the views and sets the button's click behaviour. When idle, a click stops the prompt
     * countdown, resets the prompt and begins a reading. During a reading, a click sends the
     * start/stop exam request to the host again. The button starts in its record look.
     */
    private void initializeLayoutandActionButton(View view) {
        start_reading = (LinearLayout) view.findViewById(R.id.start_reading);
        action_reading = (FloatingActionButton) view.findViewById(R.id.action_reading);
        layout_reading = (LinearLayout) view.findViewById(R.id.layout_reading);

        icoClick = (FrameLayout) view.findViewById(R.id.icoClick);
        action_reading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isReading) {
                    // countDownTimer is already set by the time of a click, because onCreateView
                    // builds it. Cancelling it here stops the prompt countdown before the exam
                    // begins.
                    countDownTimer.getCountDownTimer().cancel();
                    defaultInstruction();
                    actionStartReading();

                } else {
                    if (iEcgStateListener != null) {
                        iEcgSettingsListener.startStopExam(null, EEkgType.DMT);
                    }
                }
            }
        });
        actionButtonStateRecord();
    }

    /**
     * True shows the reading layout and hides the start layout. False does the reverse and also
     * hides the connect panel.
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
     * Record look: the ekg_color_1 tint with the skip icon. The getActivity check skips the update
     * when the fragment is detached.
     */
    private void actionButtonStateRecord() {
        if (getActivity() != null) {
            action_reading.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_1)));

            action_reading.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ico_skip));
        }
    }

    /**
     * Stop look: the ekg_color_7 tint with the stop icon, applied when a setFilter event marks
     * recording as started.
     */
    private void actionButtonStateStop() {
        if (getActivity() != null) {
            action_reading.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_7)));

            action_reading.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ic_stop_white_24dp));
        }
    }

    @Override
    public void defaultInstruction() {
        if (getActivity() != null) {
            timerCountDown.setText(getString(R.string.secondsDefault));
            instructionText.setText("");
            imageInstruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ico_status_connect));
        }
    }

    private void instructionOne() {
        if (getActivity() != null) {
            instructionText.setText(MyApplication.getContext().getString(R.string.text_instruction_1));
            imageInstruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ico_status_connect));
        }
    }

    @Override
    public void instructionTwo() {
        if (getActivity() != null) {
            instructionText.setText(MyApplication.getContext().getString(R.string.text_instruction_2));
            imageInstruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ico_status_connect));
        }
    }

    public void startTimerCountDown() {
        countDownTimer.getCountDownTimer().start();
    }

    /**
     * timerCountDown must already be found, because the singleton is bound to that view.
     * onCreateView finds it before calling this method.
     */
    public void initializeTimerCountDown() {
        instructionOne();
        countDownTimer = CountDownTimerSingleton.getInstance(timerCountDown, this);
    }

    /**
     * Does nothing while a reading is already running. BluetoothAdapter.getDefaultAdapter returns
     * null on devices without Bluetooth; in that case only a snackbar is shown, and only if the
     * view exists. Otherwise the method marks the reading as running, shows the connect panel,
     * hides the button and asks the host to start a DMT exam.
     */
    @Override
    public void actionStartReading() {
        if (!isReading) {
            BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bAdapter != null) {
                isReading = true;
                layout_connect.setVisibility(View.VISIBLE);
                action_reading.setVisibility(View.GONE);
                if (iEcgStateListener != null) {
                    iEcgSettingsListener.startStopExam(null, EEkgType.DMT);
                }
            } else {
                if (getView() != null) {
                    Snackbar.make(getView(), getString(R.string.info_bluetooth_no_deviance), Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. The graph must exist (InitializeContols) before the spinners and
        // setGraphsSpeed use it, and layout_connect must be found before ShowHide(false) hides it.
        // Both graph calls also depend on the settings listener that onAttach stored.
        View view = inflater.inflate(R.layout.fragment_dynamic_ekg_graph_layout, container, false);
        InitializeToolbar(view);
        initializeLayoutandActionButton(view);
        InitializeContols(view);
        InitializeSpinners(view);
        initializeLayoutConnect(view);
        InitializeLayoutFettle(view);


        // Patient build: speed index 2 (12.5 mm/s) and gain index 2 (10 mm/mV). Other builds:
        // speed index 1 (25 mm/s) and gain index 3 (20 mm/mV).
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            setGraphsSpeed(2, SignalSettings.FS);
            setGraphsGain(2);
        } else {
            setGraphsSpeed(1, SignalSettings.FS);
            setGraphsGain(3);
        }
        ShowHide(false);

        // On recreation, the graph gets back the filter object saved under the "TEST" key, and the
        // running state is restored.
        if (savedInstanceState != null) {
            FilterDefault01 fil = (FilterDefault01) savedInstanceState.getSerializable("TEST");
            aEkgGraph.filter1 = fil;
            isReading = savedInstanceState.getBoolean(TAG_IS_READINGS, false);
        }

        chronometer = (TextView) view.findViewById(R.id.chronometer);
        instructionText = (TextView) view.findViewById(R.id.istructionText);
        imageInstruction = (ImageView) view.findViewById(R.id.imageInstruction);
        timerCountDown = (TextView) view.findViewById(R.id.timerCountDown);

        defaultInstruction();
        initializeTimerCountDown();
        // The countdown is started only when no reading is running, so a fragment rebuilt mid-exam
        // does not show prompts.
        if (countDownTimer != null && !isReading) {
            startTimerCountDown();
        }
        return view;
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
     * Only isOn changes the view: on shows the reading layout and off shows the start layout.
     */
    public void changeStartStopButtonState(boolean isOn, boolean aIsExamRunning) {

        if (!isOn) {
            ShowHide(false);
            int v_actionbar_start_examination = R.string.v_actionbar_start_examination;
            int v_graph_examination_stopped = R.string.v_graph_examination_stopped;
        } else {
            ShowHide(true);
            int v_actionbar_stop_examination = R.string.v_actionbar_stop_examination;
            int v_graph_examination_started = R.string.v_graph_examination_started;
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the handler can change views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDynamicGraph(EventDynamicGraph event) {
        switch (event.readingsEvent) {

            // An end event returns the screen to idle: the record button comes back, the connect
            // panel hides, and the countdown is rebuilt and, on a shown screen, restarted so the
            // next prompt cycle begins (a hidden screen restarts it in onStart).
            case end:
                defaultInstruction();
                action_reading.setVisibility(View.VISIBLE);
                layout_connect.setVisibility(View.GONE);
                isReading = false;
                actionButtonStateRecord();
                initializeTimerCountDown();
                if (isResumed()) {
                    startTimerCountDown();
                }
                break;

            // Recording has begun. The method marks it as running, switches the button to its stop
            // look, cancels and rebuilds the countdown without starting it, sets the speed and
            // applies a filter at the event's sample rate. Non-patient builds keep the current
            // speed spinner choice; patient builds use index 1 (25 mm/s).
            case setFilter:
                isReading = true;
                actionButtonStateStop();
                countDownTimer.getCountDownTimer().cancel();
                initializeTimerCountDown();
                if (Finals.APPLICATION_TYPE != EApplicationType.PATIENT) {
                    setGraphsSpeed(aSpeedSpinner.getSelectedItemPosition(), SignalSettings.FS);
                } else {
                    setGraphsSpeed(1, SignalSettings.FS);
                }
                setFilter(event.sample);
                break;
            default:
                break;
        }
    }

    public void InitializeContols(View view) {
        // The graph starts at gains[2], 10 mm/mV, converted by the host. This call needs onAttach
        // to have stored iEcgSettingsListener already.
        aEkgGraph = (DynamicGraph) view.findViewById(R.id.ekg_dynamic_graph);
        aEkgGraph.setGain(iEcgSettingsListener.getGain(gains[2], EEkgType.DMT));
        aEkgGraph.invalidate();
        aEkgGraph.setEkgType(EEkgType.DMT);
    }

    /**
     * Label positions match the speeds and gains arrays, so a spinner position can be used
     * directly as the array index. Speed changes always pass SignalSettings.FS as the sample rate.
     */
    private void InitializeSpinners(View view) {
        String[] speedOptions = {"50 mm/s", "25 mm/s", "12.5 mm/s"};
        aSpeedSpinner = (Spinner) view.findViewById(R.id.speed_spinner);
        ArrayAdapter<String> speedAdapter = new SpeedSpinnerAdapter(getActivity(), R.layout.channel_spinner_item_layout, speedOptions);

        aSpeedSpinner.setAdapter(speedAdapter);
        aSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setGraphsSpeed(position, SignalSettings.FS);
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
        // Both spinners are pre-set to position 2: 10 mm/mV for gain and 12.5 mm/s for speed.
        aGainSpinner.setSelection(2);
        aSpeedSpinner.setSelection(2);
    }

    /**
     * Base adapter for both pickers. Subclasses supply only the label prefix and the dropdown
     * background. A TextView passed back as convertView is reused instead of inflating a new row.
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
            TextView viewTv = (TextView) convertView;
            if (viewTv == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                viewTv = (TextView) inflater.inflate(R.layout.speed_gain_spinner_item, parent, false);
            }
            // The closed spinner shows the prefix string, then a space, then the item, for example
            // the speed label followed by "25 mm/s".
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
            // Dropdown rows show the bare item, with the subclass background, 18 sp text and
            // base_margin padding on every side.
            viewTv.setText(getItem(position));
            viewTv.setBackgroundResource(getDropdownItemBackgroundRes());
            viewTv.setTextSize(18);
            int padding = getResources().getDimensionPixelSize(R.dimen.base_margin);
            viewTv.setPadding(padding, padding, padding, padding);
            return viewTv;
        }

        protected abstract int getDropdownItemBackgroundRes();

        protected abstract int getPrefixTextRes();
    }

    /**
     * Speed picker: speed prefix label and speed dropdown colour.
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
     * Gain picker: gain prefix label and gain dropdown colour.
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

    /**
     * The sample rate comes from the setFilter event and is passed straight to the graph's filter
     * setup.
     */
    public void setFilter(int sampleRate) {
        aEkgGraph.setFilter(sampleRate);
    }

    /**
     * Position must be 0 to 2, otherwise the array access throws. For example, position 1 sends
     * 25.0 mm/s, together with the sample rate, to the host's getSpeed, and the graph takes the
     * result.
     */
    public void setGraphsSpeed(int position, int sampleRate) {
        aEkgGraph.setSpeed(iEcgSettingsListener.getSpeed(sampleRate, speeds[position], EEkgType.DMT));
    }

    /**
     * Position must be 0 to 3; for example, position 3 sends 20.0 mm/mV to the host's getGain.
     */
    public void setGraphsGain(int position) {
        aEkgGraph.setGain(iEcgSettingsListener.getGain(gains[position], EEkgType.DMT));
    }

    /**
     * The host must implement all three interfaces. If one is missing, attaching fails at once
     * with a RuntimeException carrying the host's description.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof IEcgSettingsListener)) {
            throw new RuntimeException(context.toString());
        }
        iEcgSettingsListener = (IEcgSettingsListener) context;

        if (!(context instanceof EcgDataGovernor.IEcgStateListener)) {
            throw new RuntimeException(context.toString());
        }
        iEcgStateListener = (EcgDataGovernor.IEcgStateListener) context;

        if (!(context instanceof FragmentConnectDeviceParent.OnBackFromDevicesListToExam)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnBackFromDevicesListToExam");
        }
        onBackFromDevicesListToExam = (FragmentConnectDeviceParent.OnBackFromDevicesListToExam) context;
    }

    /**
     * Tells the host to return to the EKG exam flow before dropping every listener reference, so
     * later null checks on those listeners skip calls. The countdown singleton is detached as
     * well.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (onBackFromDevicesListToExam != null) {
            onBackFromDevicesListToExam.backFromDevicesListToExam(EDeviceMeasurementType.EKG);
        }
        onBackFromDevicesListToExam = null;
        iEcgSettingsListener = null;
        iEcgStateListener = null;

        if (countDownTimer != null) {
            countDownTimer.onDetach();
        }
    }

    /**
     * May be called off the UI thread; the work is posted to it. The time text always updates the
     * chronometer, but the trace is drawn only while resumed. If the fragment is detached,
     * getActivity returns null and the resulting exception is caught and dropped.
     */
    public void drawSignalsOnGraphs(final float[] tmpDrawEcgBuffer, final String time) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chronometer != null) {
                        chronometer.setText(time);
                    }
                    if (aEkgGraph != null && isDraw) {
                        aEkgGraph.drawSignals(tmpDrawEcgBuffer, 0, 0, isDraw);
                    }
                }
            });
        } catch (Exception ex) {
            String stringEx = ex.toString();
        }
    }

    /**
     * postInvalidate can be called from any thread; a missing graph is ignored.
     */
    public void invalidateGraphs() {
        if (aEkgGraph != null) {
            aEkgGraph.postInvalidate();
        }
    }

    /**
     * Resets the chronometer to 00:00:00 and clears the trace on the UI thread; the fragment must
     * be attached.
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
     * Clears isRun on the UI thread, but only when the chronometer view exists.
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
     * Sets isRun on the UI thread, but only when it is not already set and the chronometer view
     * exists.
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
     * Returns the time last written to the chronometer by drawSignalsOnGraphs or startExam.
     */
    public String getTimeReading() {
        return chronometer.getText().toString();
    }

    /**
     * Saves isReading and the graph's filter object under the same keys that onCreateView reads
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(TAG_IS_READINGS, isReading);
        outState.putSerializable("TEST", aEkgGraph.filter1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores isReading a second time from the same key onCreateView already read, so both
        // places end with the same value.
        if (savedInstanceState != null) {
            isReading = savedInstanceState.getBoolean(TAG_IS_READINGS, false);
        }
    }

    /**
     * True only while the wellbeing buttons are shown, not during the 2.5 s "exam finished" panel
     * before them.
     */
    public boolean isEndVisible() {
        if (layout_state_health_new.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Stops drawing and cancels the countdown, leaving the prompt in its default state; onStart
     * restarts the countdown if no exam is running.
     */
    @Override
    public void onPause() {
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
     * Side effect: every call sets cancelWindow, which isCancelWindow then reports.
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
