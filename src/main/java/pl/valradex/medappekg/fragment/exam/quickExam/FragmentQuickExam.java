/*
 * Scans for Bluetooth LE measurement devices of the supported types, picks one and opens the
 * matching exam screen, then stores the readings that come back over EventBus. onResume calls
 * startSearch, which turns the adapter on if needed and starts a scan; leScanCallback adds each
 * recognised device to foundDevices. Ten seconds later a delayed check either connects to the
 * strongest device found or sets a flag so the next device found connects at once. startConnect
 * stops the scan and redirectConnection hands the chosen type to a screen or to the host activity.
 * DeviceEvents then deliver records to save, or a final success or failure that drives the result
 * dialogs. shouldShowDialogAnotherExam is set on dispatch, so returning to this fragment asks
 * whether to search again instead of scanning straight away.
 */
package pl.valradex.medappekg.fragment.exam.quickExam;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.BloodPressureDO;
import com.example.Models.DeviceMulti;
import com.example.Models.Patient;
import com.example.Models.PulseOximetryDO;
import com.example.Models.SugarLevelDO;
import com.example.Models.TemperatureDO;
import com.example.Models.WeightDO;
import com.meldevex.it.weightliblary.Enums.EDevice;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.DeviceEvents;
import pl.valradex.ecgcore.Helper.SweetAlertDialogInfo;
import pl.valradex.ecgcore.Interfaces.IQuickExam;
import pl.valradex.ecgcore.Models.ETaidocType;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentTaidocConnect;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentWarmie;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.Glucomaxx.GlucomaxxFragment;
import pl.valradex.ecgcore.fragments.PulseOximeterIntec.views.PulseOximeterIntec;
import pl.valradex.ecgcore.fragments.TaidocTermometer.TaidocTermometerFragment;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;
import pl.valradex.ecgcore.fragments.liveBloodPressure.BluetoothBPExam;
import pl.valradex.ecgcore.fragments.warmie.WarmieExaminationFragment;
import pl.valradex.ecgcore.fragments.xiaomi.XiaomiWeightExam;
import pl.valradex.medappekg.R;

public class FragmentQuickExam extends AFragmentNoDrawerMain implements IQuickExam {
    /**
     * Re-read on each initializeBT call; onPause and onDetach check it for null before stopping a
     * scan.
     */
    protected BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;

    @BindView(R.id.toolbarQE)
    Toolbar toolbar;
    @BindView(R.id.progressBarQE)
    LinearLayout progress;
    @BindView(R.id.tvBtError)
    TextView tvError;

    private List<EEkgType> supportedDevices;
    boolean isScanning;
    /**
     * One entry per accepted advertisement, with no deduplication. It is cleared when each scan
     * starts and sorted in place by identifyDevice.
     */
    private ArrayList<DeviceRssi> foundDevices = new ArrayList<>();
    /**
     * Kept after dispatch so a retry reconnects to the same type. chosenType is assigned only by
     * the temperature and sugar cases and is passed on from the dialogs.
     */
    EEkgType chosenDevice;
    EDeviceMeasurementType chosenType;
    /**
     * Counts every record saved since the fragment was created; only onDeviceEvent increments it.
     */
    int numberOfRecords = 0;
    /**
     * When true, the next supported device the scan callback sees triggers a connection. Every
     * scanLeDevices call resets it to false.
     */
    boolean shouldInterruptScanWhenFound = false;
    /**
     * Set by redirectConnection and cleared by the dialog's search-again choice; onResume reads it
     * to choose between that dialog and a new scan.
     */
    boolean shouldShowDialogAnotherExam = false;
    Patient patient;

    static String PATIENT = "PATIENT";

    /**
     * 10 * 1000 = 10,000 ms between starting a scan and the first check of its results.
     */
    static final int FIRST_CHECK_AFTER_MS = 10 * 1000;

    FragmentConnectDeviceParent.OnEkgStartDmt onEkgStartDmt;
    FragmentConnectDeviceParent.OnTaskFragmentInterface onTaskFragmentInterface;

    TaskFragmentWarmie taskFragmentWarmie;

    TaskFragmentTaidocConnect taidocConnect;

    BluetoothDevice intecOximeter;

    /**
     * Holds the pending first check; scanLeDevices(false) cancels it with
     * removeCallbacksAndMessages(null).
     */
    private final Handler scanHandler = new Handler();

