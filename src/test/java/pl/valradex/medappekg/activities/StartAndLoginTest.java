/*
 * Covers routing from the splash screen and what each kind of login leads to. splashRoute builds
 * SplashScreenStart, advances the main looper so that its delayed hand-off runs, and returns the
 * intent it started; the route taken depends on the values stored with
 * LoginPreferences.SetAllPreferences. The other tests sign in against a BackendServer started
 * before each test and stopped after it, then inspect the local database, the stored token, the
 * main grid and the push-registration service that the main screen starts. Two tests change global
 * state, the application type or the running server, and the application type is put back in a
 * finally block.
 */
package pl.valradex.medappekg.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.example.Models.Threshold;
import com.example.Models.Token;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.LoginPreferences;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.push.RegistrationIntentService;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent splashRoute() {
        SplashScreenStart splash = Robolectric.buildActivity(SplashScreenStart.class).setup().get();
        // Four seconds of looper time lets the splash's delayed start run; getNextStartedActivity
        // returns null if nothing was started.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return Shadows.shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashRoutesToLoginWhenNobodyIsRememberedToStartWhenSignedOutAndToMainForARememberedUser() {
        // With nothing stored, the splash routes to the login screen.
        assertEquals(LoginActivity.class.getName(), splashRoute().getComponent().getClassName());

        // Second argument false and third true routes to StartActivity; with both true, the splash
        // routes to the main screen and passes the login as SERIALIZABLE_USER.
        LoginPreferences.SetAllPreferences(RuntimeEnvironment.getApplication(), AppRun.LOGIN, false, true);
        assertEquals(StartActivity.class.getName(), splashRoute().getComponent().getClassName());

        LoginPreferences.SetAllPreferences(RuntimeEnvironment.getApplication(), AppRun.LOGIN, true, true);
        Intent route = splashRoute();
        assertEquals(ActivityDrawerMain.class.getName(), route.getComponent().getClassName());
        assertEquals(AppRun.LOGIN, route.getStringExtra("SERIALIZABLE_USER"));
    }

    @Test
    public void aRememberedUserWithoutItsRowOnTheDeviceGoesOnceToTheLogoutSplash() {
        LoginPreferences.SetAllPreferences(RuntimeEnvironment.getApplication(), AppRun.LOGIN, true, true);
        // The remembered user's route is used to create the main screen, but no sign-in ever
        // stored that user's row, so create has to finish the activity.
        ActivityDrawerMain main = Robolectric.buildActivity(ActivityDrawerMain.class, splashRoute()).create().get();
        assertTrue(main.isFinishing());
        assertEquals(SplashScreenLogout.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second started intent would be non-null, so this shows that the logout splash is
        // started only once.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signInStoresUserAndTokenAndShowsThePatientsExamTiles() throws Exception {
        // One Temperature threshold for patient 7 and one default with PatientId 0, so each of the
        // two answers stores one row.
        server.add("Threshold", "{\"ThresholdId\":1,\"PatientId\":7,\"ExamType\":\"Temperature\",\"MaxAlert\":39}");
        server.add("Threshold", "{\"ThresholdId\":2,\"PatientId\":0,\"ExamType\":\"Temperature\",\"MaxAlert\":38}");
        ActivityDrawerMain main = AppRun.signedIn();

        UserItem user = UserItem.getFromDatabase(AppRun.LOGIN);
        assertEquals(7, user.getIdServera());
        // The token is looked up by the server id 7 stored with the user, not by the login.
        Token token = STokenServices.getByUserIdTokene(7);
        assertNotNull(token.getToken());
        assertTrue(server.requests().contains("GET /api/Patients/7"));
        // quick exam, ECG, blood pressure, sugar, weight and temperature: the patient's settings
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.recyclerView_main)).getAdapter().getItemCount());
        // the patient's thresholds, then the defaults: both answers reach the host on the main thread
        assertEquals(2, new Select().from(Threshold.class).execute().size());
        // push: the service that the host starts keeps the hub's registration id for the user's tag, the patient id
        Intent push = Shadows.shadowOf(main).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), push.getComponent().getClassName());
        // handleIntent runs the service's work synchronously within the test, and destroy then
        // ends the service.
        IntentServiceController<RegistrationIntentService> service = Robolectric.buildIntentService(RegistrationIntentService.class, push).create().handleIntent();
        // started with startForegroundService from Android O on, it goes to the foreground while it registers
        assertTrue(Shadows.shadowOf(service.get()).isLastForegroundNotificationAttached());
        service.destroy();
        String registrationId = PreferenceManager.getDefaultSharedPreferences(main).getString("registrationId", "");
        // The registration id is stored under "registrationId" and starts with the user's server
        // id and a slash, "7/" for this user.
        assertTrue(registrationId.startsWith(user.getIdServera() + "/"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // signIn returns null when no activity starts, which is the case here after the refused
        // password.
        assertNull(AppRun.signIn(login, AppRun.LOGIN, "Wrong999"));
        assertEquals(login.getString(R.string.action_login_faild), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login leaves no user row on the device.
        assertNull(UserItem.getFromDatabase(AppRun.LOGIN));
    }

    @Test
    public void doctorBuildOpensTheLoginScreen() {
        // APPLICATION_TYPE is a static field that later tests also see, so the finally block
        // restores PATIENT even when the assertion fails.
        Finals.APPLICATION_TYPE = EApplicationType.DOCTOR;
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertFalse(login.isFinishing());
        } finally {
            Finals.APPLICATION_TYPE = EApplicationType.PATIENT;
        }
    }

    @Test
    public void demoButtonOpensTheMainScreenOffline() throws Exception {
        // The server is stopped first to show that the demo path needs no backend.
        server.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.demo_button).performClick();
        Intent next = AppRun.nextStarted(login);
        // The demo starts the main screen with SERIALIZABLE_EMERGENCY set to true.
        assertTrue(next.getBooleanExtra("SERIALIZABLE_EMERGENCY", false));
        ActivityDrawerMain main = AppRun.open(next);
        // The grid must hold more than one tile even though no patient data could be fetched.
        assertTrue(((RecyclerView) main.findViewById(R.id.recyclerView_main)).getAdapter().getItemCount() > 1);
        // In demo mode the main screen starts no service, so push registration does not run.
        assertNull(Shadows.shadowOf(main).getNextStartedService());
    }
}
