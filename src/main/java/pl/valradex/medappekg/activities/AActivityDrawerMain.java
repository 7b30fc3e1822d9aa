/*
 * Base activity for the drawer screens. On creation it works out the current account from intent
 * extras, then saved state, then the login preferences. It then attaches headless task fragments
 * that download and upload patient data, while device connection fragments are created on demand
 * by subclasses. The onStartRefreshToken methods either start a token refresh through the login
 * task fragment or go straight to the matching onEnd method, whose switch resumes the request
 * named by the API type. Values needed after a refresh are parked in the order, readingid and
 * orderId fields between the two calls. It also handles the drawer header, the news dialog
 * counter, push registration and the saved-state round trip.
 */
package pl.valradex.medappekg.activities;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Enums.EEkgType;
import com.example.Models.ChangePassword;
import com.example.Models.Order;
import com.example.Models.Patient;
import com.example.Models.PatientExamTypeSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.distribute.Distribute;
import com.meldevex.it.livebloodpressureliblary.bluetooth.AbstractTaskFragmentLiveBloodPressure;
import com.meldevex.it.livebloodpressureliblary.bluetooth.TaskFragmentLiveBloodPressureJellBean;
import com.meldevex.it.livebloodpressureliblary.bluetooth.TaskFragmentLiveBloodPressureLolipop;
import com.meldevex.it.weightliblary.Interfaces.OnWeightInterface;
import com.meldevex.it.weightliblary.bluetooth.AbstractTaskFragmentWeight;
import com.meldevex.it.weightliblary.bluetooth.TaskFragmentWeightJellBean;
import com.meldevex.it.weightliblary.bluetooth.TaskFragmentWeightLolipop;

import java.io.Serializable;

import pl.valradex.ecgcore.DevianceTaskFragment.DMT.TaskFragmentEcgDimetek;
import pl.valradex.ecgcore.DevianceTaskFragment.M4Medical.Services.M4MedicalTaskFragment;
import pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio.AbstractTaskFragmentPulseOximeter;
import pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio.TaskFragmentPulseOximeterJellBean;
import pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio.TaskFragmentPulseOximeterLolipop;
import pl.valradex.ecgcore.DevianceTaskFragment.Wecardio.AbstractTaskFragmentEcgWecardio;
import pl.valradex.ecgcore.DevianceTaskFragment.Wecardio.TaskFragmentEcgWecardioJellBean;
import pl.valradex.ecgcore.DevianceTaskFragment.Wecardio.TaskFragmentEcgWecardioLolipop;
import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.AbstractTaskFragmentEcgWecardioPlus;
import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.TaskFragmentEcgWecardioPlusJellBean;
import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.TaskFragmentEcgWecardioPlusLolipop;
import pl.valradex.ecgcore.DevianceTaskFragment.miscale2.AbstractTaskFragmentMiScale2;
import pl.valradex.ecgcore.DevianceTaskFragment.miscale2.TaskFragmentMiScale2JellBean;
import pl.valradex.ecgcore.DevianceTaskFragment.miscale2.TaskFragmentMiScale2Lolipop;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.LoginPreferences;
import pl.valradex.ecgcore.Interfaces.ISendReadingsAccess;
import pl.valradex.ecgcore.Interfaces.onPatientServices;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentBloodPressures;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentBodyMassAnalysis;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentChangePassword;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentDevicePatientMap;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentDoctorPro;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentExamFile;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentFoodExams;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentGetEcgPdf;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentHeartRate;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentLaboratory;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentLoginUser;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentMedicalFalcilities;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentMoodExams;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentOrderDetails;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPatient;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPatientAvailableDevices;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPatientExamThresholds;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPatientExamTypeSettings;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPatientFeatures;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPdfRaport;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPulseOximetries;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentReadings;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentSendReadings;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentSpirometry;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentStatistics;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentSugarLevels;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentTemperatures;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentUrineDialysis;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentWeights;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentXiaomiBCScale;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentZephyr;
import pl.valradex.ecgcore.TaskFragments.TimetablesTaskFragment;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.dialogfragment.EmailExamRecordDialogFragment;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.enums.EBuildType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.ecgcore.services.SApiService;
import pl.valradex.ecgcore.services.SThresholdServices;
import pl.valradex.ecgcore.services.STokenServices;
import pl.valradex.ecgcore.services.SUpdateShow;
import pl.valradex.medappekg.Helper.VersionApplication;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.TaskFragment.TaskFragmentEmergency;
import pl.valradex.medappekg.customcontols.MyProgress;
import pl.valradex.medappekg.dialogfragment.NewsInfoDialogFragment;
import pl.valradex.medappekg.fragment.settings.SettingsFragmentPatientPersonality;
import pl.valradex.medappekg.push.RegistrationIntentService;

/**
 * Abstract base for the concrete drawer activities. A subclass must set navigationView before
 * setDataHeader runs and must implement prepareExamList and onClickHeader. Every task-fragment
 * field stays null until its initialize method has run, so code using one must make sure the
 * matching initialize call happened first.
 */
public abstract class AActivityDrawerMain extends AppCompatActivity implements onPersistedData, onPatientServices, SettingsFragmentPatientPersonality.OnPatientUpdatedCallBack, EmailExamRecordDialogFragment.OnEmailAddressInterface, STokenServices.OnTokenInterface, ISendReadingsAccess, OnWeightInterface {


    public static final String ON_SAVE_STATE_EKG_DEVICE = "ON_SAVE_STATE_EKG_DEVICE";
    public static final String ON_SAVE_STATE_MAC_ADDRESS = "ON_SAVE_STATE_MAC_ADDRESS";
    /**
     * Zmienna służy do sprawdzenia aktualnie wyświetlanego ekranu, jeżeli jest aktywny.
     */
    public static Boolean isVisible = false;
    /**
     * Tag fragmentu do wyświetlenia wykresów ekg.
     */
    public static final String TAG_FRAGMENT_HOME = "TAG_FRAGMENT_HOME";
        public static final String TAG_FRAGMENT_EXAM = "TAG_FRAGMENT_EXAM";
    public static final String TAG_FRAGMENT_SETTINGS = "TAG_FRAGMENT_SETTINGS";
    public static final String TAG_FRAGMENT_PATIENT_SETTINGS = "TAG_FRAGMENT_PATIENT_SETTINGS";
    public static final String TAG_FRAGMENT_PATIENT_THRESHOLDS = "TAG_FRAGMENT_PATIENT_THRESHOLDS";
    public static final String TAG_FRAGMENT_PATIENT_AVAILABLE_DEVICES = "TAG_FRAGMENT_PATIENT_AVAILABLE_DEVICES";
    public static final String TAG_FRAGMENT_LIST_READINGS = "TAG_FRAGMENT_LIST_READINGS";
    public static final String TAG_FRAGMENT_DYNAMIC_GRAPH = "TAG_FRAGMENT_DYNAMIC_GRAPH";
    /**
     * This constant is also the fragment tag of the heart-rate task fragment in
     * initializeHeartRateTaskFragment, so renaming it changes that lookup too.
     */
    public static final String TAG_FRAGMENT_HEART_RATE = "TAG_FRAGMENT_HEART_RATE";
    public static final String TAG_FRAGMENT_RESULT_EKG = "TAG_FRAGMENT_RESULT_EKG";
    public static final String TAG_FRAGMENT_STATISTICS = "TAG_FRAGMENT_STATISTICS";
    public static final String TAG_FRAGMENT_MEDICAL_PERSONEL = "TAG_FRAGMENT_MEDICAL_PERSONEL";
    public static final String TAG_FRAGMENT_RAPORTS = "TAG_FRAGMENT_RAPORTS";


    public static final String TAG_FRAGMENT_TASK_PATIENT_FEATURES = "TAG_FRAGMENT_TASK_PATIENT_FEATURES";
    public static final String TAG_FRAGMENT_TASKFRAG_TIMETABLES = "TAG_FRAGMENT_TASKFRAG_TIMETABLES";

    public static String TAG_FRAGMENT_TASKFRAG_DOCTORPRO = "TAG_FRAGMENT_TASKFRAG_DOCTORPRO";

    /**
     * Key for the login name, read by readFromBundle from both the intent extras and the nested
     * saved-state bundle, and written by onSaveInstanceState.
     */
    public static final String SERIALIZABLE_USER = "SERIALIZABLE_USER";
    /**
     * Key for the emergency flag, stored next to SERIALIZABLE_USER. When it is true,
     * readFromBundle takes the user from the serialized "USER" entry instead of the database.
     */
    public static final String SERIALIZABLE_EMERGENCY = "SERIALIZABLE_EMERGENCY";
    /**
     * Key under which onSaveInstanceState stores emailAddress; the key is written only when the
     * address is non-null, and onRestoreInstanceState reads it only when present.
     */
    public static String TAG_EMAIL = "TAG_EMAIL";
    public static AActivityDrawerMain mainActivity;
    /**
     * Selected ECG device type, read and written only through getEkgDevice and setEkgDevice in
     * this class.
     */
    protected EEkgType ekgDevice;
    TextView name_user;
    TextView pesel_user;

    /**
     * Login name from SERIALIZABLE_USER; it becomes an empty string when the key is absent, and
     * readFromBundle uses it to load the account from the database.
     */
    public String userLogin;
    /**
     * Platform fragment manager that holds nearly all task fragments. A fragment can only be found
     * through the manager that added it, so lookups must use fm or sFm to match the add.
     */
    public FragmentManager fm;
    /**
     * Support fragment manager; it holds the login task fragment, the M4Medical task fragment and
     * the news dialog, and its back stack decides what onBackPressed does.
     */
    public android.support.v4.app.FragmentManager sFm;
    public NavigationView navigationView;
    /**
     * Patient shown in the drawer header. readPatient, onPatientUpdate and onPatientUpdated fill
     * it, or offlinePatient builds a local placeholder in emergency mode.
     */
    public Patient user;
    public SApiService sApiService;
    /**
     * Current account. Most task-fragment calls receive it, and every onStartRefreshToken method
     * decrypts its stored password. It stays null when no user is logged in and emergency mode is
     * off.
     */
    public UserItem userItem;
    /**
     * In emergency mode, onCreate skips the data task fragments and push registration. readPatient
     * also replaces a stored emergency patient with an offline placeholder, and setUserItem loads
     * user 0 when nobody is logged in.
     */
    public boolean isEmergency;
    protected ProgressDialog progressDialog;
    /**
     * Tag of the body-composition scale task fragment, built from the class name so the find and
     * add in initTaskFragMiBCScale agree.
     */
    public static final String TASK_FRAG_MI_BCS = TaskFragmentXiaomiBCScale.class.getName();
    /**
     * Shared progress indicator obtained in onCreate and made non-cancelable there.
     */
    public MyProgress pd;
    TaskFragmentXiaomiBCScale taskFragmentXiaomiBCScale;
    private FirebaseAnalytics mFirebaseAnalytics;
    public String encodedShownExamTypes;
    /**
     * Set only by initializeTaskFragmentM4Medical and held by sFm, not fm.
     */
    public M4MedicalTaskFragment m4medicalTaskFragment;
    /**
     * Task Fragment obsługi stanów na cewnatorze EKG.
     */
    public TaskFragmentEcgDimetek taskFragmentBluetooth;
    /**
     * Tag of the Bluetooth ECG task fragment, used both by onCreate and by
     * initializeTaskEcgDMTFragment for the same find-or-add.
     */
    public String TAG_TASK_FRAGMENT_BLUETOOTH = "TAG_TASK_FRAGMENT_BLUETOOTH";
    /**
     * Tag w niższych wersjach android, zamias nowych.
     */

