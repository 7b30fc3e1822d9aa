/*
 * Presents one tile per measurement type, each tied to a default device, and sends a tap on a tile
 * to the screen, reading window or download flow that fits that device's symbol, or to a device
 * list when no device is set. The map from measurement type to DeviceMulti is the shared state:
 * onCreateView fills it from the database when it is empty and paints the tiles from it,
 * addMapEntry changes it, and onClickTile reads it. Readings come back over EventBus to
 * onDeviceEvent, which saves each one as a local model and counts it, then shows a summary or
 * retry dialog when the session ends. The host activity must implement five callback interfaces,
 * checked in onAttach, and event-bus registration spans onCreate to onDetach.
 */
package pl.valradex.ecgcore.fragments.connectDevice;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.activeandroid.Model;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Enums.EExamTypes;
import com.example.Models.BloodPressureDO;
import com.example.Models.DeviceMulti;
import com.example.Models.Patient;
import com.example.Models.PulseOximetryDO;
import com.example.Models.SugarLevelDO;
import com.example.Models.TemperatureDO;
import com.example.Models.WeightDO;
import com.meldevex.it.weightliblary.Enums.EDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.DeviceEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.SweetAlertDialogInfo;
import pl.valradex.ecgcore.Interfaces.ILocationState;
import pl.valradex.ecgcore.Interfaces.OnPatientsExams;
import pl.valradex.ecgcore.Models.ETaidocType;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentTaidocConnect;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentViatomConnect;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentWarmie;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.MenuItemEcgImage;
import pl.valradex.ecgcore.dialogfragment.RecordOrDownloadDialogFragment;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;
import pl.valradex.ecgcore.fragments.Glucomaxx.GlucomaxxFragment;
import pl.valradex.ecgcore.fragments.PulseOximeterIntec.views.PulseOximeterIntec;
import pl.valradex.ecgcore.fragments.TaidocTermometer.TaidocTermometerFragment;
import pl.valradex.ecgcore.fragments.ekg.DMT.DownloadDMTExamsFragmentParent;
import pl.valradex.ecgcore.fragments.liveBloodPressure.BluetoothBPExam;
import pl.valradex.ecgcore.fragments.viatom.DownloadViatomExamsParent;
import pl.valradex.ecgcore.fragments.warmie.WarmieExaminationFragment;
import pl.valradex.ecgcore.fragments.xiaomi.XiaomiWeightExam;
import pl.valradex.ecgcore.model.Unit;

public class FragmentConnectDeviceParent extends ASupportFragmentEKG implements Toolbar.OnMenuItemClickListener {
    /**
     * Tile views bound in onCreateView. changeIcon and setTileImage write to them, so they must
     * not be called before the view exists.
     */
    MenuItemEcgImage device_bloodpressure;
    MenuItemEcgImage device_sugar;
    MenuItemEcgImage device_temperature;
    MenuItemEcgImage device_weight;
    MenuItemEcgImage device_pulseoximetry;
    MenuItemEcgImage device_ekg;

    public static final String TAG_TAIDOC_CONNECT = "TAG_TAIDOC_CONNECT";
    public static final String TAG_WARMIE_CONNECT = "TAG_WARMIE_CONNECT";
    /**
     * Measurement type of the last tile tap or retry. The success and retry dialogs use it to tell
     * the host which type finished. A menu-driven list open does not change it.
     */
    EDeviceMeasurementType clickedType;

    /**
     * Bundle key that newInstance(Patient) writes the patient under and onCreate reads it back
     * from.
     */
    private static String PATIENT = "PATIENT";

    /**
     * Must be set before onCreateView runs. A value of Patients hides the whole root view,
     * although the tiles are still built and painted.
     */
    private EFragmentType eFragmentType;

    /**
     * taidocConnect, glucomaxxFragment and taidocTermometerFragment hold the instance last found
     * or created through the fragment manager. The start methods look them up by tag first, so
     * that repeated taps reuse one instance instead of stacking copies.
     */
    TaskFragmentWarmie taskFragmentWarmie;
    TaidocTermometerFragment taidocTermometerFragment;
    GlucomaxxFragment glucomaxxFragment;

    public TaskFragmentViatomConnect taskFragmentViatomConnect;
    TaskFragmentTaidocConnect taidocConnect;

    /**
     * Host callbacks, cast from the context in onAttach and set to null in onDetach. Each call
     * site checks for null because event-bus events and dialog clicks can arrive after the host is
     * gone.
     */
    OnEkgStartDmt onEkgStartDmt;
    OnTaskFragmentInterface onTaskFragmentInterface;
    OnBackFromDevicesListToExam onBackFromDevicesListToExam;
    ILocationState iLocationState;
    OnPatientsExams onPatientsExams;

    /**
     * Built in onCreateView and not cancelable by the user. The only place this file dismisses it
     * is onDetach, and only if it is showing.
     */
    ProgressDialog progressDialog;

    /**
     * Stays null when the phone has no Bluetooth adapter. getMacOfAlreadyPairedDevice then finds
     * nothing and returns null.
     */
    BluetoothAdapter bluetoothAdapter = null;

