/*
 * Drives a two-lead ECG recording from a Bluetooth device. connect() switches the adapter on and
 * starts a device search, and every callback from DiagnosisBLE and DiagnosisECG reaches onMessage
 * through a Handler that reposts the message bundle on EventBus for main-thread delivery.
 * onMessage connects to a found device, appends each incoming sample to the Measurement while
 * drawing both leads live, and ends the exam on a disconnect or a lead-off. endExam chooses by
 * recording length whether to go straight to the parent's tab 4 or ask the user first. saveFile
 * then pulls the device's final lead lists and writes them to a file and a Readings record, while
 * the flags isRecording, endExam and isShow are shared across these paths to silence or limit
 * repeated dialogs.
 */
package pl.valradex.ecgcore.fragments.ekg.Istel;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.Enums.EEkgType;
import com.example.Models.Patient;
import com.example.Models.Readings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.peldatix.ble.DiagnosisBLE;
import pl.peldatix.ecg.DiagnosisECG;
import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.WecardioPlusSaveStorage;
import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ECG.EEcgEndSave;
import pl.valradex.ecgcore.Events.EventMessage;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.DoctorDB;
import pl.valradex.ecgcore.Helper.SweetAlertDialogInfo;
import pl.valradex.ecgcore.Interfaces.IEcgSettingsListener;
import pl.valradex.ecgcore.Interfaces.IFragmentBackPressed;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.controls.ekg.DynamicGraph;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;
import pl.valradex.ecgcore.services.ValraDexStandard.SValraDexFileEcgStandard;

/**
 * The attached context must implement IEcgSettingsListener, OnEcgConnect and IFragmentBackPressed,
 * or onAttach throws.
 */
public class IstelEcgConnect extends ASupportFragmentEKG implements OnEcgConnect {
    /**
     * Host callbacks, set in onAttach and cleared in onDetach; iEcgSettingsListener turns the
     * chosen speed and gain into graph values.
     */
    IEcgSettingsListener iEcgSettingsListener;
    OnEcgConnect onEcgConnect;
    IFragmentBackPressed iFragmentBackPressed;

    private DynamicGraph aEkgGraphL1,aEkgGraphL2;
    private TextView chronometer;
    /**
     * Holds the L1 samples and start time of the current recording; a new one is made on each
     * CONNECTED result, and a successful saveFile clears it.
     */
    Measurement measurement;
    /**
     * Record built by addToDatabase; saveFile runs only while it is null and resets it afterwards.
     */
    Readings readings;
    private Handler m_messageHandler;
    private FloatingActionButton disconnect;
    private DiagnosisBLE m_searchBLE;
    private DiagnosisECG m_diagosisECG;

    Patient patient;
    /**
     * Selectable gains and paper speeds, indexed by position; initializeDrawControl picks gains[3]
     * = 20 and speeds[1] = 25.
     */
    double[] gains = new double[]{2.5, 5, 10, 20};
    double[] speeds = new double[]{50, 25, 12.5};
    /**
     * isRecording turns on with the first sample and stops connection errors from raising a
     * dialog; endExam allows one end-of-exam action until saveFile sets it again; isShow keeps a
     * second error dialog from opening.
     */
    boolean isRecording = false, endExam = true,isShow = false;;
    BroadcastReceiver receiver;

    /**
     * Stores the patient under its class's simple name, the same key onCreate reads back, so a
     * fragment built without this factory keeps patient null.
     */
    public static IstelEcgConnect newInstance(Patient patient) {
        IstelEcgConnect fragment = new IstelEcgConnect();
        Bundle args = new Bundle();

        args.putSerializable(Patient.class.getSimpleName(),patient);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Registered here and unregistered in onDetach, so onMessage receives device events from
       // creation until detach.
       EventBus.getDefault().register(this);

        if (getArguments() != null && getArguments().containsKey(Patient.class.getSimpleName()))
        {
            patient = (Patient) getArguments().getSerializable(Patient.class.getSimpleName());
        }
        // The handler must exist before both device helpers, which are given it to send their
        // state and data messages; HandlerExtension turns each message into an EventBus post
        // handled by onMessage.
        m_messageHandler  = new HandlerExtension();
        m_searchBLE       = new DiagnosisBLE(getActivity(), m_messageHandler);
        m_diagosisECG     = new DiagnosisECG(getActivity(), m_messageHandler, BluetoothAdapter.getDefaultAdapter());


        m_searchBLE.getClass().getDeclaredFields();

        getBroadcastReceiver();
    }

