/*
 * Drives the pulse oximetry exam from start to finish against a local backend and Robolectric's
 * Bluetooth. The setup turns on pulse oximetry for the patient, grants the Bluetooth permissions,
 * makes device 23 the default oximeter and signs in. The test then opens the tile and replays the
 * adapter restart. It hands the LE scan a device, connects its GATT link and feeds oximeter frames
 * through the callback the app registered. The order is required: the scan callback and the GATT
 * object exist only after the device button and the idles, and the mood buttons appear only after
 * the end frame's delay.
 */
package pl.valradex.ecgcore.fragments.PulseOximeterIntec.views;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.PulseOximetryDO;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.BackendServer;
import pl.valradex.ecgcore.TaskFragments.TaidocMeter;
import pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio.AbstractTaskFragmentPulseOximeter;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.*;

/** Pulse oximetry from the Intec oximeter: scan, connect, live SpO2 and pulse frames, the end frame, the mood, the saved rows. */
@RunWith(RobolectricTestRunner.class)
public class PulseOximeterIntecTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void start() throws Exception {
        // A fresh backend for each test; its first patient's exam settings get PulseOximetry set,
        // so the home screen offers the tile.
        server = AppRun.backend();
        ((ObjectNode) server.rows("Patients").get(0).get("PatientExamTypeSettings")).put("PulseOximetry", true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Device 23 becomes the default for pulse oximetry; the saved row's device type is checked
        // against this number at the end.
        TaidocMeter.chosenAsDefault(EDeviceMeasurementType.PULSEOXIMETRY, 23);
        main = signedIn();
    }

    @After
    public void stop() {
        // Stopped after each test so the next one starts with a new backend.
        server.stop();
    }

    /**
     * The steps must run in this order: the scan callback read below exists only after the device
     * button's Bluetooth restart has finished, and the GATT object exists only after a scan result
     * has been delivered.
     */
    @Test
    public void readingsFromTheOximeterAreShownAndSavedWithTheMood() {
        Fragment exam = tile(main, "Pulse oximetry");
        exam.getView().findViewById(R.id.fb_device).performClick();
        // The button restarts Bluetooth first; the system reports the adapter off, then on.
        for (int state : new int[]{BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
            main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            AppRun.idle(2);
        }
        // Advances the main looper's clock by a second so that steps posted with a delay run
        // before the scan callback is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.idle(5);
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag(PulseOximeterIntec.class.getSimpleName());
        // Takes the first LE scan callback registered with the shadow scanner, which is the scan
        // the device button started.
        ScanCallback scan = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        Shadows.shadowOf(device).setName("FSRK");
        scan.onScanResult(0, new ScanResult(device, null, -50, 0));
        // The task fragment is found by its full class name as tag; its private mBluetoothGatt
        // field holds the link opened for the scanned device.
        BluetoothGatt gatt = ReflectionHelpers.getField(main.fm.findFragmentByTag(AbstractTaskFragmentPulseOximeter.class.getName()), "mBluetoothGatt");
        BluetoothGattCallback callback = Shadows.shadowOf(gatt).getGattCallback();
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Built with no properties or permissions; only its UUID and value matter to the app's
        // notification handler.
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(AbstractTaskFragmentPulseOximeter.NOTIFY, 0, 0);
        // 5-byte frames: sync bit 7 in byte 0; pulse = byte 3 + bit 6 of byte 2 as bit 7 (here 130); SpO2 = byte 4.
        notify.setValue(new byte[]{(byte) 0x81, 0x10, 0x40, 2, 97, (byte) 0x81, 0x10, 0x40, 2, 96});
        // Two frames in one notification: in both, bit 6 of 0x40 gives 128, plus 2, so pulse 130;
        // SpO2 is 97 and then 96, and the screen shows the later 96.
        callback.onCharacteristicChanged(gatt, notify);
        AppRun.idle(2);
        assertEquals(View.GONE, screen.getView().findViewById(R.id.connect_pulse_oximeter).getVisibility());
        String shown = AppRun.screen(main);
        // The screen text doubles as the failure message, so a miss shows what was on screen.
        assertTrue(shown, shown.contains(": 96\n") && shown.contains(": 130\n"));

        // The finger leaves: pulse 255 and SpO2 127 mean no value, which ends the exam.
        notify.setValue(new byte[]{(byte) 0x81, 0, 0x40, 0x7F, 0x7F});
        // Here byte 3 is 0x7F (127) and bit 6 of byte 2 adds 128, giving pulse 255; byte 4 is
        // 0x7F, so SpO2 is 127.
        callback.onCharacteristicChanged(gatt, notify);
        // Six seconds of main-looper time let the delayed end of the exam run; the mood choice
        // appears only after it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.layout_state_health_new).getVisibility());
        screen.getView().findViewById(R.id.btn_state_bad).performClick();
        AppRun.idle(5);
        PulseOximetryDO saved = new Select().from(PulseOximetryDO.class).executeSingle();
        assertEquals(96, saved.getOxygenLevel());
        assertEquals(130, saved.getPulse());
        // The bad-state button is stored as mood 3.
        assertEquals(3, saved.getMood());
        // Patient 7 is the one signed in; 23 is the default device set in start().
        assertEquals(7, saved.getPatientId());
        assertEquals(23, saved.getDeviceType());
        // The server id stays 0, because the row is checked as saved locally before any upload.
        assertEquals(0, saved.getIdServer());
    }
}
