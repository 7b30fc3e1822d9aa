/*
 * Checks the data-transfer preference against a local backend. The choose helper opens the
 * preferences screen, taps the second list entry and answers the dialog; the choice is then read
 * back from the signed-in user's shared preferences and the rendered screen. One test visits the
 * video screen and compares the server's request log under the default network and under Wi-Fi.
 * Another repeats the choice after the activity is recreated.
 */
package pl.valradex.medappekg.fragment.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Data-transfer policy: "Wi-Fi only" or "Any network", kept per user; server work runs only on an allowed network. */
@RunWith(RobolectricTestRunner.class)
public class DataTransferPolicyTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        main = AppRun.signedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wiFiOnlyIsStoredForTheUserAndShown() {
        String screen = choose(R.id.tvWifi);
        // The answer is stored under pref_send_data as Wi-Fi; the Any-network answer below
        // overwrites it with Any.
        assertEquals("Wi-Fi", main.getSharedPreferences("jan", Context.MODE_PRIVATE).getString("pref_send_data", null));
        assertTrue(screen, screen.contains("Wi-Fi only"));
        choose(R.id.tvWifiGSM);
        assertEquals("Any", main.getSharedPreferences("jan", Context.MODE_PRIVATE).getString("pref_send_data", null));
    }

    /** With "Wi-Fi only" the mobile network carries no request; on Wi-Fi the same screen reaches the server. */
    @Test
    public void wiFiOnlyKeepsTheMobileNetworkFromTheServer() {
        choose(R.id.tvWifi);
        main.onBackPressed();
        AppRun.idle(5);
        // Requests are counted first, so only those sent by the following navigation are examined.
        int before = server.requests().size();
        nav(R.id.nav_video);
        // Under Robolectric's default mobile connection the doctor-list request must not be sent,
        // and the screen falls back to the no-doctors text.
        assertFalse(server.requests().subList(before, server.requests().size()).toString(), server.requests().subList(before, server.requests().size()).contains("GET /api/Doctor/Patient/7"));
        assertTrue(AppRun.screen(main).contains(main.getString(R.string.no_doctors)));
        // Making a connected Wi-Fi network the active one should let the same request through on
        // the next visit.
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Going back and navigating again reloads the video screen under the new network.
        main.onBackPressed();
        AppRun.idle(5);
        nav(R.id.nav_video);
        assertTrue(server.requests().toString(), server.requests().contains("GET /api/Doctor/Patient/7"));
    }

    /** After the screen is recreated (e.g. rotated) the data-transfer entry still opens its dialog and saves the choice. */
    @Test
    public void theChoiceCanStillBeMadeAfterTheScreenIsRecreated() {
        nav(R.id.nav_preferences);
        main.recreate();
        AppRun.idle(10);
        // recreate builds a new activity instance; it is taken from the shadow's controller so
        // later steps act on the live activity and not the destroyed one.
        main = ReflectionHelpers.<ActivityController<ActivityDrawerMain>>getField(Shadows.shadowOf(main), "controller").get();
        String screen = choose(R.id.tvWifi);
        assertEquals("Wi-Fi", main.getSharedPreferences("jan", Context.MODE_PRIVATE).getString("pref_send_data", null));
        assertTrue(screen, screen.contains("Wi-Fi only"));
    }

    /** Opens the preferences, taps the data-transfer entry and picks an answer in its dialog; returns the screen. */
    private String choose(int answer) {
        // Navigates only when the preferences are not already on top, so choose can run twice in a
        // row as the first test does.
        if (!(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SettingsFragmentPatientPreferences))
            nav(R.id.nav_preferences);
        AppRun.screen(main);
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(android.R.id.list);
        // Position 1 of the preferences list is the data-transfer entry; the row view, position
        // and id are passed as a real tap would pass them.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        AppRun.idle(5);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("this");
        dialog.getView().findViewById(answer).performClick();
        AppRun.idle(5);
        return AppRun.screen(main);
    }

    private void nav(int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        AppRun.idle(10);
    }
}
