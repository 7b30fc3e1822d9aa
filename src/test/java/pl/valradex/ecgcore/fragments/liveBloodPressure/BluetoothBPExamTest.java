/*
 * Drives the blood pressure exam end to end against a simulated monitor. connect opens the exam
 * from its device button, answers the app's LE scan with a device named "Bluetooth BP", reports
 * the GATT link as connected, and returns the callback through which each test then pushes
 * notification frames. The gatt field is shared between connect and the tests, because every frame
 * is delivered with the BluetoothGatt the app opened. One test feeds a live pressure frame and a
 * result frame, waits for the mood panel, taps OK and checks the saved row. The other feeds an
 * error frame and checks that nothing is saved.
 */
package pl.valradex.ecgcore.fragments.liveBloodPressure;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.BloodPressureDO;
import com.meldevex.it.livebloodpressureliblary.bluetooth.AbstractTaskFragmentLiveBloodPressure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.UUID;

import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.*;

/** Blood pressure from the Intec U150BT ("Bluetooth BP"), the default of two devices: scan, connect, live cuff pressure, the result frame, the mood, the saved row; the error frame. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothBPExamTest extends DeviceExam {
    public BluetoothBPExamTest() {
        super(EDeviceMeasurementType.BLOODPRESSURE, 27, 7);
    }

    @Test
    public void theMonitorsResultIsShownAndSavedWithTheMood() {
        BluetoothGattCallback callback = connect();
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag(BluetoothBPExam.class.getSimpleName());
        // The characteristic only carries the frames: its UUID is random and its properties and
        // permissions are zero, so the screen's reaction depends on the value bytes alone.
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        // Frames: 0xFD 0xFD, the type, then values. 0xFB live cuff pressure (high, low byte); 0xFC result (sys, dia, pulse).
        notify.setValue(new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFB, 1, 4, 0});
        // The live frame goes first: high byte 1 and low byte 4 give 1 × 256 + 4 = 260 as the cuff
        // pressure.
        callback.onCharacteristicChanged(gatt, notify);
        notify.setValue(new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFC, (byte) 145, 92, 77});
        // 145 needs the (byte) cast because it exceeds Java's signed byte range, so the "145/92"
        // check below only holds if the app reads the byte as unsigned.
        callback.onCharacteristicChanged(gatt, notify);
        AppRun.idle(2);
        String shown = AppRun.screen(main);
        assertTrue(shown, shown.contains("145/92 mmHg"));
        // The mood panel shows only after a delay, so the main looper's clock is moved five
        // seconds ahead before its visibility is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.layout_state_health_new).getVisibility());
        // btn_state_ok is the choice that the saved row records as mood 1.
        screen.getView().findViewById(R.id.btn_state_ok).performClick();
        AppRun.idle(5);
        BloodPressureDO saved = new Select().from(BloodPressureDO.class).executeSingle();
        assertEquals(145, saved.getSystole());
        assertEquals(92, saved.getDiastole());
        assertEquals(77, saved.getPulse());
        assertEquals(1, saved.getMood());
        // Patient id 7 is the Id in AppRun.PATIENT, the user that the backend replacement signs
        // in.
        assertEquals(7, saved.getPatientId());
    }

    @Test
    public void anErrorFrameShowsTheFailureAndSavesNothing() {
        BluetoothGattCallback callback = connect();
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        // An error frame uses 0xFD as its type byte, the same value as the two sync bytes before
        // it.
        notify.setValue(new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFD, 1, 0, 0});
        callback.onCharacteristicChanged(gatt, notify);
        AppRun.idle(5);
        // The failure is reported as a toast with the mitac_connection_failed text, and the exam
        // screen is no longer on top.
        assertEquals(main.getString(R.string.mitac_connection_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(top(main) instanceof BluetoothBPExam);
        assertFalse(new Select().from(BloodPressureDO.class).exists());
    }

    /**
     * connect sets this field, and the tests pass it back into every callback call, so the app
     * sees frames arrive on the connection it opened itself.
     */
    private BluetoothGatt gatt;

    /** From the exam screen's device button to the Intec monitor found by the scan and connected. */
    private BluetoothGattCallback connect() {
        openDevice(main, "Blood pressure");
        AppRun.idle(5);
        // The scan must have started during the idle above; the first registered callback is taken
        // as the app's.
        ScanCallback scan = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        // The name marks this device for the app; its address is arbitrary.
        Shadows.shadowOf(device).setName("Bluetooth BP");
        scan.onScanResult(0, new ScanResult(device, null, -50, 0));
        // The task fragment is tagged with its full class name, unlike the screen fragments. It
        // keeps the BluetoothGatt it opened in a private field that is read by reflection, so the
        // scan result above must already have led it to connect.
        gatt = ReflectionHelpers.getField(main.fm.findFragmentByTag(AbstractTaskFragmentLiveBloodPressure.class.getName()), "mBluetoothGatt");
        BluetoothGattCallback callback = Shadows.shadowOf(gatt).getGattCallback();
        // Reporting STATE_CONNECTED with GATT_SUCCESS is the only link event the tests send before
        // the frames; no service discovery callback is delivered.
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return callback;
    }
}
