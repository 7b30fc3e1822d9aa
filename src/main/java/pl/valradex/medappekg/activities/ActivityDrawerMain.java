/*
 * The activity keeps one back stack of full-screen fragments over android.R.id.content, and top()
 * reads the one on top. Device updates, progress and results go to that screen and are dropped
 * when another screen is showing. Device work is delegated to headless task fragments found by
 * class-name tag; they are created on demand and executed at once so they can be called in the
 * same step. Most server requests return early in emergency mode. All MQTT work runs on one
 * single-thread executor, so connect, publish and disconnect keep the order they were submitted
 * in, and Bluetooth and USB broadcasts become EventBus posts for the screens.
 */
package pl.valradex.medappekg.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.Model;
import com.example.Enums.EAvailableFeature;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.AvailablePatientDevice;
import com.example.Models.DeviceMulti;
import com.example.Models.DeviceStatus;
import com.example.Models.Doctor;
import com.example.Models.DoctorPatientMap;
import com.example.Models.ExamFileDB;
import com.example.Models.MedicalFacilityPatientMap;
import com.example.Models.Order;
import com.example.Models.Patient;
import com.example.Models.PatientsDevice;
import com.example.Models.PdfExaminationReport;
import com.example.Models.PostPatientRegistrationInfoRequestModel;
import com.example.Models.PostFullCTGModel;
import com.example.Models.PostFullDermoModel;
import com.example.Models.PulseOximetryDO;
import com.example.Models.PutPatientRegistrationInfoRequestModel;
import com.example.Models.Readings;
import com.example.Models.Threshold;
import com.example.Models.Timetable;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.meldevex.it.livebloodpressureliblary.Enums.EStatusConnect;
import com.meldevex.it.livebloodpressureliblary.Interfaces.OnBloodPressureLive;
import com.meldevex.it.livebloodpressureliblary.models.Data;
import com.meldevex.it.weightliblary.Enums.EConnectType;
import com.meldevex.it.weightliblary.Enums.EDevice;
import com.meldevex.it.weightliblary.Models.Weight;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio.AbstractTaskFragmentPulseOximeter;
import pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio.OnPulseOximeterConnect;
import pl.valradex.ecgcore.DevianceTaskFragment.Wecardio.AbstractTaskFragmentEcgWecardio;
import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.AbstractTaskFragmentEcgWecardioPlus;
import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.ECGSampleWecardioPlus;
import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.WecardioPlusSaveStorage;
import pl.valradex.ecgcore.DevianceTaskFragment.miscale2.AbstractTaskFragmentMiScale2;
import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Events.BluetoothEvent;
import pl.valradex.ecgcore.Events.EventDynamicGraph;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.LoginPreferences;
import pl.valradex.ecgcore.Helper.ReadingsDB;
import pl.valradex.ecgcore.InterfaceApi.onPatientsApi;
import pl.valradex.ecgcore.Interfaces.FragmentReplacer;
import pl.valradex.ecgcore.Interfaces.IActionBarListener;
import pl.valradex.ecgcore.Interfaces.IBackToMainMenu;
import pl.valradex.ecgcore.Interfaces.IEcgSettingsListener;
import pl.valradex.ecgcore.Interfaces.IExamAlertDialogFDA;
import pl.valradex.ecgcore.Interfaces.IFragmentBackPressed;
import pl.valradex.ecgcore.Interfaces.IHelpInterfaces;
import pl.valradex.ecgcore.Interfaces.ILocationState;
import pl.valradex.ecgcore.Interfaces.IPatient;
import pl.valradex.ecgcore.Interfaces.IServicesListener;
import pl.valradex.ecgcore.Interfaces.IThresholdInterface;
import pl.valradex.ecgcore.Interfaces.IUsbConnection;
import pl.valradex.ecgcore.Interfaces.IVideoHelper;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.Interfaces.OnFragmentMiCoreInterface;
import pl.valradex.ecgcore.Interfaces.OnLogoutIconInterface;
import pl.valradex.ecgcore.Interfaces.OnPatientsExams;
import pl.valradex.ecgcore.Interfaces.OnPhotoListener;
import pl.valradex.ecgcore.Interfaces.OnSynchronizeEcg;
import pl.valradex.ecgcore.MQTT.IMqttServices;
import pl.valradex.ecgcore.MQTT.MqttData;
import pl.valradex.ecgcore.MQTT.MqttPreferences;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.ATaskFragment;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentDoctorFeatures;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPatientAvailableDevices;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPatientExamTypeSettings;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPatientFeatures;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPdfExaminationRaport;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentSendReadings;
import pl.valradex.ecgcore.Utils.UsbUtils;
import pl.valradex.ecgcore.activity.AboutActivity;
import pl.valradex.ecgcore.controls.ekg.DynamicGraph;
import pl.valradex.ecgcore.dialogfragment.ExamAlertDialogFDA;
import pl.valradex.ecgcore.dialogfragment.PasswordDialogFragment;
import pl.valradex.ecgcore.ekgdataprocessing.EcgDataGovernor;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.enums.EExamThreshold;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.enums.EHttpMetod;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.FragmentAddDevianceBluetooth;
import pl.valradex.ecgcore.fragments.PulseOximeterIntec.views.PulseOximeterIntec;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;
import pl.valradex.ecgcore.fragments.ekg.DMT.DynamiGraphDMTFragment;
import pl.valradex.ecgcore.fragments.ekg.DMT.DynamicGraphDMTProFragment;
import pl.valradex.ecgcore.fragments.ekg.Istel.IstelEcgParent;
import pl.valradex.ecgcore.fragments.ekg.M4medical.DynamicGraphM4medical;
import pl.valradex.ecgcore.fragments.ekg.MiCore.MiCorA100FragmentParent;
import pl.valradex.ecgcore.fragments.ekg.Wecardio.ECGWecardioParent;
import pl.valradex.ecgcore.fragments.ekg.WecardioPlus.ECGWecardioPlusParent;
import pl.valradex.ecgcore.fragments.ekg.Zephyr.DynamiGraphZephyrFragmentChild;
import pl.valradex.ecgcore.fragments.ekg.Zephyr.ZephyrFragmentParent;
import pl.valradex.ecgcore.fragments.liveBloodPressure.BluetoothBPExam;
import pl.valradex.ecgcore.fragments.xiaomi.XiaomiWeightExam;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.ecgcore.services.IAppService;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.ecgcore.services.SThresholdServices;
import pl.valradex.ecgcore.services.SUpdateDeviceAvailable;
import pl.valradex.ecgcore.services.SpeedServices;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.adapters.GridAdapter;
import pl.valradex.medappekg.fragment.exam.attachExam.FragmentAddAttachExam;
import pl.valradex.medappekg.fragment.exam.attachExam.FragmentAttachExamChild1LastExam;
import pl.valradex.medappekg.fragment.exam.attachExam.FragmentZuzaKtgList;
import pl.valradex.medappekg.fragment.exam.bloodpressure.FragmentExamBloodPressureParent;
import pl.valradex.medappekg.fragment.exam.bodyMassAnalysis.FragExamBodyMassParent;
import pl.valradex.medappekg.fragment.exam.ekg.FragExamEkgChild1Last;
import pl.valradex.medappekg.fragment.exam.ekg.FragExamEkgParent;
import pl.valradex.medappekg.fragment.exam.pulseoximetry.FragmentExamPulseOximetryParent;
import pl.valradex.medappekg.fragment.exam.sugarlevel.FragmentExamSugarLevelParent;
import pl.valradex.medappekg.fragment.exam.temperature.FragmentExamTemperatureParent;
import pl.valradex.medappekg.fragment.exam.weight.FragmentExamWeightParent;
import pl.valradex.medappekg.fragment.exams.FragmentSendExamination;
import pl.valradex.medappekg.fragment.raports.FragmentRaportsParent;
import pl.valradex.medappekg.fragment.settings.SettingsFragmentPatientExamTypes;
import pl.valradex.medappekg.fragment.settings.SettingsFragmentPatientPersonality;
import pl.valradex.medappekg.fragment.settings.SettingsFragmentPatientPreferences;
import pl.valradex.medappekg.fragment.settings.SettingsFragmentPatientUnits;
import pl.valradex.medappekg.fragment.statistics.FragmentStatisticsParent;
import pl.valradex.medappekg.fragment.videocalls.FragVideoDoctorsList;
import pl.valradex.medappekg.fragment.videocalls.FragVideoPatientCalendar;

/**
 * The main screen of the patient app: the grid of exam tiles, the navigation drawer with the
 * top-level screens, and the host of every screen. The screens reach the task fragments, the
 * devices, the USB port and the MQTT broker only through the host interfaces implemented here.
 */