    /**
     * Tracks registration because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean btReceiverRegistered = false;

    /**
     * Waits for the adapter to finish turning on after startSearch called enable(), then starts
     * the search once.
     */
    private final BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1, and every state other than STATE_ON is ignored, so
            // intermediate states such as turning-on keep the receiver waiting.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                // The receiver unregisters itself first, so the restarted search does not react to
                // later state changes.
                unregisterBtStateReceiver();
                startSearch();
            }
        }
    };

    private void unregisterBtStateReceiver() {
        // Needs the activity the receiver was registered on; with no activity, the flag stays set.
        if (btReceiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(btStateReceiver);
            btReceiverRegistered = false;
        }
    }

    /**
     * The patient travels in the arguments under PATIENT, so it is restored with the fragment;
     * onCreate reads it back.
     */
    public static FragmentQuickExam newInstance(Patient patient) {
        FragmentQuickExam frag = new FragmentQuickExam();

        Bundle bundle = new Bundle();
        bundle.putSerializable(PATIENT, patient);
        frag.setArguments(bundle);

        return frag;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        patient = (Patient) getArguments().get(PATIENT);

        defineSupportedDevices();
        shouldInterruptScanWhenFound = false;
        shouldShowDialogAnotherExam = false;
        // Paired with the unregister in onDetach.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_quick_exam, container, false);
        // Must run before setupToolbar, because binding is what assigns the toolbar field.
        ButterKnife.bind(this, view);
        setupToolbar();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a dispatched exam the user is asked first; otherwise each resume starts a fresh
        // scan.
        if (shouldShowDialogAnotherExam)
            showDialogAnotherExam();
        else
            startSearch();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the adapter wait and any scan so nothing restarts or connects while paused.
        unregisterBtStateReceiver();
        if (mBluetoothAdapter != null)
            scanLeDevices(false);
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.quick_exam).toUpperCase());
        super.ToolbarInitialize(toolbar);
    }

    /**
     * Showing the progress hides the error text; hiding the progress leaves the error as it is.
     */
    private void showProgress(boolean shouldShow) {
        if (shouldShow) {
            progress.setVisibility(View.VISIBLE);
            tvError.setVisibility(View.GONE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    private void showDialogAnotherExam() {

        // The Taidoc task fragment's progress, if one exists, is closed before the dialog appears.
        if (taidocConnect != null)
            taidocConnect.dismissProgress();

        // One listener leaves the screen by back press; the other clears the flag and searches
        // again.
        SweetAlertDialogInfo.infoTwoButton(getString(R.string.quick_exam_search_again), getString(R.string.quick_exam_finished), getActivity(), 0, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                // Cleared before startSearch so a later resume scans instead of asking again.
                shouldShowDialogAnotherExam = false;
                startSearch();
            }
        }).show();
    }

    private void defineSupportedDevices() {
        // Eleven types; the scan callback drops any other type, and each listed type has its own
        // case in redirectConnection.
        EEkgType[] supported = {EEkgType.TAIDOC_TD1241, EEkgType.Glucomaxx_Connect, EEkgType.WECARDIO, EEkgType.WECARDIO_PLUS, EEkgType.BLUETOOTH_BP, EEkgType.PULSE_OXIMETER_INTEC, EEkgType.MEDISANA, EEkgType.SANITAS, EEkgType.MIBCS, EEkgType.MI_SMART_SCALE, EEkgType.WARMIE};
        supportedDevices = Arrays.asList(supported);
    }

    /**
     * Shows the progress, then either starts scanning, waits for the adapter to turn on, or shows
     * the error when Bluetooth is unavailable.
     */
    private void startSearch() {
        tvError.setVisibility(View.GONE);
        showProgress(true);
        // check if Bluetooth is available
        if (initializeBT()) {
            // Enabling is asynchronous; the scan is started once the adapter reports it is on.
            if (!mBluetoothAdapter.isEnabled()) {
                if (!btReceiverRegistered) {
                    getActivity().registerReceiver(btStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                    btReceiverRegistered = true;
                }
                mBluetoothAdapter.enable();
                // An adapter already on once enable() returns reports no change to wait for.
                if (!mBluetoothAdapter.isEnabled())
                    return;
                unregisterBtStateReceiver();
            }
            // Stopping first cancels any earlier scan and its pending timer, so two timers never
            // run for one search.
            scanLeDevices(false);
            scanLeDevices(true);
        } else {
            // No activity, Bluetooth service or adapter: progress is replaced by the error text.
            showProgress(false);
            tvError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when there is no activity, no Bluetooth service or no adapter. The manager is
     * cached, but the adapter is fetched again on every call.
     */
    public boolean initializeBT() {
        if (getActivity() == null)
            return false;
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    private void scanLeDevices(boolean enable) {
        // Reset on both start and stop, so a stopped scan can never trigger a connection from a
        // late callback.
        shouldInterruptScanWhenFound = false;
        if (enable) {
            isScanning = true;
            foundDevices.clear();
            // Forgets the previous scan's oximeter so pairing uses one seen in this scan.
            intecOximeter = null;
            mBluetoothAdapter.startLeScan(leScanCallback);
            // after a delay connect to the best device found, or to the first one found later
            scanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 10 s: with at least one device, connect to the strongest; with none,
                    // keep scanning and let the first device found connect.
                    if (quickCheckDevices())
                        startConnect(identifyDevice());
                    else
                        shouldInterruptScanWhenFound = true;

                }
            }, FIRST_CHECK_AFTER_MS);
        } else {
            isScanning = false;
            // Also drops the pending first check, so stopping before 10 s means no automatic
            // connection.
            scanHandler.removeCallbacksAndMessages(null);
            mBluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * Stops the scan before dispatching, so further advertisements cannot start a second
     * connection.
     */
    private void startConnect(EEkgType deviceType) {
        //  first stop scanning
        scanLeDevices(false);
        showProgress(false);
        // now connect
        redirectConnection(deviceType);
    }

    private boolean quickCheckDevices() {
        int numberOfDevices;
        numberOfDevices = foundDevices.size();
        return numberOfDevices > 0;
    }

    /**
     * Requires a non-empty list; it is called only after quickCheckDevices returned true. It
     * returns the type with the highest rssi.
     */
    private EEkgType identifyDevice() {
        Collections.sort(foundDevices, new Comparator<DeviceRssi>() {
            @Override
            public int compare(DeviceRssi deviceRssi, DeviceRssi t1) {
                // Sorts descending: for -50 and -70, t1 - d gives -70 - (-50) = -20 when d is -50,
                // so -50 (stronger) comes first.
                return t1.rssi - deviceRssi.rssi;
            }
        });
        return foundDevices.get(0).device;
    }

    public void redirectConnection(EEkgType deviceType) {
        chosenDevice = deviceType;
        // Set before dispatch so returning here shows the search-again dialog.
        shouldShowDialogAnotherExam = true;
        switch (deviceType) {
            case TAIDOC_TD1241:
                chosenType = EDeviceMeasurementType.TEMPERATURE;
                temperatureTaidocStart();
                break;

            case Glucomaxx_Connect:
                chosenType = EDeviceMeasurementType.SUGAR;
                sugarTaidocStart();
                break;

            case WECARDIO:
            case WECARDIO_PLUS:
            case MEDISANA:
            case SANITAS:
                // These ECG types are handled by the host activity; with no host attached, nothing
                // happens.
                if (onEkgStartDmt != null)
                    onEkgStartDmt.startReadingWindow(getView(), deviceType);
                break;

            case BLUETOOTH_BP:
                // Blood pressure opens through the base class helper instead of a direct
                // transaction.
                replaceToFragmentWithTagIfPossible(BluetoothBPExam.newInstance(EDeviceMeasurementType.BLOODPRESSURE, false), BluetoothBPExam.class.getSimpleName());
                break;

            case PULSE_OXIMETER_INTEC:
                // Pairing is attempted before the oximeter screen opens; a pairing failure is
                // swallowed and the screen still opens.
                pairDevice(intecOximeter);
                startPulseOximeterIntec();
                break;

            case MIBCS:
                startWeightFragment(EDevice.MIBCS);
                break;
            case MI_SMART_SCALE:
                startWeightFragment(EDevice.MISCALE);
                break;

            case WARMIE:
                startWarmie();
                break;
            // Reached only for types outside the cases above, which the scan filter keeps out.
            default:
                tvError.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reuses the headless Taidoc task fragment found by tag, or adds a new one, then starts it for
     * the given measurement and device symbol with the user's server id and registers this
     * fragment as its IQuickExam.
     */
    private void commonTaidocStart(EDeviceMeasurementType type, EEkgType symbol) {
        if (getActivity() != null) {
            // Looked up by tag so an instance kept across recreation is reused instead of
            // duplicated.
            taidocConnect = (TaskFragmentTaidocConnect) getActivity().getSupportFragmentManager().findFragmentByTag("TAG_TAIDOC_CONNECT");
            if (taidocConnect == null) {
                taidocConnect = new TaskFragmentTaidocConnect();
                getActivity().getSupportFragmentManager().beginTransaction().add(taidocConnect, "TAG_TAIDOC_CONNECT").commit();
            }
            DeviceMulti deviceMulti = new DeviceMulti();
            deviceMulti.setSymbol(symbol);
            taidocConnect.start(type, deviceMulti, userItem.getIdServera());
            taidocConnect.setQuickExam(this);
        }
    }

    private void temperatureTaidocStart() {
        if (getActivity() != null) {
            // Replaces the whole content area and adds to the back stack, so back returns to this
            // fragment and onResume.
            getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, TaidocTermometerFragment.newInstance(patient), TaidocTermometerFragment.class.getSimpleName()).addToBackStack("this").commit();
        }
    }

    private void sugarTaidocStart() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, GlucomaxxFragment.newInstance(patient), GlucomaxxFragment.class.getSimpleName()).addToBackStack("this").commit();
        }
    }

    /**
     * Listener for device events: saves received records or shows the connection result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(DeviceEvents event) {
        // A record event saves one measurement for the patient from onPersistedData, with server
        // id 0 and a new random exam UUID. When onPersistedData is null, nothing is saved or
        // counted.
        if (event.record != null) {
            if (event.record.getType() == EDeviceMeasurementType.PULSEOXIMETRY) {
                PulseOximetryDO pulseOximetry = new PulseOximetryDO();
                if (onPersistedData != null) {
                    pulseOximetry.setIdServer(0);
                    pulseOximetry.setOxygenLevel(event.record.getSpO2());
                    pulseOximetry.setPulse(event.record.getPulse());
                    pulseOximetry.setPatientId(onPersistedData.onGetUserItem().getIdServera());
                    pulseOximetry.setDeviceType(8);
                    pulseOximetry.setExamUuid(UUID.randomUUID().toString());
                    pulseOximetry.save();
                    numberOfRecords++;
                }
            } else if (event.record.getType() == EDeviceMeasurementType.WEIGHT) {
                WeightDO weight = new WeightDO();
                if (onPersistedData != null) {
                    weight.setIdServer(0);
                    weight.setPatientId(onPersistedData.onGetUserItem().getIdServera());
                    double weights = event.record.getWeight();
                    // Rounds to one decimal: 72.46 becomes 724.6, Math.round gives 725, and
                    // dividing gives 72.5.
                    weight.setWeight(Math.round(weights * 10.0) / 10.0);
                    weight.setHeight(event.record.getHeight());
                    weight.setDeviceType(6);
                    weight.setExamUuid(UUID.randomUUID().toString());
                    weight.save();
                    numberOfRecords++;
                }
            } else if (event.record.getType() == EDeviceMeasurementType.BLOODPRESSURE) {
                BloodPressureDO bloodPressure = new BloodPressureDO();
                if (onPersistedData != null) {
                    bloodPressure.setIdServer(0);
                    bloodPressure.setPatientId(onPersistedData.onGetUserItem().getIdServera());
                    bloodPressure.setSystole(event.record.getSystolic());
                    bloodPressure.setDiastole(event.record.getDiastolic());
                    bloodPressure.setPulse(event.record.getPulse());
                    bloodPressure.setDeviceType(7);
                    bloodPressure.setExamUuid(UUID.randomUUID().toString());
                    bloodPressure.save();
                    numberOfRecords++;
                }
            } else if (event.record.getType() == EDeviceMeasurementType.SUGAR) {
                SugarLevelDO sugar = new SugarLevelDO();
                if (onPersistedData != null) {
                    sugar.setCreatedDate(event.record.getDate());
                    sugar.setAddToBaseDate(event.record.getDate());
                    sugar.setIdServer(0);
                    sugar.setPatientId(onPersistedData.onGetUserItem().getIdServera());
                    sugar.setGlucoseLevel(event.record.getGlucose());
                    sugar.setDeviceType(7);
                    sugar.setExamUuid(UUID.randomUUID().toString());

                    // GEN maps to 9, BEFORE_MEAL to 1 and AFTER_MEAL to 2; other reading types
                    // leave the food state unset.
                    switch (event.record.getTypeI()) {
                        case GEN:
                            sugar.setFoodState(9);
                            break;
                        case BEFORE_MEAL:
                            sugar.setFoodState(1);
                            break;
                        case AFTER_MEAL:
                            sugar.setFoodState(2);
                            break;
                    }
                    // Quality-control readings are never saved or counted.
                    if (!event.record.getTypeI().equals(ETaidocType.QUALITY_CONTROL)) {
                        sugar.save();
                        numberOfRecords++;
                    }
                }
            } else if (event.record.getType() == EDeviceMeasurementType.TEMPERATURE) {
                TemperatureDO temperature = new TemperatureDO();
                if (onPersistedData != null) {
                    temperature.setIdServer(0);
                    temperature.setPatientId(onPersistedData.onGetUserItem().getIdServera());
                    temperature.setTemperature(event.record.getTemperature());
                    temperature.setExamUuid(UUID.randomUUID().toString());
                    temperature.setDeviceType(31);
                    temperature.setTemperatureUnit(EUnit.Celsius.getValue());
                    temperature.save();
                    numberOfRecords++;
                }
            }

        } else if (event.success) {
            showConnectionSuccessfulDialog();
        } else {
            showRetryConnectionDialog(chosenType);
        }
    }

    private void showRetryConnectionDialog(EDeviceMeasurementType type) {
        // One listener leaves by back press; the other reruns redirectConnection with the same
        // chosenDevice.
        SweetAlertDialogInfo.infoTwoButton(getString(R.string.bt_connection_retry), getString(R.string.bt_connection_ended_fail), getActivity(), 1, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                redirectConnection(chosenDevice);
            }
        }).show();
    }

    private void showConnectionSuccessfulDialog() {
        // The message shows the running numberOfRecords; dismissing it leads to the search-again
        // dialog.
        SweetAlertDialogInfo.infoOneButton(getString(R.string.bt_number_of_records) + " " + numberOfRecords, getString(R.string.bt_connection_ended_success), getActivity(), 2, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                showDialogAnotherExam();
            }
        }).show();
        // The host starts its task fragment for chosenType only when at least one record was
        // saved.
        if (onTaskFragmentInterface != null && numberOfRecords > 0)
            onTaskFragmentInterface.onStartTaskFragment(chosenType);
    }

    public void startPulseOximeterIntec() {
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, PulseOximeterIntec.newInstance(EDeviceMeasurementType.PULSEOXIMETRY), PulseOximeterIntec.class.getSimpleName()).addToBackStack("this").commit();
    }

    public void startWeightFragment(EDevice device) {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, XiaomiWeightExam.newInstance(EDeviceMeasurementType.WEIGHT, false, device), XiaomiWeightExam.class.getSimpleName()).addToBackStack("this").commit();
        }
    }

    public void startWarmie() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, WarmieExaminationFragment.newInstance(patient), WarmieExaminationFragment.class.getSimpleName()).addToBackStack("this").commit();
        }
    }

    // IQuickExam
    @Override
    public void onExamBreak() {
        showDialogAnotherExam();
    }

    /**
     * Calls BluetoothDevice.createBond through reflection. Any exception, including one from a
     * null device, is printed and swallowed.
     */
    private void pairDevice(BluetoothDevice device) {
        try {
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Unnamed devices are skipped, because the type is derived from the advertised name.
            if (device.getName() != null) {
                Log.w("ahahaha", device.getName());
                EEkgType symbol = EEkgType.getSymbolFromBtName(device.getName(), MyApplication.getContext());
                if (symbol != null)
                    if (supportedDevices.contains(symbol)) {
                        // Only the first Intec oximeter seen is kept for pairing.
                        if (intecOximeter == null && symbol == EEkgType.PULSE_OXIMETER_INTEC)
                            intecOximeter = device;
                        foundDevices.add(new DeviceRssi(symbol, rssi));
                        // After an empty 10 s check the list was empty, so index 0 is the device
                        // just added, and startConnect stops the scan.
                        if (shouldInterruptScanWhenFound)
                            startConnect(foundDevices.get(0).device);
                    }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both connect-device interfaces; otherwise attaching
        // throws a RuntimeException.
        if (!(context instanceof FragmentConnectDeviceParent.OnEkgStartDmt)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnEkgStartDmt");
        } else {
            onEkgStartDmt = (FragmentConnectDeviceParent.OnEkgStartDmt) context;
        }

        if (!(context instanceof FragmentConnectDeviceParent.OnTaskFragmentInterface)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskFragmentInterface");
        } else {
            onTaskFragmentInterface = (FragmentConnectDeviceParent.OnTaskFragmentInterface) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the onCreate registration, stops any scan and drops the host references taken in
        // onAttach.
        EventBus.getDefault().unregister(this);
        if (mBluetoothAdapter != null)
            scanLeDevices(false);
        onEkgStartDmt = null;
        onTaskFragmentInterface = null;
    }
}
