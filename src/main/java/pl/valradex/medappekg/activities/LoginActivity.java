/*
 * Handles sign-in for the ECG app in one of three ways: online against a server, against a local
 * access file when the network fails, or offline in emergency mode. For an online login,
 * StartLoginUser runs on a worker thread and looks up the server instance for the user name. It
 * then rebuilds apiService for that address and calls the login API. On the UI thread the result
 * leads either to the first-login fragment or to the sync record, the exam dictionary download and
 * EndLogin, which opens ActivityDrawerMain. At startup the activity also finishes an interrupted
 * reading and may show the news dialog, based on the stored version. The shared fields userItem,
 * pd, apiService and firstLogin carry state between these steps.
 */
package pl.valradex.medappekg.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.Cache;
import com.example.Models.Access;
import com.example.Models.AccessResponse;
import com.example.Models.ChangePassword;
import com.example.Models.DictionaryModel;
import com.example.Models.Doctor;
import com.example.Models.DoctorPatientMap;
import com.example.Models.Order;
import com.example.Models.Patient;
import com.example.Models.Readings;
import com.example.Models.ServerInstances;
import com.example.Models.SynchronizeDetails;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.distribute.Distribute;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.DictionaryModelDB;
import pl.valradex.ecgcore.Helper.LoginPreferences;
import pl.valradex.ecgcore.Helper.PatientsDB;
import pl.valradex.ecgcore.Helper.SynchronizeDetailsDB;
import pl.valradex.ecgcore.InterfaceApi.onDictionaryApi;
import pl.valradex.ecgcore.InterfaceApi.onDoctorsApi;
import pl.valradex.ecgcore.InterfaceApi.onLoginApi;
import pl.valradex.ecgcore.InterfaceApi.onPatientsApi;
import pl.valradex.ecgcore.InterfaceApi.onServerInstances;
import pl.valradex.ecgcore.Interfaces.IHelpInterfaces;
import pl.valradex.ecgcore.Interfaces.OnChangedPassword;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentLoginUser;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.activity.ALoginActivity;
import pl.valradex.ecgcore.activity.AboutActivity;
import pl.valradex.ecgcore.activity.PasswordActivity;
import pl.valradex.ecgcore.activity.PrivacyPolicyWebViewActivity;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.dialogfragment.PasswordDialogFragment;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.enums.EBuildType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.ApiServiceGovernorn;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.ecgcore.services.ValraDexStandard.ValradexV2Reader;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.ecgcore.services.SDatabaseServices;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.ecgcore.services.STokenServices;
import pl.valradex.ecgcore.services.SUpdateShow;
import pl.valradex.medappekg.Helper.VersionApplication;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.NewsInfoDialogFragment;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginActivity extends ALoginActivity implements NewsInfoDialogFragment.UpdateInterface, onPersistedData, IHelpInterfaces, OnChangedPassword,
        PasswordDialogFragment.OnStartLogin, View.OnFocusChangeListener {
    /**
     * Key of an intent extra; when the extra is present, onBackPressed reads it as a Boolean to
     * decide whether Back returns to StartActivity.
     */
    public static String LOGGED_FROM_NEW_SCREEN = "LOGGED_FROM_NEW_SCREEN";

    @BindView(R.id.chb_remember)
    CheckBox chb_remember;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R.id.login)
    protected EditText login;
    @BindView(R.id.password)
    protected EditText password;
    @BindView(R.id.demo_button)
    MenuItemEcg demo_button;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.login_logotype)
    ImageView logotype;
    @BindView(R.id.contact_about)
    TextView contact_about;
    @BindView(R.id.privacypolicy)
    TextView privacypolicy;
    private MenuItemEcg action_emergency;
    private MenuItemEcg email_sign_in_button;
    /**
     * Stays false unless the LOGGED_FROM_NEW_SCREEN extra holds true; it is read only in
     * onBackPressed.
     */
    private boolean shouldGoBackToNewLoginScreen = false;
    public TaskFragmentLoginUser taskFragmentLoginUser;
    /**
     * Tag under which the headless login task fragment is added, so
     * initializeLoginUserTaskFragment can find and reuse an existing instance.
     */
    public String TAG_TASK_FRAGMENT_LOGIN = TaskFragmentLoginUser.class.getName();
    /**
     * Key in this activity's private preferences holding the app version last recorded by
     * ReadVersionFromPreferences.
     */
    private final String VERSION = "VERSION";
    /**
     * Key for the count of further launches on which the news dialog still shows for the same
     * version.
     */
    private final String ITELATOR = "ITELATOR";
    private final String RESTART = "RESTART";
    /**
     * Back-press counter: at 0 a press shows a toast and moves it to 1; at 1 the next press closes
     * the activity.
     */
    int close = 0;

    /**
     * Set in ContinueLogin when the server reports the patient account expired with reason "First
     * login"; it sends a successful login to the first-login fragment instead of to sync.
     */
    private boolean firstLogin;
    private boolean back;

    /**
     * True only while an offline emergency login runs; it is passed to ActivityDrawerMain and
     * stamped on a recovered reading.
     */
    private boolean isEmergency;

    /**
     * Retrofit client used only for the server-instance lookup; built in initialize, before any
     * login is attempted.
     */
    public Retrofit apiServicesServer;

    /**
     * Null until StartLoginUser builds it for the server address it found, which is why
     * downloadDictionary checks it for null.
     */
    public ApiServiceGovernorn apiService;
    /**
     * Per-user sync record, looked up by server id and created and saved when absent.
     */
    SynchronizeDetails synchronizeDetails;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize sets the layout and binds views again, so the views bound here are replaced
        // by the second binding.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initialize();
        // Assigned after initialize, so the click handlers that log analytics events find it set
        // by the time the user can tap.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void initialize() {
        // The orientation is fixed by a resource flag, portrait when it is true and landscape
        // otherwise.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Built before any login so that StartLoginUser can query the server instances straight
        // away.
        this.apiServicesServer = createApiServicesServer(this);

        // Runs before isEmergency can be set, so a reading recovered here is always saved with the
        // emergency flag false.
        readBreakReading();
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        logotype.setVisibility(View.GONE);
        // When "remember" was stored, the saved user name is filled in with the cursor placed
        // after it; an empty or null name skips the cursor move.
        LoginPreferences loginPreferences = LoginPreferences.ReadAllParameters(MyApplication.getContext());
        if (loginPreferences.remember) {
            login.setText(loginPreferences.userName);
            if (!StringUtils.isEmptyOrNull(loginPreferences.userName))
                login.setSelection(loginPreferences.userName.length());
            chb_remember.setChecked(true);
        } else {
            chb_remember.setChecked(false);
        }
        version.setText(VersionApplication.VersionApplication());
        if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR && action_emergency != null)
            action_emergency.setVisibility(View.GONE);
        // Shows the news dialog only when the activity was started with the START_APPLICATION
        // extra set to true.
        showInfoUpdate();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // AppCenter is started only in debug builds.
        if (Finals.build == EBuildType.DEBUG)
            checkForUpdates();
        // The Play Store update check, unlike AppCenter, runs in every build type.
        AppUpdater appUpdater = new AppUpdater(this)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
        appUpdater.init();
        appUpdater.start();
        initializePasswordEditText();
        initializeContactText();
        setDemoVisibility();
        setEmergencyVisibility();
        // When the password field loses focus, onFocusChange hides the soft keyboard.
        password.setOnFocusChangeListener(this);
    }

    /**
     * Looks the view up again by id even though ButterKnife already bound it, then makes a tap
     * open AboutActivity.
     */
    private void initializeContactText() {
        contact_about = (TextView) findViewById(R.id.contact_about);
        contact_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, AboutActivity.class);
                LoginActivity.this.startActivity(i);
            }
        });
    }

    /**
     * Makes the demo button visible; that button starts the offline emergency login through
     * clickEmergency.
     */
    private void setEmergencyVisibility() {
        if (demo_button != null)
            demo_button.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both demo labels unconditionally.
     */
    private void setDemoVisibility() {
        TextView demo = ButterKnife.findById(this, R.id.tv_demo_version);
        TextView demo2 = ButterKnife.findById(this, R.id.tv_demonstration_purposes);
        demo.setVisibility(View.GONE);
        demo2.setVisibility(View.GONE);
    }

    /**
     * Reveals the password only while the right-hand drawable is held down. A press whose raw x is
     * at least the field's right edge minus the drawable width counts as a press on the icon; with
     * right 1000 and a 64 px icon that is x of 936 or more. ACTION_DOWN removes the masking and
     * ACTION_UP restores it, with the cursor put back at the end each time. Returning false lets
     * the EditText still handle the touch for focus and cursor placement.
     */
    private void initializePasswordEditText() {
        password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int len = password.getText().length();
                password.requestFocus();
                password.setLongClickable(false);
                // Index 2 of getCompoundDrawables is the right drawable, in the platform's order
                // left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (password.getRight() - password.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        password.setTransformationMethod(null);
                        password.setSelection(len);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (password.getRight() - password.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        password.setSelection(len);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Logs an analytics event and then starts the login. On API 23 and later, the permission
     * request runs only when all four permissions are denied; if even one is granted, startLogin
     * goes ahead with the two fields.
     */
    @Override
    @OnClick(R.id.email_sign_in_button)
    public void clickLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", "login_online");
        mFirebaseAnalytics.logEvent("select_content", bundle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                createAndroidPermission();
            } else {
                startLogin(password, login);
            }
        } else {
            startLogin(password, login);
        }
    }

    @Override
    public void startLoginContinue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = StartLoginUser(login.getText().toString(),
                        PasswordHashService.GetApplicationHashedPasswordString(password.getText().toString(),
                                login.getText().toString()));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A first login only continues when the login succeeded. firstLogin(userItem)
                        // is only called when the progress dialog is still showing, so a dialog
                        // that was already dismissed skips it.
                        if (firstLogin && success && userItem != null) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                                firstLogin(userItem);
                            }
                        } else {
                            // A successful login that is not a first login makes sure a sync
                            // record exists for the user's server id, changes the progress text
                            // and starts the dictionary download. A first login with success false
                            // also lands in this if/else and ends in the failure toast.
                            if (success && userItem != null) {
                                synchronizeDetails = SynchronizeDetailsDB.getByUserId(userItem.getIdServera());
                                if (synchronizeDetails == null) {
                                    synchronizeDetails = new SynchronizeDetails(userItem.getIdServera());
                                    synchronizeDetails.save();
                                }
                                pd.setMessage(getString(R.string.msg_progress_dialog_synchronize));
                                downloadDictionary();
                            } else {
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                Toast.makeText(getApplicationContext(), getString(R.string.action_login_faild), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Requests the "exams" dictionary asynchronously, using the token stored for the user's server
     * id. A non-null body is saved to the local dictionary. EndLogin is reached in every case:
     * after a response, after a failure, and straight away when there is no user, no network or no
     * apiService, so a missing dictionary never blocks the login.
     */
    private void downloadDictionary() {
        if (userItem != null && ECGUtils.IsNetwork(MyApplication.getContext(), userItem) && apiService != null) {
            onDictionaryApi serices = apiService.getRetrofit().create(onDictionaryApi.class);
            serices.onGetDictionary(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), "exams").enqueue(new retrofit2.Callback<DictionaryModel>() {
                @Override
                public void onResponse(Call<DictionaryModel> call, Response<DictionaryModel> response) {
                    if (response.body() != null)
                        DictionaryModelDB.updateDictionaryModel(response.body());
                    EndLogin(login.getText().toString());
                }

                @Override
                public void onFailure(Call<DictionaryModel> call, Throwable t) {
                    EndLogin(login.getText().toString());
                }
            });

        } else {
            EndLogin(login.getText().toString());
        }
    }

    /**
     * The worker thread only posts back to the UI thread, so all the work runs there. isEmergency
     * is cleared before the intent is built, so the emergency extra is always false on this path.
     * Preferences are written only when this is not a first login, because firstLogin already
     * stored them. The activity then opens the main drawer, dismisses the dialog, hides the
     * keyboard and finishes.
     */
    private void EndLogin(final String userName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LoginActivity.this.isEmergency = false;

                        if (!firstLogin) {
                            LoginPreferences.SetAllPreferences(MyApplication.getContext(), userName, true, chb_remember.isChecked());
                        }
                        Intent i = new Intent(LoginActivity.this, ActivityDrawerMain.class);
                        i.putExtra("SERIALIZABLE_USER", userItem.getUserName());
                        i.putExtra("SERIALIZABLE_EMERGENCY", isEmergency);
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                        startActivity(i);
                        hideSoftKeyboard(findViewById(R.id.content));
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * The permission check here differs from clickLogin's. The request runs only when phone state,
     * storage and location are all denied and camera is granted; in every other case the emergency
     * login starts directly.
     */
    @Override
    @OnClick(R.id.demo_button)
    public void clickEmergency() {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", "login_offline");
        mFirebaseAnalytics.logEvent("select_content", bundle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                createAndroidPermission();
            } else {
                startEmergency();
            }
        } else {
            startEmergency();
        }
    }

    /**
     * After offlineUser the userItem field is set, so the activity records the offline-login flag
     * and opens the main drawer with the emergency extra true.
     */
    private void startEmergency() {
        isEmergency = true;

        offlineUser();
        if (userItem != null) {
            LoginPreferences.SetIsLoginOfflineInSharedPreferences(MyApplication.getContext(), true);
            Intent i = new Intent(LoginActivity.this, ActivityDrawerMain.class);
            i.putExtra("SERIALIZABLE_USER", userItem.getUserName());
            i.putExtra("SERIALIZABLE_EMERGENCY", isEmergency);
            startActivity(i);
            hideSoftKeyboard(findViewById(R.id.content));
            finish();
        }
    }

    /**
     * Ensures a local user with id 0 exists. If none is stored, a new one is created with server
     * id 0 and saved. If one is stored and flagged as emergency, it is deleted and replaced by a
     * new one. If one is stored and not flagged, it is reused as it is.
     */
    public void offlineUser() {
        userItem = UserItem.getFromDatabase(0);
        if (userItem != null && userItem.isEmergency()) {
            UserItem.getFromDatabase(0).delete();
            userItem = null;
        }

        if (userItem == null) {
            userItem = new UserItem();
            userItem.setIdServera(0);
            userItem.save();
        }
    }

    @OnClick(R.id.link_password)
    public void startPasswordActivity() {
        Intent i = new Intent(this, PasswordActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.link_registration)
    public void startRegistrationActivity() {
        Intent i = new Intent(this, RegistrationActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.privacypolicy)
    public void clickPrivacyPolicy() {
        Intent i = new Intent(this, PrivacyPolicyWebViewActivity.class);
        startActivity(i);
    }

    private void showInfoUpdate() {
        boolean flag = getIntent().getBooleanExtra(SplashScreenStart.START_APPLICATION, false);
        if (flag) {
            ReadVersionFromPreferences();
        }
    }

    /**
     * Nothing is done when the news dialog calls back.
     */
    @Override
    public void StartUpdateInterface() {

    }

    /**
     * A temporary reading left in the database, for example by an interrupted recording, is
     * finished and saved as a new reading.
     */
    private void readBreakReading() {
        Readings readings = SDatabaseServices.loadTmpReading();
        if (readings != null) {
            SendReadingsBreak(readings);
        }
    }

    /**
     * Deletes depth-first. It stops at the first child that cannot be deleted and returns false,
     * leaving the remaining entries and the directory in place. A plain file, or an empty
     * directory, is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Decides whether the news dialog shows. With no stored version, the current version is stored
     * together with the counter (0 on first use) and no dialog appears. If the stored version
     * differs from the current one, the dialog shows and nothing is written here. If the versions
     * match and the counter is above 0, the counter drops by one and the dialog shows; a counter
     * of 2 shows it on two launches, writing 1 and then 0, and then it stops.
     */
    private void ReadVersionFromPreferences() {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String version = sharedPref.getString(VERSION, "");
        int itelator = sharedPref.getInt(ITELATOR, 0);
        if (StringUtils.isEmptyOrNull(version)) {
            WriteVersionToPreferences(VersionApplication.VersionApplication(), itelator);
        } else if (!version.equals(VersionApplication.VersionApplication())) {
            InfoDialog();
        } else if (version.equals(VersionApplication.VersionApplication()) && itelator != 0) {
            itelator -= 1;
            WriteVersionToPreferences(version, itelator);
            InfoDialog();
        }
    }

    private void WriteVersionToPreferences(String version, int itelator) {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(VERSION, version);
        editor.putInt(ITELATOR, itelator);
        // commit writes synchronously, so the values are stored before the dialog is shown.
        editor.commit();
    }

    private void WriteInfoRestartToPreferences(boolean restart) {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(RESTART, restart);
        editor.commit();
    }

    /**
     * Returns false when the RESTART key has never been written.
     */
    private boolean ReadInfoRestart() {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        return sharedPref.getBoolean(RESTART, false);
    }

    private void InfoDialog() {
        NewsInfoDialogFragment df = new NewsInfoDialogFragment();
        df.show(getSupportFragmentManager(), "nowe");
    }

    /**
     * Recomputes the length and end time of a recovered reading from its file. The value passed to
     * setDataTime is lenght / 4 / sample rate in integer arithmetic; for example, 1,000,000 / 4 /
     * 250 gives 1000. A zero sample rate or length skips this step, which also avoids dividing by
     * zero. An IOException leaves the reading unsaved and still temporary.
     */
    private void SendReadingsBreak(Readings readings) {
        try {
            ValradexV2Reader valradexV2Reader = new ValradexV2Reader(readings.getAndroidPath());
            long lenght = valradexV2Reader.lenght;

            if (readings.getSampleRate() != 0 && lenght != 0) {
                DataTime time = new pl.valradex.ecgcore.DimetekHelper.DataTime();
                time.setDataTime(lenght / 4 / readings.getSampleRate());
                readings.setLength(time.getTimeToTimer());
                DateTimeUtils.SetDateInGMTEndEcgFile(readings, time);
            }

            readings.setIsEmergency(isEmergency);
            readings.setDeviceId(1);
            readings.setFileFormatId(12);
            readings.setTmp(false);
            readings.setStatus("Status.New");
            readings.save();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra(LOGGED_FROM_NEW_SCREEN)) {
            // The extra is cast to Boolean, so it must have been put as a boolean value.
            shouldGoBackToNewLoginScreen = (Boolean) getIntent().getExtras().get(LOGGED_FROM_NEW_SCREEN);
        }

        // When the extra is true, Back goes to StartActivity with START_APPLICATION set and closes
        // this screen; otherwise it uses the two-press exit.
        if (shouldGoBackToNewLoginScreen) {
            Intent i = new Intent(this, StartActivity.class);
            i.putExtra(SplashScreenStart.START_APPLICATION, true);
            startActivity(i);
            finish();
            super.onBackPressed();
        } else {
            if (close == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.back_info), Toast.LENGTH_SHORT).show();
                close++;
            } else if (close == 1) {
                finish();
                super.onBackPressed();
            }
        }
    }

    /**
     * Blocking; it must run off the UI thread. The lowercased user name goes into Access, but the
     * server lookup uses the name as typed. A null lookup body fails the login. When
     * SetServerAddress returns true, the local database is cleared before apiService is rebuilt
     * for the new address. An IOException at any step, or having no network, falls back to
     * checking the local access file.
     */
    private boolean StartLoginUser(String username, String password) {
        boolean loggedIn = false;
        Access access = new Access();
        access.setUserName(username.toLowerCase());
        access.setPassword(password);
        if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR)
            access.setIsDoctor(true);
        if (ECGUtils.IsNetworkOnlyLogin(this)) {
            onServerInstances serverInstancesService = apiServicesServer.create(onServerInstances.class);
            Call<ServerInstances> serverInstancesCall = serverInstancesService.onGetServerInstances(username);

            try {
                ServerInstances serverInstances = serverInstancesCall.execute().body();
                if (serverInstances == null) {
                    loggedIn = false;
                } else {
                    boolean StopApp = SServerAddress.SetServerAddress(serverInstances, MyApplication.getContext(), LoginActivity.class);
                    if (StopApp)
                        cleareDatabase(getDatabaseStructure(Cache.openDatabase()), Cache.openDatabase());

                    this.apiService = new ApiServiceGovernorn(MyApplication.getContext());
                    // Gives the rebuilt API client the default timeout before the login call is made.
                    this.apiService.SetTimeout(Finals.defaultTimeoutSecond, MyApplication.getContext());

                    onLoginApi services = apiService.getRetrofit().create(onLoginApi.class);
                    Call<AccessResponse> rest = services.onStartLogin(access);
                    AccessResponse accessResponse = rest.execute().body();
                    loggedIn = ContinueLogin(accessResponse, access);
                }
            } catch (IOException e) {
                e.printStackTrace();
                loggedIn = ReadeFromFile(access.getUserName(), access.getPassword());
            }
        } else {
            loggedIn = ReadeFromFile(access.getUserName(), access.getPassword());
        }
        return loggedIn;
    }

    /**
     * Accepts only a response marked logged-in whose app type matches the doctor flag; any other
     * combination returns false. For patients, the "First login" check sets only firstLogin, and
     * the result is then overwritten by LoginOnlinePatient. For example, an expired "First login"
     * account whose patient fetch succeeds returns true with firstLogin true.
     */
    private boolean ContinueLogin(AccessResponse accessResponse, Access access) {
        boolean loggedIn = false;
        if (accessResponse != null && accessResponse.getIsLoggedIn()) {
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT && !access.isDoctor()) {
                if (accessResponse.isExpired() && accessResponse.getExpiryReason().equals("First login"))
                    loggedIn = true;
                firstLogin = loggedIn;
                loggedIn = LoginOnlinePatient(getApplicationContext(), access, accessResponse);
            } else if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR && access.isDoctor()) {
                loggedIn = LoginOnlineDoctor(this, access, accessResponse);
            }
        }
        return loggedIn;
    }

    /**
     * Called from the UI thread in startLoginContinue. It stores preferences with the second flag
     * false, unlike EndLogin, hides the keyboard and the bottom bar, and puts the first-login
     * fragment in the content view, passing the plain typed password.
     */
    public void firstLogin(UserItem userItem) {
        LoginPreferences.SetAllPreferences(MyApplication.getContext(), userItem.getUserName(), false, chb_remember.isChecked());
        hideSoftKeyboard(findViewById(R.id.content));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomLayout.setVisibility(View.GONE);
            }
        });
        firstLoginFragment(R.id.content, userItem, password.getText().toString());
    }

    @Override
    public void onChangedPassword(UserItem userItem, boolean checkBox) {
        LoginPreferences.SetAllPreferences(MyApplication.getContext(), userItem.getUserName(), true, checkBox);
        synchronizeDetails = SynchronizeDetailsDB.getByUserId(userItem.getIdServera());

        if (synchronizeDetails == null) {
            synchronizeDetails = new SynchronizeDetails(userItem.getIdServera());
            synchronizeDetails.save();
        }
        downloadDictionary();
    }

    /**
     * Incremental fetch: the last patient sync time is Base64-encoded and sent with the doctor id.
     * When at least one patient comes back, the first patient's server update date becomes the new
     * sync time before the list is saved. An empty, null or failed reply leaves the sync time
     * unchanged. The call blocks.
     */
    public void GetAllPatients(int id, SynchronizeDetails synchronizeDetails) {
        onPatientsApi services = apiService.getRetrofit().create(onPatientsApi.class);
        String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizePatiens());
        Call<ArrayList<Patient>> rest = services.onGetAllPatientsDoctor("YOUR_API_TOKEN", id, dateBase64);
        try {
            List<Patient> patients = rest.execute().body();
            if (patients != null && patients.size() > 0) {
                synchronizeDetails.setLastSynchronizePatiens(patients.get(0).getLastServerUpdateDate());
                synchronizeDetails.save();
                PatientsDB.AddPatientsToDatabase(patients);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads each patient not yet marked as sent, adding a doctor-patient map built from the
     * patient's creator. On a non-null reply, the server id is copied onto the local patient, the
     * pair is saved and every map returned by the server is saved. A patient whose call fails or
     * returns null is left unchanged here.
     */
    public void SendAllNotSendPatient() {
        ArrayList<Patient> notSendPatien = new ArrayList<>(PatientsDB.getOnePatientSend(false));
        for (Patient p : notSendPatien) {
            onPatientsApi services = apiService.getRetrofit().create(onPatientsApi.class);
            p.getDoctorPatientMap().add(CreateDoctorPatientMap(p));
            Call<Patient> call = services.onNewPatient("YOUR_API_TOKEN", p);
            try {
                Patient patient = call.execute().body();
                if (patient != null) {
                    patient.setSend(true);
                    p.setIdSerwer(patient.getIdSerwer());
                    DBServices.saveNewPatien(p, patient);
                    for (DoctorPatientMap dpm : patient.getDoctorPatientMap()) {
                        dpm.save();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private DoctorPatientMap CreateDoctorPatientMap(Patient patient) {
        DoctorPatientMap doctorPatientMap = new DoctorPatientMap();
        doctorPatientMap.setDoctorId(patient.getWhoCreate());
        doctorPatientMap.setPatientId(0);
        return doctorPatientMap;
    }

    /**
     * Works like GetAllPatients but for doctors: the first returned doctor's server update date
     * becomes the new medical-staff sync time, and every doctor in the list is updated locally.
     */
    private void GetAllMedicalPersonel(SynchronizeDetails synchronizeDetails) {
        onDoctorsApi services = apiService.getRetrofit().create(onDoctorsApi.class);
        String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeMedicalPersonel());
        Call<ArrayList<Doctor>> call = services.onGetAllDoctors("YOUR_API_TOKEN", dateBase64);
        try {
            List<Doctor> list = call.execute().body();
            if (list != null && list.size() > 0) {
                synchronizeDetails.setLastSynchronizeMedicalPersonel(list.get(0).getLastServerUpdateDate());
                synchronizeDetails.save();
                for (Doctor d : list) {
                    DBServices.UpdateDoctor(d);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline check of the credentials against the stored access file; an IOException counts as a
     * failed login.
     */
    private boolean ReadeFromFile(String userName, String password) {
        boolean readeAccesFile = false;
        try {
            readeAccesFile = SStorageDataECG.readeAccesFile(userName, password);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readeAccesFile;
    }

    /**
     * Fetches the patient with the token and id from the login response. It saves the patient with
     * its exam-type settings when the patient is not stored locally, or otherwise updates the
     * stored copy. The token is saved under the patient's server id. The result comes from
     * isSuccesLogin, using the hash of the typed password and login. Any exception gives false.
     */
    private boolean LoginOnlinePatient(Context context, Access access, AccessResponse accessResponse) {
        boolean loggedIn = false;
        try {
            onPatientsApi services = apiService.getRetrofit().create(onPatientsApi.class);
            Call<Patient> rest = services.onGetPatient(accessResponse.getToken(), accessResponse.getId());
            Patient patient = rest.execute().body();
            if (accessResponse != null && accessResponse.getIsLoggedIn() && patient != null) {
                Patient patient1 = Patient.getFromDatabase(accessResponse.getId());
                if (patient1 == null) {
                    patient.save();
                    patient.getPatientExamTypeSettings().save();
                } else
                    DBServices.updateNewPatient(patient1, patient);
                String hashed = PasswordHashService.GetApplicationHashedPasswordString(password.getText().toString(),
                        login.getText().toString());
                STokenServices.saveToken(accessResponse, patient.getIdSerwer());
                loggedIn = SDatabaseServices.isSuccesLogin(access, accessResponse, hashed, patient.getPatientUuid());
            }
        } catch (IOException ex) {
            ex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loggedIn;
    }

    /**
     * Same result rule as the patient login, but with the doctor fetched from the server and its
     * UUID; any exception gives false.
     */
    private boolean LoginOnlineDoctor(Context context, Access access, AccessResponse accessResponse) {
        boolean loggedIn = false;
        try {
            Doctor doctor = getDoctor(accessResponse.getId());
            if (accessResponse != null && accessResponse.getIsLoggedIn() && doctor != null) {
                String hashed = PasswordHashService.GetApplicationHashedPasswordString(password.getText().toString(),
                        login.getText().toString());
                loggedIn = SDatabaseServices.isSuccesLogin(access, accessResponse, hashed, doctor.getDoctorUuid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loggedIn;
    }

    /**
     * Returns null when the request throws an IOException, which makes LoginOnlineDoctor fail.
     */
    private Doctor getDoctor(int id) {
        Doctor doctor;
        onDoctorsApi service = apiService.getRetrofit().create(onDoctorsApi.class);
        Call<Doctor> rest = service.onGetOneDoctor("YOUR_API_TOKEN", id);
        try {
            return rest.execute().body();
        } catch (IOException e) {
            doctor = null;
            e.printStackTrace();
        }
        return doctor;
    }

    @Override
    public UserItem onGetUserItem() {
        return null;
    }

    @Override
    public boolean onGetEmergencyMode() {
        return false;
    }

    /**
     * The AppCenter secret is read from a string resource, and analytics, crash reporting and
     * distribution start together.
     */
    private void checkForUpdates() {
        String appSecret = getString(R.string.HOCKEYAPP_APP_ID);
        AppCenter.start(getApplication(), appSecret, Analytics.class, Crashes.class, Distribute.class);
    }

    private void unregisterManagers() {
    }

    @Override
    protected void onPause() {
        unregisterManagers();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the progress dialog first stops it from outliving the activity's window; any
        // exception is caught so that super.onDestroy still runs.
        unregisterManagers();
        try {
            if (pd != null && pd.isShowing())
                pd.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Store builds show the update info again on every resume.
        if (Finals.build == EBuildType.STORE)
            SUpdateShow.showUpdateInfo(this).start();
    }

    /**
     * Set while the window ignores touches; cleared by the delayed runnable in blockTouch.
     */
    boolean touchBlocked = false;

    private void blockTouch() {
        touchBlocked = true;
        // FLAG_NOT_TOUCHABLE makes the window ignore touches for 350 ms.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // a delayed handler clears FLAG_NOT_TOUCHABLE again
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                touchBlocked = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }, 350);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchBlocked) {
            blockTouch();//ignore further touches for a short while
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Acts only when no task fragment is referenced yet. It finds or adds the fragment, then
     * refreshes the token with the user's decrypted stored password, unless that fragment is
     * already downloading.
     */
    @Override
    public void onStartRefreshToken(EApiType eApiType) {
        if (taskFragmentLoginUser == null) {
            initializeLoginUserTaskFragment();
            if (!taskFragmentLoginUser.isDownload()) {
                taskFragmentLoginUser.onRefreshToken(userItem, PasswordHashService.decryptKey(userItem.getPassword()), eApiType, false);
            }
        }
    }

    /**
     * The fragment is added without a container; reusing it by tag means an instance already held
     * by the fragment manager is not added a second time.
     */
    protected void initializeLoginUserTaskFragment() {
        taskFragmentLoginUser = (TaskFragmentLoginUser) getSupportFragmentManager().findFragmentByTag(TAG_TASK_FRAGMENT_LOGIN);
        if (taskFragmentLoginUser == null) {
            taskFragmentLoginUser = new TaskFragmentLoginUser();
            getSupportFragmentManager().beginTransaction().add(taskFragmentLoginUser, TAG_TASK_FRAGMENT_LOGIN).commit();
        }
    }

    /**
     * Only the ChangePasswordUser refresh posts a success event on the default EventBus; other API
     * types are ignored.
     */
    @Override
    public void onEndRefreshToken(EApiType eApiType) {
        if (eApiType.equals(EApiType.ChangePasswordUser))
            EventBus.getDefault().post(new ApiEvents(EApiType.ChangePasswordUser, true));
    }

    @Override
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * showKeyboard and the value, order, patient, statistic-order and change-password token
     * callbacks below all have empty bodies, so those events do nothing in this activity.
     */
    @Override
    public void showKeyboard(View view) {

    }

    @Override
    public void onStartRefreshTokenValue(EApiType eApiType, int value) {

    }

    @Override
    public void onEndRefreshTokenValue(EApiType eApiType, int value) {

    }

    @Override
    public void onStartRefreshTokenOrder(EApiType eApiType, Order order) {

    }

    @Override
    public void onEndRefreshTokenOrder(EApiType eApiType, Order order) {

    }

    @Override
    public void onStartRefreshTokenPatient(EApiType eApiType, Patient patient) {

    }

    @Override
    public void onEndRefreshTokenPatient(EApiType eApiType, Patient patient) {

    }

    @Override
    public void onStartRefreshTokenStatisticOrder(EApiType eApiType, int readingId, int orderId) {

    }

    @Override
    public void onEndRefreshTokenStatisticOrder(EApiType eApiType, int readingId, int orderId) {

    }

    @Override
    public void onStartRefreshTokenChangePassPatient(EApiType eApiType, ChangePassword changePassword) {

    }

    @Override
    public void onEndRefreshTokenChangePassPatient(EApiType eApiType, ChangePassword changePassword) {

    }

    /**
     * Both of these callbacks have empty bodies.
     */
    @Override
    public void startLogin(String s) {

    }

    @Override
    public void endLogin(boolean b) {

    }

    /**
     * Hides the keyboard for whichever view loses focus; in this activity it is registered only on
     * the password field.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus)
            hideKeyboard(v);
    }
}