public class ActivityDrawerMain extends AActivityDrawerMain implements NavigationView.OnNavigationItemSelectedListener,
        FragmentReplacer, IActionBarListener, IBackToMainMenu, IEcgSettingsListener, EcgDataGovernor.IEcgStateListener,
        IExamAlertDialogFDA, IFragmentBackPressed, IHelpInterfaces, ILocationState, IMqttServices, IAppService,
        TaskFragmentPatientAvailableDevices.IOnRefreshAvailableDevices, IPatient, TaskFragmentPatientFeatures.IPatientFeatures,
        TaskFragmentDoctorFeatures.IDoctorFeatures, IServicesListener, ITaskFragmentInterfaces, IThresholdInterface,
        IUsbConnection, IVideoHelper, FragmentConnectDeviceParent.OnBackFromDevicesListToExam, OnBloodPressureLive,
        SettingsFragmentPatientExamTypes.OnChangeExamAdapter, DynamiGraphZephyrFragmentChild.OnConnectZephyrFragment,
        OnEcgConnect, FragmentConnectDeviceParent.OnEkgStartDmt,
        TaskFragmentSendReadings.OnExamUploading, OnFragmentMiCoreInterface, OnLogoutIconInterface, OnPatientsExams,
        OnPhotoListener, OnPulseOximeterConnect, TaskFragmentPatientExamTypeSettings.OnRefreshMenuList,
        PasswordDialogFragment.OnStartLogin, OnSynchronizeEcg, FragmentConnectDeviceParent.OnTaskFragmentInterface,
        ZephyrFragmentParent.ZephyrOnBackClick, onPatientsApi.TaskPatientCallbacks {

    /** Key in DEFAULT_PREFFERENCES of the MQTT broker that live ECG packets are published to. */
    public static final String MQTT_BROKER = "MQTT_BROKER";
    /**
     * usbReceiver treats an intent with this action as the answer to a USB permission request and
     * reads EXTRA_PERMISSION_GRANTED from it.
     */
    private static final String USB_PERMISSION = "pl.valradex.ecgcore.USB_PERMISSION";

    @BindView(R.id.recyclerView_main)
    RecyclerView recyclerView;
    @BindView(R.id.layout_no_exam_types_chosen)
    FrameLayout layout_no_exams;

    /**
     * Null until prepareExamList runs; refreshMenuList and the back stack listener check it before
     * use.
     */
    GridAdapter gridAdapter;
    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Read by getAvailableDevices only in the doctor application type; setPatientId sets it.
     */
    private int availableDevicesPatientId;
    /**
     * Page of the Zephyr screen's pager as that screen reports it; onBackPressed passes back to
     * the system only while it is 0.
     */
    private int zephyrViewPagerPosition;
    /**
     * Whether a DMT or M-Trace recording runs. startStopExam flips it, while opening either
     * reading window and the end or failure callbacks reset it to false.
     */
    private boolean examRunning;
    /**
     * elapsedRealtime taken at startTimer; 0 means no timer runs, and getTimeReading then shows
     * 00:00.
     */
    private long timerStart;
    /**
     * Target file of the last camera request; onActivityResult hands it to the attach screen.
     */
    private File photoFile;
    /**
     * The attached device that UsbUtils.isZuzaMed accepted, or null; zuzaPermitted says whether
     * this app may open it.
     */
    private UsbDevice zuzaDevice;
    private boolean zuzaPermitted;
    /**
     * The screen that asked for USB permission; usbReceiver calls it back once the permission is
     * granted.
     */
    private Fragment zuzaFragment;
    /**
     * Touched only inside tasks run on mqttExecutor, so its one thread serialises every connect,
     * publish and disconnect.
     */
    private MqttClient mqttClient;
    private final ExecutorService mqttExecutor = Executors.newSingleThreadExecutor();
    /**
     * Created on the main thread along with the activity, so connectionTimeout runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Armed by startTimeoutCountdown and cleared by stopTimeoutCountdown or connect; when it
     * fires, it ends only a WeCardio connection.
     */
    private final Runnable connectionTimeout = new Runnable() {
        @Override
        public void run() {
            disconnect(EEkgType.WECARDIO);
            Toast.makeText(MyApplication.getContext(), getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
        }
    };

    /** The device screens hear Bluetooth on the event bus: adapter state, discovery, found devices, pairing end. */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The adapter's new state, with STATE_OFF when the extra is missing.
                EventBus.getDefault().post(new BluetoothEvent(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)));
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // Discovery start and end go out as a bare Boolean, TRUE and FALSE, for
                // subscribers that take a Boolean.
                EventBus.getDefault().post(Boolean.TRUE);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                EventBus.getDefault().post(Boolean.FALSE);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // A found device is posted as the BluetoothDevice itself.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    EventBus.getDefault().post(device);
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                // Only two bond outcomes are posted: reaching BONDED gives true, and falling to
                // NONE straight from BONDING, a pairing that did not finish, gives false. A change
                // from BONDED to NONE, a removed pairing, posts nothing.
                if (state == BluetoothDevice.BOND_BONDED) {
                    EventBus.getDefault().post(new BluetoothEvent(true));
                } else if (state == BluetoothDevice.BOND_NONE && intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, 0) == BluetoothDevice.BOND_BONDING) {
                    EventBus.getDefault().post(new BluetoothEvent(false));
                }
            }
        }
    };

    /**
     * Tracks the single device that UsbUtils.isZuzaMed accepts, across attach, detach and the
     * permission answer; other USB devices are ignored.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                if (device != null && UsbUtils.isZuzaMed(device)) {
                    zuzaDevice = device;
                    EventBus.getDefault().post(new ApiEvents(EApiType.UsbAttached, device));
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                if (device != null && UsbUtils.isZuzaMed(device)) {
                    zuzaDevice = null;
                    // A detach also clears the permission, because a permission granted at runtime
                    // lasts only while the device stays attached.
                    zuzaPermitted = false;
                    EventBus.getDefault().post(new ApiEvents(EApiType.UsbDetached, device));
                }
            } else if (USB_PERMISSION.equals(intent.getAction())) {
                // A missing extra counts as refused. When permission is granted and the screen
                // that asked is the last-exam attach child and is still added, its add action runs
                // again, now with permission.
                zuzaPermitted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (zuzaPermitted && zuzaFragment instanceof FragmentAttachExamChild1LastExam && zuzaFragment.isAdded()) {
                    ((FragmentAttachExamChild1LastExam) zuzaFragment).clickAddZuza();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity was already finished during super.onCreate, nothing is set up; onDestroy
        // relies on drawerLayout staying null in that case.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_drawer_main);
        ButterKnife.bind(this);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer is the navigation view's direct parent in the layout.
        drawerLayout = (DrawerLayout) navigationView.getParent();
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.close_text);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();
        navigationView.inflateMenu(R.menu.drawer_menu);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHeader();
            }
        });
        // Two tile columns on portrait-only devices, four otherwise.
        recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getBoolean(R.bool.portrait_only) ? 2 : 4));
        // The screens cover the home screen from android.R.id.content; the home screen is hidden
        // while any of them is open, and its tiles follow the exam types chosen meanwhile. The app
        // bar gives a back arrow on the screens and hides above those that carry their own toolbar.
        sFm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                drawerLayout.setVisibility(sFm.getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
                drawerToggle.setDrawerIndicatorEnabled(sFm.getBackStackEntryCount() == 0);
                // A screen that carries its own visible toolbar, found by R.id.toolbar in its
                // view, hides the app bar so that only one bar shows.
                View own = top() == null || top().getView() == null ? null : top().getView().findViewById(R.id.toolbar);
                if (top() instanceof AFragmentNoDrawerMain || own != null && own.getVisibility() == View.VISIBLE) {
                    getSupportActionBar().hide();
                } else {
                    getSupportActionBar().show();
                }
                if (sFm.getBackStackEntryCount() == 0) {
                    setTitle(R.string.app_name);
                }
                // Back at home the grid reloads, so it matches exam types changed on the settings
                // screens; before prepareExamList there is no grid to reload.
                if (sFm.getBackStackEntryCount() == 0 && gridAdapter != null) {
                    refreshMenuList();
                }
            }
        });
        // Offline, the marker task fragment is added; the server-side patient task fragment is
        // created below only when online.
        if (isEmergency) {
            initializeTaskFragmentEmergency();
        }
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(USB_PERMISSION);
        registerReceiver(usbReceiver, filter);
        IntentFilter bluetooth = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetooth.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        bluetooth.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        bluetooth.addAction(BluetoothDevice.ACTION_FOUND);
        bluetooth.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, bluetooth);
        // Attach broadcasts come only for devices plugged in later, so a recorder that is already
        // connected is picked up here with its current permission. With several matches, the last
        // one wins.
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (UsbUtils.isZuzaMed(device)) {
                    zuzaDevice = device;
                    zuzaPermitted = usbManager.hasPermission(device);
                }
            }
        }
        // readPatient starts the patient task fragment at once, so it must have been created first.
        if (!isEmergency) {
            initializeTaskFragmentPatient();
            fm.executePendingTransactions();
        }
        readPatient();
        setDataHeader();
        setMenuVisibility();
    }

    @Override
    public void onDestroy() {
        // drawerLayout is null only when onCreate returned early, before the receivers were
        // registered; unregistering them then would throw IllegalArgumentException.
        if (drawerLayout != null) {
            unregisterReceiver(usbReceiver);
            unregisterReceiver(bluetoothReceiver);
        }
        // Drops a pending connection timeout so it cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // The disconnect is queued behind any publishes already waiting, and shutdown still runs
        // queued tasks but refuses new ones.
        mqttExecutor.execute(new Runnable() {
            @Override
            public void run() {
                disconnectMqtt();
            }
        });
        mqttExecutor.shutdown();
        super.onDestroy();
    }

    //region Home grid and drawer

    @Override
    public void prepareExamList() {
        // A user seen for the first time gets a default exam list before GridAdapter reads it.
        if (!ReadingsDB.isUser(user.getIdSerwer())) {
            ReadingsDB.createUserListExam(user.getIdSerwer());
        }
        // The grid is built for the current patient; refreshMenuList afterwards only updates it.
        gridAdapter = new GridAdapter(this, this, user);
        recyclerView.setAdapter(gridAdapter);
        showNoExams();
    }

    /** The quick-exam tile is always there; without any other tile the empty-state view shows. */
    private void showNoExams() {
        // Example: a count of 1 shows the empty view, and a count of 3 hides it.
        layout_no_exams.setVisibility(gridAdapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshMenuList() {
        // Without a grid yet, onPatientUpdate is asked to build the screen instead of refreshing
        // it.
        if (gridAdapter == null) {
            onPatientUpdate();
        } else {
            // updateList reloads the tiles before the adapter is told to redraw, and the empty
            // view then follows the new count.
            gridAdapter.updateList();
            gridAdapter.notifyDataSetChanged();
            showNoExams();
        }
    }

    @Override
    public void onChangeSwitch(EDeviceMeasurementType deviceMeasurementType, boolean isChecked) {
        refreshMenuList();
    }

    @Override
    public void onClickHeader() {
        drawerLayout.closeDrawer(GravityCompat.START);
        replaceToFragmentWithTagIfPossible(SettingsFragmentPatientPersonality.newInstance(), TAG_FRAGMENT_PATIENT_SETTINGS);
    }

    /** Server screens are hidden offline; video and calendar also need the patient's Video feature. */
    private void setMenuVisibility() {
        // Example: online with Video among the features, both items show; offline, both are hidden
        // whatever the features.
        boolean video = !isEmergency && user != null && user.getAvailableFeaturesEnum() != null
                && user.getAvailableFeaturesEnum().contains(EAvailableFeature.Video);
        navigationView.getMenu().findItem(R.id.nav_reports).setVisible(!isEmergency);
        navigationView.getMenu().findItem(R.id.nav_statistics).setVisible(!isEmergency);
        navigationView.getMenu().findItem(R.id.nav_video).setVisible(video);
        navigationView.getMenu().findItem(R.id.nav_calendar).setVisible(video);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        // Home and About keep the current title: Home goes back to the app name that the back
        // stack listener sets, and About opens another activity.
        if (id != R.id.nav_home && id != R.id.nav_about) {
            setTitle(item.getTitle());
        }
        if (id == R.id.nav_home) {
            onBackToMain();
        } else if (id == R.id.nav_records) {
            // The records list is the second tab of the ECG screen, which it needs as its parent.
            FragExamEkgParent ekgParent = FragExamEkgParent.newInstance();
            replaceToFragmentWithTagIfPossible(ekgParent, examTag(EDeviceMeasurementType.EKG));
            // Runs the replace now, so the lookup below sees the fragment that is actually shown.
            sFm.executePendingTransactions();
            // The ECG screen that shows: the new one, or the one already on top that the replace kept.
            ekgParent = (FragExamEkgParent) sFm.findFragmentByTag(examTag(EDeviceMeasurementType.EKG));
            // The records tab is selected only if the pager already exists.
            if (ekgParent.getViewPager() != null) {
                ekgParent.getViewPager().setCurrentItem(1);
            }
        } else if (id == R.id.nav_reports) {
            replaceToFragmentWithTagIfPossible(FragmentRaportsParent.newInstance(), TAG_FRAGMENT_RAPORTS);
        } else if (id == R.id.nav_statistics) {
            replaceToFragmentWithTagIfPossible(new FragmentStatisticsParent(), TAG_FRAGMENT_STATISTICS);
        } else if (id == R.id.nav_video) {
            replaceToFragmentWithTagIfPossible(FragVideoDoctorsList.newInstance(user), FragVideoDoctorsList.class.getSimpleName());
        } else if (id == R.id.nav_calendar) {
            replaceToFragmentWithTagIfPossible(FragVideoPatientCalendar.newInstance(), FragVideoPatientCalendar.class.getSimpleName());
        } else if (id == R.id.nav_connect_device) {
            replaceToFragmentWithTagIfPossible(FragmentConnectDeviceParent.newInstance(), FragmentConnectDeviceParent.class.getSimpleName());
        } else if (id == R.id.nav_personal_data) {
            onClickHeader();
        } else if (id == R.id.nav_preferences) {
            replaceToFragmentWithTagIfPossible(SettingsFragmentPatientPreferences.newInstance(isEmergency, sFm), TAG_FRAGMENT_SETTINGS);
        } else if (id == R.id.nav_exam_types) {
            replaceToFragmentWithTagIfPossible(SettingsFragmentPatientExamTypes.newInstance(), SettingsFragmentPatientExamTypes.class.getSimpleName());
        } else if (id == R.id.nav_units) {
            replaceToFragmentWithTagIfPossible(SettingsFragmentPatientUnits.newInstance(), SettingsFragmentPatientUnits.class.getSimpleName());
        } else if (id == R.id.nav_devices) {
            replaceToFragmentWithTagIfPossible(FragmentAddDevianceBluetooth.newInstance(), FragmentAddDevianceBluetooth.class.getSimpleName());
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.nav_logout) {
            // Logging out clears the offline-login flag, tells the logout splash whether this was
            // emergency mode, and finishes so that back cannot return here.
            LoginPreferences.SetIsLoginOfflineInSharedPreferences(MyApplication.getContext(), false);
            Intent i = new Intent(this, SplashScreenLogout.class);
            i.putExtra(SplashScreenLogout.IS_EMERGENCY, isEmergency);
            startActivity(i);
            finish();
        } else {
            // Unknown items are reported as unhandled; the drawer has been closed anyway.
            return false;
        }
        return true;
    }

    /** At home the bar's button opens the drawer; on a screen it goes back. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Up on a screen acts as one back step.
            onFragmentBackPressed(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (zephyrViewPagerPosition == 0) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPatientReceived(Patient patient) {
        // The patient may arrive from a task thread, so the screen updates are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPatientUpdate();
                setMenuVisibility();
            }
        });
    }

    @Override
    public void onDoctorReceived(boolean isTelepatology) {
        // Only the video item follows the doctor; the calendar item keeps what setMenuVisibility
        // gave it.
        navigationView.getMenu().findItem(R.id.nav_video).setVisible(isTelepatology);
    }

    @Override
    public void setLogoutIcon() {
        setTitle(R.string.app_name);
    }
    //endregion

    //region Screens

    private Fragment top() {
        // Every screen is placed in android.R.id.content, so this returns the screen currently
        // shown, or null at home.
        return sFm.findFragmentById(android.R.id.content);
    }

    @Override
    public void replaceToFragmentWithTagIfPossible(Fragment newFragment, String tag) {
        Fragment shown = sFm.findFragmentByTag(tag);
        // A commit after the state is saved would throw IllegalStateException, so the request is
        // dropped. The same tag already on top is left alone, so tapping a drawer item twice
        // pushes one screen; a tag deeper in the stack does not stop a second copy.
        if (sFm.isStateSaved() || (shown != null && shown == top())) {
            return;
        }
        // The tag also serves as the back stack entry name that backFromDevicesListToExam searches
        // for.
        sFm.beginTransaction().replace(android.R.id.content, newFragment, tag).addToBackStack(tag).commit();
    }

    @Override
    public void setScreenLock(boolean block) {
        // Locking closes the drawer and makes the whole window ignore touches until it is
        // unlocked.
        drawerLayout.setDrawerLockMode(block ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        if (block) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void SetMenuRefresh(int menuID) {
        invalidateOptionsMenu();
    }

    @Override
    public void OnSetTooblarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onBackToMain() {
        if (sFm.getBackStackEntryCount() > 0) {
            // Popping the first entry inclusively empties the stack, which brings the home screen
            // back.
            sFm.popBackStack(sFm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onFragmentBackPressed(boolean backPressedFromHw) {
        if (sFm.getBackStackEntryCount() > 0) {
            // With no screen open, the press goes to onBackPressed, which handles the drawer and
            // the system back.
            sFm.popBackStack();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onPharmacyBackPressed() {
        onBackToMain();
    }

    @Override
    public void hideKeyboard(View editText) {
        if (editText != null) {
            hideSoftKeyboard(editText);
        }
    }

    @Override
    public void showKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void showFDADialog(EExamThreshold eExamThreshold) {
        ExamAlertDialogFDA.newInstance(eExamThreshold, !isEmergency).show(sFm, ExamAlertDialogFDA.class.getSimpleName());
    }

    /** After an order was sent, back to the records list that the clinics list was opened from. */
    @Override
    public void OnOpenFragmentListener(String fragmentName) {
        if (FragmentSendExamination.TAG_END_SEND_EXAM.equals(fragmentName)) {
            sFm.popBackStack();
            sFm.popBackStack();
        }
    }

    @Override
    public void OnOpenFragmentListener(int ID) {
        // An id that is not in the drawer menu is ignored.
        MenuItem item = navigationView.getMenu().findItem(ID);
        if (item != null) {
            onNavigationItemSelected(item);
        }
    }

    @Override
    public void OnUpdateReading(Readings reading, Long date) {
        saveReading(reading);
    }

    @Override
    public Patient getPatient() {
        return user;
    }

    /**
     * Tags of the exam screens; every type not listed shares the quick-exam tag.
     */
    private static String examTag(EDeviceMeasurementType type) {
        switch (type) {
            case EKG:
                return "TAG_FRAGMENT_EKG_EXAM";
            case BLOODPRESSURE:
                return "TAG_FRAGMENT_BLOOD_PRESSURE_EXAM";
            case PULSEOXIMETRY:
                return "TAG_FRAGMENT_PULSE_OXIMETRY_EXAM";
            case SUGAR:
                return "TAG_FRAGMENT_SUGAR_LEVEL_EXAM";
            case TEMPERATURE:
                return "TAG_FRAGMENT_TEMPERATURE_EXAM";
            case WEIGHT:
                return "TAG_FRAGMENT_WEIGHT_EXAM";
            case BODY_MASS_ANALYSIS:
                return "TAG_FRAGMENT_BODY_CONTENT_ANALYSIS";
            default:
                return "TAG_FRAGMENT_QUICK_EXAM";
        }
    }

    /** Back to the exam screen the device screens were opened from (one step when there is none). */
    @Override
    public void backFromDevicesListToExam(EDeviceMeasurementType eDeviceMeasurementType) {
        String tag = examTag(eDeviceMeasurementType);
        // The loop only checks that an entry with this name exists; popBackStack(tag, 0) then pops
        // everything above the newest such entry and keeps that entry. Example: a stack of EKG,
        // devices list and connect screen ends with EKG on top.
        for (int i = 0; i < sFm.getBackStackEntryCount(); i++) {
            if (tag.equals(sFm.getBackStackEntryAt(i).getName())) {
                sFm.popBackStack(tag, 0);
                return;
            }
        }
        // Without a matching exam screen, only one step is taken, and none at home.
        if (sFm.getBackStackEntryCount() > 0) {
            sFm.popBackStack();
        }
    }

    @Override
    public void backFromDevicesListWithExam(EDeviceMeasurementType eDeviceMeasurementType, Model taskfragment) {
        if (taskfragment != null) {
            // The model is saved before the pop, so the exam screen that returns can read it.
            taskfragment.save();
        }
        backFromDevicesListToExam(eDeviceMeasurementType);
    }

    @Override
    public void getZephyrViewPagerPosition(int position) {
        zephyrViewPagerPosition = position;
    }

    @Override
    public void startPhoto() {
        try {
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // A temp file under the app's external pictures directory receives the photo; the
            // provider authority is the package name plus .provider.
            photoFile = File.createTempFile("photo_", ".jpg", dir);
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The write grant lets the camera app write into the shared URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // CAMERA_REQUEST brings the result back to onActivityResult, which passes photoFile to
            // the attach screen.
            startActivityForResult(intent, FragmentAddAttachExam.CAMERA_REQUEST);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Results of the file pickers and the camera started with this activity. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // File pickers return the chosen path in result_file_path; the camera result uses
        // photoFile instead of this path.
        String path = data == null ? null : data.getStringExtra("result_file_path");
        Fragment addExam = sFm.findFragmentById(android.R.id.content);
        if (requestCode == FragExamEkgChild1Last.REQUEST_BROWSER_ECG && path != null) {
            try {
                // The picked file is stored as a DMT recording of the signed-in user, flagged with
                // emergency mode, and the toast reports the boolean result.
                boolean saved = SStorageDataECG.saveEcgFileFromFile(path, EEkgType.DMT, userItem.getIdServera(), isEmergency);
                Toast.makeText(this, getString(saved ? R.string.save_exam_success : R.string.save_exam_error), Toast.LENGTH_SHORT).show();
                // The ECG screen stays open under the picker: its list reloads, as its refresh does.
                if (addExam instanceof FragExamEkgParent) {
                    ((FragExamEkgParent) addExam).refreshEkgList();
                }
                // Readings screens reload on this event whether or not the save succeeded.
                EventBus.getDefault().post(new ApiEvents(EApiType.Readings, true));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (addExam instanceof FragmentAddAttachExam) {
            if (requestCode == FragmentAddAttachExam.REQUEST_BROWSER && path != null) {
                ((FragmentAddAttachExam) addExam).setFile(new File(path));
            } else if (requestCode == FragmentAddAttachExam.CAMERA_REQUEST && photoFile != null) {
                ((FragmentAddAttachExam) addExam).setFile(photoFile);
            }
        }
    }
    //endregion

    //region Task fragments

    private ATaskFragment examTaskFragment(EApiType type) {
        // Null for types that have no per-exam task fragment; each caller checks before use.
        switch (type) {
            case BloodPressure:
                return taskFragmentBloodPressures;
            case PulseOximetry:
                return taskFragmentPulseOximetries;
            case SugarLevel:
                return taskFragmentSugarLevels;
            case Temperature:
                return taskFragmentTemperatures;
            case Weight:
                return taskFragmentWeights;
            case BodyMassAnalysis:
                return taskFragmentBodyMassAnalysis;
            default:
                return null;
        }
    }

    /** Each type is started the way onEndRefreshToken continues it after a token refresh. */
    @Override
    public void startDownloadData(EFragmentType type) {
        EApiType apiType = downloadApiType(type);
        // Offline, or for a type with no download, nothing starts.
        if (isEmergency || apiType == null) {
            return;
        }
        if (apiType == EApiType.HeartRateStatistic) {
            // The heart-rate task fragment is created before onEndRefreshToken can reach it.
            initializeHeartRateTaskFragment();
        }
        onEndRefreshToken(apiType);
    }

    /**
     * Maps a screen's data type to the API request that fills it; null means the type has no
     * download.
     */
    private static EApiType downloadApiType(EFragmentType type) {
        switch (type) {
            case Readings:
                return EApiType.Readings;
            case BloodPressureDO:
                return EApiType.BloodPressure;
            case SugarLevelDO:
                return EApiType.SugarLevel;
            case PulseOximetryDO:
                return EApiType.PulseOximetry;
            case TemperatureDO:
                return EApiType.Temperature;
            case WeightDO:
                return EApiType.Weight;
            case BodyMassAnalysisDO:
                return EApiType.BodyMassAnalysis;
            case SpirometryDO:
                return EApiType.Spirometry;
            case FoodDO:
                return EApiType.Food;
            case MoodDO:
                return EApiType.Mood;
            case LaboratoryExam:
                return EApiType.LaboratoryExams;
            case UrineDialysisDO:
                return EApiType.UrineDialysis;
            case ImageryExams:
                return EApiType.ImageryExams;
            case ImageryExams_Derm:
                return EApiType.ImageryExams_Derm;
            case Payments:
                return EApiType.OrderDetails;
            case Reports:
                return EApiType.PdfReport;
            case AllStatistics:
                return EApiType.Statistics;
            case Patients:
                return EApiType.Patients;
            case HeartRateStatistic:
                return EApiType.HeartRateStatistic;
            default:
                return null;
        }
    }

    @Override
    public void startDownloadDataId(EFragmentType type, int docotorId) {
        if (isEmergency) {
            return;
        }
        // Local offset from UTC in minutes, daylight saving included: UTC+2 gives 7 200 000 ms /
        // 60 000 = 120.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        switch (type) {
            case PdfFile:
                onEndRefreshTokenValue(EApiType.PdfReportFile, docotorId);
                break;
            case PdfFileRoot:
                taskFragmentPdfRaport.setDownload(false);
                taskFragmentPdfRaport.startGetPdfFileExamRoot(docotorId);
                break;
            case Reports:
                taskFragmentPdfRaport.GetAllPdfReportsPerReading(docotorId, userItem);
                break;
            case EcgPdfExam:
                taskFragmentGetEcgPdf.startPost(docotorId);
                break;
            case CtgReport:
                taskFragmentPdfRaport.getCTGReport(new PostFullCTGModel(docotorId, offset));
                break;
            case DermatologyReport:
                taskFragmentPdfRaport.getDermatologyReport(new PostFullDermoModel(docotorId, offset));
                break;
            case ImeageryExamsOpen:
                taskFragmentExamFile.startGetFileExam(userItem, ExamFileDB.getByIdServer(docotorId));
                break;
            default:
                break;
        }
    }

    @Override
    public void startDownloadDataDates(EFragmentType type, String dateFrom, String dateTo) {
        // Only the daily heart-rate range is handled here.
        if (isEmergency || type != EFragmentType.HeartRateDay) {
            return;
        }
        initializeHeartRateTaskFragment();
        taskFragmentHeartRate.setDownload(false);
        taskFragmentHeartRate.startGetDay(userItem, dateFrom, dateTo);
    }

    @Override
    public void startDownloadDataStatistic(EFragmentType type, int year, int month) {
        if (!isEmergency) {
            onEndRefreshTokenStatisticOrder(EApiType.StatisticOrder, year, month);
        }
    }

    @Override
    public void startDownloadMedicalFalcilities(EFragmentType type, int medicalFacilitiesId) {
        if (!isEmergency) {
            onEndRefreshTokenValue(EApiType.MedicalFacilities, medicalFacilitiesId);
        }
    }

    @Override
    public void startDownloadExamFile(int typeId) {
        if (!isEmergency) {
            taskFragmentExamFile.startGetPatientExamType(userItem, typeId);
        }
    }

    @Override
    public void startSendOrder(EFragmentType type, Order order) {
        if (!isEmergency) {
            onEndRefreshTokenOrder(EApiType.OrderDetailsSend, order);
        }
    }

    @Override
    public void startPut(EFragmentType type, int idMedicalFacilities) {
        // Only sugar level readings are put.
        if (!isEmergency && type == EFragmentType.SugarLevelDO) {
            taskFragmentSugarLevels.startPut(idMedicalFacilities);
        }
    }

    @Override
    public void onStartTaskFragment(EDeviceMeasurementType as) {
        // Maps the exam kind to its task fragment; every kind not listed falls to
        // BodyMassAnalysis.
        EApiType type;
        if (as == EDeviceMeasurementType.BLOODPRESSURE) {
            type = EApiType.BloodPressure;
        } else if (as == EDeviceMeasurementType.PULSEOXIMETRY) {
            type = EApiType.PulseOximetry;
        } else if (as == EDeviceMeasurementType.SUGAR) {
            type = EApiType.SugarLevel;
        } else if (as == EDeviceMeasurementType.TEMPERATURE) {
            type = EApiType.Temperature;
        } else if (as == EDeviceMeasurementType.WEIGHT) {
            type = EApiType.Weight;
        } else {
            type = EApiType.BodyMassAnalysis;
        }
        ATaskFragment taskFragment = examTaskFragment(type);
        // Offline nothing is uploaded, and a type without a task fragment is skipped.
        if (!isEmergency && taskFragment != null) {
            taskFragment.continueDownload(userItem);
        }
    }

    @Override
    public void setThresholds(ArrayList<Threshold> thresholdArrayList) {
        SThresholdServices.saveOrUpdateThresholds(thresholdArrayList);
    }

    @Override
    public void setDefaultThresholds(ArrayList<Threshold> thresholdArrayList) {
        SThresholdServices.saveOrUpdateThresholds(thresholdArrayList);
    }

    @Override
    public List<DeviceStatus> getAvailableDevices() {
        // The doctor app lists the devices of the patient chosen through setPatientId, the patient
        // app those of the signed-in user; both ask for status 1.
        return DBServices.getAllDeviceStatusByStatus(Finals.APPLICATION_TYPE == EApplicationType.DOCTOR ? availableDevicesPatientId : userItem.getIdServera(), 1);
    }

    @Override
    public List<DeviceStatus> getAvailableDevices(int patientId) {
        return DBServices.getAllDeviceStatusByUserId(patientId);
    }

    @Override
    public void setAvailableDevices(ArrayList<AvailablePatientDevice> list, int patientId) {
        // The patient's statuses are updated by id first and then from the received list.
        SUpdateDeviceAvailable.updateStatus(patientId);
        SUpdateDeviceAvailable.updateStatus(list, patientId);
    }

    @Override
    public void fetchAvailableDevices(int patientId) {
        if (!isEmergency) {
            taskFragmentPatientAvailableDevices.getAvailableDevices(patientId);
        }
    }

    @Override
    public void sendAvailableDevices(int patientId, ArrayList<AvailablePatientDevice> availableDevices) {
        if (!isEmergency) {
            taskFragmentPatientAvailableDevices.postAvailableDevices(patientId, availableDevices);
        }
    }

    @Override
    public void setPatientId(int patientId) {
        availableDevicesPatientId = patientId;
    }

    @Override
    public void setReadings(Readings readings) {
        EventBus.getDefault().post(new ApiEvents(EApiType.Readings, readings));
    }

    @Override
    public void setStatus(boolean result, Readings readings) {
        EventBus.getDefault().post(new ApiEvents(EApiType.Readings, readings));
    }

    /** A recording kept locally is listed at once; the send task uploads it on its next tick. */
    private void saveReading(Readings readings) {
        if (readings == null) {
            return;
        }
        // A patient id of 0 counts as unset and gets the signed-in user's server id; the emergency
        // flag is stored with the reading too.
        if (readings.getPatientId() == 0 && userItem != null) {
            readings.setPatientId(userItem.getIdServera());
        }
        readings.setIsEmergency(isEmergency);
        readings.save();
        // Readings screens reload on this event.
        EventBus.getDefault().post(new ApiEvents(EApiType.Readings, true));
    }

    @Override
    public void onEndSynchronize(Patient patient) {
        EventBus.getDefault().post(new ApiEvents(EApiType.Readings, true));
    }

    @Override
    public void onEndSynchronizeCount(int count) {
        // A synchronisation that changed nothing posts no reload.
        if (count > 0) {
            EventBus.getDefault().post(new ApiEvents(EApiType.Readings, true));
        }
    }
    //endregion

    //region Token: the password prompt

    @Override
    public void startLogin(String password) {
        initializeLoginUserTaskFragment();
        // The password from the prompt drives a token refresh for the signed-in user.
        taskFragmentLoginUser.onRefreshToken(userItem, password, null, true);
    }

    /** A refresh that the stored password could not make asks the user for the password. */
    @Override
    public void endLogin(boolean inputPasswordContent) {
        if (taskFragmentLoginUser == null) {
            return;
        }
        if (inputPasswordContent) {
            taskFragmentLoginUser.removeDialog();
        } else {
            taskFragmentLoginUser.startDialog(SplashScreenLogout.class);
        }
    }
    //endregion

    //region Video consultations

    @Override
    public void getDoctors() {
        if (!isEmergency) {
            // The patient task fragment is made sure to exist before it is asked for the doctors.
            initializeTaskFragmentPatient();
            taskFragmentPatient.onGetPatientDoctors(user, userItem);
        }
    }

    @Override
    public void getDoctorById(int doctorId) {
        if (!isEmergency) {
            initTaskFragDoctorPro();
            taskFragmentDoctorPro.GetSingleDoctor(doctorId);
        }
    }

    @Override
    public void getDoctorCalendar(Doctor doctor, Date date) {
        if (!isEmergency) {
            timetablesTaskFragment.getTimetablesPerDoctor(doctor.getServerId(), date);
        }
    }

    @Override
    public void getDoctorServices(Doctor doctor) {
        if (!isEmergency) {
            taskFragmentMedicalFalcilities.startGetDoctorsMedicalFacilities(doctor);
        }
    }

    @Override
    public void getDoctorWorkHours(Doctor doctor, Date date) {
        if (!isEmergency) {
            timetablesTaskFragment.getWorkHoursForDoctor(doctor.getServerId(), date);
        }
    }

    @Override
    public void getPatientCalendar(int patientId, Date date) {
        if (!isEmergency) {
            timetablesTaskFragment.getTimetablesPerPatient(patientId, date);
        }
    }

    @Override
    public void sendPatientVisitToDoctor(Timetable timetable) {
        if (!isEmergency) {
            timetablesTaskFragment.postNewTimetable(timetable);
        }
    }

    @Override
    public void downloadNotAssignedDoctors(ArrayList<Integer> notAssignedDoctorsIds) {
        if (!isEmergency) {
            initTaskFragDoctorPro();
            taskFragmentDoctorPro.setNotAssignedDoctorsList(notAssignedDoctorsIds);
            taskFragmentDoctorPro.getNotAssignedDoctors();
        }
    }
    //endregion

    //region Patient of the exams

    /** The personal-data screen sends the edited patient: PUT Patients/{id}. */
    @Override
    public void onPatientPost(Patient innerPatient) {
        if (isEmergency) {
            return;
        }
        // The task fragment must be attached before onEndRefreshTokenPatient uses it, hence
        // executePendingTransactions.
        initializeTaskFragmentPatient();
        fm.executePendingTransactions();
        onEndRefreshTokenPatient(EApiType.PatientsUpdate, innerPatient);
    }

    // The other patient callbacks belong to the doctor's app.
    @Override
    public void onGetPatientRegistration(Patient innerPatient, boolean callbackNext) {
    }

    @Override
    public void onDoctorPatients(int newDateTimeOfUpdate) {
    }

    @Override
    public void onPostPatientRegistration(PostPatientRegistrationInfoRequestModel model) {
    }

    @Override
    public void onDoctorPatientMap(ArrayList<DoctorPatientMap> doctorPatientMaps, boolean isSetPatientRegistration) {
    }

    @Override
    public void onPatientPut(Patient innerPatient) {
    }

    @Override
    public void onPatientThresholds(Patient innerPatient) {
    }

    @Override
    public void onSendPatientDevices(ArrayList<PatientsDevice> innerPatientsDevices, Patient innerPatient) {
    }

    @Override
    public void onRemovePatientDevices(ArrayList<PatientsDevice> selectedPatientsDevices, Patient patient) {
    }

    @Override
    public void onMedicalFacilityPatientsMap(ArrayList<MedicalFacilityPatientMap> maps, EHttpMetod addDelete) {
    }

    @Override
    public void onPutPatientRegistration(PutPatientRegistrationInfoRequestModel model) {
    }

    @Override
    public void onChangePatientThreshold(ArrayList<Threshold> innerThresholds) {
    }

    @Override
    public void onPatientProAdditionalRequest(Patient innerPatient, boolean isAddReq) {
    }

    @Override
    public void onPatientSynchronize() {
    }

    @Override
    public void setPatient(Patient pPatient) {
        // A null patient leaves the current one in place.
        if (pPatient != null) {
            user = pPatient;
        }
    }

    @Override
    public Patient onGetPatient() {
        return user;
    }

    @Override
    public void examPatient(Patient pPatient, EApiType pEApiType, Model pModelToUpdate, boolean upload) {
        // The edited model is saved before any upload starts.
        setPatient(pPatient);
        if (pModelToUpdate != null) {
            pModelToUpdate.save();
        }
        ATaskFragment taskFragment = examTaskFragment(pEApiType);
        // An upload runs only online, only when asked, and only for a type that has a task
        // fragment.
        if (upload && !isEmergency && taskFragment != null) {
            taskFragment.continueDownload(userItem);
        }
    }

    @Override
    public void showAddExamFragment(Patient pPatient, EApiType pEApiType) {
        setPatient(pPatient);
        switch (pEApiType) {
            case BloodPressure:
                replaceToFragmentWithTagIfPossible(FragmentExamBloodPressureParent.newInstance(), examTag(EDeviceMeasurementType.BLOODPRESSURE));
                break;
            case PulseOximetry:
                replaceToFragmentWithTagIfPossible(FragmentExamPulseOximetryParent.newInstance(), examTag(EDeviceMeasurementType.PULSEOXIMETRY));
                break;
            case SugarLevel:
                replaceToFragmentWithTagIfPossible(FragmentExamSugarLevelParent.newInstance(), examTag(EDeviceMeasurementType.SUGAR));
                break;
            case Temperature:
                replaceToFragmentWithTagIfPossible(FragmentExamTemperatureParent.newInstance(), examTag(EDeviceMeasurementType.TEMPERATURE));
                break;
            case Weight:
                replaceToFragmentWithTagIfPossible(FragmentExamWeightParent.newInstance(), examTag(EDeviceMeasurementType.WEIGHT));
                break;
            case BodyMassAnalysis:
                replaceToFragmentWithTagIfPossible(FragExamBodyMassParent.newInstance(), examTag(EDeviceMeasurementType.BODY_MASS_ANALYSIS));
                break;
            default:
                break;
        }
    }

    @Override
    public void startDownloadDailyHR(Patient pPatient, EFragmentType eFragment, String dateFrom, String dateTo) {
        startDownloadDataDates(eFragment, dateFrom, dateTo);
    }

    @Override
    public void startDownloadExamFile(Patient patient, int fileId) {
        startDownloadDataId(EFragmentType.ImeageryExamsOpen, fileId);
    }

    @Override
    public void startDownloadPatientExamFile(Patient patient, int fileId) {
        startDownloadDataId(EFragmentType.ImeageryExamsOpen, fileId);
    }

    @Override
    public void startDownloadDoctorExamFile(pl.valradex.ecgcore.model.UserItem user, int fileId) {
        startDownloadDataId(EFragmentType.ImeageryExamsOpen, fileId);
    }

    @Override
    public void startDownloadPatientReport(pl.valradex.ecgcore.model.UserItem userItem, PdfExaminationReport pdfExaminationReport) {
        // Found or added by its class name; executePendingTransactions attaches a new one before
        // startGetPdfFile is called on it.
        TaskFragmentPdfExaminationRaport taskFragment = (TaskFragmentPdfExaminationRaport) fm.findFragmentByTag(TaskFragmentPdfExaminationRaport.class.getName());
        if (taskFragment == null) {
            taskFragment = new TaskFragmentPdfExaminationRaport();
            fm.beginTransaction().add(taskFragment, TaskFragmentPdfExaminationRaport.class.getName()).commit();
            fm.executePendingTransactions();
        }
        taskFragment.startGetPdfFile(userItem, pdfExaminationReport);
    }

    @Override
    public void connectWithDeviceForRecording(Patient pPatient, EDeviceMeasurementType deviceMeasurementType) {
        setPatient(pPatient);
        replaceToFragmentWithTagIfPossible(FragmentConnectDeviceParent.newInstance(pPatient), FragmentConnectDeviceParent.class.getSimpleName());
    }
    //endregion

    //region Devices: reading windows

    @Override
    public void startReadingWindow(View view, EEkgType eEkgType) {
        // Devices that take no MAC argument pass null.
        startReadingWindow(view, eEkgType, null);
    }

    /** Opens the reading screen of the device and creates the task fragment that drives it. */
    @Override
    public void startReadingWindow(View view, EEkgType eEkgType, String macZephyr) {
        setEkgDevice(eEkgType);
        switch (eEkgType) {
            case DMT:
                // The flag is reset, so the first press of the start/stop button starts a
                // recording.
                examRunning = false;
                if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                    replaceToFragmentWithTagIfPossible(DynamiGraphDMTFragment.newInstance(), TAG_FRAGMENT_DYNAMIC_GRAPH);
                } else {
                    replaceToFragmentWithTagIfPossible(DynamicGraphDMTProFragment.newInstance(user), TAG_FRAGMENT_DYNAMIC_GRAPH);
                }
                break;
            case M_TRACE_MOBILE_12:
            case M_TRACE_MOBILE_6:
                examRunning = false;
                // For M-Trace the macZephyr argument carries the device's MAC, which is stored
                // before its task fragment is created.
                setMacAddressEkg(macZephyr);
                initializeTaskFragmentM4Medical();
                replaceToFragmentWithTagIfPossible(DynamicGraphM4medical.newInstance(eEkgType), TAG_FRAGMENT_DYNAMIC_GRAPH);
                break;
            case MITAC_MICOR_A100:
                replaceToFragmentWithTagIfPossible(MiCorA100FragmentParent.newInstance(), MiCorA100FragmentParent.class.getSimpleName());
                break;
            case ZEPHYR:
                initializeTaskFragmentZephyr();
                replaceToFragmentWithTagIfPossible(ZephyrFragmentParent.newInstance(), ZephyrFragmentParent.class.getSimpleName());
                break;
            case WECARDIO:
                initializeTaskFragmentEcgWecardio();
                replaceToFragmentWithTagIfPossible(ECGWecardioParent.newInstance(user), ECGWecardioParent.class.getSimpleName());
                break;
            case WECARDIO_PLUS:
                initializeTaskFragmentEcgWecardioPlus();
                replaceToFragmentWithTagIfPossible(ECGWecardioPlusParent.newInstance(user), ECGWecardioPlusParent.class.getSimpleName());
                break;
            case ISTEL:
                replaceToFragmentWithTagIfPossible(IstelEcgParent.newInstance(user), IstelEcgParent.class.getSimpleName());
                break;
            case BLUETOOTH_BP:
                // The screen asks for the reading window again once it is shown; then the scan starts.
                if (top() instanceof BluetoothBPExam) {
                    initializeTaskFragmentLiveBloodPressure();
                    // The task fragment must be attached before initialize and connectLivePressure
                    // run on it.
                    fm.executePendingTransactions();
                    taskFragmentLiveBloodPressure.initialize(this);
                    taskFragmentLiveBloodPressure.connectLivePressure(com.meldevex.it.livebloodpressureliblary.Enums.EDevice.LIVE_BLOODPRESSURE);
                } else {
                    replaceToFragmentWithTagIfPossible(BluetoothBPExam.newInstance(EDeviceMeasurementType.BLOODPRESSURE, false), BluetoothBPExam.class.getSimpleName());
                }
                break;
            case PULSE_OXIMETER_INTEC:
                replaceToFragmentWithTagIfPossible(PulseOximeterIntec.newInstance(EDeviceMeasurementType.PULSEOXIMETRY), PulseOximeterIntec.class.getSimpleName());
                break;
            default:
                // MEDISANA and SANITAS have no reading screen in this app; the caller has said so.
                break;
        }
    }

    @Override
    public void startTimeoutCountdown() {
        // Removing first keeps a single countdown pending; calling again restarts it from the full
        // CONNECTION_TIMEOUT.
        handler.removeCallbacks(connectionTimeout);
        handler.postDelayed(connectionTimeout, CONNECTION_TIMEOUT);
    }

    @Override
    public void stopTimeoutCountdown() {
        handler.removeCallbacks(connectionTimeout);
    }
    //endregion

    //region Devices: ECG settings and the DMT / M-Trace recording

    @Override
    public short getSpeed(int px, double dpSeconds, EEkgType eEkgType) {
        // Each ECG family has its own speed formula; DMT and every unlisted type use the Dimetek
        // one.
        switch (eEkgType) {
            case ZEPHYR:
                return SpeedServices.CalculateSpeedZephyr(px, dpSeconds);
            case WECARDIO:
                return SpeedServices.CalculateSpeedWecardio(px, dpSeconds);
            case WECARDIO_PLUS:
                return SpeedServices.CalculateSpeedWecardioPlus(px, dpSeconds);
            case ISTEL:
                return SpeedServices.CalculateSpeedIstel(px, dpSeconds);
            case M_TRACE_MOBILE_12:
            case M_TRACE_MOBILE_6:
                return SpeedServices.CalculateSpeedMtracer(px, dpSeconds);
            default:
                return SpeedServices.CalculateSpeedDimetek(px, dpSeconds);
        }
    }

    /** Signal units (µV) per pixel that draw dp millimetres per millivolt on this screen. */
    @Override
    public double getGain(double dp, EEkgType eEkgType) {
        // Example: ydpi 254 gives 10 px per mm. At 10 mm/mV one millivolt spans 100 px, so each
        // pixel stands for 1000 / 100 = 10 µV.
        double pixelsPerMm = getResources().getDisplayMetrics().ydpi / 25.4;
        return 1000.0 / (dp * pixelsPerMm);
    }

    /** The start/stop button of the graph screens: starts the recording, or stops the running one. */
    @Override
    public void startStopExam(Patient patient, EEkgType eEkgType) {
        // M-Trace recordings run through the M4 Medical task fragment with the stored MAC. Every
        // other type runs through the Bluetooth task fragment, for the given patient or, if that
        // is null, the current one.
        boolean mTrace = eEkgType == EEkgType.M_TRACE_MOBILE_12 || eEkgType == EEkgType.M_TRACE_MOBILE_6;
        if (!examRunning) {
            examRunning = true;
            if (mTrace) {
                m4medicalTaskFragment.startReading(getMacAddressEkg(), eEkgType);
            } else {
                taskFragmentBluetooth.beginExamination(null, patient != null ? patient : user);
            }
        } else {
            examRunning = false;
            if (mTrace) {
                m4medicalTaskFragment.stopReading();
            } else {
                taskFragmentBluetooth.stopExamination();
            }
        }
    }

    @Override
    public void onInitialized(EcgDataGovernor.EDeviceState newDeviceState) {
        // Any state other than OK ends the graph screen and shows a no-device toast, posted to the
        // UI thread because the callback may come from another thread.
        if (newDeviceState != EcgDataGovernor.EDeviceState.OK) {
            examRunning = false;
            EventBus.getDefault().post(new EventDynamicGraph(EventDynamicGraph.GraphEvent.end));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getContext(), getString(R.string.info_bluetooth_no_deviance), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onDeviceStateChanged(EcgDataGovernor.EDeviceState newDeviceState, String filir) {
        // Both a normal end and an explicit stop reset the flag and end the graph; other states
        // change nothing here.
        if (newDeviceState == EcgDataGovernor.EDeviceState.END_EXAMINATION || newDeviceState == EcgDataGovernor.EDeviceState.EXPLICITLY_STOPPED) {
            examRunning = false;
            EventBus.getDefault().post(new EventDynamicGraph(EventDynamicGraph.GraphEvent.end));
        }
    }

    @Override
    public void startTimer() {
        // elapsedRealtime keeps counting through sleep and is not moved by clock changes.
        timerStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void stopTimer() {
        // Resetting to 0 makes getTimeReading show 00:00.
        timerStart = 0;
    }

    @Override
    public String getTimeReading() {
        // Minutes are not wrapped into hours: 125 s shows 02:05, and 3725 s shows 62:05.
        long seconds = timerStart == 0 ? 0 : (SystemClock.elapsedRealtime() - timerStart) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The recording is saved and its screen asks for the patient's wellbeing. */
    @Override
    public void startResultTest(String path, final Readings readings, boolean isEditable) {
        startSendDataTest(readings);
    }

    @Override
    public void startSendDataTest(final Readings readings) {
        // The reading is saved before the wellbeing prompt opens, so the prompt works on a stored
        // reading.
        saveReading(readings);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the DMT and M4 Medical graph screens ask for wellbeing; on any other top
                // screen nothing is shown.
                if (top() instanceof DynamiGraphDMTFragment) {
                    ((DynamiGraphDMTFragment) top()).ShowLayoutFettle(readings);
                } else if (top() instanceof DynamicGraphM4medical) {
                    ((DynamicGraphM4medical) top()).ShowLayoutFettle(readings);
                }
            }
        });
    }

    @Override
    public void startSendOnServer(Readings readings) {
        // Clearing the temporary flag means loadTmpReading no longer treats this reading as an
        // interrupted recording.
        readings.setTmp(false);
        saveReading(readings);
    }

    @Override
    public void drawSignalsOnGraphs(final float[] readings, String sampleRateChange) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment graphScreen = top();
                // Only a screen holding a DynamicGraph under R.id.ekg_dynamic_graph receives the
                // samples, and the whole array is drawn.
                View graph = graphScreen == null || graphScreen.getView() == null ? null : graphScreen.getView().findViewById(R.id.ekg_dynamic_graph);
                if (graph instanceof DynamicGraph) {
                    ((DynamicGraph) graph).drawSignals(readings, 0, readings.length, true);
                }
            }
        });
    }

    @Override
    public String SaveFileInternalStorage(byte[] data, Date startTimeReading, String uuid, int fileId) throws IOException {
        // Task fragments hand a finished recording here through IAppService to have it written,
        // and they get its path back.
        return SStorageDataECG.SaveFileInternalStorageECGLive(data, startTimeReading, uuid, this, fileId);
    }

    @Override
    public void startConnect() {
        initializeTaskFragmentZephyr();
        taskFragmentZephyr.start(userItem);
    }

    @Override
    public void disconnect(Readings readings) {
        if (taskFragmentZephyr != null) {
            // Does nothing when no Zephyr task fragment exists yet.
            taskFragmentZephyr.disconnectDeviance(readings);
        }
    }
    //endregion

    //region Devices: WeCardio, WeCardio LTS, Istel, pulse oximeter, live blood pressure, scales

    private AbstractTaskFragmentEcgWecardio wecardio() {
        // Both lookups go by class-name tag and return null when that task fragment is not added.
        return (AbstractTaskFragmentEcgWecardio) fm.findFragmentByTag(AbstractTaskFragmentEcgWecardio.class.getName());
    }

    private AbstractTaskFragmentEcgWecardioPlus wecardioPlus() {
        return (AbstractTaskFragmentEcgWecardioPlus) fm.findFragmentByTag(AbstractTaskFragmentEcgWecardioPlus.class.getName());
    }

    @Override
    public boolean initialize(EEkgType ekgType, Patient patient) {
        if (ekgType == EEkgType.WECARDIO) {
            initializeTaskFragmentEcgWecardio();
            // Runs the add now, so the lookup on the next line finds the new task fragment.
            fm.executePendingTransactions();
            return wecardio().initialize(ekgType, patient);
        } else if (ekgType == EEkgType.WECARDIO_PLUS) {
            initializeTaskFragmentEcgWecardioPlus();
            fm.executePendingTransactions();
            return wecardioPlus().initialize(patient, this);
        }
        return false;
    }

    @Override
    public boolean connect(EEkgType ekgType) {
        // A connect attempt cancels the pending timeout first.
        stopTimeoutCountdown();
        if (ekgType == EEkgType.WECARDIO && wecardio() != null) {
            return wecardio().connect(ekgType);
        }
        if (ekgType == EEkgType.WECARDIO_PLUS && wecardioPlus() != null) {
            return wecardioPlus().connect();
        }
        return false;
    }

    @Override
    public void disconnect(EEkgType ekgType) {
        switch (ekgType) {
            case WECARDIO:
                if (wecardio() != null) {
                    wecardio().disconnect(ekgType);
                }
                break;
            case WECARDIO_PLUS:
                if (wecardioPlus() != null) {
                    wecardioPlus().disconnect();
                }
                break;
            case BLUETOOTH_BP:
                // The live blood pressure connection ends by removing its task fragment.
                removeTaskFragmentLiveBP();
                break;
            case PULSE_OXIMETER_INTEC:
                AbstractTaskFragmentPulseOximeter oximeter = (AbstractTaskFragmentPulseOximeter) fm.findFragmentByTag(AbstractTaskFragmentPulseOximeter.class.getName());
                if (oximeter != null) {
                    oximeter.disconnect(ekgType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy(EEkgType ekgType) {
        if (ekgType == EEkgType.WECARDIO) {
            if (wecardio() != null) {
                wecardio().destroy(ekgType);
            }
            // WeCardio is destroyed through its task fragment before the fragment is removed;
            // WeCardio LTS is only removed.
            removeTaskFragmentEcgWecardio();
        } else if (ekgType == EEkgType.WECARDIO_PLUS) {
            removeTaskFragmentEcgWecardioPlus();
        }
    }

    @Override
    public void AddToDatabaseReadings(Readings result) {
        // Only a reading without a file path is passed to the WeCardio task fragment; every
        // reading is then saved here, and a null one is ignored.
        if (result != null && result.getAndroidPath() == null && wecardio() != null) {
            wecardio().AddToDatabaseReadings(result);
        }
        saveReading(result);
    }

    @Override
    public void endConnect(EEkgType ekgType, Readings result) {
        if (ekgType == EEkgType.WECARDIO && wecardio() != null) {
            wecardio().endConnect(ekgType, result);
        }
        saveReading(result);
    }

    @Override
    public void setEcgFettel(EEkgType eEkgType, Readings readings) {
        if (eEkgType == EEkgType.WECARDIO && wecardio() != null) {
            wecardio().setEcgFettel(eEkgType, readings);
        }
        saveReading(readings);
    }

    @Override
    public void tooShort(EEkgType eEkgType) {
        if (eEkgType == EEkgType.WECARDIO && wecardio() != null) {
            wecardio().tooShort(eEkgType);
        }
    }

    @Override
    public void updateProgress(final int progress, final int max) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress goes only to a WeCardio LTS screen on top; updates for other screens
                // are dropped.
                if (top() instanceof ECGWecardioPlusParent) {
                    ((ECGWecardioPlusParent) top()).updateProgress(progress, max);
                }
            }
        });
    }

    @Override
    public void showProgressScreen(EEkgType eEkg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (top() instanceof ECGWecardioPlusParent) {
                    ((ECGWecardioPlusParent) top()).showProgressScreen();
                }
            }
        });
    }

    @Override
    public void outOfRangeOrBatteryFailure(EEkgType eEkgType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every device type gets the same connection-failed toast, posted to the UI
                // thread.
                Toast.makeText(MyApplication.getContext(), getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The downloaded WeCardio LTS recording (first channel) becomes a CSV reading, then its wellbeing is asked. */
    @Override
    public void startSaveWecardioReading(WecardioPlusSaveStorage wecardioReading) {
        List<String> lines = new ArrayList<>();
        // Only the first channel is kept, and each sample block is flattened into one value per
        // CSV line.
        for (ECGSampleWecardioPlus sample : wecardioReading.getSamplesChannel1()) {
            for (float value : sample.getSamples()) {
                lines.add(String.valueOf(value));
            }
        }
        try {
            final Readings readings = new Readings();
            readings.setReadingStartDate(new Date());
            // The CSV is written before the reading is filled in; if that throws, nothing reaches
            // the screen.
            readings.setAndroidPath(SStorageDataECG.createCSVFileZephyr(readings.getReadingStartDate(), lines, this));
            readings.setPatientId(userItem.getIdServera());
            readings.setSampleRate(SignalSettings.FS_WECARDIO_PLUS);
            DataTime time = new DataTime();
            // Length in whole seconds, rounded down: the value count divided by the WeCardio LTS
            // rate. With a rate r, 30·r + 5 values give 30 s.
            time.setDataTime(lines.size() / SignalSettings.FS_WECARDIO_PLUS);
            readings.setLength(time.getTimeToTimer());
            readings.setDeviceId(DeviceMulti.getFromDatabase(EEkgType.WECARDIO_PLUS).getIdSerwer());
            readings.setStatus("Status.New");
            readings.setTmp(false);
            // The reading is not saved here; the screen receives it along with the wellbeing
            // question.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (top() instanceof ECGWecardioPlusParent) {
                        ((ECGWecardioPlusParent) top()).setFeetel(readings);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectPulseOximeter(EEkgType eEkgType) {
        initializeTaskFragmentPulseOximeter();
        // Runs the add, so the lookup below finds the pulse oximeter task fragment.
        fm.executePendingTransactions();
        ((AbstractTaskFragmentPulseOximeter) fm.findFragmentByTag(AbstractTaskFragmentPulseOximeter.class.getName())).connectPulseOximeter(eEkgType);
    }

    @Override
    public void connectedPulseOximeter() {
        // Device updates reach the pulse oximeter screen only while it is on top.
        if (top() instanceof PulseOximeterIntec) {
            ((PulseOximeterIntec) top()).connected();
        }
    }

    @Override
    public void updatePulseOximeter(PulseOximetryDO pulseOximetryDO) {
        if (top() instanceof PulseOximeterIntec) {
            ((PulseOximeterIntec) top()).updateTextOnProgress(pulseOximetryDO);
        }
    }

    @Override
    public void endPulseOximeter(PulseOximetryDO pulseOximetryDO) {
        // The screen saves the result before it ends.
        if (top() instanceof PulseOximeterIntec) {
            ((PulseOximeterIntec) top()).onExamSave(pulseOximetryDO);
            ((PulseOximeterIntec) top()).onExamEnd();
        }
    }

    @Override
    public void connectedLiveBP() {
        if (top() instanceof BluetoothBPExam) {
            ((BluetoothBPExam) top()).connected();
        }
    }

    @Override
    public boolean connectLivePressure(com.meldevex.it.livebloodpressureliblary.Enums.EDevice eDEvice) {
        initializeTaskFragmentLiveBloodPressure();
        fm.executePendingTransactions();
        // Connecting is tried only if initialize succeeds; either failure returns false.
        return taskFragmentLiveBloodPressure.initialize(this) && taskFragmentLiveBloodPressure.connectLivePressure(eDEvice);
    }

    @Override
    public void disconnectLivePressure(final Data data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No data: the monitor sent an error frame; the screen ends as its other failures do.
                if (top() instanceof BluetoothBPExam && data == null) {
                    ((BluetoothBPExam) top()).backTimer(getString(R.string.mitac_connection_failed), 0);
                } else if (top() instanceof BluetoothBPExam) {
                    ((BluetoothBPExam) top()).saveExam(data);
                }
            }
        });
    }

    @Override
    public void error(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void updatePressureProgress(EStatusConnect eStatusConnect, int value) {
        // Pressure progress updates only the live blood pressure screen on top.
        if (top() instanceof BluetoothBPExam) {
            ((BluetoothBPExam) top()).updateProgress(value);
        }
    }

    /** Mi Smart Scale weighs only; the Mi Body Composition Scale also measures the impedance. */
    @Override
    public void connectWeight(EDevice eDevice) {
        if (eDevice == EDevice.MIBCS) {
            initializeTaskFragmentWeightComposition();
            // Runs the add, so the scale task fragment can be looked up next.
            fm.executePendingTransactions();
            ((AbstractTaskFragmentMiScale2) fm.findFragmentByTag(AbstractTaskFragmentMiScale2.class.getName())).connectWeight(eDevice);
        } else {
            initializeTaskFragmentWeight();
            fm.executePendingTransactions();
            // The field is refreshed from the fragment manager so it points at the attached
            // instance.
            taskFragmentWeight = (com.meldevex.it.weightliblary.bluetooth.AbstractTaskFragmentWeight) fm.findFragmentByTag(com.meldevex.it.weightliblary.bluetooth.AbstractTaskFragmentWeight.class.getName());
            taskFragmentWeight.connectWeight(eDevice);
        }
    }

    @Override
    public void connected(EConnectType eConnectType) {
        // Scale events reach only the weight screen on top.
        if (top() instanceof XiaomiWeightExam) {
            ((XiaomiWeightExam) top()).connected(eConnectType);
        }
    }

    @Override
    public void disconnect() {
        // Disconnecting a scale removes its task fragment.
        removeTaskFragmentWeight();
    }

    @Override
    public void setImpedance(double impedance) {
        if (top() instanceof XiaomiWeightExam) {
            ((XiaomiWeightExam) top()).setImpedance(impedance);
        }
    }

    @Override
    public void updateTextOnProgress(Weight weight) {
        if (top() instanceof XiaomiWeightExam) {
            ((XiaomiWeightExam) top()).updateTextOnProgress(weight);
        }
    }
    //endregion

    //region USB (ZUZA CTG recorder)

    @Override
    public UsbDevice getZuzaDevice() {
        return zuzaDevice;
    }

    @Override
    public boolean getIsZuzaAttached() {
        return zuzaDevice != null;
    }

    @Override
    public boolean getIsZuzaPermitted() {
        return zuzaPermitted;
    }

    @Override
    public void sendZuzaFile(pl.valradex.ecgcore.Models.ZuzaFile zuzaFile) {
        if (!isEmergency) {
            // Offline the file is not sent.
            taskFragmentExamFile.startSendZuzaFile(userItem, zuzaFile);
        }
    }

    /** The fragment reads the device once the permission is granted. */
    @Override
    public void askForZuzaPermission(Fragment fragment, UsbDevice usbDevice, boolean isAlarmDialog) {
        // The asking fragment is kept for usbReceiver, which resumes it when the permission answer
        // comes back.
        zuzaFragment = fragment;
        UsbUtils.askForUsbPermission(usbDevice, this);
    }

    @Override
    public void openZuzaFilesListFragment(UsbFile rootUsbFile, FileSystem currentFS) {
        FragmentZuzaKtgList fragment = FragmentZuzaKtgList.newInstance();
        replaceToFragmentWithTagIfPossible(fragment, FragmentZuzaKtgList.class.getSimpleName());
        // Runs the replace, so the list screen is added before setRoot fills it.
        sFm.executePendingTransactions();
        fragment.setRoot(rootUsbFile, currentFS);
    }
    //endregion

    //region MQTT live streaming

    public static String getMqttBroker(Context context) {
        // Reads the broker from the DEFAULT_PREFFERENCES file and falls back to
        // MqttPreferences.broker.
        return context.getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE).getString(MQTT_BROKER, MqttPreferences.broker);
    }

    @Override
    public void onStartMqttServer(MqttData data) {
        mqttExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any earlier client is disconnected first, so one session is open at a time.
                    disconnectMqtt();
                    mqttClient = new MqttClient(getMqttBroker(MyApplication.getContext()), MqttClient.generateClientId(), new MemoryPersistence());
                    MqttConnectOptions options = new MqttConnectOptions();
                    // A clean session with in-memory persistence keeps no state between
                    // connections.
                    options.setCleanSession(true);
                    mqttClient.connect(options);
                } catch (MqttException e) {
                    Log.e("MQTT", "connect failed", e);
                    // After a failed connect the client is null, and publishMqtt then drops
                    // packets.
                    mqttClient = null;
                }
            }
        });
    }

    /** The packet is serialized at once: the caller goes on filling the same MqttData. */
    @Override
    public void onSendMqttData(MqttData data) {
        final byte[] payload = data.SerializeObjectToBytes();
        mqttExecutor.execute(new Runnable() {
            @Override
            public void run() {
                publishMqtt(payload);
            }
        });
    }

    @Override
    public void onStopMqttServer(MqttData data) {
        // The end flag is set before serializing, so the last packet carries it; the disconnect
        // queued after it runs once that packet is published.
        data.setEnded(true);
        final byte[] payload = data.SerializeObjectToBytes();
        mqttExecutor.execute(new Runnable() {
            @Override
            public void run() {
                publishMqtt(payload);
                disconnectMqtt();
            }
        });
    }

    private void publishMqtt(byte[] payload) {
        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                // Published without the retain flag, so the broker keeps no copy for later
                // subscribers.
                mqttClient.publish(MqttPreferences.topic, payload, MqttPreferences.qos, false);
            }
        } catch (MqttException e) {
            Log.e("MQTT", "publish failed", e);
        }
    }

    private void disconnectMqtt() {
        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                mqttClient.disconnect();
            }
        } catch (MqttException e) {
            Log.e("MQTT", "disconnect failed", e);
        }
        // Cleared even when disconnect threw, so the next start creates a new client.
        mqttClient = null;
    }
    //endregion
}
