/*
 * Checks, under Robolectric, that TaskFragmentWeightJellBean turns two scale advertisements into
 * weight updates for its host activity. The Host activity from TaskFragmentXiaomiBCScaleTest
 * records every callback in lists. Records are fed straight into onScanRecord rather than through
 * a real Bluetooth scan. The first record should give an unstable weight; the second should give a
 * stabilized kilogram reading that ends scanning.
 */
package com.meldevex.it.weightliblary.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldevex.it.weightliblary.Enums.EConnectType;
import com.meldevex.it.weightliblary.Enums.EDevice;
import com.meldevex.it.weightliblary.Models.Weight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.valradex.ecgcore.TaskFragments.TaskFragmentXiaomiBCScaleTest.Host;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentWeightJellBeanTest {

    /**
     * The recording activity, shared with the Xiaomi scale test.
     */
    private Host host;
    private TaskFragmentWeightJellBean fragment;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        fragment = new TaskFragmentWeightJellBean();
        // commitNow attaches the fragment synchronously, so its host is set before connectWeight
        // runs.
        host.getFragmentManager().beginTransaction().add(fragment, AbstractTaskFragmentWeight.class.getName()).commitNow();
        fragment.connectWeight(EDevice.MISCALE);
    }

    /** An advertisement: flags, then service data of the Weight Scale service (0x181D). */
    private static byte[] scanRecord(int control, int raw) {
        return new byte[]{0x02, 0x01, 0x06, 0x0D, 0x16, 0x1D, 0x18, (byte) control, (byte) raw, (byte) (raw >> 8),
                (byte) 0xE4, 0x07, 0x05, 0x11, 0x0A, 0x1E, 0x00, 0x00, 0x00};
    }

    @Test
    public void stabilizedKilogramReadingReachesTheHostAndEndsTheScan() {
        fragment.onScanRecord(scanRecord(0x00, 14000));
        // Apart from the raw weight, this record differs from the first only in the control byte.
        // The assertions expect it to be the stabilized reading.
        fragment.onScanRecord(scanRecord(0x20, 14500));

        // Only one connection event is expected, even though two records arrived.
        assertEquals(1, host.connected.size());
        assertEquals(EConnectType.CONNECTED_DEVICE, host.connected.get(0));
        assertEquals(2, host.weights.size());
        // Raw 14000 is expected as 70.0 kg and raw 14500 as 72.5 kg, a ratio of 200 in both cases.
        assertEquals(70.0f, host.weights.get(0).weight(), 0.001f);
        assertFalse(host.weights.get(0).isStabilized());
        Weight last = host.weights.get(1);
        assertEquals(72.5f, last.weight(), 0.001f);
        assertEquals(Weight.KG, last.getMeasureSystem());
        assertTrue(last.isStabilized());
        assertTrue(last.isImpedanceStabilized());
        // The test reads the fragment's package-visible field to confirm that the stabilized
        // reading stopped the scan.
        assertFalse(fragment.mScanning);
    }
}
