/*
 * Exercises LoginActivity against a local BackendServer that is built before each test and stopped
 * after it, so every test starts with a fresh backend. Tests sign in through AppRun.signIn or by
 * filling the form and clicking the sign-in button, then use ExamSteps.waitFor to wait for the
 * toast, fragment or field that the asynchronous flow ends in. The server's request log is a list
 * of "METHOD path" strings, which lets a test count calls or check whether a given request was
 * sent. Server-side user state, such as the expired-password flag, is set before the screen is
 * built and read back afterwards.
 */
package pl.valradex.medappekg.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import pl.valradex.ecgcore.Helper.LoginPreferences;
import pl.valradex.ecgcore.fragments.FragmentFirstLogin;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.fragment.exam.ExamSteps;
import pl.valradex.medappekg.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the login screen does for an account: offline login, remember me, first-login password change. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The backend is created for each test and tearDown stops it, so an expired password set
        // in one test does not carry into the next.
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() drives the new activity through create, start and resume, so its views exist and
     * clicks can be performed at once.
     */
    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void withoutNetworkTheCachedUserSignsInAndAWrongPasswordIsRefused() throws Exception {
        // This first sign-in runs online and leaves the user cached on the device; the offline
        // attempts below rely on that cached record.
        AppRun.signIn(login(), AppRun.LOGIN, AppRun.PASSWORD);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity sees no connection and has to use its offline login
        // path.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // The request count is recorded here; the last assertion compares against it to show that
        // neither offline attempt reached the backend.
        int calls = server.requests().size();

        LoginActivity wrong = login();
        ((EditText) wrong.findViewById(R.id.login)).setText(AppRun.LOGIN);
        ((EditText) wrong.findViewById(R.id.password)).setText("Wrong999");
        wrong.findViewById(R.id.email_sign_in_button).performClick();
        // The login check completes asynchronously, so the test waits for the failure toast
        // instead of asserting at once.
        ExamSteps.waitFor(() -> wrong.getString(R.string.action_login_faild).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must not start any activity.
        assertNull(Shadows.shadowOf(wrong).getNextStartedActivity());

        Intent main = AppRun.signIn(login(), AppRun.LOGIN, AppRun.PASSWORD);
        // With the right password the cached user reaches the main screen, and the login travels
        // with it as the SERIALIZABLE_USER extra.
        assertEquals(ActivityDrawerMain.class.getName(), main.getComponent().getClassName());
        assertEquals(AppRun.LOGIN, main.getStringExtra("SERIALIZABLE_USER"));
        assertEquals(calls, server.requests().size());
    }

    @Test
    public void rememberMeFillsInTheUserNameNextTime() throws Exception {
        LoginActivity first = login();
        ((CheckBox) first.findViewById(R.id.chb_remember)).setChecked(true);
        AppRun.signIn(first, AppRun.LOGIN, AppRun.PASSWORD);
        assertTrue(LoginPreferences.ReadAllParameters(RuntimeEnvironment.getApplication()).remember);

        // A new LoginActivity reads the stored preferences when it starts, so the login field and
        // the checkbox come back already filled.
        LoginActivity next = login();
        assertEquals(AppRun.LOGIN, ((EditText) next.findViewById(R.id.login)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chb_remember)).isChecked());
    }

    @Test
    public void firstLoginAsksForANewPasswordThatTheServerThenHolds() throws Exception {
        // Marking the password expired on the server makes the sign-in answer lead to
        // FragmentFirstLogin instead of the main screen.
        server.user(AppRun.LOGIN).passwordExpired = true;
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.login)).setText(AppRun.LOGIN);
        ((EditText) login.findViewById(R.id.password)).setText(AppRun.PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();
        ExamSteps.waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentFirstLogin);
        Fragment first = login.getSupportFragmentManager().findFragmentById(R.id.content);
        // While the first-login form is shown, the bottom layout of the login screen is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.bottomLayout).getVisibility());

        View form = first.getView();
        ((EditText) form.findViewById(R.id.password)).setText("abcdef");
        ((EditText) form.findViewById(R.id.repeat_password)).setText("abcdef");
        form.findViewById(R.id.passwordButton).performClick();
        // Idling first gives queued work a chance to run, so a missing PUT /api/access means the
        // request was refused, not merely still pending.
        AppRun.idle(10);
        assertFalse(server.requests().contains("PUT /api/access"));

        ((EditText) form.findViewById(R.id.password)).setText("NewPass1");
        ((EditText) form.findViewById(R.id.repeat_password)).setText("NewPass1");
        // A password with mixed case and a digit is accepted and sent, and the activity then
        // starts the main screen.
        form.findViewById(R.id.passwordButton).performClick();
        Intent main = AppRun.nextStarted(login);
        assertEquals(ActivityDrawerMain.class.getName(), main.getComponent().getClassName());
        // The server must hold the hash computed from the new password and the login, with the
        // expired flag cleared, and the app must record that it is logged in.
        assertEquals(PasswordHashService.GetApplicationHashedPasswordString("NewPass1", AppRun.LOGIN), server.user(AppRun.LOGIN).passwordHash);
        assertFalse(server.user(AppRun.LOGIN).passwordExpired);
        assertTrue(LoginPreferences.ReadAllParameters(RuntimeEnvironment.getApplication()).isLogin);
    }

    /** The user leaves the first-login screen before the server answers the new password: the answer then ends quietly. */
    @Test
    public void firstLoginLeftBeforeTheServerAnswersEndsWithoutACrash() throws Exception {
        server.user(AppRun.LOGIN).passwordExpired = true;
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        ((EditText) login.findViewById(R.id.login)).setText(AppRun.LOGIN);
        ((EditText) login.findViewById(R.id.password)).setText(AppRun.PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();
        ExamSteps.waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentFirstLogin);
        Fragment first = login.getSupportFragmentManager().findFragmentById(R.id.content);

        View form = first.getView();
        ((EditText) form.findViewById(R.id.password)).setText("NewPass1");
        ((EditText) form.findViewById(R.id.repeat_password)).setText("NewPass1");
        form.findViewById(R.id.passwordButton).performClick();
        // The activity is torn down straight after the click, so the server's answer arrives after
        // the fragment's host is gone.
        screen.pause().stop().destroy();
        // The fragment's private passwordChanged field is read by reflection and turns true once
        // the answer has been handled, which shows that the late answer was processed.
        ExamSteps.waitFor(() -> ReflectionHelpers.<Boolean>getField(first, "passwordChanged"));
        assertEquals(PasswordHashService.GetApplicationHashedPasswordString("NewPass1", AppRun.LOGIN), server.user(AppRun.LOGIN).passwordHash);
        // Because the screen was destroyed, handling the answer must not start the main screen.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }
}
