package pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus;

/**
 * Three consecutive samples of one channel with the packet serial they came in.
 */
public class ECGSampleWecardioPlus {
    private final short serialNumber;
    private final float[] samples;

    public ECGSampleWecardioPlus(short serialNumber, float[] samples) {
        this.serialNumber = serialNumber;
        // The array is kept as passed, not copied, so later changes by the caller show through.
        this.samples = samples;
    }

    public short getSerialNumber() {
        return serialNumber;
    }

    public float[] getSamples() {
        return samples;
    }
}
