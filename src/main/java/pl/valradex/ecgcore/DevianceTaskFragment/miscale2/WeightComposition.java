package pl.valradex.ecgcore.DevianceTaskFragment.miscale2;

import com.meldevex.it.weightliblary.Models.Weight;

/**
 * A reading from the Mi Body Composition Scale service data (13 bytes): control bytes 0 (bit 0
 * pounds, bit 4 catty) and 1 (bit 1 impedance measured, bit 5 stabilized, bit 7 weight removed),
 * date and time in bytes 2-8, impedance in bytes 9-10 and weight in bytes 11-12, little-endian.
 */
public class WeightComposition extends Weight {
    private final int impedance;

    public WeightComposition(byte[] data) {
        int control0 = data[0];
        int control1 = data[1];
        measureSystem = measureSystem(control0, control0);
        // The weight is read from bytes 11-12 in the unit taken from control byte 0.
        weight = weightValue(data, 11, measureSystem);
        stabilized = bit(control1, 5);
        weightRemoved = bit(control1, 7);
        impedanceStabilized = bit(control1, 1);
        // The impedance is 0 unless bit 1 of control byte 1 is set; bytes 0xF4 0x01 give 500.
        impedance = impedanceStabilized ? (data[9] & 0xFF) | ((data[10] & 0xFF) << 8) : 0;
    }

    public int impedance() {
        return impedance;
    }
}