    // Reads the BroadcastReceiver held privately by DiagnosisBLE so it can be unregistered on detach
    private void getBroadcastReceiver() {
        // Only fields whose declared type is exactly BroadcastReceiver match, not subclasses; if
        // several match, the last one read wins, and on IllegalAccessException receiver stays
        // null, so onDetach skips unregistering.
        Field[] fields = m_searchBLE.getClass().getDeclaredFields();
        if(fields.length>0)
        {
            for (Field f : fields ) {
                if(f.getType().getName().equals("android.content.BroadcastReceiver"))
                {
                    try {
                        f.setAccessible(true);
                        receiver = (BroadcastReceiver) f.get(m_searchBLE) ;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_istel_ecg_connect, container, false);

        // The empty listener makes the root view clickable, so it consumes taps on its area.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        chronometer = (TextView) view.findViewById(R.id.chronometer);

        // The button only asks DiagnosisECG to disconnect; the resulting DISCONNECTED message then
        // drives endExam through onMessage.
        disconnect = (FloatingActionButton) view.findViewById(R.id.disconnect);
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_diagosisECG.disconnect();
            }
        });

        // Runs after inflation because it looks up the graphs in this view and uses
        // iEcgSettingsListener, which onAttach has already set.
        initializeDrawControl(view);
        return view;
    }
    /**
     * Empties both lead graphs and forces each to redraw.
     */
    public void clearControlExam(){
        aEkgGraphL1.reset();
        aEkgGraphL1.invalidate();
        aEkgGraphL2.reset();
        aEkgGraphL2.invalidate();
    }
    /**
     * Turns a sample count into whole elapsed seconds by integer division by the sample rate; at a
     * rate of 160, for example, 800 samples show 5 seconds and 959 samples still show 5.
     */
    private void setTimeReading(int lenght) {
        DataTime time = new DataTime();
        time.setDataTime((long) lenght / SignalSettings.FS_ISTEl);
        chronometer.setText(time.getTimeToTimer());
    }

    private void initializeDrawControl(View view) {
        aEkgGraphL1 = (DynamicGraph) view.findViewById(R.id.ekg_dynamic_graph_l1);
        aEkgGraphL2 = (DynamicGraph) view.findViewById(R.id.ekg_dynamic_graph_l2);

        // Position 1 selects 25 from speeds and position 3 selects 20 from gains; both graphs get
        // identical settings.
        setGraphsSpeed(1, SignalSettings.FS_ISTEl, EEkgType.ISTEL);
        setGraphsGain(3, EEkgType.ISTEL);
        aEkgGraphL1.setEkgType(EEkgType.ISTEL);
        aEkgGraphL2.setEkgType(EEkgType.ISTEL);
    }

    /**
     * Both leads receive the same speed, computed by the host from the sample rate and the chosen
     * paper speed; a position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public void setGraphsSpeed(int position, int sampleRate, EEkgType type) {
        aEkgGraphL1.setSpeed(iEcgSettingsListener.getSpeed(sampleRate, speeds[position], type));
        aEkgGraphL2.setSpeed(iEcgSettingsListener.getSpeed(sampleRate, speeds[position], type));
    }

    /**
     * Same pattern for gain; valid positions are 0 to 3.
     */
    public void setGraphsGain(int position, EEkgType type) {
        aEkgGraphL1.setGain(iEcgSettingsListener.getGain(gains[position], type));
        aEkgGraphL2.setGain(iEcgSettingsListener.getGain(gains[position], type));
    }