    public TaskFragmentEcgWecardioPlusJellBean taskFragmentEcgWecardioPlusJellBean;
    public TaskFragmentEcgWecardioPlusLolipop taskFragmentEcgWecardioPlusLolipop;
    /***
     * Tag w wyższych wersjach android, zamias starszych.
     */

    public AbstractTaskFragmentEcgWecardioPlus taskFragmentEcgWecardioPlus;
    public TaskFragmentEcgWecardioJellBean taskFragmentEcgWecardioJellBean;
    public TaskFragmentEcgWecardioLolipop taskFragmentEcgWecardioLolipop;
    /**
     * Set to the Lollipop or Jelly Bean variant only when initializeTaskFragmentEcgWecardio
     * creates a new instance; a variant found by tag leaves this field unchanged.
     */
    public AbstractTaskFragmentEcgWecardio taskFragmentEcgWecardio;


    public TaskFragmentLiveBloodPressureJellBean taskFragmentLiveBloodPressureJellBean;
    public TaskFragmentLiveBloodPressureLolipop taskFragmentLiveBloodPressureLolipop;
    /***
     * Tag w wyższych wersjach android, zamias starszych.
     */

    public AbstractTaskFragmentLiveBloodPressure taskFragmentLiveBloodPressure;


    public TaskFragmentPulseOximeterJellBean taskFragmentPulseOximeterJellBean;
    public TaskFragmentPulseOximeterLolipop taskFragmentPulseOximeterLolipop;
    /***
     * Tag w wyższych wersjach android, zamias starszych.
     */

    public AbstractTaskFragmentPulseOximeter taskFragmentPulseOximeter;


    public TaskFragmentMiScale2JellBean taskFragmentMiScale2JellBean;
    public TaskFragmentMiScale2Lolipop taskFragmentMiScale2Lolipop;
    /***
     * Tag w wyższych wersjach android, zamias starszych.
     */

    public AbstractTaskFragmentMiScale2 taskFragmentMiScale2;


    public TaskFragmentWeightJellBean taskFragmentWeightJellBean;
    public TaskFragmentWeightLolipop taskFragmentWeightLolipop;
    /**
     * Set to the newly created weight scale variant, which shares the abstract class name as its
     * tag with the other variant.
     */
    public AbstractTaskFragmentWeight taskFragmentWeight;


    /**
     * Task Fragment obsługi wysyłania pomiarów live.
     */
    public TaskFragmentSendReadings taskFragmentSendReadings;
    /**
     * getAccess uses this tag to look the fragment up again before asking it.
     */
    public String TAG_TASK_FRAGMENT_SEND_READINGS = "TAG_TASK_FRAGMENT_SEND_READINGS";
    /**
     * Created only by initializeTaskFragmentEmergency, which startTaskFragments does not call.
     */
    public TaskFragmentEmergency taskFragmentEmergency;
    public String TAG_TASK_FRAGMENT_EMERGENCY = "TAG_TASK_FRAGMENT_EMERGENCY";
    /**
     * Task Fragment obsługi pobierania listy pomiarów live.
     */
    public TaskFragmentReadings taskFragmentReadings;
    public String TAG_TASK_FRAGMENT_READINGS = "TAG_TASK_FRAGMENT_READINGS";
    /**
     * Task Fragment obsługi do wyświetlenia statystyk.
     */
    public TaskFragmentStatistics taskFragmentStatistics;
    public String TAG_TASK_FRAGMENT_STATISTICS = "TAG_TASK_FRAGMENT_STATISTICS";
    /**
     * Task Fragment obsługi do wyświetlenia danych z badania.
     */
    public TaskFragmentOrderDetails taskFragmentOrderDetails;
    public String TAG_TASK_FRAGMENT_ORDER_DETAILS = "TAG_TASK_FRAGMENT_ORDER_DETAILS";
    /**
     * Task Fragment obsługi wyświetlenia ekranu z raportem pdf, oraz pobranie średnich wartości pomiarów pacjenta.
     */
    public TaskFragmentPdfRaport taskFragmentPdfRaport;
    public String TAG_TASK_FRAGMENT_PDF_RAPORT = "TAG_TASK_FRAGMENT_PDF_RAPORT";
    public String TAG_TASK_FRAGMENT_MEDICAL_FALCILITIES = "TAG_TASK_FRAGMENT_MEDICAL_FALCILITIES";
    public String TAG_TASK_FRAGMENT_PATIENTS = "TAG_TASK_FRAGMENT_PATIENTS";
    /**
     * Task Fragment obsługi pomiarów ciśnienia arterialnego pacjenta.
     */
    public TaskFragmentBloodPressures taskFragmentBloodPressures;
    /**
     * Created only by initializeHeartRateTaskFragment; the HeartRateStatistic and HeartRateDay
     * cases of onEndRefreshToken call it.
     */
    public TaskFragmentHeartRate taskFragmentHeartRate;
    /**
     * Created only by initializeTaskFragmentZephyr, tagged with its fully qualified class name.
     */
    public TaskFragmentZephyr taskFragmentZephyr;

    /**
     * Task Fragment obsługi pomiarów ciśnienia arterialnego pacjenta.
     */
    public String TAG_TASK_FRAGMENT_BLOOD_PRESSURES = "TAG_TASK_FRAGMENT_BLOOD_PRESSURES";
    /**
     * Task Fragment obsługi pomiaru ekranu jedzenia.
     */
    public TaskFragmentFoodExams taskFragmentFoodExams;
    public String TAG_TASK_FRAGMENT_FOOD_EXAMS = "TAG_TASK_FRAGMENT_FOOD_EXAMS";
    /**
     * Task Fragment obsługi pomiaru ekranu nastroju.
     */
    public TaskFragmentMoodExams taskFragmentMoodExams;
    public String TAG_TASK_FRAGMENT_MOOD_EXAMS = "TAG_TASK_FRAGMENT_MOOD_EXAMS";
    /**
     * Task Fragment obsługi pomiaru ekranu poziomu cukru w krwi.
     */
    public TaskFragmentSugarLevels taskFragmentSugarLevels;
    public String TAG_TASK_FRAGMENT_SUGAR_LEVELS = "TAG_TASK_FRAGMENT_SUGAR_LEVELS";
    /**
     * Task Fragment obsługi pomiaru ekranu wagi i wzrostu.
     */
    public TaskFragmentWeights taskFragmentWeights;
    public String TAG_TASK_FRAGMENT_WEIGHTS = "TAG_TASK_FRAGMENT_WEIGHTS";

    /**
     * Task Fragment obsługi pomiaru ekranu pulsoksymetrii.
     */
    public TaskFragmentPulseOximetries taskFragmentPulseOximetries;
    public String TAG_TASK_FRAGMENT_PULSE_OXIMETRIES = "TAG_TASK_FRAGMENT_PULSE_OXIMETRIES";
				/**
				 * Created in startTaskFragments by initializeEcgPdfTaskFragment and tagged with
				 * its simple class name; the PdfExam case resumes it after a token refresh.
				 */
				public TaskFragmentGetEcgPdf taskFragmentGetEcgPdf;
    /**
     * Task Fragment obsługi pomiaru ekranu temperatury.
     */
    public TaskFragmentTemperatures taskFragmentTemperatures;
    public String TAG_TASK_FRAGMENT_TEMPERATURES = "TAG_TASK_FRAGMENT_TEMPERATURES";
    /**
     * Task Fragment obsługi logowania się użytkownika.
     */
    public TaskFragmentLoginUser taskFragmentLoginUser;
    /**
     * The tag is the fully qualified class name, and the fragment lives in sFm rather than fm.
     */
    public String TAG_TASK_FRAGMENT_LOGIN = TaskFragmentLoginUser.class.getName();
    /**
     * Task Fragment obsługi pomiarów analizy masy ciała pacjenta.
     */
    public TaskFragmentBodyMassAnalysis taskFragmentBodyMassAnalysis;
    public String TAG_TASK_FRAGMENT_BODY_MASS = "TAG_TASK_FRAGMENT_BODY_MASS";
    /**
     * Task Fragment obsługi pomiarów badań spirometrii pacjenta.
     */
    public TaskFragmentSpirometry taskFragmentSpirometry;
    public String TAG_TASK_FRAGMENT_SPIRO = "TAG_TASK_FRAGMENT_SPIRO";
    /**
     * Task Fragment obsługi pobierania plików badań obrazowych pacjenta.
     */
    public TaskFragmentExamFile taskFragmentExamFile;
    public TaskFragmentChangePassword taskFragmentChangePassword;
    public String TAG_TASK_FRAGMENT_CHANGE_PASS = "TAG_TASK_FRAGMENT_CHANGE_PASS";
    /**
     * Task Fragment obsługi pobierania wyników badań z laboratorium pacjenta.
     */
    public TaskFragmentLaboratory taskFragmentLaboratory;
    public String TAG_TASK_FRAGMENT_LAB = "TAG_TASK_FRAGMENT_LAB";
    /**
     * Task Fragment obsługi pobierania wyników badań analizy moczu.
     */
    public TaskFragmentUrineDialysis taskFragmentUrineDialysis;
    public String TAG_TASK_FRAGMENT_URINE_DIALYSIS = "TAG_TASK_FRAGMENT_URINE_DIALYSIS";
    /**
     * Task Fragment obsługi urządzeń przypisanych do pacjenta.
     */
    public TaskFragmentPatientAvailableDevices taskFragmentPatientAvailableDevices;

    public TaskFragmentPatientExamTypeSettings taskFragmentPatientExamTypeSettings;
    public TaskFragmentPatientFeatures taskFragmentPatientFeatures;
    /**
     * The tag is the simple class name, so the find and add in
     * initializeTaskFragmentPatientExamTypeSettings must both use this field.
     */
    public String TAG_TASK_FRAGMENT_PATIENT_EXAM_TYPE_SETTINGS = TaskFragmentPatientExamTypeSettings.class.getSimpleName();
    /**
     * Task Fragment obsługi progowych wartości badań.
     */
    public TaskFragmentPatientExamThresholds taskFragmentPatientExamThresholds;

