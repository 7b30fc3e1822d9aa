/*
 * Verifies the data ActivityDrawerMain loads once a user is signed in, against a local
 * BackendServer that is rebuilt for each test. Tests seed server rows with add, or edit rows
 * returned by rows, then wait with waitFor until the screen, the local database or the threshold
 * service reflects them. Requests are checked in the server's log of "METHOD path" strings, sliced
 * from a recorded size when only later calls matter. Some tests trigger a reload directly by
 * calling onEndRefreshToken or startSendOrder on the activity.
 */
package pl.valradex.medappekg.activities;

import android.content.Intent;
import android.widget.TextView;

import com.example.Enums.EExamTypes;
import com.example.Models.DeviceStatus;
import com.example.Models.Order;
import com.example.Models.Patient;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.services.SThresholdServices;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.ExamSteps;
import pl.valradex.medappekg.fragment.settings.SettingsFragmentPatientPersonality;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.waitFor;

/** What the main screen fetches at start: patient and drawer header, exam-type settings, thresholds, available devices. */
@RunWith(RobolectricTestRunner.class)
public class MainStartSyncTest {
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
     * Reads the text of a TextView, chosen by its id, in the navigation drawer's first header
     * view.
     */
    private static String header(ActivityDrawerMain main, int id) {
        return ((TextView) main.navigationView.getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void theHeaderShowsThePatientAndOpensThePersonalData() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        assertEquals("Jan Kowalski", header(main, R.id.name_user));
        assertEquals("jan@example.org", header(main, R.id.pesel_user));
        // Clicking the header opens the personal-data settings; executePendingTransactions commits
        // the fragment transaction so that findFragmentById can see it.
        main.navigationView.getHeaderView(0).performClick();
        main.sFm.executePendingTransactions();
        assertTrue(main.sFm.findFragmentById(android.R.id.content) instanceof SettingsFragmentPatientPersonality);
    }

    @Test
    public void aPatientRecordTheDeviceDoesNotHoldIsAskedForAtStart() throws Exception {
        AppRun.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), AppRun.LOGIN, AppRun.PASSWORD);
        // Deleting patient 7's local row after sign-in leaves the device without that record, so
        // the next main screen has to fetch it.
        Patient.getFromDatabase(7).delete();
        // Only requests logged after this index count, so the GET made during sign-in cannot
        // satisfy the check.
        int asked = server.requests().size();
        ActivityDrawerMain main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityDrawerMain.class)
                .putExtra("SERIALIZABLE_USER", AppRun.LOGIN).putExtra("SERIALIZABLE_EMERGENCY", false));
        waitFor(() -> server.requests().subList(asked, server.requests().size()).contains("GET /api/Patients/7"));
        assertTrue(server.requests().subList(asked, server.requests().size()).contains("GET /api/Patients/7"));
        // The missing record is fetched instead of ending the screen, so the activity stays open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void examTypesSwitchedOffOnTheServerLeaveTheHomeGrid() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        assertTrue(AppRun.screen(main).contains("Temperature"));
        ((ObjectNode) server.rows("Patients").get(0).get("PatientExamTypeSettings")).put("Temperature", false);
        // Calling onEndRefreshToken with PatientExamTypeSettings makes the screen request those
        // settings again, as it does after a token refresh.
        main.onEndRefreshToken(EApiType.PatientExamTypeSettings);
        waitFor(() -> !AppRun.screen(main).contains("Temperature"));
        assertFalse(AppRun.screen(main).contains("Temperature"));
        // The stored patient settings drop Temperature as well, while other exam types such as
        // Weight stay in the grid.
        assertFalse(Patient.getFromDatabase(7).getPatientExamTypeSettings().isTemperature());
        assertTrue(AppRun.screen(main).contains("Weight"));
    }

    @Test
    public void thePatientsOwnThresholdsComeFirstThenTheDefaults() throws Exception {
        int bp = EExamTypes.BloodPressure.getValue();
        // One row belongs to patient 7 and two are defaults with PatientId 0; the patient's row
        // shares its exam and threshold type with the first default.
        server.add("Threshold", "{\"PatientId\":7,\"ExamType\":" + bp + ",\"ThresholdType\":3,\"MinAlert\":50,\"MinOK\":90,\"MaxOK\":120,\"MaxAlert\":140}");
        server.add("Threshold", "{\"PatientId\":0,\"ExamType\":" + bp + ",\"ThresholdType\":3,\"MinAlert\":41,\"MinOK\":81,\"MaxOK\":130,\"MaxAlert\":150}");
        server.add("Threshold", "{\"PatientId\":0,\"ExamType\":" + bp + ",\"ThresholdType\":4,\"MinAlert\":21,\"MinOK\":61,\"MaxOK\":90,\"MaxAlert\":100}");
        Intent signedIn = AppRun.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), AppRun.LOGIN, AppRun.PASSWORD);
        // On Android the answer reaches the main thread after the screen has attached its task fragment; Retrofit on
        // the plain JVM answers on its own thread, so the backend is held (it answers under its lock) until then.
        synchronized (server) {
            // The screen is built while the server's lock is held, so no answer can land before
            // the screen has attached its task fragment.
            Robolectric.buildActivity(ActivityDrawerMain.class, signedIn).setup();
        }
        // The two default rows are stored once their answer arrives, and the single row for
        // patient 7 is checked next.
        waitFor(() -> SThresholdServices.getAllDefaultThresholds().size() == 2);
        assertEquals(1, SThresholdServices.getAllThresholdsPerUser(7).size());
        // Worked example: the patient's row holds 50, 90, 120, 140 and the default of the same
        // type holds 41, 81, 130, 150; the Systole values returned are the patient's, so the
        // patient's own row wins.
        assertArrayEquals(new double[]{50, 90, 120, 140}, SThresholdServices.getThresholdValues(EExamTypes.BloodPressure, EMeasuredParameters.Systole), 0);
        // No patient row shares this default's threshold type, so the default values 21, 61, 90,
        // 100 are returned.
        assertArrayEquals(new double[]{21, 61, 90, 100}, SThresholdServices.getThresholdValues(EExamTypes.BloodPressure, EMeasuredParameters.Diastole), 0);
    }

    @Test
    public void anOrderSentWithAnExpiredTokenReachesTheServerAfterSigningInAgain() throws Exception {
        ActivityDrawerMain main = ExamSteps.signedInWith(server);
        // After expireTokens the stored token no longer works, so the order only reaches the
        // server once the app has signed in again.
        server.expireTokens();
        Order order = new Order();
        order.setPatientId(7);
        order.setReadingId(31);
        order.setMedicalFacilityId(4);
        main.startSendOrder(EFragmentType.Order, order);
        // The test waits for the Order row, then checks that the reading and facility ids set
        // above arrived unchanged.
        waitFor(() -> server.rows("Order").size() == 1);
        assertEquals(31, server.rows("Order").get(0).path("ReadingId").asInt());
        assertEquals(4, server.rows("Order").get(0).path("MedicalFacilityId").asInt());
    }

    @Test
    public void onlyTheDevicesTheServerTurnsOnAreAvailable() throws Exception {
        // Both rows are for patient 7; only the one with TurnOn true should be listed as
        // available.
        server.add("AvailablePatientDevice", "{\"DeviceId\":21,\"PatientId\":7,\"TurnOn\":true}");
        server.add("AvailablePatientDevice", "{\"DeviceId\":26,\"PatientId\":7,\"TurnOn\":false}");
        ActivityDrawerMain main = AppRun.signedIn();
        waitFor(() -> main.getAvailableDevices().size() == 1);
        List<Integer> ids = new ArrayList<>();
        // Collecting the ids into a list gives a readable failure message that shows which devices
        // came back.
        for (DeviceStatus d : main.getAvailableDevices()) ids.add(d.getDeviceId());
        assertEquals("[21]", ids.toString());
    }
}