    /**
     * Count of readings saved in the current session. It is reset to zero on a DMT tap and in
     * commonTaidocStart, and it goes up only after a model is saved. The success dialog shows it,
     * and a value of zero stops the host's task-fragment start.
     */
    int numberOfRecords = 0;

    /**
     * After queryDBForDefaultDevices, every type except NONE has a key. A null value means no
     * default device: its tile shows the plus icon, and tapping it opens the device list.
     */
    Map<EDeviceMeasurementType, DeviceMulti> map = new HashMap<>();

    /**
     * Comes from the arguments or from setPatient, and is passed to the child screens this
     * fragment opens.
     */
    Patient patient;

    /**
     * Tag used to find the headless connect task fragment in the activity's fragment manager, so
     * that only one instance is added.
     */
    public String TAG_TASK_FRAGMENT_VITOM_CONECT = "TAG_TASK_FRAGMENT_VITOM_CONECT";
    /**
     * One-shot switches. When one is true, the next SetActionBar or onCreateOptionsMenu skips its
     * work and sets the switch back to false, so only one pass is suppressed.
     */
    private boolean doNotPrepareToolbar = false;
    private boolean doNotPrepareMenu = false;
    Menu menu_2;

    /**
     * Changes how a BLUETOOTH_BP symbol is routed and is passed on to the weight screen.
     */
    boolean isPharmacyApp = false;

    public FragmentConnectDeviceParent() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with no arguments, so patient stays null unless setPatient is called.
     */
    public static FragmentConnectDeviceParent newInstance() {
        FragmentConnectDeviceParent fragment = new FragmentConnectDeviceParent();
        return fragment;
    }

