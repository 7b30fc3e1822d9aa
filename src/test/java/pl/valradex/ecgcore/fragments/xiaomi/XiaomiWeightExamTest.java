/*
 * Drives the weight exam with a simulated Mi scale that never connects. Each reading is an LE
 * advertisement built from raw bytes, parsed into a ScanRecord and handed to the app's scan
 * callback. The first test sends a pounds reading that is not yet stabilized and checks that the
 * arc gauge shows it in pounds. It then sends a stabilized reading and checks that it is saved
 * converted to kilograms. The second test makes the body composition scale the default and sends
 * its service data. Both advertise helpers use the same fixed device address.
 */
package pl.valradex.ecgcore.fragments.xiaomi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.WeightDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import pl.valradex.ecgcore.TaskFragments.TaidocMeter;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;

import static org.junit.Assert.assertEquals;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.*;

/** Weight from the Mi scales: readings come as advertised service data; a reading in pounds is saved in kilograms; each reading carries its scale's catalogue id. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiWeightExamTest extends DeviceExam {
    public XiaomiWeightExamTest() {
        super(EDeviceMeasurementType.WEIGHT, 26, 30);
    }

    @Test
    public void aStabilizedReadingInPoundsIsSavedInKilograms() {
        openDevice(main, "Weight");
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag(XiaomiWeightExam.class.getSimpleName());
        ScanCallback scan = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Control byte: bit 0 pounds, bit 5 stabilized; weight little-endian in 1/100 lb.
        advertise(scan, 0x01, 15000);
        AppRun.idle(2);
        View progress = screen.getView().findViewById(R.id.arc_progress);
        // The arc view keeps its progress and suffix in private fields, so they are read by
        // reflection.
        assertEquals(150.0, ReflectionHelpers.<Double>getField(progress, "progress"), 0.01);
        assertEquals(main.getString(R.string.weight_unit_lbs), ReflectionHelpers.getField(progress, "suffixText"));
        // 0x21 adds the stabilized bit to the pounds bit; 15430 gives 154.30 lb, the reading that
        // gets saved.
        advertise(scan, 0x21, 15430);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.layout_state_health_new).getVisibility());
        screen.getView().findViewById(R.id.btn_state_ok).performClick();
        AppRun.idle(2);
        WeightDO saved = new Select().from(WeightDO.class).executeSingle();
        // The message names the pound reading, 154.3 lb, from which the 70.1 kg is converted.
        assertEquals("154.3 lb", 70.1, saved.getWeight(), 0.001);
        assertEquals(1, saved.getMood());
        assertEquals(7, saved.getPatientId());
        assertEquals(26, saved.getDeviceType());
    }

    @Test
    public void theBodyCompositionScalesReadingCarriesItsCatalogueRowsId() {
        // This is set before openDevice so that the exam opens for catalogue row 30; the same
        // XiaomiWeightExam screen handles this scale.
        TaidocMeter.chosenAsDefault(EDeviceMeasurementType.WEIGHT, 30);
        openDevice(main, "Weight");
        ScanCallback scan = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Body Composition service data: control bytes (stabilized, impedance measured), date, impedance 520, 72.5 kg in 1/200 kg.
        advertise(scan, new byte[]{16, 0x16, 0x1B, 0x18, 0x02, 0x22, (byte) 0xE4, 0x07, 0x05, 0x11, 0x0A, 0x1E, 0, 0x08, 0x02, (byte) 0xA4, 0x38});
        // In the record above, the weight bytes 0xA4 0x38 read little-endian as 0x38A4 = 14500,
        // and 14500 / 200 = 72.5 kg; the impedance bytes 0x08 0x02 read as 0x0208 = 520.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        main.getSupportFragmentManager().findFragmentByTag(XiaomiWeightExam.class.getSimpleName()).getView().findViewById(R.id.btn_state_ok).performClick();
        AppRun.idle(2);
        WeightDO saved = new Select().from(WeightDO.class).executeSingle();
        assertEquals(72.5, saved.getWeight(), 0.001);
        assertEquals(30, saved.getDeviceType());
    }

    private static void advertise(ScanCallback scan, int control, int weight) {
        // One advertising structure: length 6 covers the type byte 0x16 (service data with a
        // 16-bit UUID), the UUID 0x181D written low byte first, the control byte and the two
        // weight bytes; the trailing 0 is an empty structure that ends the record. For 15000 =
        // 0x3A98, the weight bytes are 0x98 and then 0x3A.
        advertise(scan, new byte[]{6, 0x16, 0x1D, 0x18, (byte) control, (byte) weight, (byte) (weight >> 8), 0});
    }

    private static void advertise(ScanCallback scan, byte[] record) {
        // parseFromBytes is not part of the public SDK, so reflection calls it to build the
        // ScanRecord the platform would build from these bytes.
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes", ClassParameter.from(byte[].class, record));
        // Every advertisement comes from the same address, as repeated readings from one scale
        // would; the RSSI is -50 and the timestamp is 0.
        scan.onScanResult(0, new ScanResult(ShadowBluetoothDevice.newInstance("00:11:22:33:44:88"), scanRecord, -50, 0));
    }
}
