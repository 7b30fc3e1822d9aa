package com.meldevex.it.weightliblary.Models;

/**
 * A weight reading from a Mi scale. The Mi Smart Scale frame is: control byte (bit 0 pounds, bit 4
 * catty, bit 5 stabilized, bit 7 weight removed), then the weight as little-endian 16 bits, in
 * 1/200 kg or 1/100 lb or catty.
 */
public class Weight {
    public static final int CATTY = 0;
    public static final int LBS = 1;
    public static final int KG = 2;

    protected int measureSystem;
    protected float weight;
    protected boolean stabilized;
    protected boolean weightRemoved;
    protected boolean impedanceStabilized = true;

    protected Weight() {
    }

    public Weight(byte[] data) {
        int control = data[0];
        measureSystem = measureSystem(control, control);
        weight = weightValue(data, 1, measureSystem);
        stabilized = bit(control, 5);
        weightRemoved = bit(control, 7);
    }

    protected static boolean bit(int value, int bit) {
        return (value & (1 << bit)) != 0;
    }

    protected static int measureSystem(int unitByte, int cattyByte) {
        return bit(unitByte, 0) ? LBS : bit(cattyByte, 4) ? CATTY : KG;
    }

    protected static float weightValue(byte[] data, int offset, int measureSystem) {
        int raw = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
        return measureSystem == KG ? raw / 200f : raw / 100f;
    }

    /**
     * 0 catty, 1 pounds, 2 kilograms.
     */
    public int getMeasureSystem() {
        return measureSystem;
    }

    public float weight() {
        return weight;
    }

    public boolean isStabilized() {
        return stabilized;
    }

    public boolean isWeightRemoved() {
        return weightRemoved;
    }

    /**
     * A scale without impedance measurement has nothing to wait for.
     */
    public boolean isImpedanceStabilized() {
        return impedanceStabilized;
    }
}