    public TaskFragmentMedicalFalcilities taskFragmentMedicalFalcilities;
    /**
     * Set through setEmailAdress, returned by getEmailAddress, and carried across recreation under
     * TAG_EMAIL.
     */
    public String emailAddress = null;
    /**
     * Preference keys for the last stored app version and the number of news-dialog shows still
     * left for that version.
     */
    private final String VERSION = "VERSION";
    private final String ITELATOR = "ITELATOR";
    private final String RESTART = "RESTART";
    protected String macAddressEkg;
    /**
     * Created only by readPatient, when no patient is stored and emergency mode is off;
     * startTaskFragments does not create it.
     */
    public TaskFragmentPatient taskFragmentPatient;
    public TaskFragmentDevicePatientMap taskFragmentDevicePatientMap;
    public TimetablesTaskFragment timetablesTaskFragment;
    /**
     * Parked ids for replay after a refresh: onStartRefreshTokenValue stores its value in orderId,
     * which the PdfReportFile and PdfReportFileRoot cases of onEndRefreshToken read.
     */
    int readingid = 0;
    int orderId = 0;
    /**
     * Back-press counter. At 0 the next back press on an empty back stack shows a hint and raises
     * it to 1; at 1 the next one finishes. Nothing in this class resets it.
     */
    public int close = 0;
    /**
     * Created only by initTaskFragDoctorPro; the DoctorGet cases of onEndRefreshToken skip their
     * call while it is null.
     */
    TaskFragmentDoctorPro taskFragmentDoctorPro;

    public EEkgType getEkgDevice() {
        return ekgDevice;
    }

    public void setEkgDevice(EEkgType ekgDevice) {
        this.ekgDevice = ekgDevice;
    }

    public String getMacAddressEkg() {
        return macAddressEkg;
    }

    public void setMacAddressEkg(String macAddressEkg) {
        this.macAddressEkg = macAddressEkg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Both managers must be stored before any initialize method runs, because each find-or-add
        // uses one of them.
        fm = getFragmentManager();
        sFm = getSupportFragmentManager();
        sApiService = SApiService.getInstance();
        pd = MyProgress.getInstance(this);
        pd.setCancelable(false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            readFromBundle(extras, false);
        }
        if (savedInstanceState != null) {
            // "TEST" is the nested bundle written by onSaveInstanceState; passing true makes
            // readFromBundle use the serialized user instead of a database lookup.
            readFromBundle(savedInstanceState.getBundle("TEST"), true);
        }
        if (userItem == null && !isFinishing()) {
            setUserItem();
        }
        // setUserItem finishes this activity when a logged-in login has no database row; nothing
        // below is needed then.
        if (isFinishing()) {
            return;
        }
        // Emergency mode creates no data task fragments and registers no push token;
        // registerWithNotificationHubs needs a non-null userItem.
        if (!isEmergency) {
            startTaskFragments();
            registerWithNotificationHubs(this);
        }
        // This find-or-add guarantees the Bluetooth ECG fragment in emergency mode too, where
        // startTaskFragments is skipped.
        taskFragmentBluetooth = (TaskFragmentEcgDimetek) fm.findFragmentByTag(TAG_TASK_FRAGMENT_BLUETOOTH);
        if (null == taskFragmentBluetooth) {
            taskFragmentBluetooth = new TaskFragmentEcgDimetek();
            fm.beginTransaction().add(taskFragmentBluetooth, TAG_TASK_FRAGMENT_BLUETOOTH).commit();
        }
        // The dialog is created and titled here but not shown; it is non-cancelable, so only code
        // can dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.dialog_doctor_download));
        progressDialog.setCancelable(false);

        showInfoUpdate();
    }

    /**
     * Last-resort user lookup. When the preferences say a user is logged in, the stored user name
     * selects the database row. In emergency mode without a login, user 0 is loaded, the same
     * server id that offlinePatient gives its placeholder. Otherwise userItem stays null.
     */
    private void setUserItem() {
        if (LoginPreferences.ReadAllParameters(MyApplication.getContext()).isLogin) {
            userItem = UserItem.getFromDatabase(LoginPreferences.ReadAllParameters(MyApplication.getContext()).userName);
            // finish() does not stop onCreate by itself; onCreate returns when this activity is
            // finishing.
            if (null ==userItem) {//tried to login without DB
                // The logout splash screen receives the current emergency flag through
                // SplashScreenLogout.IS_EMERGENCY.
                Intent i = new Intent(this, SplashScreenLogout.class);
                i.putExtra(SplashScreenLogout.IS_EMERGENCY, isEmergency);
                startActivity(i);
                this.finish();
            }
        } else if(isEmergency) {
            userItem = UserItem.getFromDatabase(0);
        }
    }

    /**
     * The news logic runs only on a launch whose intent carries
     * SplashScreenStart.START_APPLICATION set to true; recreations and other entry points skip it.
     */
    private void showInfoUpdate() {
        boolean flag = getIntent().getBooleanExtra(SplashScreenStart.START_APPLICATION, false);
        if (flag)
            ReadVersionFromPreferences();
    }

    /**
     * This decides whether to show the news dialog. On the first run nothing is shown and the
     * current version and counter are saved. When the saved version differs, the dialog is shown,
     * and the dialog stores the current version when it is closed. When the version matches and the counter
     * is non-zero, the counter goes down by one and the dialog is shown. For example, a stored
     * counter of 2 shows the dialog on the next two starts and then stops at 0.
     */
    private void ReadVersionFromPreferences() {
        // getPreferences is private to the activity class, so each concrete subclass keeps its own
        // VERSION and ITELATOR values.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String version = sharedPref.getString(VERSION, "");
        int itelator = sharedPref.getInt(ITELATOR, 0);
        // A missing or empty version means a first run: the current version is saved with the
        // counter as read, 0 by default, and no dialog appears.
        if (StringUtils.isEmptyOrNull(version)) {
            WriteVersionToPreferences(VersionApplication.VersionApplication(), itelator);
        } else if (!version.equals(VersionApplication.VersionApplication())) {
            InfoDialog();
        } else if (version.equals(VersionApplication.VersionApplication()) && itelator != 0) {
            // The decremented counter is saved before the dialog opens, so the show counts even if
            // the dialog is never closed.
            itelator--;
            WriteVersionToPreferences(version, itelator);
            InfoDialog();
        }
    }

    /**
     * Both keys are written in one editor. commit writes synchronously, so the next
     * ReadVersionFromPreferences reads the new values.
     */
    private void WriteVersionToPreferences(String version, int itelator) {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(VERSION, version);
        editor.putInt(ITELATOR, itelator);
        editor.commit();
    }

