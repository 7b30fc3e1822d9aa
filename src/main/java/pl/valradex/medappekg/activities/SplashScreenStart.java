/*
 * Starts the app and sends the user to the right first screen. onCreate records the application
 * type, quits early when the launcher reopens a task that is already running, shows the version,
 * loads the bundled dictionary into the database and finalizes any temporary ECG reading left
 * unfinished. It then reads the login preferences and, after a 3-second delay, opens
 * LoginActivity, StartActivity or ActivityDrawerMain. The start flag, which onBackPressed clears,
 * stops the delayed launch if the user backs out first.
 */
package pl.valradex.medappekg.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.DictionaryModel;
import com.example.Models.Readings;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.DictionaryModelDB;
import pl.valradex.ecgcore.Helper.LoginPreferences;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.services.ApiServiceGovernorn;
import pl.valradex.ecgcore.services.SDatabaseServices;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.medappekg.Helper.VersionApplication;
import pl.valradex.medappekg.R;

public class SplashScreenStart extends Activity {
    private static int SPLASH_TIME_OUT = 3000;

    public static String START_APPLICATION = "START_APPLICATION";

    String login;
    /**
     * Stays true until back is pressed; each delayed runnable checks it before opening the next
     * screen.
     */
    boolean start = true;

    @BindView(R.id.splash_screen_logo_big) ImageView splashLogo;
    @BindView(R.id.txv_version) TextView txv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application type is set before the early return below, so it is recorded even when
        // this instance finishes at once.
        Finals.APPLICATION_TYPE = getApplicationType();

        // A launcher MAIN intent that arrives while the task already has activities would put a
        // second splash on top, so this instance closes and the existing task comes forward.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.activity_splash_screen_start);
        ButterKnife.bind(this);

        splashLogo.setVisibility(View.GONE);

        txv_version.setText(VersionApplication.VersionApplication());

        // Both steps run at once on the UI thread, before any navigation timer is posted.
        saveDictionary();
        readBreakReading();
        // Login screen path: the user is not in offline mode and either has no stored user name or
        // did not tick remember. For example, offline=false, userName="x" and remember=false ends
        // up here.
        if (!LoginPreferences.ReadAllParameters(MyApplication.getContext()).login_offline && (StringUtils.isEmptyOrNull(LoginPreferences.ReadAllParameters(MyApplication.getContext()).userName) || !LoginPreferences.ReadAllParameters(MyApplication.getContext()).remember)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (start) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SplashScreenStart.this);
                        // A null registrationId is stored here, just before the login screen
                        // opens.
                        sharedPreferences.edit().putString("registrationId", null).apply();

                        Intent i = new Intent(SplashScreenStart.this, LoginActivity.class);
                        i.putExtra(START_APPLICATION, true);
                        startActivity(i);
                        finish();
                    }
                }
            }, SPLASH_TIME_OUT);
        } else if (!LoginPreferences.ReadAllParameters(MyApplication.getContext()).isLogin && !LoginPreferences.ReadAllParameters(MyApplication.getContext()).login_offline) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (start) {
                        Intent i = new Intent(SplashScreenStart.this, StartActivity.class);
                        i.putExtra(START_APPLICATION, true);
                        startActivity(i);
                        finish();
                    }
                }
            }, SPLASH_TIME_OUT);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (start) {
                        boolean emergency = false;
                        // Offline login is passed on as the emergency flag, so offline=true gives
                        // SERIALIZABLE_EMERGENCY=true.
                        if (LoginPreferences.ReadAllParameters(MyApplication.getContext()).login_offline) emergency = true;

                        Intent i = new Intent(SplashScreenStart.this, ActivityDrawerMain.class);
                        i.putExtra("SERIALIZABLE_USER", LoginPreferences.ReadAllParameters(MyApplication.getContext()).userName);
                        i.putExtra("SERIALIZABLE_EMERGENCY", emergency);
                        startActivity(i);
                        finish();
                    }
                }
            }, SPLASH_TIME_OUT);
        }
    }

    /**
     * Reads dictionary.json from the assets, turns it into a DictionaryModel with Jackson and
     * stores it in the database. An IOException from reading or parsing is printed and ignored,
     * which leaves the database unchanged.
     */
    public static void saveDictionary() {
        ObjectMapper om = new ObjectMapper();
        try {
            String json = ApiServiceGovernorn.loadJSONFromAsset(MyApplication.getContext(), "dictionary.json");

            // deserialize
            DictionaryModel dictionaryModel = om.readValue(json, DictionaryModel.class);

            if (dictionaryModel != null) {
                DictionaryModelDB.updateDictionaryModel(dictionaryModel);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the flag stops the pending runnable from opening another screen after this one
        // has closed.
        start = false;
        finish();
    }

    /**
     * A temporary reading exists when an earlier recording was not finished; it is completed and
     * saved here, and nothing happens when there is none.
     */
    private void readBreakReading() {
        Readings readings = SDatabaseServices.loadTmpReading();
        if (readings != null) SendReadingsBreak(readings);
    }

    private void SendReadingsBreak(Readings readings) {
        try {
            long lenght = SStorageDataECG.getSizeFile(readings.getAndroidPath());
            // If the sample rate or the file size is 0, length and end time are left as they are,
            // but the reading is still saved below.
            if (readings.getSampleRate() != 0 && lenght != 0) {
                DataTime time = new DataTime();
                // Integer division: a 10000-byte file at sample rate 250 gives 10000 / 4 / 250 =
                // 10 for setDataTime.
                time.setDataTime(lenght / 4 / readings.getSampleRate());
                readings.setLength(time.getTimeToTimer());
                DateTimeUtils.SetDateInGMTEndEcgFile(readings, time);
            }

            // The reading is marked as no longer temporary with a new status, so the next start
            // does not load it again as the temporary reading.
            readings.setDeviceId(1);
            readings.setTmp(false);
            readings.setStatus("Status.New");
            readings.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterManagers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterManagers();
    }

    private void unregisterManagers() {
    }

    /**
     * The string resource chooses the type: "DOCTOR" gives DOCTOR, while "PATIENT", any other text
     * or null gives PATIENT.
     */
    private EApplicationType getApplicationType() {
        String appType = getString(R.string.APPLICATION_TYPE);
        if (appType == null) return EApplicationType.PATIENT;
        return appType.equals("PATIENT") ? EApplicationType.PATIENT : appType.equals("DOCTOR") ? EApplicationType.DOCTOR : EApplicationType.PATIENT;
    }
}
