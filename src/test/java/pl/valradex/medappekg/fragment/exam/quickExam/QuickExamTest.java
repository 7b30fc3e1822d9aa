/*
 * Checks how the quick exam chooses a device by feeding fake Bluetooth LE scan results into the
 * scan callback the screen registers. setUp grants the Bluetooth permissions, signs in, opens the
 * quick exam from the first tile and captures the single registered callback. Each test reports
 * devices through that callback, then advances the main looper by ten seconds so the pending check
 * runs. Finally it inspects the fragment in the content frame.
 */
package pl.valradex.medappekg.fragment.exam.quickExam;

import android.Manifest;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;

import backend.BackendServer;
import pl.valradex.ecgcore.fragments.xiaomi.XiaomiWeightExam;
import pl.valradex.ecgcore.fragments.warmie.WarmieExaminationFragment;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Quick exam: scans for Bluetooth LE devices and opens the exam screen of the supported device heard best. */
@RunWith(RobolectricTestRunner.class)
public class QuickExamTest {
    private BackendServer server;
    private ActivityDrawerMain main;
    private BluetoothAdapter.LeScanCallback scan;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        // Granted before the tile is clicked, so the scan that the screen starts is already
        // registered when the callback is fetched below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        main = AppRun.signedIn();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_main);
        // The first child of the main grid is expected to be the quick exam tile, with its
        // progress bar showing while it scans.
        grid.getChildAt(0).performClick();
        AppRun.idle(5);
        assertTrue(top() instanceof FragmentQuickExam);
        assertEquals(View.VISIBLE, top().getView().findViewById(R.id.progressBarQE).getVisibility());
        // getSingleLeScanCallback expects exactly one callback to be registered.
        scan = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        assertNotNull(scan);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDeviceFoundOpensItsExamScreen() {
        scan.onLeScan(device("WARMIE 3"), -60, new byte[0]);
        // Ten seconds of looper time lets the delayed check fire; the idle that follows completes
        // the fragment transaction.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppRun.idle(5);
        assertTrue(String.valueOf(top()), top() instanceof WarmieExaminationFragment);
        // Once a device is chosen, the scan callback must be unregistered.
        assertFalse(Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().contains(scan));
    }

    /** The strongest signal among the supported devices wins; a device the quick exam does not serve is passed over. */
    @Test
    public void theStrongestSupportedDeviceWins() {
        // -20 is the strongest, but that device is not served and is passed over; of the rest, -40
        // beats -80, so the scale wins.
        scan.onLeScan(device("WARMIE 3"), -80, new byte[0]);
        scan.onLeScan(device("MI_SMART_SCALE 2"), -40, new byte[0]);
        scan.onLeScan(device("DMT 7"), -20, new byte[0]);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppRun.idle(5);
        assertTrue(String.valueOf(top()), top() instanceof XiaomiWeightExam);
    }

    /** The app goes to the background before the first check: no exam screen is opened from there. */
    @Test
    public void theCheckDoesNotRunInTheBackground() {
        scan.onLeScan(device("WARMIE 3"), -60, new byte[0]);
        // Pausing and saving state puts the activity in the background before the check comes due,
        // so the quick exam must stay on top.
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(String.valueOf(top()), top() instanceof FragmentQuickExam);
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static BluetoothDevice device(String name) {
        // The address ends in 10 plus the name's length: "WARMIE 3" gives 18, "MI_SMART_SCALE 2"
        // gives 26 and "DMT 7" gives 15. Names of equal length would share an address.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:" + (10 + name.length()));
        Shadows.shadowOf(device).setName(name);
        return device;
    }
}