    private void InfoDialog() {
        NewsInfoDialogFragment df = new NewsInfoDialogFragment();
        df.show(getSupportFragmentManager(),
                "nowe");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Creates or reattaches every data task fragment the drawer uses, with the Bluetooth ECG
     * fragment first. The available-devices and thresholds steps also start network requests with
     * userItem at once, so userItem must be non-null here. The login fragment is skipped in
     * emergency mode, and the onStartRefreshToken methods create it on demand when it is missing.
     * Heart rate, doctor, scale, patient and device fragments are not created here.
     */
    public void startTaskFragments() {
        initializeTaskEcgDMTFragment();

        initializeTaskFragmentPatientExamTypeSettings();
        initializeAvailableDevicesTaskFragment();
        initializeThresholdsTaskFragment();
        initializeTaskFragmentSendReading();
        initializeBloodPressureTaskFragment();
        initializeSugarLevelsTaskFragment();
        initializeWeightsTaskFragment();
        initializeFoodExamsTaskFragment();
        initializeMoodExamsTaskFragment();
        initializePulseOximetriesTaskFragment();
        initializeTemperaturesTaskFragment();
        initializeBodyMassTaskFragment();
        initializeSpirometryTaskFragment();
        initializeExamFileTaskFragment();
        initializeLaboratoryTaskFragment();
        initializeUrineDialysisTaskFragment();
        initializeReadingsTaskFragment();
        initializeStatisticsTaskFragment();
        initializeOrderDetailsTaskFragment();
        initializePdfRaportTaskFragment();
				initializeEcgPdfTaskFragment();
        initializeMedicalFalcilitiesFragment();
        initializeTaskFragmentChangePassword();
        initializeTaskFragmentPatientDevices();
        if (!isEmergency) {
            initializeLoginUserTaskFragment();
        }
        initializeTaskFragmentPatientFeatures();
        initializeTaskFragTimetables();
    }

    public abstract void prepareExamList();

    public abstract void onClickHeader();

    /**
     * This reads header view 0 of navigationView, so a subclass must set navigationView first.
     * With no patient loaded, the header views are looked up but left unchanged and
     * prepareExamList is not called. The email goes into the pesel_user view only when non-empty;
     * otherwise that view keeps its previous text.
     */
    public void setDataHeader() {
        View header = navigationView.getHeaderView(0);
        name_user = (TextView) header.findViewById(R.id.name_user);
        pesel_user = (TextView) header.findViewById(R.id.pesel_user);
        if (user != null) {
            name_user.setText(ECGUtils.BuildPatientName(user));
            if (!StringUtils.isEmptyOrNull(user.getEmail()))
                pesel_user.setText(user.getEmail());
            prepareExamList();
        }
    }


    /**
     * Fills userLogin, isEmergency and userItem from one bundle. On a restart or in emergency mode
     * the user comes from the serialized "USER" entry, and a missing entry leaves userItem as it
     * was. Otherwise the user is loaded from the database by login name. A null result falls
     * through to setUserItem.
     */
    private void readFromBundle(Bundle extras, boolean isRestart) {
        userLogin = extras.getString(SERIALIZABLE_USER, "");
        isEmergency = extras.getBoolean(SERIALIZABLE_EMERGENCY, false);
        if (isRestart || isEmergency) {
            Serializable user = extras.getSerializable("USER");
            if (user != null)
                userItem = (UserItem) user;
        } else {
            userItem = UserItem.getFromDatabase(userLogin);
        }
        if(null == userItem){
            setUserItem();
        }
    }

    /**
     * Does nothing once user is set or while userItem is null, so repeated calls cost only the
     * check.
     */
    public void readPatient() {
        if (userItem != null&& user == null) {
            user = Patient.getFromDatabase(userItem.getIdServera());
            // In emergency mode a stored patient flagged as emergency is deleted and cleared, so
            // the branch below rebuilds the offline placeholder instead of reusing that row; a
            // stored patient without the flag is kept.
            if (isEmergency && user != null && user.isEmergency()) {
                Patient.getFromDatabase(userItem.getIdServera()).delete();
                user =null;
            }

            if (user == null) {
                // Outside emergency mode the patient task fragment downloads the patient and user
                // stays null here; onPatientUpdate later reloads it from the database.
                if (!isEmergency) {
                    initializeTaskFragmentPatient();
                    taskFragmentPatient.start(userItem);
                } else {
                    offlinePatient();
                }
            }
        }
    }

    /**
     * Builds and saves a local placeholder patient with server id 0 and translated first and last
     * names. Its exam-type settings row is saved first under the same id; of its twenty flags only
     * the eighteenth is false.
     */
    public void offlinePatient(){
        user = new Patient();
        user.setFirstName(getString(R.string.text_patient));
        user.setLastName(getString(R.string.offline_text));
        user.setIdSerwer(0);
        PatientExamTypeSettings patientExamTypeSettings = new PatientExamTypeSettings(user.getIdSerwer(), true, true,
                true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, true, true);
        patientExamTypeSettings.save();
        user.save();
    }

    /**
     * Find-or-add pattern used by every initialize method. The tag lookup returns an instance the
     * manager already holds, for example one restored after recreation, so only a missing fragment
     * is created. commit is asynchronous, so a new fragment is attached on a later main-thread
     * pass, not before this method returns.
     */
    protected void initializeTaskFragmentSendReading() {
        taskFragmentSendReadings = (TaskFragmentSendReadings) fm.findFragmentByTag(TAG_TASK_FRAGMENT_SEND_READINGS);
        if (null == taskFragmentSendReadings) {
            taskFragmentSendReadings = new TaskFragmentSendReadings();
            fm.beginTransaction().add(taskFragmentSendReadings, TAG_TASK_FRAGMENT_SEND_READINGS).commit();
        }
    }

    /**
     * startTaskFragments does not call this, so a subclass must call it before using
     * taskFragmentEmergency.
     */
    protected void initializeTaskFragmentEmergency() {
        taskFragmentEmergency = (TaskFragmentEmergency) fm.findFragmentByTag(TAG_TASK_FRAGMENT_EMERGENCY);
        if (null == taskFragmentEmergency) {
            taskFragmentEmergency = new TaskFragmentEmergency();
            fm.beginTransaction().add(taskFragmentEmergency, TAG_TASK_FRAGMENT_EMERGENCY).commit();
        }
    }

    /**
     * readPatient calls this just before taskFragmentPatient.start, and the Patients,
     * PatientsUpdate and GetPatientDoctors cases later use the same field.
     */
    protected void initializeTaskFragmentPatient() {
        taskFragmentPatient = (TaskFragmentPatient) fm.findFragmentByTag(TAG_TASK_FRAGMENT_PATIENTS);
        if (null == taskFragmentPatient) {
            taskFragmentPatient = new TaskFragmentPatient();
            fm.beginTransaction().add(taskFragmentPatient, TAG_TASK_FRAGMENT_PATIENTS).commit();
        }
    }

    protected void initializeTaskFragmentChangePassword() {
        taskFragmentChangePassword = (TaskFragmentChangePassword) fm.findFragmentByTag(TAG_TASK_FRAGMENT_CHANGE_PASS);
        if (null == taskFragmentChangePassword) {
            taskFragmentChangePassword = new TaskFragmentChangePassword();
            fm.beginTransaction().add(taskFragmentChangePassword, TAG_TASK_FRAGMENT_CHANGE_PASS).commit();
        }
    }

    protected void initializeTaskFragmentPatientDevices() {
        // Uses the simple class name as tag while most neighbours use string constants; find and
        // add must keep the same tag.
        taskFragmentDevicePatientMap = (TaskFragmentDevicePatientMap) fm.findFragmentByTag(TaskFragmentDevicePatientMap.class.getSimpleName());
        if (null == taskFragmentDevicePatientMap) {
            taskFragmentDevicePatientMap = new TaskFragmentDevicePatientMap();
            fm.beginTransaction().add(taskFragmentDevicePatientMap, TaskFragmentDevicePatientMap.class.getSimpleName()).commit();
        }
    }

    protected void initializeStatisticsTaskFragment() {
        taskFragmentStatistics = (TaskFragmentStatistics) fm.findFragmentByTag(TAG_TASK_FRAGMENT_STATISTICS);
        if (null == taskFragmentStatistics) {
            taskFragmentStatistics = new TaskFragmentStatistics();
            fm.beginTransaction().add(taskFragmentStatistics, TAG_TASK_FRAGMENT_STATISTICS).commit();
        }
    }

    protected void initializeOrderDetailsTaskFragment() {
        taskFragmentOrderDetails = (TaskFragmentOrderDetails) fm.findFragmentByTag(TAG_TASK_FRAGMENT_ORDER_DETAILS);
        if (null == taskFragmentOrderDetails) {
            taskFragmentOrderDetails = new TaskFragmentOrderDetails();
            fm.beginTransaction().add(taskFragmentOrderDetails, TAG_TASK_FRAGMENT_ORDER_DETAILS).commit();
        }
    }

    protected void initializePdfRaportTaskFragment() {
        taskFragmentPdfRaport = (TaskFragmentPdfRaport) fm.findFragmentByTag(TAG_TASK_FRAGMENT_PDF_RAPORT);
        if (null == taskFragmentPdfRaport) {
            taskFragmentPdfRaport = new TaskFragmentPdfRaport();
            fm.beginTransaction().add(taskFragmentPdfRaport, TAG_TASK_FRAGMENT_PDF_RAPORT).commit();
        }
    }

				protected void initializeEcgPdfTaskFragment() {
        taskFragmentGetEcgPdf = (TaskFragmentGetEcgPdf) fm.findFragmentByTag(TaskFragmentGetEcgPdf.class.getSimpleName());
        if (null == taskFragmentGetEcgPdf) {
            taskFragmentGetEcgPdf = new TaskFragmentGetEcgPdf();
            fm.beginTransaction().add(taskFragmentGetEcgPdf, TaskFragmentGetEcgPdf.class.getSimpleName()).commit();
        }
    }

    protected void initializeMedicalFalcilitiesFragment() {
        taskFragmentMedicalFalcilities = (TaskFragmentMedicalFalcilities) fm.findFragmentByTag(TAG_TASK_FRAGMENT_MEDICAL_FALCILITIES);
        if (null == taskFragmentMedicalFalcilities) {
            taskFragmentMedicalFalcilities = new TaskFragmentMedicalFalcilities();
            fm.beginTransaction().add(taskFragmentMedicalFalcilities, TAG_TASK_FRAGMENT_MEDICAL_FALCILITIES).commit();
        }
    }

    /**
     * Same find-or-add as in onCreate under TAG_TASK_FRAGMENT_BLUETOOTH, and the first step of
     * startTaskFragments.
     */
    protected void initializeTaskEcgDMTFragment() {
        taskFragmentBluetooth = (TaskFragmentEcgDimetek) fm.findFragmentByTag(TAG_TASK_FRAGMENT_BLUETOOTH);
        if (null == taskFragmentBluetooth) {
            taskFragmentBluetooth = new TaskFragmentEcgDimetek();
            fm.beginTransaction().add(taskFragmentBluetooth, TAG_TASK_FRAGMENT_BLUETOOTH).commit();
        }
    }

    protected void initializeReadingsTaskFragment() {
        taskFragmentReadings = (TaskFragmentReadings) fm.findFragmentByTag(TAG_TASK_FRAGMENT_READINGS);
        if (null == taskFragmentReadings) {
            taskFragmentReadings = new TaskFragmentReadings();
            fm.beginTransaction().add(taskFragmentReadings, TAG_TASK_FRAGMENT_READINGS).commit();
        }
    }

    protected void initializeBloodPressureTaskFragment() {
        taskFragmentBloodPressures = (TaskFragmentBloodPressures) fm.findFragmentByTag(TAG_TASK_FRAGMENT_BLOOD_PRESSURES);
        if (null == taskFragmentBloodPressures) {
            taskFragmentBloodPressures = new TaskFragmentBloodPressures();
            fm.beginTransaction().add(taskFragmentBloodPressures, TAG_TASK_FRAGMENT_BLOOD_PRESSURES).commit();
        }
    }

    protected void initializeFoodExamsTaskFragment() {
        taskFragmentFoodExams = (TaskFragmentFoodExams) fm.findFragmentByTag(TAG_TASK_FRAGMENT_FOOD_EXAMS);
        if (null == taskFragmentFoodExams) {
            taskFragmentFoodExams = new TaskFragmentFoodExams();
            fm.beginTransaction().add(taskFragmentFoodExams, TAG_TASK_FRAGMENT_FOOD_EXAMS).commit();
        }
    }

    protected void initializeMoodExamsTaskFragment() {
        taskFragmentMoodExams = (TaskFragmentMoodExams) fm.findFragmentByTag(TAG_TASK_FRAGMENT_MOOD_EXAMS);
        if (null == taskFragmentMoodExams) {
            taskFragmentMoodExams = new TaskFragmentMoodExams();
            fm.beginTransaction().add(taskFragmentMoodExams, TAG_TASK_FRAGMENT_MOOD_EXAMS).commit();
        }
    }

    protected void initializeSugarLevelsTaskFragment() {
        taskFragmentSugarLevels = (TaskFragmentSugarLevels) fm.findFragmentByTag(TAG_TASK_FRAGMENT_SUGAR_LEVELS);
        if (null == taskFragmentSugarLevels) {
            taskFragmentSugarLevels = new TaskFragmentSugarLevels();
            fm.beginTransaction().add(taskFragmentSugarLevels, TAG_TASK_FRAGMENT_SUGAR_LEVELS).commit();
        }
    }

    protected void initializeWeightsTaskFragment() {
        taskFragmentWeights = (TaskFragmentWeights) fm.findFragmentByTag(TAG_TASK_FRAGMENT_WEIGHTS);
        if (null == taskFragmentWeights) {
            taskFragmentWeights = new TaskFragmentWeights();
            fm.beginTransaction().add(taskFragmentWeights, TAG_TASK_FRAGMENT_WEIGHTS).commit();
        }
    }

    protected void initializePulseOximetriesTaskFragment() {
        taskFragmentPulseOximetries = (TaskFragmentPulseOximetries) fm.findFragmentByTag(TAG_TASK_FRAGMENT_PULSE_OXIMETRIES);
        if (null == taskFragmentPulseOximetries) {
            taskFragmentPulseOximetries = new TaskFragmentPulseOximetries();
            fm.beginTransaction().add(taskFragmentPulseOximetries, TAG_TASK_FRAGMENT_PULSE_OXIMETRIES).commit();
        }
    }

    protected void initializeTemperaturesTaskFragment() {
        taskFragmentTemperatures = (TaskFragmentTemperatures) fm.findFragmentByTag(TAG_TASK_FRAGMENT_TEMPERATURES);
        if (null == taskFragmentTemperatures) {
            taskFragmentTemperatures = new TaskFragmentTemperatures();
            fm.beginTransaction().add(taskFragmentTemperatures, TAG_TASK_FRAGMENT_TEMPERATURES).commit();
        }
    }

    /**
     * Only STORE builds start the update check, and onResume calls this on every resume.
     */
    protected void initializeUpdate() {
        if (Finals.build == EBuildType.STORE) {
            SUpdateShow.showUpdateInfo(this).start();
        }
    }

    /**
     * The login fragment lives in sFm, so a lookup through fm would not find it and would add a
     * second instance.
     */
    protected void initializeLoginUserTaskFragment() {
        taskFragmentLoginUser = (TaskFragmentLoginUser) sFm.findFragmentByTag(TAG_TASK_FRAGMENT_LOGIN);
        if (null == taskFragmentLoginUser) {
            taskFragmentLoginUser = new TaskFragmentLoginUser();
            sFm.beginTransaction().add(taskFragmentLoginUser, TAG_TASK_FRAGMENT_LOGIN).commit();
        }
    }

    protected void initializeBodyMassTaskFragment() {
        taskFragmentBodyMassAnalysis = (TaskFragmentBodyMassAnalysis) fm.findFragmentByTag(TAG_TASK_FRAGMENT_BODY_MASS);
        if (null == taskFragmentBodyMassAnalysis) {
            taskFragmentBodyMassAnalysis = new TaskFragmentBodyMassAnalysis();
            fm.beginTransaction().add(taskFragmentBodyMassAnalysis, TAG_TASK_FRAGMENT_BODY_MASS).commit();
        }
    }

    protected void initializeSpirometryTaskFragment() {
        taskFragmentSpirometry = (TaskFragmentSpirometry) fm.findFragmentByTag(TAG_TASK_FRAGMENT_SPIRO);
        if (null == taskFragmentSpirometry) {
            taskFragmentSpirometry = new TaskFragmentSpirometry();
            fm.beginTransaction().add(taskFragmentSpirometry, TAG_TASK_FRAGMENT_SPIRO).commit();
        }
    }

    protected void initializeExamFileTaskFragment() {
        // Uses the fully qualified class name as tag, unlike the constant-based tags around it.
        taskFragmentExamFile = (TaskFragmentExamFile) fm.findFragmentByTag(TaskFragmentExamFile.class.getName());
        if (null == taskFragmentExamFile) {
            taskFragmentExamFile = new TaskFragmentExamFile();
            fm.beginTransaction().add(taskFragmentExamFile, TaskFragmentExamFile.class.getName()).commit();
        }
    }

    protected void initializeLaboratoryTaskFragment() {
        taskFragmentLaboratory = (TaskFragmentLaboratory) fm.findFragmentByTag(TAG_TASK_FRAGMENT_LAB);
        if (null == taskFragmentLaboratory) {
            taskFragmentLaboratory = new TaskFragmentLaboratory();
            fm.beginTransaction().add(taskFragmentLaboratory, TAG_TASK_FRAGMENT_LAB).commit();
        }
    }

    protected void initializeUrineDialysisTaskFragment() {
        taskFragmentUrineDialysis = (TaskFragmentUrineDialysis) fm.findFragmentByTag(TAG_TASK_FRAGMENT_URINE_DIALYSIS);
        if (null == taskFragmentUrineDialysis) {
            taskFragmentUrineDialysis = new TaskFragmentUrineDialysis();
            fm.beginTransaction().add(taskFragmentUrineDialysis, TAG_TASK_FRAGMENT_URINE_DIALYSIS).commit();
        }
    }

    /**
     * executePendingTransactions runs the add at once, so a newly created fragment is attached
     * before the caller uses it. This method is not part of startTaskFragments.
     */
    protected void initializeHeartRateTaskFragment() {
        taskFragmentHeartRate = (TaskFragmentHeartRate) fm.findFragmentByTag(TAG_FRAGMENT_HEART_RATE);
        if (null == taskFragmentHeartRate) {
            taskFragmentHeartRate = new TaskFragmentHeartRate();
            fm.beginTransaction().add(taskFragmentHeartRate, TAG_FRAGMENT_HEART_RATE).commit();
            fm.executePendingTransactions();
        }
    }

    protected void initializeTaskFragmentZephyr() {

        taskFragmentZephyr = (TaskFragmentZephyr) fm.findFragmentByTag(TaskFragmentZephyr.class.getName());
        if (null == taskFragmentZephyr) {
            taskFragmentZephyr = new TaskFragmentZephyr();
            fm.beginTransaction().add(taskFragmentZephyr, TaskFragmentZephyr.class.getName()).commit();
        }

    }

    /**
     * API 21 and above gets the Lollipop variant, and older versions get the Jelly Bean one.
     */
    protected void initializeTaskFragmentEcgWecardio() {

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            initializeTaskFragmentEcgWecardioLolipop();
        } else {
            initializeTaskFragmentEcgWecardioJellBean();
        }

    }