    /**
     * Enables the adapter and searches for ECG devices, passing 10; results come back as
     * NEW_DEVICE_FOUND, SEARCH_TIME_OUT or SEARCH_ABORTED messages in onMessage.
     */
    public void connect() {
        m_searchBLE.getBLEAdapter().enable();
        m_searchBLE.startSearch(DiagnosisBLE.SearchFor.ECG,10);

    }

    /**
     * Throws a RuntimeException unless the host implements all three callback interfaces; the
     * Activity overload below performs the same checks and assignments.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IEcgSettingsListener) {
            iEcgSettingsListener = (IEcgSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString());
        }
        if (context instanceof OnEcgConnect) {
            onEcgConnect = (OnEcgConnect) context;
        } else {
            throw new RuntimeException(context.toString());
        }
        if (context instanceof IFragmentBackPressed) {
            iFragmentBackPressed = (IFragmentBackPressed) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IFragmentBackPressed");
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof IEcgSettingsListener) {
            iEcgSettingsListener = (IEcgSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString());
        }
        if (context instanceof OnEcgConnect) {
            onEcgConnect = (OnEcgConnect) context;
        } else {
            throw new RuntimeException(context.toString());
        }
        if (context instanceof IFragmentBackPressed) {
            iFragmentBackPressed = (IFragmentBackPressed) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IFragmentBackPressed");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // EventBus is unregistered before the helpers are stopped, so messages produced while they
        // shut down are not delivered to onMessage; the receiver taken by reflection is then
        // unregistered from the activity.
        m_messageHandler = null;
        EventBus.getDefault().unregister(this);
        iEcgSettingsListener = null;
        onEcgConnect = null;
        m_diagosisECG.disconnect();
        m_searchBLE.stopSearch();
        if (receiver!=null) {
            getActivity().unregisterReceiver(receiver);
        }
        m_diagosisECG = null;
        m_searchBLE = null;
        iFragmentBackPressed = null;

    }

    /**
     * The OnEcgConnect methods here are empty or return false, except setEcgFettel, which forwards
     * to the host.
     */
    @Override
    public void destroy(EEkgType type) {

    }

    @Override
    public boolean initialize(EEkgType type, Patient patient) {
        return false;
    }

    @Override
    public boolean connect(EEkgType type) {
        return false;
    }

    @Override
    public void disconnect(EEkgType type) {

    }

    @Override
    public void endConnect(EEkgType type, Readings readings) {

    }

    @Override
    public void AddToDatabaseReadings(Readings readings) {

    }

    @Override
    public void tooShort(EEkgType type) {

    }

    @Override
    public void showProgressScreen(EEkgType type) {

    }

    /**
     * Forwards with type ISTEL whatever type was passed, and does nothing once onDetach has
     * cleared onEcgConnect.
     */
    @Override
    public void setEcgFettel(EEkgType type, Readings readings) {
        if(onEcgConnect!=null)
        {
            onEcgConnect.setEcgFettel(EEkgType.ISTEL,readings);
        }
    }

    @Override
    public void outOfRangeOrBatteryFailure(EEkgType type) {

    }


    @Override
    public void SetActionBar() {

    }

    /**
     * Static, so it holds no reference to the fragment; built without a looper, it binds to the
     * thread that created it, here the one running onCreate, and passes on only the message's data
     * Bundle.
     */
    private static class HandlerExtension extends Handler {
        @Override
        public void handleMessage(final Message message) {
            EventBus.getDefault().post(new EventMessage(message.getData()));
        }
    }


