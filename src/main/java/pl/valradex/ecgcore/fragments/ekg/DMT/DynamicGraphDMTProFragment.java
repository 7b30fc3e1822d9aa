/*
 * Runs the on-screen side of a DMT ECG exam: a live graph with speed and gain spinners, six
 * electrode labels, an 11-second countdown that starts a recording by itself, and a picker for how
 * the patient feels once the exam is done. The host activity must implement IEcgSettingsListener
 * and EcgDataGovernor.IEcgStateListener. Those two turn mm-based display settings into graph
 * values, start and stop exams, and upload readings. EventBus events of type end and setFilter
 * switch isReading and the action button between idle and recording, and an end restarts the
 * countdown. Samples come in through drawSignalsOnGraphs and are drawn only while isDraw is set,
 * which runs from onResume to onPause.
 */
package pl.valradex.ecgcore.fragments.ekg.DMT;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.example.Enums.EEkgType;
import com.example.Models.Patient;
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
import pl.valradex.ecgcore.controls.SmileButton;
import pl.valradex.ecgcore.controls.ekg.DynamicGraph;
import pl.valradex.ecgcore.ekgdataprocessing.EcgDataGovernor;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;
import pl.valradex.ecgcore.filters.FilterDefault01;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;

public class DynamicGraphDMTProFragment extends ASupportFragmentEKG {

    /**
     * The only graph on this screen; every speed, gain, filter, reset and draw call goes to this
     * view.
     */
    private DynamicGraph aEkgGraph;
    private Spinner aSpeedSpinner;
    private Spinner aGainSpinner;

    /**
     * Shown inside layout_info by ShowLayoutFettle; each click stores a fettle code on the current
     * readings and sends them.
     */
    private SmileButton btn_state_bad, btn_state_normal, btn_state_ok;

    /**
     * Electrode labels, looked up only after setElectrodesLayout has inflated the six-electrode
     * row into the container.
     */
    private TextView
            electrode_i_tv,
            electrode_ii_tv,
            electrode_iii_tv,
            electrode_v1_tv,
            electrode_v3_tv,
            electrode_v5_tv;

    /**
     * Set from the host in onAttach and cleared in onDetach; InitializeContols and setGraphsGain
     * call it without a null check, so they rely on onAttach having run first.
     */
    IEcgSettingsListener iEcgSettingsListener;

    /**
     * Set from the host in onAttach; SendReadings uses it to start the upload.
     */
    EcgDataGovernor.IEcgStateListener iEcgStateListener;

    /**
     * Bundle key that carries isReading from onSaveInstanceState to onActivityCreated.
     */
    private final String TAG_IS_READINGS = "TAG_IS_READINGS";

    /**
     * start_reading is the idle panel, layout_reading the recording panel, layout_connect the
     * connecting indicator and layout_info the fettle picker; ShowHide, infoLayoutView and the
     * event handler switch them.
     */
    private LinearLayout start_reading, layout_reading, layout_connect, layout_info;

    private FloatingActionButton action_reading;

    private FrameLayout icoClick;

    private Menu menu;
    /**
     * Indexed by gain spinner position, so gains[3] is the 20 mm/mV default; speeds is indexed the
     * same way, so speeds[1] is 25 mm/s. Both must keep the order of the spinner labels.
     */
    double[] gains = new double[]{2.5, 5, 10, 20};
    double[] speeds = new double[]{50, 25, 12.5};

    public Toolbar toolbar;

    /**
     * Replaced by a new instance on every initializeTimerCountDown call, so cancel only ever stops
     * the latest one.
     */
    private CountDownTimer countDownTimer;

    private ImageView imageInstruction;
    private TextView instructionText;
    private TextView chronometer;
    private TextView timerCountDown;

    Patient patient;

    /**
     * The patient goes into the arguments under its class name so it survives re-creation;
     * onCreate reads it back under the same key.
     */
    public static DynamicGraphDMTProFragment newInstance(Patient patient) {
        Bundle arguments = new Bundle();
        DynamicGraphDMTProFragment fragment = new DynamicGraphDMTProFragment();
        arguments.putSerializable(Patient.class.getName(), patient);
        fragment.setArguments(arguments);
        return fragment;
    }