    protected void initializeTaskFragmentEcgWecardioLolipop() {

        // Both variants share the abstract class name as tag, so at most one is registered and
        // removeTaskFragmentEcgWecardio finds it either way. The abstract-typed field is set only
        // when a new instance is created here; a found instance leaves it as it was.
        taskFragmentEcgWecardioLolipop = (TaskFragmentEcgWecardioLolipop) fm.findFragmentByTag(AbstractTaskFragmentEcgWecardio.class.getName());
        if (null == taskFragmentEcgWecardioLolipop) {
            taskFragmentEcgWecardioLolipop = new TaskFragmentEcgWecardioLolipop();
            fm.beginTransaction().add(taskFragmentEcgWecardioLolipop, AbstractTaskFragmentEcgWecardio.class.getName()).commit();
            taskFragmentEcgWecardio = (AbstractTaskFragmentEcgWecardio) taskFragmentEcgWecardioLolipop;
        }

    }

    protected void initializeTaskFragmentEcgWecardioJellBean() {

        taskFragmentEcgWecardioJellBean = (TaskFragmentEcgWecardioJellBean) fm.findFragmentByTag(AbstractTaskFragmentEcgWecardio.class.getName());
        if (null == taskFragmentEcgWecardioJellBean) {
            taskFragmentEcgWecardioJellBean = new TaskFragmentEcgWecardioJellBean();
            fm.beginTransaction().add(taskFragmentEcgWecardioJellBean, AbstractTaskFragmentEcgWecardio.class.getName()).commit();
            taskFragmentEcgWecardio = (AbstractTaskFragmentEcgWecardio) taskFragmentEcgWecardioJellBean;
        }

    }

