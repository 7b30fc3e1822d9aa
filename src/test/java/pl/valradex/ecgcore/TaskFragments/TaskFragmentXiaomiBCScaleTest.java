/*
 * Drives TaskFragmentXiaomiBCScale with hand-built body composition advertisements and checks what
 * reaches the host activity. Host implements OnWeightInterface and records connection events,
 * weights and impedances in public lists; TaskFragmentWeightJellBeanTest reuses it. The scan
 * callback is read from the fragment's private field by reflection and called directly with a
 * device named MIBCS. Each test sends two records and then inspects the lists.
 */
package pl.valradex.ecgcore.TaskFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.meldevex.it.weightliblary.Enums.EConnectType;
import com.meldevex.it.weightliblary.Enums.EDevice;
import com.meldevex.it.weightliblary.Interfaces.OnWeightInterface;
import com.meldevex.it.weightliblary.Models.Weight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.DevianceTaskFragment.miscale2.WeightComposition;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentXiaomiBCScaleTest {

    /**
     * connectWeight and disconnect are deliberately empty. Only the callbacks the assertions need
     * are recorded.
     */
    public static class Host extends Activity implements OnWeightInterface {
        public final List<EConnectType> connected = new ArrayList<>();
        public final List<Weight> weights = new ArrayList<>();
        public final List<Double> impedances = new ArrayList<>();

        @Override
        public void connectWeight(EDevice eDevice) {
        }

        @Override
        public void connected(EConnectType eConnectType) {
            connected.add(eConnectType);
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void setImpedance(double impedance) {
            impedances.add(impedance);
        }

        @Override
        public void updateTextOnProgress(Weight weight) {
            weights.add(weight);
        }
    }

    private Host host;
    private BluetoothAdapter.LeScanCallback callback;
    private BluetoothDevice scale;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().get();
        TaskFragmentXiaomiBCScale fragment = new TaskFragmentXiaomiBCScale();
        host.getFragmentManager().beginTransaction().add(fragment, "MI_BCS").commitNow();
        // Reflection is tied to the field name leScanCallback. Renaming the field makes setUp fail
        // with NoSuchFieldException.
        Field field = TaskFragmentXiaomiBCScale.class.getDeclaredField("leScanCallback");
        field.setAccessible(true);
        callback = (BluetoothAdapter.LeScanCallback) field.get(fragment);
        // The remote device comes from Robolectric's adapter, so no real hardware or scan is
        // involved.
        scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:47:8C:00:11:22");
        shadowOf(scale).setName("MIBCS");
    }

    /**
     * Advertisement of the body composition scale: flags, 16-bit service list, then the 13 bytes
     * of Body Composition service data (control bytes, date, impedance, weight).
     */
    private static byte[] record(int control0, int control1, int impedance, int rawWeight) {
        return new byte[]{0x02, 0x01, 0x06, 0x03, 0x03, 0x1B, 0x18, 0x10, 0x16, 0x1B, 0x18,
                (byte) control0, (byte) control1, (byte) 0xE4, 0x07, 0x05, 0x11, 0x0A, 0x1E, 0x00,
                (byte) impedance, (byte) (impedance >> 8), (byte) rawWeight, (byte) (rawWeight >> 8)};
    }

    @Test
    public void bodyCompositionReadingBecomesWeightAndImpedance() {
        // The first record carries impedance 0 and raw weight 14000. The second carries impedance
        // 520 and raw weight 14500, with a different second control value.
        callback.onLeScan(scale, -50, record(0x02, 0x24, 0, 14000));
        callback.onLeScan(scale, -50, record(0x02, 0x26, 520, 14500));

        assertEquals(EConnectType.START_WEIGHT, host.connected.get(0));
        // Only one weight update is expected, so the first record must produce no weight for the
        // host.
        assertEquals(1, host.weights.size());
        // The reported weight must be the WeightComposition subclass, which carries the impedance
        // as well.
        WeightComposition reading = (WeightComposition) host.weights.get(0);
        assertEquals(72.5f, reading.weight(), 0.001f);
        assertEquals(Weight.KG, reading.getMeasureSystem());
        assertTrue(reading.isStabilized());
        assertTrue(reading.isImpedanceStabilized());
        assertEquals(520, reading.impedance());
        // The impedance is expected on both paths: inside the reading and through setImpedance.
        assertEquals(520.0, host.impedances.get(0), 0.001);
    }

    @Test
    public void steppingOffBeforeTheImpedanceClearsTheScreen() {
        callback.onLeScan(scale, -50, record(0x02, 0x24, 0, 14000));
        // The second record has weight 0 and a different second control value. The test expects a
        // single null update from it, which the host treats as clearing the shown weight.
        callback.onLeScan(scale, -50, record(0x02, 0x84, 0, 0));

        assertEquals(1, host.weights.size());
        assertNull(host.weights.get(0));
    }
}
