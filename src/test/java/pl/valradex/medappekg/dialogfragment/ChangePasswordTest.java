/*
 * Changes the password through the preferences screen against the backend replacement. After
 * sign-in the drawer opens the settings fragment, the password preference's click listener opens
 * the dialog tagged "this", and a helper fills and submits its form. A too-short password and a
 * mismatched pair send no PUT /api/access. A valid pair stores the app's hash of password and
 * login on the server, shows the success toast, keeps that hash locally in encrypted form and
 * closes the dialog. Expiring tokens then checks that the next download signs in again with the
 * new password and completes.
 */
package pl.valradex.medappekg.dialogfragment;

import android.preference.Preference;
import android.view.View;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.example.Models.TemperatureDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.AActivityDrawerMain;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.settings.SettingsFragmentPatientPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.waitFor;

/** Change password from the preferences screen, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills both fields, submits, and idles so any request or toast the click starts can run.
     */
    private static void type(View form, String password, String repeat) {
        ((EditText) form.findViewById(R.id.password)).setText(password);
        ((EditText) form.findViewById(R.id.repeat_password)).setText(repeat);
        form.findViewById(R.id.passwordButton).performClick();
        AppRun.idle(2);
    }

    @Test
    public void aNewPasswordIsSentAndKeptOnlyWhenItMeetsTheRules() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_preferences));
        // Runs the pending fragment transaction so findFragmentByTag can see the settings
        // fragment.
        main.sFm.executePendingTransactions();
        SettingsFragmentPatientPreferences settings = (SettingsFragmentPatientPreferences) main.sFm.findFragmentByTag(AActivityDrawerMain.TAG_FRAGMENT_SETTINGS);
        Preference passwords = settings.findPreference(main.getString(R.string.pref_passwords));
        // The preference's listener is invoked directly instead of clicking a list row.
        passwords.getOnPreferenceClickListener().onPreferenceClick(passwords);
        main.sFm.executePendingTransactions();
        ChangePasswortDialogFragment dialog = (ChangePasswortDialogFragment) main.sFm.findFragmentByTag("this");
        View form = dialog.getView();

        type(form, "Short1", "Short1");
        type(form, "LongEnough1", "LongEnough2");
        // Neither rejected attempt has reached the backend's password endpoint.
        assertFalse(server.requests().contains("PUT /api/access"));

        // The expected server value depends on both the password and the login.
        String hash = PasswordHashService.GetApplicationHashedPasswordString("LongEnough1", AppRun.LOGIN);
        type(form, "LongEnough1", "LongEnough1");
        // Polls up to 100 one-step idles for the server to hold the new hash; the assertion after
        // it reports a timeout as a plain mismatch.
        for (int i = 0; i < 100 && !hash.equals(server.user(AppRun.LOGIN).passwordHash); i++) AppRun.idle(1);
        assertEquals(hash, server.user(AppRun.LOGIN).passwordHash);
        AppRun.idle(5);
        assertEquals(main.getString(R.string.settings_passwrod_info_ok), ShadowToast.getTextOfLatestToast());
        // The local user keeps the password encrypted; decryptKey must give back the same hash
        // that was sent.
        assertEquals(hash, PasswordHashService.decryptKey(UserItem.getFromDatabase(AppRun.LOGIN).getPassword()));
        assertFalse(dialog.isAdded());

        // the next 401 signs in again with the new password and the call goes through
        server.add("Temperature", "{\"PatientId\":7,\"Temperature\":37.9}");
        // Invalidating every issued token makes the next call get a 401.
        server.expireTokens();
        main.startDownloadData(EFragmentType.TemperatureDO);
        waitFor(() -> new Select().from(TemperatureDO.class).execute().size() == 1);
        // The stored password is unchanged after the silent re-login.
        assertEquals(hash, PasswordHashService.decryptKey(UserItem.getFromDatabase(AppRun.LOGIN).getPassword()));
    }
}