    /**
     * Bundles carry a "source" string plus integer enum ordinals for message type and codes,
     * decoded with values()[...]; an ordinal outside the enum throws
     * ArrayIndexOutOfBoundsException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage event) {

        Bundle bundle = event.bundle;

        String source = bundle.getString("source");

        if (source.compareTo("DiagnosisBLE") == 0){
            switch (DiagnosisBLE.MessageType.values()[bundle.getInt("message_type")]) {
                // Once Bluetooth reports on, a search starts only while the parent fragment shows
                // view 1.
                case BLE_STATE_ON:
                    IstelEcgParent parent = (IstelEcgParent) getParentFragment();
                    if(parent!=null && parent.currentView()==1) {
                        connect();
                    }
                    break;
                case NEW_DEVICE_FOUND:{
                    // Only the two-channel device type is handled; it is connected at its reported
                    // address with 160 Hz sampling, a 50 Hz power-line filter and low sensitivity.
                    switch (DiagnosisBLE.DeviceType.values()[bundle.getInt("device_type")]){
                        case ECG_2CHECG:
                            m_diagosisECG.connect2CHECG(bundle.getString("address"), DiagnosisECG.SampleRate._160Hz, DiagnosisECG.PowerLineFilterFreq._50Hz, DiagnosisECG
                                    .Sensitivity.LOW, 0);
                            break;
                    }
                    break;
                }
                // Timeouts and aborts are ignored once recording has begun; showErrorConnect
                // itself prevents stacked dialogs.
                case SEARCH_TIME_OUT:
                    if(!isRecording)
                        showErrorConnect();
                    break;
                case SEARCH_ABORTED:
                    if(!isRecording)
                        showErrorConnect();
                    break;

            }
        }

        else if (source.compareTo("DiagnosisECG") == 0){

            switch (DiagnosisECG.MessageType.values()[bundle.getInt("message_type")]) {
                case CONNECTION_RESULT:
                    // Every connection failure code leads to showErrorConnect unless samples are
                    // already arriving.
                    switch (DiagnosisECG.ConnectionResultCode.values()[bundle.getInt("code")]){
                        case CONNECTED:
                            // A fresh Measurement per connection keeps samples from an earlier
                            // session out of the new one.
                            measurement = new Measurement();
                            break;
                        case TIME_OUT:
                            if(!isRecording)
                                showErrorConnect();
                            break;
                        case REQ_SPEED_NOT_SET:
                            if(!isRecording)
                                showErrorConnect();
                            break;
                        case SELF_TEST_ERROR:
                            if(!isRecording)
                                showErrorConnect();
                            break;
                        case PROTOCOL_ERROR:
                            if(!isRecording)
                                showErrorConnect();
                            break;
                    }
                     break;
                case DATA:
                    switch (DiagnosisECG.DataCode.values()[bundle.getInt("code")]) {
                        case MEASUREMENT:
                            // Each sample requests tab 2 and marks recording; the first sample of
                            // a Measurement stamps the start time that later goes into the saved
                            // file.
                            changeTab(2);
                            isRecording =true;

                            if (measurement.getPointsL1().size() == 0)
                                measurement.dateTime = new Date();

                            double l1 = bundle.getDouble("L1");
                            double l2 = bundle.getDouble("L2");

                            // Only L1 is stored, and its count drives the on-screen timer and the
                            // length checks; L2 is drawn but not kept, and the saved leads come
                            // from getFinalResult rather than from this list.
                            measurement.getPointsL1().add((float) l1);
                            if (aEkgGraphL1 != null && aEkgGraphL2 != null) {
                                aEkgGraphL1.drawSignals(new float[]{(float)l1}, 0, 0,true);
                                aEkgGraphL2.drawSignals(new float[]{(float)l2}, 0, 0,true);

                            }
                            setTimeReading(measurement.getPointsL1().size());
                            break;
                        case LEAD_OFF:
                            // A lead-off ends the exam only after more than one second of samples
                            // (more than FS_ISTEl points); shorter recordings keep going.
                            if(measurement.getPointsL1().size()>SignalSettings.FS_ISTEl)
                                endExam();

                            break;
                    }
                    break;

                case DISCONNECTED:
                    // Every disconnect reason, whether normal end, abort, error or low battery,
                    // ends the exam the same way.
                    switch (DiagnosisECG.DisconnectedCode.values()[bundle.getInt("code")]){
                        case TEST_END:
                            endExam();
                            break;
                        case TEST_ABORTED:
                            endExam();
                            break;
                        case CLOSED_UNEXPECTEDLY:
                            endExam();
                            break;
                        case TRANSMISSION_ERROR:
                            endExam();;
                            break;
                        case DEVICE_HW_ERROR:
                            endExam();
                            break;
                    case LOW_BATTERY:
                            endExam();
                            break;

                    }
                    break;
            }

        }
    }

    /**
     * Tab switching is delegated to the parent; with no parent fragment the call does nothing.
     */
    private void changeTab(int positio){
        IstelEcgParent parent = (IstelEcgParent) getParentFragment();
        if(parent!=null){
            parent.setPositionTabs(positio);
        }
    }