    protected void initializeTaskFragmentPulseOximeter() {

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            initializeTaskFragmentPulseOximeterLolipop();
        } else {
            initializeTaskFragmentPulseOximeterJellBean();
        }

    }

    protected void initializeTaskFragmentPulseOximeterLolipop() {

        taskFragmentPulseOximeterLolipop = (TaskFragmentPulseOximeterLolipop) fm.findFragmentByTag(AbstractTaskFragmentPulseOximeter.class.getName());
        if (null == taskFragmentPulseOximeterLolipop) {
            taskFragmentPulseOximeterLolipop = new TaskFragmentPulseOximeterLolipop();
            fm.beginTransaction().add(taskFragmentPulseOximeterLolipop, AbstractTaskFragmentPulseOximeter.class.getName()).commit();
            taskFragmentPulseOximeter = (AbstractTaskFragmentPulseOximeter) taskFragmentPulseOximeterLolipop;
        }

    }

    protected void initializeTaskFragmentPulseOximeterJellBean() {

        taskFragmentPulseOximeterJellBean = (TaskFragmentPulseOximeterJellBean) fm.findFragmentByTag(AbstractTaskFragmentPulseOximeter.class.getName());
        if (null == taskFragmentPulseOximeterJellBean) {
            taskFragmentPulseOximeterJellBean = new TaskFragmentPulseOximeterJellBean();
            fm.beginTransaction().add(taskFragmentPulseOximeterJellBean, AbstractTaskFragmentPulseOximeter.class.getName()).commit();
            taskFragmentPulseOximeter = (AbstractTaskFragmentPulseOximeter) taskFragmentPulseOximeterJellBean;
        }

    }

    /**
     * Calls stopScann on whichever variant is registered under the abstract class tag before
     * removing it; nothing happens when none is registered.
     */
    protected void removeTaskFragmentPulseOximeter() {

        AbstractTaskFragmentPulseOximeter abstractTaskFragmentPulseOximeter = (AbstractTaskFragmentPulseOximeter) fm.findFragmentByTag(AbstractTaskFragmentPulseOximeter.class.getName());
        if (null != abstractTaskFragmentPulseOximeter) {
            abstractTaskFragmentPulseOximeter.stopScann();
            fm.beginTransaction().remove(abstractTaskFragmentPulseOximeter).commit();
        }

    }

    /**
     * Held by sFm, like the login fragment, so lookups must go through the support manager.
     */
    protected void initializeTaskFragmentM4Medical(){

        m4medicalTaskFragment = (M4MedicalTaskFragment) sFm.findFragmentByTag(M4MedicalTaskFragment.class.getName());
        if (null == m4medicalTaskFragment) {
            m4medicalTaskFragment = new M4MedicalTaskFragment();
            sFm.beginTransaction().add(m4medicalTaskFragment, M4MedicalTaskFragment.class.getName()).commit();
        }

    }

    protected void initializeTaskFragmentPatientExamTypeSettings() {
        taskFragmentPatientExamTypeSettings = (TaskFragmentPatientExamTypeSettings) fm.findFragmentByTag(TAG_TASK_FRAGMENT_PATIENT_EXAM_TYPE_SETTINGS);
        if (null == taskFragmentPatientExamTypeSettings) {
            taskFragmentPatientExamTypeSettings = new TaskFragmentPatientExamTypeSettings();
            fm.beginTransaction().add(taskFragmentPatientExamTypeSettings, TAG_TASK_FRAGMENT_PATIENT_EXAM_TYPE_SETTINGS).commit();
        }
    }

    protected void initializeTaskFragmentPatientFeatures() {
        taskFragmentPatientFeatures = (TaskFragmentPatientFeatures) fm.findFragmentByTag(TAG_FRAGMENT_TASK_PATIENT_FEATURES);
        if (null == taskFragmentPatientFeatures) {
            taskFragmentPatientFeatures = new TaskFragmentPatientFeatures();
            fm.beginTransaction().add(taskFragmentPatientFeatures, TAG_FRAGMENT_TASK_PATIENT_FEATURES).commit();
        }
    }

    protected void initializeTaskFragTimetables() {
        timetablesTaskFragment = (TimetablesTaskFragment) fm.findFragmentByTag(TAG_FRAGMENT_TASKFRAG_TIMETABLES);
        if (null == timetablesTaskFragment) {
            timetablesTaskFragment = new TimetablesTaskFragment();
            fm.beginTransaction().add(timetablesTaskFragment, TAG_FRAGMENT_TASKFRAG_TIMETABLES).commit();
        }
    }

    /**
     * Like the heart-rate fragment, this fragment is added synchronously through
     * executePendingTransactions, so a new instance is attached before the caller continues.
     */
    protected void initTaskFragDoctorPro() {
        taskFragmentDoctorPro = (TaskFragmentDoctorPro) fm.findFragmentByTag(TAG_FRAGMENT_TASKFRAG_DOCTORPRO);
        if(null == taskFragmentDoctorPro) {
            taskFragmentDoctorPro = new TaskFragmentDoctorPro();
            fm.beginTransaction().add(taskFragmentDoctorPro, TAG_FRAGMENT_TASKFRAG_DOCTORPRO).commit();
            fm.executePendingTransactions();
        }
    }

    /**
     * Same API split as the other device fragments, written here with the named LOLLIPOP constant,
     * which equals 21.
     */
    protected void initializeTaskFragmentEcgWecardioPlus() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initializeTaskFragmentEcgWecardioPlusLolipop();
        } else {
            initializeTaskFragmentEcgWecardioPlusJellBean();
        }
    }

    protected void initializeTaskFragmentEcgWecardioPlusLolipop() {
        taskFragmentEcgWecardioPlusLolipop = (TaskFragmentEcgWecardioPlusLolipop) fm.findFragmentByTag(AbstractTaskFragmentEcgWecardioPlus.class.getName());
        if (null == taskFragmentEcgWecardioPlusLolipop) {
            taskFragmentEcgWecardioPlusLolipop = new TaskFragmentEcgWecardioPlusLolipop();
            fm.beginTransaction().add(taskFragmentEcgWecardioPlusLolipop, AbstractTaskFragmentEcgWecardioPlus.class.getName()).commit();
            taskFragmentEcgWecardioPlus = (AbstractTaskFragmentEcgWecardioPlus) taskFragmentEcgWecardioPlusLolipop;
            // Only this variant calls initialize, passing the patient row for userItem and this
            // activity; it runs only when a new instance is created, and userItem must be
            // non-null.
            taskFragmentEcgWecardioPlus.initialize(Patient.getFromDatabase( userItem.getIdServera()), this);
        }
    }

    protected void initializeTaskFragmentEcgWecardioPlusJellBean() {
        taskFragmentEcgWecardioPlusJellBean = (TaskFragmentEcgWecardioPlusJellBean) fm.findFragmentByTag(AbstractTaskFragmentEcgWecardioPlus.class.getName());
        if (null == taskFragmentEcgWecardioPlusJellBean) {
            taskFragmentEcgWecardioPlusJellBean = new TaskFragmentEcgWecardioPlusJellBean();
            fm.beginTransaction().add(taskFragmentEcgWecardioPlusJellBean, AbstractTaskFragmentEcgWecardioPlus.class.getName()).commit();
            taskFragmentEcgWecardioPlus = (AbstractTaskFragmentEcgWecardioPlus) taskFragmentEcgWecardioPlusJellBean;
        }
    }

    protected void initializeAvailableDevicesTaskFragment() {
        taskFragmentPatientAvailableDevices = (TaskFragmentPatientAvailableDevices) fm.findFragmentByTag(TAG_FRAGMENT_PATIENT_AVAILABLE_DEVICES);
        if (null == taskFragmentPatientAvailableDevices) {
            taskFragmentPatientAvailableDevices = new TaskFragmentPatientAvailableDevices();
            fm.beginTransaction().add(taskFragmentPatientAvailableDevices, TAG_FRAGMENT_PATIENT_AVAILABLE_DEVICES).commit();
        }
        // Only the PATIENT application type starts the device download, and that needs a non-null
        // userItem.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            taskFragmentPatientAvailableDevices.start(userItem);
            taskFragmentPatientAvailableDevices.getAvailableDevices(userItem.getIdServera());
        }
    }

    protected void initializeThresholdsTaskFragment() {
        taskFragmentPatientExamThresholds = (TaskFragmentPatientExamThresholds) fm.findFragmentByTag(TAG_FRAGMENT_PATIENT_THRESHOLDS);
        if (null == taskFragmentPatientExamThresholds) {
            taskFragmentPatientExamThresholds = new TaskFragmentPatientExamThresholds();
            fm.beginTransaction().add(taskFragmentPatientExamThresholds, TAG_FRAGMENT_PATIENT_THRESHOLDS).commit();
        }
        // Unlike available devices, thresholds always download. The static patient id in
        // SThresholdServices is set to the user's server id before the request.
        taskFragmentPatientExamThresholds.start(userItem);
        SThresholdServices.setPatientId(userItem.getIdServera());
        taskFragmentPatientExamThresholds.getPatientExamThresholds(userItem.getIdServera());
    }

    @Override
    public void onStartRefreshToken(EApiType eApiType) {
        if (taskFragmentLoginUser == null) {
            initializeLoginUserTaskFragment();
            if (taskFragmentLoginUser != null) {
                onStartRefreshToken(eApiType);
            } else {
                onEndRefreshToken(eApiType);
            }
        } else {
            if (null == userItem){
                onEndRefreshToken(eApiType);
            } else {
                if (!taskFragmentLoginUser.isDownload()) {
                    // The stored password is decrypted with PasswordHashService and handed to the
                    // login fragment together with eApiType.
                    taskFragmentLoginUser.onRefreshToken(userItem, PasswordHashService.decryptKey(userItem.getPassword()), eApiType, false);
                } else {
                    onEndRefreshToken(eApiType);
                }
            }
        }
    }

    @Override
    public void onEndRefreshToken(EApiType eApiType) {
        if (eApiType != null) {
            switch (eApiType) {
                case EKGExamSend:
                    taskFragmentSendReadings.setSend(false);
                    break;
                case Readings:
                    taskFragmentReadings.continueDownload(userItem);
                    break;
                case SugarLevel:
                    taskFragmentSugarLevels.setDownload(false);
                    taskFragmentSugarLevels.startGet(userItem);
                    break;
                case SugarLevelSend:
                    taskFragmentSugarLevels.continueDownload(userItem);
                    break;
                case SugarLevelPut:
                    taskFragmentSugarLevels.continuePut();
                    break;
                case BloodPressure:
                    taskFragmentBloodPressures.setDownload(false);
                    taskFragmentBloodPressures.startGet(userItem);
                    break;
                case BloodPressureSend:
                    taskFragmentBloodPressures.continueDownload(userItem);
                    break;
                case BodyMassAnalysis:
                    taskFragmentBodyMassAnalysis.setDownload(false);
                    taskFragmentBodyMassAnalysis.startGet(userItem);
                    break;
                case BodyMassAnalysisSend:
                    taskFragmentBodyMassAnalysis.continueDownload(userItem);
                    break;
                case ImageryExams:
                    taskFragmentExamFile.setDownload(false);
                    taskFragmentExamFile.startGetAll(userItem);
                    break;
                case ImageryExams_Derm:
                    taskFragmentExamFile.setDownload(false);
                    taskFragmentExamFile.startGetAllDerm(userItem);
                    break;
                case Food:
                    taskFragmentFoodExams.setDownload(false);
                    taskFragmentFoodExams.startGet(userItem);
                    break;
                case FoodSend:
                    taskFragmentFoodExams.continueDownload(userItem);
                    break;
                case Mood:
                    taskFragmentMoodExams.setDownload(false);
                    taskFragmentMoodExams.startGet(userItem);
                    break;
                case MoodSend:
                    taskFragmentMoodExams.continueDownload(userItem);
                    break;
                case LaboratoryExams:
                    taskFragmentLaboratory.setDownload(false);
                    taskFragmentLaboratory.startGet(userItem);
                    break;
                case LaboratoryExamsSend:
                    taskFragmentLaboratory.continueDownload(userItem);
                    break;
                case PulseOximetry:
                    taskFragmentPulseOximetries.setDownload(false);
                    taskFragmentPulseOximetries.startGet(userItem);
                    break;
                case PulseOximetrySend:
                    taskFragmentPulseOximetries.continueDownload(userItem);
                    break;
                case Spirometry:
                    taskFragmentSpirometry.setDownload(false);
                    taskFragmentSpirometry.startGet(userItem);
                    break;
                case SpirometrySend:
                    taskFragmentSpirometry.continueDownload(userItem);
                    break;
                case Temperature:
                    taskFragmentTemperatures.setDownload(false);
                    taskFragmentTemperatures.startGet(userItem);
                    break;
                case TemperatureSend:
                    taskFragmentTemperatures.continueDownload(userItem);
                    break;
                case UrineDialysis:
                    taskFragmentUrineDialysis.setDownload(false);
                    taskFragmentUrineDialysis.startGet(userItem);
                    break;
                case UrineDialysisSend:
                    taskFragmentUrineDialysis.continueDownload(userItem);
                    break;
                case Weight:
                    taskFragmentWeights.setDownload(false);
                    taskFragmentWeights.startGet(userItem);
                    break;
                case WeightSend:
                    taskFragmentWeights.continueDownload(userItem);
                    break;
                case OrderDetails:
                    taskFragmentOrderDetails.setDownload(false);
                    taskFragmentOrderDetails.start(userItem);
                    break;
                case Statistics:
                    taskFragmentStatistics.setDownload(false);
                    taskFragmentStatistics.start(userItem);
                    break;
                case Patients:
                    taskFragmentPatient.setDownload(false);
                    taskFragmentPatient.start(userItem);
                    break;
                case PdfReport:
                    taskFragmentPdfRaport.setDownload(false);
                    taskFragmentPdfRaport.start(userItem);
                    break;
                case StatisticOrder:
                    onEndRefreshTokenStatisticOrder(eApiType, readingid, orderId);
                    break;
                case OrderDetailsSend:
                    // This replays the order held in the order field, which
                    // onStartRefreshTokenOrder sets before the refresh starts.
                    onEndRefreshTokenOrder(EApiType.OrderDetailsSend, order);
                    break;
                case ImageryExamFile:
                    // Retries with the exam file that the fragment itself returns from
                    // getExamFileDB.
                    taskFragmentExamFile.getExamFileAsync(taskFragmentExamFile.getExamFileDB());
                    break;
                case PdfReportFile:
                    taskFragmentPdfRaport.setDownload(false);
                    // orderId is the field last written by onStartRefreshTokenValue or
                    // onStartRefreshTokenStatisticOrder. PdfReportFileRoot below reads it the same
                    // way.
                    taskFragmentPdfRaport.startGetPdfFile(orderId);
                    break;
                case PdfReportFileRoot:
                    taskFragmentPdfRaport.setDownload(false);
                    taskFragmentPdfRaport.startGetPdfFileExamRoot(orderId);
                    break;
                case PatientExamTypeSettings:
                    taskFragmentPatientExamTypeSettings.setDownload(false);
                    taskFragmentPatientExamTypeSettings.start(userItem);
                    break;
                case ImageryExamFileType:
                    taskFragmentExamFile.continueGetPatientExamType();
                    break;
                case DeviceAvailable:
                    taskFragmentPatientAvailableDevices.setDownload(false);
                    taskFragmentPatientAvailableDevices.getAvailableDevices(userItem.getIdServera());
                    break;
                case ExamThreshold:
                    taskFragmentPatientExamThresholds.continueGetThresholds();
                    break;
                case HeartRateStatistic:
                    taskFragmentHeartRate.setDownload(false);
                    taskFragmentHeartRate.startGetStatistics(userItem);
                    break;
                case HeartRateDay:
                    taskFragmentHeartRate.setDownload(false);
                    taskFragmentHeartRate.continueDownloadDay();
                    break;
                case CtgReport:
                    taskFragmentPdfRaport.continueGetCTGReport();
                    break;
                case DermoReport:
                    taskFragmentPdfRaport.continueGetDermatologyReport();
                    break;
								case PdfExam:
										// PdfExam resumes two requests in a row: the ECG PDF post,
										// then the exam-type fetch of the exam-file fragment.
										taskFragmentGetEcgPdf.continuePostEcgPdf();
                    taskFragmentExamFile.continueGetPatientExamType();
                    break;
                case PatientDevices:
                    // From here on each case skips its call while the fragment field is null, and
                    // that resumed request is dropped.
                    if (taskFragmentDevicePatientMap != null) {
                        taskFragmentDevicePatientMap.getPatientDevices();
                    }
                    break;
                case GetPatientDoctors:
                    if(taskFragmentPatient != null) {
                        taskFragmentPatient.continueGetPatientDoctors();
                    }
                    break;
                case PatientFeatures:
                    if(taskFragmentPatientFeatures != null) {
                        taskFragmentPatientFeatures.start(userItem);
                    }
                    break;
                case TimetablesDelete:
                    if(timetablesTaskFragment != null) {
                        timetablesTaskFragment.continueDelete();
                    }
                    break;
                case TimetablesDoctorGet:
                    if(timetablesTaskFragment != null) {
                        timetablesTaskFragment.continueGetPerDoctor();
                    }
                    break;
                case TimetablesPatientGet:
                    if(timetablesTaskFragment != null) {
                        timetablesTaskFragment.continueGetPerPatient();
                    }
                    break;
                case TimetablesPost:
                    if(timetablesTaskFragment != null) {
                        timetablesTaskFragment.continuePost();
                    }
                    break;
                case TimetablesPut:
                    if(timetablesTaskFragment != null) {
                        timetablesTaskFragment.continuePut();
                    }
                    break;
                case WorkHoursDoctorGet:
                    if(timetablesTaskFragment != null) {
                        timetablesTaskFragment.continueGetWorkHours();
                    }
                    break;
                case DoctorGetSingle:
                    if(taskFragmentDoctorPro != null) {
                        taskFragmentDoctorPro.continueGetSingleDoctor();
                    }
                    break;
                case DoctorGetNotAssigned:
                    if(taskFragmentDoctorPro != null) {
                        taskFragmentDoctorPro.getNotAssignedDoctors();
                    }
                    break;
                // Types without a case are ignored after a refresh.
                default:
                    break;
            }
        }
    }

    /**
     * Written only when onStartRefreshTokenOrder actually starts a refresh; direct calls to
     * onEndRefreshTokenOrder use their parameter instead.
     */
    Order order;

    @Override
    public void onStartRefreshTokenOrder(EApiType eApiType, Order order) {
        if (taskFragmentLoginUser == null) {
            initializeLoginUserTaskFragment();
            if (taskFragmentLoginUser != null) {
                onStartRefreshTokenOrder(eApiType, order);
            } else {
                onEndRefreshTokenOrder(eApiType, order);
            }
        } else {
            if (null == userItem){
                onEndRefreshTokenOrder(eApiType, order);
            } else {
                if (!taskFragmentLoginUser.isDownload()) {
                    this.order = order;
                    taskFragmentLoginUser.onRefreshToken(userItem, PasswordHashService.decryptKey(userItem.getPassword()), eApiType, false);
                } else {
                    onEndRefreshTokenOrder(eApiType, order);
                }
            }
        }
    }

    @Override
    public void onEndRefreshTokenOrder(EApiType eApiType, Order order) {
        if (eApiType != null) {
            switch (eApiType) {
                case OrderDetailsSend:
                    taskFragmentOrderDetails.setDownload(false);
                    taskFragmentOrderDetails.startNewOrder(order);
                    break;
            }
        }
    }

    @Override
    public void onStartRefreshTokenValue(EApiType eApiType, int value) {
        if (taskFragmentLoginUser == null) {
            initializeLoginUserTaskFragment();
            if (taskFragmentLoginUser != null) {
                onStartRefreshTokenValue(eApiType, value);
            } else {
                onEndRefreshTokenValue(eApiType, value);
            }
        } else {
            if (null == userItem){
                onEndRefreshTokenValue(eApiType, value);
            } else {
                if (!taskFragmentLoginUser.isDownload()) {
                    taskFragmentLoginUser.onRefreshToken(userItem, PasswordHashService.decryptKey(userItem.getPassword()), eApiType, false);
                    orderId = value;
                } else {
                    onEndRefreshTokenValue(eApiType, value);
                }
            }
        }
    }

    @Override
    public void onEndRefreshTokenValue(EApiType eApiType, int value) {
        if (eApiType != null) {
            switch (eApiType) {
                case PdfReportFile:
                    taskFragmentPdfRaport.setDownload(false);
                    taskFragmentPdfRaport.startGetPdfFile(value);
                    break;
                case MedicalFacilities:
                    taskFragmentMedicalFalcilities.setDownload(false);
                    taskFragmentMedicalFalcilities.startGetMedicalFalcilities(value);
                    break;
            }
        }
    }

    @Override
    public void onStartRefreshTokenStatisticOrder(EApiType eApiType, int readingId, int orderId) {
        if (taskFragmentLoginUser == null) {
            initializeLoginUserTaskFragment();
            if (taskFragmentLoginUser != null) {
                onStartRefreshTokenStatisticOrder(eApiType, readingId, orderId);
            } else {
                onEndRefreshTokenStatisticOrder(eApiType, readingId, orderId);
            }
        } else {
            if (null == userItem){
                onEndRefreshTokenStatisticOrder(eApiType, readingId, orderId);
            } else {
                if (!taskFragmentLoginUser.isDownload()) {
                    // readingid and orderId are stored before the refresh starts so that the
                    // StatisticOrder case in onEndRefreshToken can use them. That branch reads the
                    // fields, not parameters.
                    readingid = readingId;
                    this.orderId = orderId;
                    taskFragmentLoginUser.onRefreshToken(userItem, PasswordHashService.decryptKey(userItem.getPassword()), eApiType, false);
                } else {
                    onEndRefreshTokenStatisticOrder(eApiType, readingId, orderId);
                }
            }
        }
    }

    @Override
    public void onEndRefreshTokenStatisticOrder(EApiType eApiType, int readingId, int orderId) {
        switch (eApiType) {
            case StatisticOrder:
                taskFragmentStatistics.setDownload(false);
                taskFragmentStatistics.startGetStatisticOrder(readingId, orderId, userItem);
                break;
        }
    }


    @Override
    public void onStartRefreshTokenPatient(EApiType eApiType, Patient patient) {
        if (taskFragmentLoginUser == null) {
            initializeLoginUserTaskFragment();
            if (taskFragmentLoginUser != null) {
                onStartRefreshTokenPatient(eApiType, patient);
            } else {
                onEndRefreshTokenPatient(eApiType, patient);
            }
        } else {
            if (null == userItem){
                onEndRefreshTokenPatient(eApiType, patient);
            } else {
                if (!taskFragmentLoginUser.isDownload()) {
                    taskFragmentLoginUser.onRefreshTokenPatient(userItem, PasswordHashService.decryptKey(userItem.getPassword()), eApiType, false, patient);
                } else {
                    onEndRefreshTokenPatient(eApiType, patient);
                }
            }
        }
    }

    @Override
    public void onEndRefreshTokenPatient(EApiType eApiType, Patient patient) {
        switch (eApiType) {
            case PatientsUpdate:
                taskFragmentPatient.setDownload(false);
                taskFragmentPatient.sendPatientPersonality(patient, userItem);
                break;
        }
    }

    @Override
    public void onStartRefreshTokenChangePassPatient(EApiType eApiType, ChangePassword changePassword) {
        if (taskFragmentLoginUser == null) {
            initializeLoginUserTaskFragment();
            if (taskFragmentLoginUser != null) {
                onStartRefreshTokenChangePassPatient(eApiType, changePassword);
            } else {
                onEndRefreshTokenChangePassPatient(eApiType, changePassword);
            }
        } else {
            if (null == userItem){
                onEndRefreshTokenChangePassPatient(eApiType, changePassword);
            } else {
                if (!taskFragmentLoginUser.isDownload()) {
                    taskFragmentLoginUser.onRefreshTokenChangePassword(userItem, PasswordHashService.decryptKey(userItem.getPassword()), eApiType, false, changePassword);
                } else {
                    onEndRefreshTokenChangePassPatient(eApiType, changePassword);
                }
            }
        }
    }

    @Override
    public void onEndRefreshTokenChangePassPatient(EApiType eApiType, ChangePassword changePassword) {
        switch (eApiType) {
            case ChangePassPatient:
                taskFragmentChangePassword.changePasswordPatient(userItem, changePassword);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if (Finals.build == EBuildType.DEBUG)
            checkForUpdates();
        initializeUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterManagers();
    }

    @Override
    public UserItem onGetUserItem() {
        return userItem;
    }

    @Override
    public boolean onGetEmergencyMode() {
        return isEmergency;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Bundle bundle = new Bundle();
        bundle.putString(SERIALIZABLE_USER, userLogin);
        bundle.putBoolean(SERIALIZABLE_EMERGENCY, isEmergency);
        bundle.putSerializable("USER", userItem);
        if (emailAddress != null)
            bundle.putString(TAG_EMAIL, emailAddress);
        outState.putBundle("TEST", bundle);
        super.onSaveInstanceState(outState);
    }

    /**
     * This reads the keys that onSaveInstanceState nests under "TEST".
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The assignment swaps savedInstanceState for its nested "TEST" bundle, and a missing
        // bundle skips all restoring. Each key is read only when present, so absent keys keep
        // their current values; userItem is not read here because onCreate already restored it.
        if (savedInstanceState != null && (savedInstanceState = savedInstanceState.getBundle("TEST")) != null) {
            if (savedInstanceState.containsKey(SERIALIZABLE_USER)) {
                userLogin = savedInstanceState.getString(SERIALIZABLE_USER, "");
            }

            if (userLogin != null) {
                Settings.Secure.getString(getContentResolver(), userLogin);
            } else {
                Log.i("USER", "USER ITEM IS NULL");
            }

            if (savedInstanceState.containsKey(SERIALIZABLE_EMERGENCY)) {
                isEmergency = savedInstanceState.getBoolean(SERIALIZABLE_EMERGENCY, isEmergency);
            }
            if (savedInstanceState.containsKey(TAG_EMAIL)) {
                emailAddress = savedInstanceState.getString(TAG_EMAIL);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (close == 0) {
                Toast.makeText(this, getString(R.string.back_info), Toast.LENGTH_SHORT).show();
                close++;
            } else {
                if (close == 1) {
                    this.finish();
                }
            }
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                this.finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        unregisterManagers();
        isVisible = false;
        super.onPause();
    }

    /**
     * The keyboard is hidden 700 ms later through a Handler on the calling thread's looper, so the
     * caller must run on a looper thread such as the main thread. If the view has lost its window
     * token by then, the token of the content view is used, and nothing happens when that view is
     * absent.
     */
    public void hideSoftKeyboard(final View view) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    View v = findViewById(R.id.content);
                    if (v != null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }, 700);
    }

    /**
     * Starts App Center with analytics, crash reporting and distribution, using the app secret
     * from string resources; onResume calls this only in DEBUG builds.
     */
    private void checkForUpdates() {
        String appSecret = getString(R.string.HOCKEYAPP_APP_ID);
        AppCenter.start(getApplication(), appSecret,
                Analytics.class, Crashes.class, Distribute.class);
    }

    private void unregisterManagers() {
 
    }

    @Override
    public void onPatientUpdate() {
        if (userItem != null) {
            user = Patient.getFromDatabase(userItem.getIdServera());
            setDataHeader();
        }
    }

    @Override
    public void onPatientFailure() {

    }

    @Override
    public void onPatientUpdated(Patient patient) {
        user = patient;
        setDataHeader();
    }

    @Override
    public void setEmailAdress(String emailAdress) {
        this.emailAddress = emailAdress;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public void startRecordExam(EEkgType tag) {

    }

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Log tag for the Play services check and push registration.
     */
    public String TAG = "AZURE_PUSH";

    /**
     * Returns true only for SUCCESS. A user-resolvable problem shows the Play services error
     * dialog, and any other problem is only logged. Both failure paths return false, so push
     * registration is skipped.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported by Google Play Services.");
            }
            return false;
        }
        return true;
    }

    private GoogleCloudMessaging gcm;

    /**
     * Requires a non-null userItem. The USER_ID extra is the lower-cased UUID when present, else
     * the server id as text. On Android O and above the service starts as a foreground service,
     * since that platform restricts starting plain background services.
     */
    public void registerWithNotificationHubs(Context context) {
        Log.i(TAG, " Registering with Notification Hubs");
        if (checkPlayServices()) {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            Bundle mBundle = new Bundle();
            if (userItem.getUUID() != null)
                mBundle.putString("USER_ID", userItem.getUUID().toLowerCase());
            else
                mBundle.putString("USER_ID", String.valueOf(userItem.getIdServera()));

            intent.putExtras(mBundle);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    public boolean getAccess() {
        taskFragmentSendReadings = (TaskFragmentSendReadings) fm.findFragmentByTag(TAG_TASK_FRAGMENT_SEND_READINGS);
        if (taskFragmentSendReadings != null) {
            return taskFragmentSendReadings.canGainAccess();
        }
        return true;
    }

    /**
     * In emergency mode the fragment is not created here, so the device request runs only if an
     * earlier call already set taskFragmentDevicePatientMap.
     */
    protected void getDevicesUser() {
        if (!isEmergency) {
            initializeTaskFragmentPatientDevices();
        }
        if (taskFragmentDevicePatientMap != null) {
            taskFragmentDevicePatientMap.getPatientDevices();
        }
    }

    protected void initTaskFragMiBCScale() {
        // getFragmentManager() is the same platform manager stored in fm.
        taskFragmentXiaomiBCScale = (TaskFragmentXiaomiBCScale) getFragmentManager().findFragmentByTag(TASK_FRAG_MI_BCS);
        if (null == taskFragmentXiaomiBCScale) {
            taskFragmentXiaomiBCScale = new TaskFragmentXiaomiBCScale();
            getFragmentManager().beginTransaction().add(taskFragmentXiaomiBCScale, TASK_FRAG_MI_BCS).commit();
        }
    }

    @Override
    public void setImpedance(double impedance) {

    }

    /**
     * Stops scanning on the registered weight fragment variant before removing it; nothing happens
     * when none is registered.
     */
    protected void removeTaskFragmentWeight() {

        AbstractTaskFragmentWeight abstractTaskFragmentWeight = (AbstractTaskFragmentWeight) fm.findFragmentByTag( AbstractTaskFragmentWeight.class.getName() );
        if( null != abstractTaskFragmentWeight ) {
            abstractTaskFragmentWeight.stopScann();
            fm.beginTransaction().remove(abstractTaskFragmentWeight).commit();
        }

    }
    /**
     * Same stop-then-remove step for the live blood pressure fragment, found by its abstract class
     * name.
     */
    protected void removeTaskFragmentLiveBP() {

        AbstractTaskFragmentLiveBloodPressure abstractTaskFragmentLiveBloodPressure = (AbstractTaskFragmentLiveBloodPressure) fm.findFragmentByTag( AbstractTaskFragmentLiveBloodPressure.class.getName() );
        if( null != abstractTaskFragmentLiveBloodPressure ) {
            abstractTaskFragmentLiveBloodPressure.stopScann();
            fm.beginTransaction().remove(abstractTaskFragmentLiveBloodPressure).commit();
        }

    }

    /**
     * Picks the weight fragment variant for the API level; both variants share the abstract class
     * name as tag.
     */
    protected void initializeTaskFragmentWeight() {

        if( android.os.Build.VERSION.SDK_INT >= 21 ) {
            initializeTaskFragmentWeightLolipop();
        } else {
            initializeTaskFragmentWeightJellBean();
        }

    }

    /**
     * Creates the body-composition scale fragment from the MiScale2 classes, with the variant
     * chosen by API level.
     */
    protected void initializeTaskFragmentWeightComposition() {

        if( android.os.Build.VERSION.SDK_INT >= 21 ) {
            initializeTaskFragmentMiScale2Lolipop();
        } else {
            initializeTaskFragmentMiScale2JellBean();
        }
    }

    protected void initializeTaskFragmentWeightLolipop() {

        // getFragmentManager() is the same manager as fm, so this method and the Jelly Bean one
        // share a single tag namespace.
        taskFragmentWeightLolipop = (TaskFragmentWeightLolipop) getFragmentManager().findFragmentByTag( AbstractTaskFragmentWeight.class.getName() );
        if( null == taskFragmentWeightLolipop ) {
            taskFragmentWeightLolipop = new TaskFragmentWeightLolipop();
            getFragmentManager().beginTransaction().add(taskFragmentWeightLolipop, AbstractTaskFragmentWeight.class.getName()).commit();
            taskFragmentWeight = (AbstractTaskFragmentWeight) taskFragmentWeightLolipop;
        }

    }

    protected void initializeTaskFragmentWeightJellBean() {

        taskFragmentWeightJellBean = (TaskFragmentWeightJellBean) fm.findFragmentByTag(AbstractTaskFragmentWeight.class.getName());
        if (null == taskFragmentWeightJellBean) {
            taskFragmentWeightJellBean = new TaskFragmentWeightJellBean();
            fm.beginTransaction().add(taskFragmentWeightJellBean, AbstractTaskFragmentWeight.class.getName()).commit();
            taskFragmentWeight = (AbstractTaskFragmentWeight) taskFragmentWeightJellBean;
        }

    }

    protected void initializeTaskFragmentMiScale2Lolipop() {

        taskFragmentMiScale2Lolipop = (TaskFragmentMiScale2Lolipop) getFragmentManager().findFragmentByTag( AbstractTaskFragmentMiScale2.class.getName() );
        if( null == taskFragmentMiScale2Lolipop ) {
            taskFragmentMiScale2Lolipop = new TaskFragmentMiScale2Lolipop();
            getFragmentManager().beginTransaction().add(taskFragmentMiScale2Lolipop, AbstractTaskFragmentMiScale2.class.getName()).commit();
            taskFragmentMiScale2 = (AbstractTaskFragmentMiScale2) taskFragmentMiScale2Lolipop;
        }

    }

    protected void initializeTaskFragmentMiScale2JellBean() {

        taskFragmentMiScale2JellBean = (TaskFragmentMiScale2JellBean) fm.findFragmentByTag(AbstractTaskFragmentMiScale2.class.getName());
        if (null == taskFragmentMiScale2JellBean) {
            taskFragmentMiScale2JellBean = new TaskFragmentMiScale2JellBean();
            fm.beginTransaction().add(taskFragmentMiScale2JellBean, AbstractTaskFragmentMiScale2.class.getName()).commit();
            taskFragmentMiScale2 = (AbstractTaskFragmentMiScale2) taskFragmentMiScale2JellBean;
        }

    }

    /**
     * Stops scanning on the ECG fragment registered under its abstract class name, then removes
     * it.
     */
    protected void removeTaskFragmentEcgWecardio() {

        AbstractTaskFragmentEcgWecardio abstractTaskFragmentEcgWecardio = (AbstractTaskFragmentEcgWecardio) fm.findFragmentByTag( AbstractTaskFragmentEcgWecardio.class.getName() );
        if( null != abstractTaskFragmentEcgWecardio ) {
            abstractTaskFragmentEcgWecardio.stopScann();
            fm.beginTransaction().remove(abstractTaskFragmentEcgWecardio).commit();
        }

    }
    /**
     * Same stop-then-remove step for the plus ECG fragment family.
     */
    protected void removeTaskFragmentEcgWecardioPlus() {

        AbstractTaskFragmentEcgWecardioPlus abstractTaskFragmentEcgWecardio = (AbstractTaskFragmentEcgWecardioPlus) fm.findFragmentByTag( AbstractTaskFragmentEcgWecardioPlus.class.getName() );
        if( null != abstractTaskFragmentEcgWecardio ) {
            abstractTaskFragmentEcgWecardio.stopScann();
            fm.beginTransaction().remove(abstractTaskFragmentEcgWecardio).commit();
        }

    }

    /**
     * Picks the live blood pressure variant for the API level; the abstract field is set only when
     * a new instance is created.
     */
    protected void initializeTaskFragmentLiveBloodPressure() {

        if( android.os.Build.VERSION.SDK_INT >= 21 ) {
            initializeTaskFragmentLiveBloodPressureLolipop();
        } else {
            initializeTaskFragmentLiveBloodPressureJellBean();
        }
    }

    protected void initializeTaskFragmentLiveBloodPressureLolipop() {

        taskFragmentLiveBloodPressureLolipop = (TaskFragmentLiveBloodPressureLolipop) getFragmentManager().findFragmentByTag( AbstractTaskFragmentLiveBloodPressure.class.getName() );
        if( null == taskFragmentLiveBloodPressureLolipop ) {

            taskFragmentLiveBloodPressureLolipop = new TaskFragmentLiveBloodPressureLolipop();
            getFragmentManager().beginTransaction().add(taskFragmentLiveBloodPressureLolipop, AbstractTaskFragmentLiveBloodPressure.class.getName()).commit();
            taskFragmentLiveBloodPressure = (AbstractTaskFragmentLiveBloodPressure) taskFragmentLiveBloodPressureLolipop;

        }

    }

    protected void initializeTaskFragmentLiveBloodPressureJellBean() {

        taskFragmentLiveBloodPressureJellBean = (TaskFragmentLiveBloodPressureJellBean) getFragmentManager().findFragmentByTag( AbstractTaskFragmentLiveBloodPressure.class.getName() );
        if( null == taskFragmentLiveBloodPressureJellBean ) {
            taskFragmentLiveBloodPressureJellBean = new TaskFragmentLiveBloodPressureJellBean();
            getFragmentManager().beginTransaction().add(taskFragmentLiveBloodPressureJellBean, AbstractTaskFragmentLiveBloodPressure.class.getName()).commit();
            taskFragmentLiveBloodPressure = (AbstractTaskFragmentLiveBloodPressure) taskFragmentLiveBloodPressureJellBean;
        }

    }
}