    BluetoothAdapter bAdapter;

    /**
     * True only between onResume and onPause; drawSignalsOnGraphs skips drawing while it is false.
     */
    boolean isDraw;
    /**
     * True while a countdown is ticking. onTick sets it, while onFinish, onPause, onDestroy and
     * the manual start clear it; onStart checks it to avoid starting a second countdown.
     */
    boolean isTimer = false;
    /**
     * Only startTimer and stopTimer change this flag.
     */
    boolean isRun = false;

    @Override
    public void onStart() {
        // The countdown only restarts if onCreateView has already built one and none is running.
        // On first creation onCreateView sets isTimer to true, so this does nothing. After onPause
        // has cancelled it, a fresh 11-second countdown begins.
        if (countDownTimer != null && !isTimer) {
            initializeTimerCountDown();
            startTimerCountDown();
        }
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The guard keeps a re-created fragment from registering with EventBus twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // getArguments is expected to be non-null, since newInstance always sets them.
        if (getArguments().containsKey(Patient.class.getName()))
            patient = (Patient) getArguments().getSerializable(Patient.class.getName());


        // The default adapter is null on devices without Bluetooth; actionStartReading then shows
        // a snackbar instead of starting. If an adapter exists, it is switched on here.
        bAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bAdapter != null)
            bAdapter.enable();
    }

    /**
     * True from the moment actionStartReading or a setFilter event starts a recording until the
     * end event; it decides whether the action button starts or stops an exam.
     */
    private boolean isReading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dynamic_ekg_graph_layout_pro, container, false);

        // The order matters. The layouts must be looked up before ShowHide(false) touches them,
        // and aEkgGraph must exist before setGraphsSpeed and setGraphsGain use it.
        InitializeToolbar(view);
        initializeLayoutandActionButton(view);
        InitializeContols(view);
        InitializeSpinners(view);
        setElectrodesLayout(view);
        initializeLayoutConnect(view);
        InitializeLayoutFettle(view);

        // Speed position 1 is 25 mm/s and gain position 3 is 20 mm/mV, converted through
        // iEcgSettingsListener for the current sample rate.
        setGraphsSpeed(1, SignalSettings.FS);
        setGraphsGain(3);

        ShowHide(false);

        // Puts back the graph filter stored under "TEST" in onSaveInstanceState, so a re-created
        // screen keeps its filter state.
        if (savedInstanceState != null) {
            FilterDefault01 fil = (FilterDefault01) savedInstanceState.getSerializable("TEST");
            aEkgGraph.filter1 = fil;
        }

        chronometer = (TextView) view.findViewById(R.id.chronometer);

        view.post(new Runnable() {

            @Override
            public void run() {

            }
        });

        instructionText = (TextView) view.findViewById(R.id.istructionText);
        imageInstruction = (ImageView) view.findViewById(R.id.imageInstruction);

        timerCountDown = (TextView) view.findViewById(R.id.timerCountDown);

        // defaultInstruction resets the counter text, but initializeTimerCountDown right after
        // calls instructionOne, so the first instruction is what appears.
        defaultInstruction();

        // The countdown starts as soon as the view exists; setting isTimer here stops onStart from
        // starting it again.
        initializeTimerCountDown();
        if (countDownTimer != null) {
            startTimerCountDown();
            isTimer = true;
        }

        SetActionBar(getString(R.string.v_drawer_examination_title));

        return view;
    }

    private void InitializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // Only the DOCTOR build shows this toolbar, with a back arrow that acts like the system
        // back button; other builds hide it and rely on the activity's bar.
        if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
            toolbar.setTitle(getString(R.string.v_drawer_examination_title).toUpperCase());
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px);

            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            ImageView toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);

            if (toolbarIcon != null) {
                toolbarIcon.setVisibility(View.GONE);
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * The title goes through actionBarListener, if one is set, and is upper-cased in the PATIENT
     * build only.
     */
    public void SetActionBar(String title) {
        if (actionBarListener != null) {
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT)
                actionBarListener.OnSetTooblarTitle(title.toUpperCase());
            else
                actionBarListener.OnSetTooblarTitle(title);
        }
    }

    private void InitializeLayoutFettle(View view) {
        layout_info = (LinearLayout) view.findViewById(R.id.layout_info);

        btn_state_bad = (SmileButton) view.findViewById(R.id.btn_state_bad);
        btn_state_normal = (SmileButton) view.findViewById(R.id.btn_state_normal);
        btn_state_ok = (SmileButton) view.findViewById(R.id.btn_state_ok);

    }

    boolean isShowFettle = false;
    boolean cancelWindow = false;

    Readings readings;

    // Fettle codes: 0 = not chosen, 1 = ok, 2 = normal, 3 = bad
    public void ShowLayoutFettle(Readings readings) {
        // Keeps the readings so getReadings can return them, resets the fettle to not chosen and
        // gives them a new random exam UUID each time the picker opens. The action button is
        // hidden so no new exam can start while the picker is shown.
        this.readings = readings;
        isShowFettle = true;
        layout_info.setVisibility(View.VISIBLE);
        GoneActionReading();
        readings.setFettle(0);
        readings.setExamUuid(UUID.randomUUID().toString());

        btn_state_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readings.setFettle(3);
                SendReadings(readings);
            }
        });

        btn_state_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readings.setFettle(2);
                SendReadings(readings);
            }
        });

        btn_state_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readings.setFettle(1);
                SendReadings(readings);
            }
        });
    }

    /**
     * Sends the readings only when a state listener is attached, but hides the picker and clears
     * isShowFettle either way.
     */
    private void SendReadings(Readings readings) {
        if (iEcgStateListener != null) {
            iEcgStateListener.startSendOnServer(readings);
        }

        layout_info.setVisibility(View.GONE);
        isShowFettle = false;
    }

    private void initializeLayoutConnect(View view) {
        layout_connect = (LinearLayout) view.findViewById(R.id.layout_connect);
    }

    /**
     * When idle, a tap cancels the countdown and starts recording at once. During a recording, a
     * tap asks the settings listener to toggle the exam again, which stops it.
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
                    isTimer = false;
                    countDownTimer.cancel();
                    defaultInstruction();
                    actionStartReading();
                } else if (iEcgStateListener != null)
                    iEcgSettingsListener.startStopExam(patient, EEkgType.DMT);
            }
        });

        // The button starts in its record look, tinted ekg_color_1 with the skip icon.
        actionButtonStateRecord();
    }

    /**
     * true shows the recording panel; false returns to the idle panel and also hides the
     * connecting indicator.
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
     * Each of these helpers checks getActivity first, because they run from events and callbacks
     * that can arrive after the fragment has been detached.
     */
    private void actionButtonStateRecord() {
        if (getActivity() != null) {
            action_reading.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_1)));
            action_reading.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ico_skip));
        }
    }

    /**
     * Stop look: tinted ekg_color_7 with the stop icon; set when the setFilter event marks a
     * recording as running.
     */
    private void actionButtonStateStop() {
        if (getActivity() != null) {
            action_reading.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_7)));
            action_reading.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ic_stop_white_24dp));
        }
    }

    /**
     * Puts the counter back to the default seconds text, clears the instruction and shows the
     * connect icon; it runs after a countdown ends, is cancelled or an exam ends.
     */
    private void defaultInstruction() {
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

    private void instructionTwo() {
        if (getActivity() != null) {
            instructionText.setText(MyApplication.getContext().getString(R.string.text_instruction_2));
            imageInstruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ico_status_connect));
        }
    }

    @Override
    public void SetActionBar() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    public void startTimerCountDown() {
        initializeTimerCountDown();
        countDownTimer.start();
    }

    /**
     * The timer runs 11000 ms with 1000 ms ticks, and the shown number is the integer seconds
     * left. For example, 10500 ms left gives 10, which also switches to the second instruction;
     * 999 ms left gives 0. onFinish then writes 0 and starts recording by itself.
     */
    public void initializeTimerCountDown() {
        countDownTimer = null;
        instructionOne();
        countDownTimer = new CountDownTimer(11000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                isTimer = true;
                long sec = millisUntilFinished / 1000;
                timerCountDown.setText(String.valueOf(sec));

                if (sec == 10)
                    instructionTwo();

            }

            @Override
            public void onFinish() {
                // When the countdown runs out, a recording starts without the user pressing
                // anything, and the instruction area goes back to its idle state.
                isTimer = false;
                timerCountDown.setText("0");
                actionStartReading();
                defaultInstruction();
                countDownTimer.cancel();
            }
        };
    }

    /**
     * Does nothing if a recording is already under way. isReading is set before the exam is
     * requested, so a later timer finish or tap cannot start it twice. Without a Bluetooth
     * adapter, only a snackbar is shown, and only if the view still exists.
     */
    public void actionStartReading() {
        if (!isReading) {
            if (bAdapter != null) {
                isReading = true;
                layout_connect.setVisibility(View.VISIBLE);
                action_reading.setVisibility(View.GONE);
                if (iEcgStateListener != null)
                    iEcgSettingsListener.startStopExam(patient, EEkgType.DMT);
            } else if (getView() != null)
                Snackbar.make(getView(), getString(R.string.info_bluetooth_no_deviance), Snackbar.LENGTH_LONG).show();

        }
    }


    /**
     * Maps the exam on/off state onto the two panels through ShowHide.
     */
    public void changeStartStopButtonState(boolean isOn) {

        if (!isOn) {
            ShowHide(false);
        } else ShowHide(true);
    }

    /**
     * Leaves only the fettle picker visible and hides the idle, recording and connecting panels.
     */
    public void infoLayoutView() {
        start_reading.setVisibility(View.GONE);
        layout_info.setVisibility(View.VISIBLE);
        layout_reading.setVisibility(View.GONE);
        layout_connect.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDynamicGraph(EventDynamicGraph event) {

        // Delivered on the main thread, so views can be changed directly. end puts the idle state
        // back; setFilter marks a recording as running.
        switch (event.readingsEvent) {
            case end:
                defaultInstruction();

                action_reading.setVisibility(View.VISIBLE);

                layout_connect.setVisibility(View.GONE);

                isReading = false;

                actionButtonStateRecord();

                // After an exam ends the countdown restarts, so the next recording begins on its
                // own unless the user acts; on a hidden screen onStart restarts it on return.
                if (isResumed())
                    startTimerCountDown();
                break;
            // event.sample is passed to the graph as the filter's sample rate. Speed and gain go
            // straight to the graph at 25 mm/s and 20 mm/mV, and the spinners are left as they
            // are.
            case setFilter:
                isReading = true;
                actionButtonStateStop();
                setGraphsSpeed(1, SignalSettings.FS);
                setGraphsGain(3);
                setFilter(event.sample);
                break;
            default:
                break;
        }
    }


    /**
     * The starting gain here is gains[2], 10 mm/mV; onCreateView replaces it with 20 mm/mV right
     * after through setGraphsGain(3).
     */
    public void InitializeContols(View view) {
        aEkgGraph = (DynamicGraph) view.findViewById(R.id.ekg_dynamic_graph);

        aEkgGraph.setGain(iEcgSettingsListener.getGain(gains[2], EEkgType.DMT));

        aEkgGraph.invalidate();
        aEkgGraph.setEkgType(EEkgType.DMT);
    }

    /**
     * true gives the electrode_disconnected background and false gives electrode_connected, so
     * setElectrodesLayout's calls with false leave all six labels connected-coloured.
     */
    private void setElectrodeVisualState(TextView electrodeTv, boolean turnedOn) {
        if (turnedOn) {
            electrodeTv.setBackgroundResource(R.color.electrode_disconnected);
        } else {
            electrodeTv.setBackgroundResource(R.color.electrode_connected);
        }
    }

    /**
     * Layout inflated into the electrodes container; the six lookups in setElectrodesLayout expect
     * its ids to be present.
     */
    protected int getElectrodesLayout() {
        return R.layout.electrodes_six_layout;
    }


    /**
     * With a null root it falls back to getView. Any existing electrodes_row is removed before
     * inflating, so calling this again does not add a second row. View.inflate attaches the new
     * row straight to the container.
     */
    private void setElectrodesLayout(View rootView) {
        if (rootView == null) {
            rootView = getView();
        }

        ViewGroup electodesContainer = (ViewGroup) rootView.findViewById(R.id.electrodes_container);
        View electrodesRow = rootView.findViewById(R.id.electrodes_row);

        if (electrodesRow != null) {
            electodesContainer.removeView(electrodesRow);
        }

        View.inflate(getActivity(), getElectrodesLayout(), electodesContainer);

        electrode_i_tv = (TextView) rootView.findViewById(R.id.electrode_i_tv);
        electrode_ii_tv = (TextView) rootView.findViewById(R.id.electrode_ii_tv);
        electrode_iii_tv = (TextView) rootView.findViewById(R.id.electrode_iii_tv);
        electrode_v1_tv = (TextView) rootView.findViewById(R.id.electrode_v1_tv);
        electrode_v3_tv = (TextView) rootView.findViewById(R.id.electrode_v3_tv);
        electrode_v5_tv = (TextView) rootView.findViewById(R.id.electrode_v5_tv);

        setElectrodeVisualState(electrode_i_tv, false);
        setElectrodeVisualState(electrode_ii_tv, false);
        setElectrodeVisualState(electrode_iii_tv, false);
        setElectrodeVisualState(electrode_v1_tv, false);
        setElectrodeVisualState(electrode_v3_tv, false);
        setElectrodeVisualState(electrode_v5_tv, false);
    }


    /**
     * The label arrays line up by position with speeds and gains, so spinner position n selects
     * speeds[n] or gains[n].
     */
    private void InitializeSpinners(View view) {
        String[] speedOptions = new String[]{"50 mm/s", "25 mm/s", "12.5 mm/s"};
        aSpeedSpinner = (Spinner) view.findViewById(R.id.speed_spinner);
        ArrayAdapter<String> speedAdapter = new SpeedSpinnerAdapter(
                getActivity(),
                R.layout.channel_spinner_item_layout,
                speedOptions
        );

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

        String[] gainOptions = new String[]{"2.5 mm/mV", "5 mm/mV", "10 mm/mV", "20 mm/mV",};
        aGainSpinner = (Spinner) view.findViewById(R.id.gain_spinner);
        ArrayAdapter<String> gainAdapter = new GainSpinnerAdapter(
                getActivity(),
                R.layout.channel_spinner_item_layout,
                gainOptions
        );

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

        // Setting a selection fires onItemSelected later, which applies gain 20 mm/mV and speed
        // 25 mm/s, the defaults applied in onCreateView and again on the setFilter event.
        aGainSpinner.setSelection(3);
        aSpeedSpinner.setSelection(1);
    }


    /**
     * In the closed spinner an item shows the prefix string and the item text; in the dropdown it
     * shows only the item, at 18 text size with base_margin padding and a background picked by the
     * subclass.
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
            // A convertView passed back by the spinner is reused; a new item view is inflated only
            // when there is none.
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
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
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

        protected abstract int getDropdownItemBackgroundRes();

        protected abstract int getPrefixTextRes();
    }

    /**
     * Gives the speed spinner its dropdown colour and its prefix label.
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
     * Gives the gain spinner its dropdown colour and its prefix label.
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
     * Passes the sample rate from the setFilter event on to the graph's filter.
     */
    public void setFilter(int sampleRate) {
        aEkgGraph.setFilter(sampleRate);
    }

    /**
     * position indexes speeds, so 1 gives 25 mm/s; the settings listener turns that and the sample
     * rate into the value the graph uses. A position outside 0–2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setGraphsSpeed(int position, int sampleRate) {
        aEkgGraph.setSpeed(iEcgSettingsListener.getSpeed(sampleRate, speeds[position], EEkgType.DMT));
    }

    /**
     * position indexes gains, so 3 gives 20 mm/mV, converted by the settings listener for the DMT
     * exam type; a position outside 0–3 throws.
     */
    public void setGraphsGain(int position) {
        aEkgGraph.setGain(iEcgSettingsListener.getGain(gains[position], EEkgType.DMT));
    }

    /**
     * The host must implement both listener interfaces, or attaching fails with a RuntimeException
     * carrying the context's toString.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    }

    /**
     * Clears both listeners so the fragment no longer holds the activity once detached.
     */
    @Override
    public void onDetach() {
        super.onDetach(false);
        iEcgSettingsListener = null;
        iEcgStateListener = null;
    }

    /**
     * Can be called from any thread; the work is posted to the UI thread. The clock text updates
     * even while paused, but samples are drawn only while isDraw is true. If getActivity is null,
     * the exception is caught and printed and the frame is dropped.
     */
    public void drawSignalsOnGraphs(final float[] tmpDrawEcgBuffer, final String time) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (chronometer != null) {
                        chronometer.setText(time);
                    }

                    if (aEkgGraph != null) {
                        if (isDraw)
                            aEkgGraph.drawSignals(tmpDrawEcgBuffer, 0, 0, isDraw);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * postInvalidate can be called from a non-UI thread to schedule a redraw.
     */
    public void invalidateGraphs() {
        aEkgGraph.postInvalidate();
    }

    /**
     * Sets the clock to zero and clears the graph's stored state and paths before new samples
     * arrive.
     */
    public void startExam() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chronometer.setText("00:00:00");

                aEkgGraph.reset();
                aEkgGraph.resetPaths();

                aEkgGraph.invalidate();
            }
        });
    }

    /**
     * Only clears isRun, and only when the chronometer view exists.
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
     * Only sets isRun, and only when it was not already set and the chronometer view exists.
     */
    public void startTimer() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isRun) {
                    if (chronometer != null)
                        isRun = true;
                }
            }
        });
    }

    /**
     * Returns the elapsed-time text last written by drawSignalsOnGraphs or startExam.
     */
    public String getTimeReading() {
        return chronometer.getText().toString();
    }

    /**
     * Saves isReading and the graph filter; onActivityCreated and onCreateView read them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(TAG_IS_READINGS, isReading);
        outState.putSerializable("TEST", aEkgGraph.filter1);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters from EventBus and stops any running countdown so no callback touches views after
     * destruction.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        isTimer = false;
        if (countDownTimer != null)
            countDownTimer.cancel();

        super.onDestroy();
    }

    /**
     * A recording state saved before re-creation is restored here, after onCreateView has already
     * run.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            isReading = savedInstanceState.getBoolean(TAG_IS_READINGS, false);
        }
    }

    /**
     * Tells the host whether the fettle picker is on screen.
     */
    public boolean isEndVisible() {
        return layout_info.getVisibility() == View.VISIBLE;
    }

    /**
     * Stops drawing and cancels the countdown, which assumes onCreateView has built it; onStart
     * builds a new one when the screen comes back.
     */
    @Override
    public void onPause() {
        isDraw = false;
        isTimer = false;
        countDownTimer.cancel();
        defaultInstruction();
        super.onPause();
    }

    /**
     * Drawing resumes with the next frame delivered to drawSignalsOnGraphs.
     */
    @Override
    public void onResume() {
        super.onResume();
        isDraw = true;
    }

    /**
     * Hides the settings menu item on this screen when the menu has one.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (menu.findItem(R.id.settings) != null) {
            menu.findItem(R.id.settings).setVisible(false);
        }
    }

    /**
     * As a side effect it sets cancelWindow, which isCancelWindow then reports as true.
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
     * Hides the start/stop button; ShowLayoutFettle uses it so no exam can start while the picker
     * is open.
     */
    public void GoneActionReading() {
        action_reading.setVisibility(View.GONE);
    }
}