    /**
     * Recording length picks the path: more than ten seconds (FS_ISTEl*10 samples) turns Bluetooth
     * off and goes straight to tab 4; more than one second asks whether to save; anything shorter
     * just disconnects. At 160 Hz, 1601 samples count as long and 1600 as short.
     */
    public void endExam() {
        if(measurement.getPointsL1().size()>SignalSettings.FS_ISTEl*10)
        {
            // The flag makes this run once, since several DISCONNECTED or LEAD_OFF messages may
            // arrive for one exam; saveFile sets it back.
            if(endExam) {
                endExam = false;
                m_searchBLE.getBLEAdapter().disable();
                m_diagosisECG.disconnect();
                changeTab(4);
            }
        }else{
            m_diagosisECG.disconnect();
            if(endExam &&  measurement.getPointsL1().size()>SignalSettings.FS_ISTEl) {
                SweetAlertDialogInfo.infoTwoButtonWithTextButton(
                        getString(R.string.save_exam_question),
                        getString(R.string.informative_message_box_title), getActivity(), 0, getString(R.string.v_not),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // cancel
                                sweetAlertDialog.dismissWithAnimation();

                                // Declining leaves the screen: a doctor-app user with role id 6
                                // goes through onPharmacyBackPressed, and everyone else through
                                // the activity's back action.
                                if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR && userItem != null && DoctorDB.getOneDoctor(userItem.getIdServera()).getUserRoleId() == 6) {
                                    if (iFragmentBackPressed != null)
                                        iFragmentBackPressed.onPharmacyBackPressed();
                                } else {
                                    if (getActivity() != null)
                                        getActivity().onBackPressed();
                                }
                            }
                        }, getString(R.string.v_yes), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // save
                                sweetAlertDialog.dismissWithAnimation();
                                // Accepting only moves to tab 4; nothing is written in this
                                // method.
                                changeTab(4);
                            }
                        }).show();
                // Cleared when the dialog is shown, not when a button is pressed, so further end
                // events do not open a second dialog.
                endExam = false;
            }
        }
    }

    /**
     * Saves once per recording: it needs a Measurement longer than one second and no pending
     * Readings. On success it posts EEcgEndSave with the record (when sendEvent) and clears the
     * recording state; on IOException it posts a failure event instead. endExam is re-armed first,
     * even when nothing is saved.
     */
    public void saveFile(int fettle, boolean sendEvent) {
        endExam = true;

        if (measurement != null && measurement.getPointsL1().size() > SignalSettings.FS_ISTEl && readings ==null) {
            try {
                getBestSamples(fettle);
                if(sendEvent)
                EventBus.getDefault().post(new EEcgEndSave(true, readings));
                isRecording = false;
                readings = null;
                measurement = null;
                } catch (IOException e) {
                e.printStackTrace();
                readings = null;
                if(sendEvent)
                    EventBus.getDefault().post(new EEcgEndSave(false));
            }
        }
    }

    /**
     * Fills the six lists l1, l2, l3, aVR, aVL and aVF from DiagnosisECG's final result, then
     * hands them to addToDatabase, which lets IOException propagate to saveFile.
     */
    public void getBestSamples(int fettle) throws IOException {

        ArrayList<Double> l1 = new ArrayList<Double>();
        ArrayList<Double> l2 = new ArrayList<Double>();
        ArrayList<Double> l3 = new ArrayList<Double>();
        ArrayList<Double> aVR = new ArrayList<Double>();
        ArrayList<Double> aVL = new ArrayList<Double>();
        ArrayList<Double> aVF = new ArrayList<Double>();
        m_diagosisECG.getFinalResult( l1, l2, l3, aVR, aVL, aVF );
        addToDatabase(fettle, l1, l2, l3, aVR, aVL, aVF);
    }

    private void addToDatabase(int fettle, ArrayList<Double> l1, ArrayList<Double> l2, ArrayList<Double> l3, ArrayList<Double> aVR, ArrayList<Double> aVL, ArrayList<Double> aVF) throws IOException {

        // Without an attached activity nothing is built, so readings stays null and saveFile's
        // success event carries null.
        if(getActivity()!=null) {
            readings = new Readings();
            // In the patient app the record belongs to the signed-in user, otherwise to the
            // fragment's patient; with no user item the patient id is left unset.
            if (userItem != null) {
                if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                    readings.setPatientId(userItem.getIdServera());
                } else {
                    readings.setPatientId(patient.getIdSerwer());
                }
            }
            readings.setFettle(fettle);
            readings.setSampleRate(SignalSettings.FS_ISTEl);
            readings.setExamUuid(UUID.randomUUID().toString());
            DateTimeUtils.SetStartReadingsDate(readings);


            // The file takes the start time stamped by the first sample, the sample rate narrowed
            // to short, 1f, and 6, which equals the number of lists passed; the returned path and
            // the l1 sample count then go to EcgIO.SaveDataTest along with this fragment.
            String path = SValraDexFileEcgStandard.SaveFileValraDexStandard(measurement.dateTime, (short) SignalSettings.FS_ISTEl, 1f, (short) 6, l1, l2, l3, aVR, aVL, aVF, getActivity());
            EcgIO.SaveDataTest(l1.size(), readings, SignalSettings.FS_ISTEl, false, this, path);
        }

    }

    /**
     * Allows one error dialog at a time: the first error stops the connection and the search, and
     * later errors are ignored until a button resets the flag; if the parent is not on view 1, no
     * dialog appears and the flag stays set.
     */
    public void showErrorConnect(){
        if (!isShow) {
            m_diagosisECG.disconnect();
            m_searchBLE.stopSearch();
            isShow = true;
            IstelEcgParent parent = (IstelEcgParent) getParentFragment();
            if (parent != null && parent.currentView() == 1) {
                SweetAlertDialogInfo.infoTwoButtonWithTextButton(
                        getString(R.string.connection_failed),
                        getString(R.string.informative_message_box_title), getActivity(), 3, getString(R.string.v_not),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // cancel
                                sweetAlertDialog.dismissWithAnimation();
                                if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR && userItem != null && DoctorDB.getOneDoctor(userItem.getIdServera()).getUserRoleId() == 6) {
                                    if (iFragmentBackPressed != null)
                                        iFragmentBackPressed.onPharmacyBackPressed();
                                } else {
                                    if (getActivity() != null)
                                        getActivity().onBackPressed();
                                }

                                isShow = false;
                            }
                        }, getString(R.string.v_yes), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // retry
                                sweetAlertDialog.dismissWithAnimation();
                                // Restarts the whole enable-search-connect cycle.
                                connect();
                                isShow = false;
                            }
                        }).show();
            }
        }
    }


    /**
     * Empty; this screen handles no Wecardio storage or progress updates.
     */
    @Override
    public void startSaveWecardioReading(WecardioPlusSaveStorage wecardioPlusSaveStorage) {

    }

    @Override
    public void updateProgress(int progBar, int nr) {

    }
}
