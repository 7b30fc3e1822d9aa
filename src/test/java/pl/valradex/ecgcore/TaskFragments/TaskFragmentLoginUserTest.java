/*
 * Robolectric tests of the token refresh against a BackendServer that each test starts and stops.
 * The first test changes the user's password hash on the server and expires the tokens, so the
 * refresh cannot sign in with the stored password. The app must then show the password dialog, and
 * the typed password must both finish the held download and be stored. The second test counts
 * requests by prefix to show that a refresh that works leads to exactly one extra GET.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.view.View;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.example.Models.TemperatureDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import backend.BackendServer;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.dialogfragment.PasswordDialogFragment;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.waitFor;

/** A token refresh that the stored password cannot make asks for the password, then carries on with the call. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentLoginUserTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPasswordChangedElsewhereIsAskedForAndTheCallIsRetried() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        AppRun.idle(20);
        server.add("Temperature", "{\"PatientId\":7,\"Temperature\":37.9}");
        // The stored password no longer matches, so the automatic sign-in after the 401 fails.
        server.user(AppRun.LOGIN).passwordHash = PasswordHashService.GetApplicationHashedPasswordString("Changed123", AppRun.LOGIN);
        server.expireTokens();
        main.startDownloadData(EFragmentType.TemperatureDO);
        waitFor(() -> main.sFm.findFragmentByTag(TaskFragmentLoginUser.TAG_PASSWORD_DIALOG_FRAGMENT) != null);
        PasswordDialogFragment prompt = (PasswordDialogFragment) main.sFm.findFragmentByTag(TaskFragmentLoginUser.TAG_PASSWORD_DIALOG_FRAGMENT);
        // The download waits while the dialog is open: no temperature row has arrived yet.
        assertEquals(0, new Select().from(TemperatureDO.class).execute().size());

        View form = prompt.getView();
        ((EditText) form.findViewById(R.id.password)).setText("Changed123");
        form.findViewById(R.id.login_start).performClick();
        waitFor(() -> new Select().from(TemperatureDO.class).execute().size() == 1);
        assertEquals(37.9, new Select().from(TemperatureDO.class).<TemperatureDO>executeSingle().getTemperature(), 0.001);
        // The user's stored password, decrypted, equals the server's new hash, so the typed
        // password replaced the old one.
        assertEquals(server.user(AppRun.LOGIN).passwordHash, PasswordHashService.decryptKey(UserItem.getFromDatabase(AppRun.LOGIN).getPassword()));
        AppRun.idle(2);
        assertNull(main.sFm.findFragmentByTag(TaskFragmentLoginUser.TAG_PASSWORD_DIALOG_FRAGMENT));
    }

    /** A refresh that succeeds hands its call back once, so the call is made once more, not twice. */
    @Test
    public void aSuccessfulRefreshRetriesTheCallOnce() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        AppRun.idle(20);
        // Baselines are taken after the sign-in sync has settled, so only requests set off by this
        // refresh count.
        long logins = count("POST /api/access");
        long gets = count("GET /api/Temperature");
        main.onStartRefreshToken(EApiType.Temperature);
        waitFor(() -> count("POST /api/access") > logins && count("GET /api/Temperature") > gets);
        AppRun.idle(20);
        // After 20 more idle steps there is still only one new GET: the call was not repeated a
        // second time.
        assertEquals(gets + 1, count("GET /api/Temperature"));
    }

    private long count(String request) {
        // Prefix match on method and path, so "GET /api/Temperature" also counts calls that carry
        // a query string.
        return server.requests().stream().filter(r -> r.startsWith(request)).count();
    }
}
