/*
 * Three flows around the session. Logout from the drawer clears the stored login flag and, through
 * the logout splash, lands on the login screen. The welcome-back screen shows the stored login and
 * opens the login form either filled with it or empty. The what's-new dialog, tagged "nowe", is
 * governed by the login activity's own preferences: "VERSION" holds the last seen app version and
 * "ITELATOR" a remaining count of showings.
 */
package pl.valradex.medappekg.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import backend.BackendServer;
import pl.valradex.ecgcore.Helper.LoginPreferences;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.Helper.VersionApplication;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.NewsInfoDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logout, the welcome-back screen and the what's-new dialog. */
@RunWith(RobolectricTestRunner.class)
public class SessionScreensTest {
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
    public void logoutFromTheDrawerEndsTheSessionAndShowsTheLoginScreen() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        assertTrue(LoginPreferences.ReadAllParameters(RuntimeEnvironment.getApplication()).isLogin);
        // Calls the drawer's item handler directly with the logout menu item rather than tapping
        // it.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_logout));
        SplashScreenLogout logout = AppRun.open(AppRun.nextStarted(main));
        assertTrue(main.isFinishing());
        // Both the finishing drawer and the cleared login flag are checked before the splash has
        // routed anywhere.
        assertFalse(LoginPreferences.ReadAllParameters(RuntimeEnvironment.getApplication()).isLogin);
        // The logout splash starts the login screen only after the looper's clock moves on by four
        // seconds.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = Shadows.shadowOf(logout).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void welcomeBackLogsInAgainOrAsADifferentUser() throws Exception {
        // Stores the test login in the login preferences so StartActivity opens as the
        // welcome-back screen showing that name.
        LoginPreferences.SetAllPreferences(RuntimeEnvironment.getApplication(), AppRun.LOGIN, false, true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(AppRun.LOGIN, ((TextView) start.findViewById(R.id.text_login_again)).getText().toString());
        start.findViewById(R.id.login_button).performClick();
        LoginActivity login = AppRun.open(AppRun.nextStarted(start));
        assertEquals(AppRun.LOGIN, ((EditText) login.findViewById(R.id.login)).getText().toString());
        // Back from the login form starts a new StartActivity rather than just closing, which
        // nextStarted then picks up.
        login.onBackPressed();
        StartActivity again = AppRun.open(AppRun.nextStarted(login));

        again.findViewById(R.id.text_login_as_different_user).performClick();
        LoginActivity other = AppRun.open(AppRun.nextStarted(again));
        // The different-user path opens the login form with an empty login field.
        assertEquals("", ((EditText) other.findViewById(R.id.login)).getText().toString());
    }

    @Test
    public void whatsNewShowsAfterAVersionChangeAndWhileTheCounterLasts() throws Exception {
        // The START_APPLICATION extra marks a launch that came from the start splash; every launch
        // in this test uses it.
        Intent started = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(SplashScreenStart.START_APPLICATION, true);
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        assertNull(first.getSupportFragmentManager().findFragmentByTag("nowe"));
        // getPreferences is private to LoginActivity, so these are the same values the activity
        // reads on its next launch.
        android.content.SharedPreferences prefs = first.getPreferences(Context.MODE_PRIVATE);
        // A first launch shows no dialog but records the current version string.
        assertEquals(VersionApplication.VersionApplication(), prefs.getString("VERSION", ""));

        prefs.edit().putInt("ITELATOR", 2).commit();
        LoginActivity counted = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        assertTrue(counted.getSupportFragmentManager().findFragmentByTag("nowe") instanceof NewsInfoDialogFragment);
        // With the counter at 2 the dialog shows and the counter drops to 1.
        assertEquals(1, prefs.getInt("ITELATOR", 0));

        // An older stored version with the counter at 0 checks that a version change alone brings
        // the dialog.
        prefs.edit().putString("VERSION", "0.9").putInt("ITELATOR", 0).commit();
        LoginActivity updated = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        assertNotNull(updated.getSupportFragmentManager().findFragmentByTag("nowe"));
        ((android.support.v4.app.DialogFragment) updated.getSupportFragmentManager().findFragmentByTag("nowe")).getDialog()
                .findViewById(android.R.id.button2).performClick();      // OK
        // Runs the dismissal posted by the OK click; the launch after it then shows no dialog.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("nowe"));
    }
}