    /**
     * Puts the patient in the arguments as a Serializable, so the fragment manager keeps it if it
     * recreates the fragment.
     */
    public static FragmentConnectDeviceParent newInstance(Patient patient) {
        FragmentConnectDeviceParent fragment = new FragmentConnectDeviceParent();
        Bundle arg = new Bundle();
        arg.putSerializable(PATIENT, patient);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Passing true suppresses the next toolbar title update and the next menu inflation. Passing
     * false lets both run.
     */
    public void setDoNotPrepareToolbarAndMenu(boolean prepare) {
        doNotPrepareToolbar = prepare;
        doNotPrepareMenu = prepare;
    }

    public void setFragmentVisibility(EFragmentType eFragmentType) {
        this.eFragmentType = eFragmentType;
    }

    public void setPharmacyApp(boolean pharmacyApp) {
        isPharmacyApp = pharmacyApp;
    }

    /**
     * onAttach runs before this method, so onPatientsExams has already been set from the host when
     * the patient is pushed to it below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDetach. onDeviceEvent depends on this registration
        // to receive readings at all.
        EventBus.getDefault().register(this);


        if (getArguments() != null && getArguments().containsKey(PATIENT)) {
            this.patient =(Patient) getArguments().getSerializable(PATIENT);
        }

        if (onPatientsExams != null && patient != null) {
            onPatientsExams.setPatient(patient);
        }


        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_device_parent, container, false);

        // The Bluetooth adapter is fetched before the tiles are wired, because a tap may look up
        // paired devices through it.
        setupBluetooth();
        setupProgressDialog();

        device_bloodpressure = (MenuItemEcgImage) view.findViewById(R.id.device_bloodpressure);
        device_sugar = (MenuItemEcgImage) view.findViewById(R.id.device_sugar);
        device_temperature = (MenuItemEcgImage) view.findViewById(R.id.device_temperature);
        device_weight = (MenuItemEcgImage) view.findViewById(R.id.device_weight);
        device_pulseoximetry = (MenuItemEcgImage) view.findViewById(R.id.device_pulseoximetry);
        device_ekg = (MenuItemEcgImage) view.findViewById(R.id.device_ekg);

        // Every tile passes askForDownload true and connectImmediately false. For a DMT device
        // this opens the record-or-download choice dialog.
        device_bloodpressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickTile(EDeviceMeasurementType.BLOODPRESSURE, true, false);
            }
        });

        device_sugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTile(EDeviceMeasurementType.SUGAR, true, false);
            }
        });
        device_temperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTile(EDeviceMeasurementType.TEMPERATURE, true, false);
            }
        });
        device_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTile(EDeviceMeasurementType.WEIGHT, true, false);
            }
        });
        device_pulseoximetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTile(EDeviceMeasurementType.PULSEOXIMETRY, true, false);
            }
        });
        device_ekg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTile(EDeviceMeasurementType.EKG, true, false);
            }
        });

        // The fragment instance, and with it the map, outlives its view while it sits on the back
        // stack, so a recreated view only repaints. The query stores keys even for types with no
        // device, which leaves the map non-empty after the first query and stops it from running
        // again.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<EDeviceMeasurementType, DeviceMulti> entry : map.entrySet()) {
                changeIcon(entry.getKey(), entry.getValue());
            }
        } else {
            // Fills the map from the database, then paints each tile from it.
            queryDBForDefaultDevices();
            for (Map.Entry<EDeviceMeasurementType, DeviceMulti> entry : map.entrySet()) {
                changeIcon(entry.getKey(), entry.getValue());
            }
        }
        if (eFragmentType == EFragmentType.Patients) {
            view.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void SetActionBar() {
        // In the DOCTOR app both switches are set on every call. The toolbar title is therefore
        // never set there, and the menu is skipped the next time onCreateOptionsMenu runs after
        // this.
        if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
            doNotPrepareToolbar = true;
            doNotPrepareMenu = true;
        }
        if (!doNotPrepareToolbar) {
            String title = getString(R.string.text_exam_ekg);
            if (actionBarListener != null) {
                // The PATIENT app shows the title in upper case; the other app types show it
                // unchanged.
                if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                    actionBarListener.OnSetTooblarTitle(title.toUpperCase());
                } else {
                    actionBarListener.OnSetTooblarTitle(title);
                }

            }
        } else {
            // Consumes the one-shot switch, so the next call sets the title again.
            doNotPrepareToolbar = false;
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu inflation is skipped at most once per set of the switch, then the switch goes back
        // to false.
        if (!doNotPrepareMenu) {
            inflater.inflate(R.menu.menu_connect_device_core, menu);
        } else {
            doNotPrepareMenu = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The connect action opens the device list for type NONE, with no download prompt and no
        // immediate connection. Returning false lets the normal menu handling go on.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_connect) {
            openListFragment(EDeviceMeasurementType.NONE, false, false);
        }

        return false;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    /**
     * On a phone with no Bluetooth this only shows a toast. The fragment keeps working, and later
     * paired-device lookups return null.
     */
    public void setupBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(MyApplication.getContext(), getString(R.string.info_bluetooth_no_deviance), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.bt_connecting_with_device));

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Toolbar version of onOptionsItemSelected, with the same connect action.
        if (item.getItemId() == R.id.action_connect) {
            openListFragment(EDeviceMeasurementType.NONE, false, false);

        }
        return false;
    }

    /**
     * Tiles call this with (true, false), and the retry dialog does too. With (true, true), a DMT
     * device downloads at once, while the symbols that show a toast for that pair only show it.
     * With askForDownload false, a DMT device starts recording. The flags are passed on unchanged
     * to the device list when no device is set.
     */
    public void onClickTile(final EDeviceMeasurementType type, boolean askForDownload, boolean connectImmediately) {
        // Stored before any branch, so the end-of-session dialogs refer to this type even when the
        // device list opens first.
        clickedType = type;
        DeviceMulti deviceToConnect = map.get(type);
        if (deviceToConnect == null) {
            openListFragment(type, askForDownload, connectImmediately);
        } else {
            EEkgType dev = deviceToConnect.getSymbol();
            //generating mac address from list of paired devices for new devices added.
            if(StringUtils.isEmptyOrNull(deviceToConnect.getMac())){
                // The address found is stored on the DeviceMulti held in the map, so later taps
                // use it without scanning again. If no paired device matches, it stays empty and
                // the next tap scans again.
                deviceToConnect.setMac(getMacOfAlreadyPairedDevice(dev));
            }

            // Symbols without a case here do nothing, and no message is shown.
            switch (dev) {

                case TAIDOC_TD2555:
                case TAIDOC_TD3223:
                case TAIDOC_TD4277:
                case TAIDOC_TD8255:
                case TAIDOC_TD4279:
                case TAIDOC_TD1241:
                    taidocTermometerStart();
                    break;
                case Glucomaxx_Connect:
                    taidocGlucomaxStart();
                    break;
                case MEDISANA:
                    // The result of the Bluetooth LE check is not used: the host's reading window
                    // opens whether or not the feature is present.
                    infoNotSupportedBluetooth();
                    if (onEkgStartDmt != null)
                        onEkgStartDmt.startReadingWindow(getView(), dev);
                    break;
                case SANITAS:
                    infoNotSupportedBluetooth();
                    if (onEkgStartDmt != null)
                        onEkgStartDmt.startReadingWindow(getView(), dev);
                    break;
                case BLUETOOTH_BP:
                    // The pharmacy app sends this symbol to the host's reading window. Other apps
                    // open the BluetoothBPExam screen, which uses
                    // replaceToFragmentWithTagIfPossible with its class name as the tag.
                    if (isPharmacyApp) {
                        if (onEkgStartDmt != null)
                            onEkgStartDmt.startReadingWindow(getView(), dev);

                    } else {
                        replaceToFragmentWithTagIfPossible(BluetoothBPExam.newInstance(EDeviceMeasurementType.BLOODPRESSURE, isPharmacyApp), BluetoothBPExam.class.getSimpleName());
                    }
                    break;
                case DMT:
                    // Reset before any path, so the summary counts only this session's readings.
                    numberOfRecords = 0;
                    // A tile tap shows the choice dialog when an activity is present. Its answer
                    // comes back in onActivityResult through setTargetFragment. With
                    // connectImmediately true, the dialog is skipped and the download starts.
                    if (askForDownload) {
                        if (!connectImmediately && getActivity() != null) {
                            final RecordOrDownloadDialogFragment dialog = new RecordOrDownloadDialogFragment();
                            dialog.setTargetFragment(this, RecordOrDownloadDialogFragment.REQUEST_CODE);
                            dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {
                            startDownloadDMT();
                        }
                    } else {
                        startRecordDMT();
                    }
                    break;
                case MITAC_MICOR_A100:
                    if (onEkgStartDmt != null)
                        onEkgStartDmt.startReadingWindow(getView(), dev);
                    break;
                case ZEPHYR:
                    // When both flags are true, only a toast is shown and no connection starts.
                    // Otherwise the host's reading window opens.
                    if (askForDownload && connectImmediately) {
                        Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.zephyr_not_supported), Toast.LENGTH_LONG).show();
                    } else {
                        if (onEkgStartDmt != null)
                            onEkgStartDmt.startReadingWindow(getView(), dev);
                    }
                    break;
                case VIATOM_CHECKME_PRO:
                    // TEMPERATURE falls through to the PULSEOXIMETRY and EKG case, so all three
                    // open the download screen with the device address. The other three types do
                    // nothing for this symbol.
                    switch (type) {

                        case TEMPERATURE:

                        case PULSEOXIMETRY:
                        case EKG:
                            startDownloadViatom(type, deviceToConnect.getMac());

                            break;
                        case WEIGHT:
                            break;
                        case SUGAR:
                            break;
                        case BLOODPRESSURE:
                            break;
                    }
                    break;
                case WECARDIO:
                    if (onEkgStartDmt != null)
                        onEkgStartDmt.startReadingWindow(getView(), dev);
                    // Besides opening the reading window, this symbol also starts the host's
                    // location timeout countdown.
                    if (iLocationState != null) {
                        iLocationState.startTimeoutCountdown();
                    }
                    break;
                case WECARDIO_PLUS:
                    if (onEkgStartDmt != null)
                        onEkgStartDmt.startReadingWindow(getView(), dev);
                    break;
                case ISTEL:
                    if (onEkgStartDmt != null)
                        onEkgStartDmt.startReadingWindow(getView(), dev);
                    break;
                case M_TRACE_MOBILE_12:
                    // Behaves like the earlier toast-or-window case, but uses the three-argument
                    // reading window so the host gets the device address.
                    if (askForDownload && connectImmediately) {
                        Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.zephyr_not_supported), Toast.LENGTH_LONG).show();
                    } else {
                        if (onEkgStartDmt != null)
                            onEkgStartDmt.startReadingWindow(getView(), dev, deviceToConnect.getMac());
                    }
                    break;
                case M_TRACE_MOBILE_6:
                    if (askForDownload && connectImmediately) {
                        Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.zephyr_not_supported), Toast.LENGTH_LONG).show();
                    } else {
                        if (onEkgStartDmt != null)
                            onEkgStartDmt.startReadingWindow(getView(), dev, deviceToConnect.getMac());
                    }

                    break;
                // Both symbols open the same weight screen and differ only in the EDevice value
                // passed to it.
                case MI_SMART_SCALE:
                    startWeightFragment(EDevice.MISCALE);
                    break;
                case MIBCS:
                    startWeightFragment(EDevice.MIBCS);
                    break;
                case PULSE_OXIMETER_INTEC:
                    startPulseOximeterIntec();
                    break;

                case WARMIE:
                    startWarmie();
                    break;

            }
        }

    }

    /**
     * Start Warmie fragment.
     */
    public void startWarmie() {
        // Replaces the content area with the examination screen for the current patient. Adding it
        // to the back stack means Back returns to the tiles. Nothing happens when detached.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().
                    replace(android.R.id.content,
                            WarmieExaminationFragment.newInstance(patient),
                            WarmieExaminationFragment.class.getSimpleName()).
                    addToBackStack("this").commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RecordOrDownloadDialogFragment.REQUEST_CODE) {
            // The dialog reports its choice in this extra: true means download, false means
            // record. A missing extra counts as record.
            boolean answer = data.getBooleanExtra(RecordOrDownloadDialogFragment.USER_CHOICE, false);

            // block touches briefly while the chosen screen is opened
            if (getActivity() != null) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A no-argument Handler uses the looper of the current thread, which here is the
                // main thread. Touches are allowed again 500 ms after the flag is set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 500);
            }


            if (answer) {
                //Download
                startDownloadDMT();
            } else {
                startRecordDMT();
            }
        }
    }

    public void startRecordDMT() {
        // Opens the host's reading window for DMT. Without a host, nothing happens.
        if (onEkgStartDmt != null) {
            onEkgStartDmt.startReadingWindow(getView(), EEkgType.DMT);
        }
    }

    public void startDownloadDMT() {
        DownloadDMTExamsFragmentParent downloadDMTExamsFragmentParent;
        // The PATIENT app opens the download screen without a patient. Other app types pass the
        // patient chosen here.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            downloadDMTExamsFragmentParent = DownloadDMTExamsFragmentParent.newInstance();
        } else {
            downloadDMTExamsFragmentParent = DownloadDMTExamsFragmentParent.newInstance(patient);
        }
        // Uses a fixed tag and adds the step to the back stack, so Back returns to the tiles after
        // the download.
        getActivity().getSupportFragmentManager().beginTransaction().replace(
                android.R.id.content,
                downloadDMTExamsFragmentParent,
                "TAG_FRAGMENT_DMT_DOWNLOAD").addToBackStack("this").commit();
    }

    /**
     * Adds at most one headless connect task fragment: it looks one up by TAG_TAIDOC_CONNECT
     * before creating a new one. It then starts it with the type, that type's default device from
     * the map and the server id of the signed-in user. numberOfRecords is reset after start.
     */
    private void commonTaidocStart(EDeviceMeasurementType type) {
        infoNotSupportedBluetooth();
        if (getActivity() != null) {
            taidocConnect = (TaskFragmentTaidocConnect) getActivity()
                    .getSupportFragmentManager().findFragmentByTag(
                            TAG_TAIDOC_CONNECT);
            if (taidocConnect == null) {
                taidocConnect = new TaskFragmentTaidocConnect();
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(taidocConnect, TAG_TAIDOC_CONNECT)
                        .commit();
            }
            taidocConnect.start(type, map.get(type),
                    userItem.getIdServera());
            numberOfRecords = 0;

        }
    }

    private void taidocTermometerStart() {
        if(getActivity() != null) {
            // Looks the screen up by its class-name tag, so a screen already in the manager is not
            // added a second time.
            taidocTermometerFragment = (TaidocTermometerFragment)getActivity().getSupportFragmentManager().findFragmentByTag(TaidocTermometerFragment.class.getSimpleName());
            if(taidocTermometerFragment == null) {
                taidocTermometerFragment = TaidocTermometerFragment.newInstance(patient);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content,
                                taidocTermometerFragment,
                                TaidocTermometerFragment.class.getSimpleName())
                        .addToBackStack("TaidocTermometerFragment")
                        .commit();
            } else {
                // When the screen already exists, it is not shown again. Instead, its startTask
                // runs 1000 ms later on the main-thread Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        taidocTermometerFragment.startTask();
                    }
                }, 1000);
            }
        }
    }

    private void taidocGlucomaxStart() {
        if(getActivity() != null) {
            // Uses the same find-or-create pattern as the thermometer start, tagged by the
            // GlucomaxxFragment class name. An existing instance gets startTask after 1000 ms.
            glucomaxxFragment = (GlucomaxxFragment)getActivity().getSupportFragmentManager().findFragmentByTag(GlucomaxxFragment.class.getSimpleName());
            if(glucomaxxFragment == null) {
                glucomaxxFragment = GlucomaxxFragment.newInstance(patient);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content,
                                glucomaxxFragment,
                                GlucomaxxFragment.class.getSimpleName())
                        .addToBackStack("GlucomaxxFragment")
                        .commit();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        glucomaxxFragment.startTask();
                    }
                }, 1000);
            }
        }
    }

    private boolean infoNotSupportedBluetooth() {
        boolean supported = true;
        // Returns false and shows a long toast when the system does not report the Bluetooth LE
        // feature. Otherwise it returns true.
        if (!MyApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(MyApplication.getContext(), getResources().getString(R.string.ble_not_supported), Toast.LENGTH_LONG).show();
            supported = false;
        }
        return supported;
    }

    private void initializeViatomConnetTaskFragment(EDeviceMeasurementType type, String mac) {
        // If an instance is already present under the tag, it is kept as it is. The type and
        // address passed in this time are then not applied.
        taskFragmentViatomConnect =
                (TaskFragmentViatomConnect) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(TAG_TASK_FRAGMENT_VITOM_CONECT);
        if (taskFragmentViatomConnect == null) {
            taskFragmentViatomConnect = TaskFragmentViatomConnect.newInstance(type, mac);
            getActivity().getSupportFragmentManager().beginTransaction().add(taskFragmentViatomConnect, TAG_TASK_FRAGMENT_VITOM_CONECT).commit();
        }
    }


    public void startDownloadViatom(EDeviceMeasurementType eDeviceMeasurementType, String mac) {
        if (getActivity() != null) {
            // Replaces the content area with the download screen for the given type and device
            // address. Back returns to the tiles.
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content,
                            DownloadViatomExamsParent.newInstance(eDeviceMeasurementType, mac),
                            "TAG_FRAGMENT_VIATOM_DOWNLOAD").addToBackStack("this").commit();
        }
    }

    public void startWeightFragment(EDevice device) {
        if (getActivity() != null) {
            // The weight screen gets the WEIGHT type, the pharmacy flag and the device variant
            // chosen in onClickTile.
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content,
                            XiaomiWeightExam.newInstance(EDeviceMeasurementType.WEIGHT, isPharmacyApp, device),
                            XiaomiWeightExam.class.getSimpleName()).addToBackStack("this").commit();
        }

    }

    public void startPulseOximeterIntec() {
        if (getActivity() != null) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content,
                            PulseOximeterIntec.newInstance(EDeviceMeasurementType.PULSEOXIMETRY),
                            PulseOximeterIntec.class.getSimpleName()).addToBackStack("this").commit();
        }

    }

    private void openListFragment(EDeviceMeasurementType type, boolean askForDownload, boolean connectImmediately) {
        // Uses add, not replace, so this fragment and its map stay alive underneath. The named
        // back-stack entry lets Back close the list and show the tiles again.
        if (getActivity() != null)
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content,
                            FragmentDeviceList.newInstance(type, askForDownload, connectImmediately, true), "TAG_FRAGMENT_DEVICES_LIST").addToBackStack("TAG_FRAGMENT_DEVICES_LIST").commit();
    }


    public void changeIcon(EDeviceMeasurementType type, DeviceMulti device) {

        // Picks the tile for the type and paints it. NONE has no tile and is ignored.
        switch (type) {

            case TEMPERATURE:
                setTileImage(device_temperature, device);
                break;

            case PULSEOXIMETRY:
                setTileImage(device_pulseoximetry, device);
                break;
            case EKG:
                setTileImage(device_ekg, device);
                break;
            case WEIGHT:
                setTileImage(device_weight, device);
                break;
            case SUGAR:
                setTileImage(device_sugar, device);
                break;
            case BLOODPRESSURE:
                setTileImage(device_bloodpressure, device);
                break;
            case NONE:
                break;
        }

    }

    public void queryDBForDefaultDevices() {
        // For each type except NONE, the PATIENT app reads the signed-in user's default device,
        // and other apps read the default of that type. A missing default is stored as null, so
        // the key still exists. For example, if only EKG has a default, EKG maps to that device
        // and every other type maps to null.
        for (EDeviceMeasurementType t : EDeviceMeasurementType.values()) {
            if (t != EDeviceMeasurementType.NONE) {
                DeviceMulti dm;
                if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                    dm = DeviceMulti.getDefaultDeviceForUser(t, userItem.getIdServera());
                } else {
                    dm = DeviceMulti.getDefaultDeviceOfType(t);
                }
                if (dm != null) {
                    map.put(t, dm);
                } else {
                    map.put(t, null);
                }
            }
        }

    }


    public void addMapEntry(EDeviceMeasurementType type, DeviceMulti device) {
        // The entry for this type is replaced, and then every tile is repainted, not only the one
        // that changed.
        map.put(type, device);
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<EDeviceMeasurementType, DeviceMulti> entry : map.entrySet()) {
                changeIcon(entry.getKey(), entry.getValue());
            }
        }

    }

    public void setTileImage(MenuItemEcgImage tile, DeviceMulti device) {
        // A device whose symbol has no picture (resource id 0) gets the generic devices icon. A
        // null device gets the plus icon, which marks a tile with nothing set.
        if (device != null) {
            int imageRes = device.getSymbol().getPicture(MyApplication.getContext());
            if (imageRes != 0) {
                tile.setImageSource(imageRes);
            } else {
                tile.setImageSource(R.drawable.ic_devices_other_white_18dp);
            }
        } else {
            tile.setImageSource(R.drawable.device_plus_icon);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callbacks stops late events and dialog clicks from reaching a host that is
        // gone. Every use of them checks for null.
        onEkgStartDmt = null;
        onTaskFragmentInterface = null;
        onBackFromDevicesListToExam = null;
        iLocationState = null;
        onPatientsExams = null;

        // Balances the registration in onCreate. A new instance registers again when it is
        // created.
        EventBus.getDefault().unregister(this);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Runs on the main thread, so it may show dialogs. A non-null record carries one reading. A
     * null record marks the end of a session, and its success flag picks the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(DeviceEvents event) {
        if (event.record != null) {

            // Each branch follows one pattern. It saves only when onPersistedData is present. It
            // sets the server id to zero, a fresh random exam UUID and a fixed device-type code.
            // The patient id is the signed-in user's server id, replaced by the host's patient in
            // the DOCTOR app. Whether or not anything was saved, the DOCTOR app then asks the host
            // to examine that patient for the matching API type.
            if (event.record.getType() == EDeviceMeasurementType.PULSEOXIMETRY) {
                PulseOximetryDO pulseOximetryDO = new PulseOximetryDO();
                if (onPersistedData != null) {
                    pulseOximetryDO.setIdServer(0);
                    pulseOximetryDO.setOxygenLevel(event.record.getSpO2());
                    pulseOximetryDO.setPulse(event.record.getPulse());
                    pulseOximetryDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
                    if (onPatientsExams != null && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                        pulseOximetryDO.setPatientId(onPatientsExams.onGetPatient().getIdSerwer());
                    }
                    pulseOximetryDO.setDeviceType(8);
                    pulseOximetryDO.setExamUuid(UUID.randomUUID().toString());
                    pulseOximetryDO.save();
                    numberOfRecords++;
                }
                if (onPatientsExams != null && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                    onPatientsExams.examPatient(onPatientsExams.onGetPatient(), EApiType.PulseOximetry, null, false);
                }

            } else if (event.record.getType() == EDeviceMeasurementType.WEIGHT) {
                WeightDO weightDO = new WeightDO();
                if (onPersistedData != null) {
                    weightDO.setIdServer(0);
                    weightDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
                    if (onPatientsExams != null && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                        weightDO.setPatientId(onPatientsExams.onGetPatient().getIdSerwer());
                    }
                    double weight = event.record.getWeight();
                    // Rounds to one decimal place: 72.46 becomes 724.6, Math.round gives 725, and
                    // dividing gives 72.5. 72.44 gives 72.4 the same way.
                    weightDO.setWeight(Math.round(weight * 10) / 10.0);
                    weightDO.setHeight(event.record.getHeight());
                    weightDO.setDeviceType(6);
                    weightDO.setExamUuid(UUID.randomUUID().toString());
                    weightDO.save();
                    numberOfRecords++;
                }
                if (onPatientsExams != null && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                    onPatientsExams.examPatient(onPatientsExams.onGetPatient(), EApiType.Weight, null, false);
                }
            } else if (event.record.getType() == EDeviceMeasurementType.BLOODPRESSURE) {
                BloodPressureDO bloodPressureDO = new BloodPressureDO();
                if (onPersistedData != null) {
                    bloodPressureDO.setIdServer(0);
                    bloodPressureDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
                    if (onPatientsExams != null && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                        bloodPressureDO.setPatientId(onPatientsExams.onGetPatient().getIdSerwer());
                    }
                    bloodPressureDO.setSystole(event.record.getSystolic());
                    bloodPressureDO.setDiastole((event.record.getDiastolic()));
                    bloodPressureDO.setPulse(event.record.getPulse());
                    bloodPressureDO.setDeviceType(7);
                    bloodPressureDO.setExamUuid(UUID.randomUUID().toString());
                    bloodPressureDO.save();
                    numberOfRecords++;

                }
                if (onPatientsExams != null && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                    onPatientsExams.examPatient(onPatientsExams.onGetPatient(), EApiType.BloodPressure, null, false);
                }
            } else if (event.record.getType() == EDeviceMeasurementType.SUGAR) {
                SugarLevelDO sugarLevelDO = new SugarLevelDO();
                if (onPersistedData != null) {

                    // Only this branch copies the record's date into the model; the others leave
                    // the dates as the model sets them.
                    sugarLevelDO.setCreatedDate(event.record.getDate());
                    sugarLevelDO.setAddToBaseDate(event.record.getDate());
                    sugarLevelDO.setIdServer(0);
                    sugarLevelDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
                    if (onPatientsExams != null && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                        sugarLevelDO.setPatientId(onPatientsExams.onGetPatient().getIdSerwer());
                    }
                    sugarLevelDO.setGlucoseLevel(event.record.getGlucose());
                    sugarLevelDO.setDeviceType(7);
                    sugarLevelDO.setExamUuid(UUID.randomUUID().toString());
                    // Three reading kinds map to food-state codes. Any other kind leaves the food
                    // state unset.
                    switch (event.record.getTypeI()) {
                        case GEN:
                            sugarLevelDO.setFoodState(9);
                            break;
                        case BEFORE_MEAL:
                            sugarLevelDO.setFoodState(1);
                            break;
                        case AFTER_MEAL:
                            sugarLevelDO.setFoodState(2);
                            break;
                    }
                    // Quality-control readings are neither saved nor counted. The DOCTOR-app host
                    // call below still runs for them.
                    if (!event.record.getTypeI().equals(ETaidocType.QUALITY_CONTROL)) {
                        sugarLevelDO.save();
                        numberOfRecords++;
                    }

                }
                if (onPatientsExams != null && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                    onPatientsExams.examPatient(onPatientsExams.onGetPatient(), EApiType.SugarLevel, null, false);
                }
            } else if (event.record.getType() == EDeviceMeasurementType.TEMPERATURE) {
                TemperatureDO temperatureDO = new TemperatureDO();
                if (onPersistedData != null) {
                    temperatureDO.setIdServer(0);
                    temperatureDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
                    if (onPatientsExams != null && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                        temperatureDO.setPatientId(onPatientsExams.onGetPatient().getIdSerwer());
                    }
                    temperatureDO.setTemperature(event.record.getTemperature());
                    // The unit comes from the reading itself, not from the user's unit setting.
                    temperatureDO.setTemperatureUnit(event.record.getUnit().getValue());
                    temperatureDO.setExamUuid(UUID.randomUUID().toString());
                    temperatureDO.setDeviceType(31);
                    temperatureDO.save();
                    numberOfRecords++;
                }

                if (onPatientsExams != null && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                    onPatientsExams.examPatient(onPatientsExams.onGetPatient(), EApiType.Temperature, null, false);
                }
            }
        } else {
            // The success dialog reports how many readings were saved in the session. A failure
            // offers a retry for the last tapped type.
            if (event.success) {
                showConnectionSuccessfulDialog();
            } else {
                showRetryConnectionDialog(clickedType);
            }
        }
    }

    private int defineUnit() {
        // With no unit stored for the user, Celsius is used. Unit id 7 gives Fahrenheit, 9 gives
        // Kelvin, and any other id gives Celsius.
        Unit unit = Unit.getCurrentUnit(EExamTypes.Temperature, EMeasuredParameters.Temperature, userItem);
        int eUnit;

        if (unit == null) {
            eUnit = EUnit.Celsius.getValue();
        } else {
            switch (unit.getUnitId()) {
                case 7:
                    eUnit = EUnit.Fahrenheit.getValue();
                    break;
                case 9:
                    eUnit = EUnit.Kelvin.getValue();
                    break;
                default:
                    eUnit = EUnit.Celsius.getValue();
                    break;
            }
        }
        return eUnit;
    }

    private void showRetryConnectionDialog(final EDeviceMeasurementType type) {
        // The first listener closes the dialog and hands the type back to the host. The second
        // closes it and runs onClickTile again with (true, false), so a DMT device asks
        // record-or-download again.
        SweetAlertDialogInfo.infoTwoButton(
                getString(R.string.bt_connection_retry),
                getString(R.string.bt_connection_ended_fail),
                getActivity(),
                SweetAlertDialog.ERROR_TYPE,
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        if (onBackFromDevicesListToExam != null) {
                            onBackFromDevicesListToExam.backFromDevicesListToExam(type);
                        }
                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        onClickTile(type, true, false);
                    }
                }).show();
    }

    private void showConnectionSuccessfulDialog() {
        // The first argument joins the label and the count with a space, for example the label
        // followed by " 3" after three saved readings.
        SweetAlertDialogInfo.infoOneButton(
                getString(R.string.bt_number_of_records) + " " + numberOfRecords,
                getString(R.string.bt_connection_ended_success),
                getActivity(),
                SweetAlertDialog.SUCCESS_TYPE,
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        if (onBackFromDevicesListToExam != null) {
                            onBackFromDevicesListToExam.backFromDevicesListToExam(clickedType);
                        }
                    }
                }
        ).show();
        // Runs as soon as the dialog is shown, not when it is closed, and only if at least one
        // reading was saved in this session.
        if (onTaskFragmentInterface != null && numberOfRecords != 0) {
            onTaskFragmentInterface.onStartTaskFragment(clickedType);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checks run in order, and the first interface the host lacks throws a RuntimeException
        // that names the host. Callbacks already checked by then stay set.
        if (!(context instanceof OnEkgStartDmt)) {
            throw new RuntimeException(context.toString() + " must implement OnEkgStartDmt");
        } else {
            onEkgStartDmt = (OnEkgStartDmt) context;
        }
        if (!(context instanceof OnTaskFragmentInterface)) {
            throw new RuntimeException(context.toString() + " must implement OnTaskFragmentInterface");
        } else {
            onTaskFragmentInterface = (OnTaskFragmentInterface) context;
        }
        if (!(context instanceof OnBackFromDevicesListToExam)) {
            throw new RuntimeException(context.toString() + " must implement OnBackFromDevicesListToExam");
        } else {
            onBackFromDevicesListToExam = (OnBackFromDevicesListToExam) context;
        }
        if (!(context instanceof ILocationState)) {
            throw new RuntimeException(context.toString() + " must implement ILocationState");
        } else {
            iLocationState = (ILocationState) context;
        }
        if (!(context instanceof OnPatientsExams)) {
            throw new RuntimeException(context.toString() + " must implement OnPatientsExams");
        } else {
            onPatientsExams = (OnPatientsExams) context;
        }
    }

    /**
     * The host opens the reading window for a device symbol. The three-argument form also carries
     * the device address and is used where onClickTile passes one.
     */
    public interface OnEkgStartDmt {
        void startReadingWindow(View view, EEkgType eEkgType);

        void startReadingWindow(View view, EEkgType eEkgType, String macZephyr);
    }

    public interface OnTaskFragmentInterface {
        /**
         * Called from the success dialog when at least one reading was saved, with the type last
         * tapped.
         */
        void onStartTaskFragment(EDeviceMeasurementType as);
    }

    public interface OnBackFromDevicesListToExam {
        /**
         * backFromDevicesListToExam is called from both the success dialog and the retry dialog,
         * with the measurement type they hold.
         */
        void backFromDevicesListToExam(EDeviceMeasurementType eDeviceMeasurementType);

        void backFromDevicesListWithExam(EDeviceMeasurementType eDeviceMeasurementType, Model taskfragment);
    }

    /**
     * generate mac address from list of paired devices to check if it matches type of device we want to connect.
     *
     * @param symbol specifies type of device we want to connect.
     * @return mac address of found bluetooth device from list of paired devices, null otherwise.
     */
    public String getMacOfAlreadyPairedDevice(EEkgType symbol) {
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            // Returns the address of the first bonded device whose name resolves to the requested
            // symbol. Devices with no name are skipped. If several bonded devices match, the set's
            // iteration order decides which one is used.
            for (BluetoothDevice bd : bondedDevices) {
                if (bd.getName() != null && EEkgType.getSymbolFromBtName(bd.getName(), MyApplication.getContext()) != null && EEkgType.getSymbolFromBtName(bd.getName(), MyApplication.getContext()).equals(symbol)) {
                    return bd.getAddress();
                }
            }
        }
        return null;
    }
}
