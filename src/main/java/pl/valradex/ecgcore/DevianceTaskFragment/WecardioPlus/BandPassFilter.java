package pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus;

/**
 * Band-pass for a sample stream: a second-order high-pass at the low cut-off followed by a
 * second-order low-pass at the high cut-off (Butterworth biquads). Init() must follow changes of
 * the sample rate or cut-offs.
 */
public class BandPassFilter {
    /**
     * A Q of 1/√2 (about 0.707) gives the flat Butterworth response.
     */
    private static final double Q = Math.sqrt(0.5);
    private int sampleRate = 250;
    private int lowCut = 1;
    private int highCut = 40;
    private final double[] hp = new double[5];
    private final double[] lp = new double[5];
    private final double[] hpState = new double[4];
    private final double[] lpState = new double[4];

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Cut-off frequencies in Hz: the band is lowCut..highCut.
     */
    public void SetCutFreq(int lowCut, int highCut) {
        this.lowCut = lowCut;
        this.highCut = highCut;
    }

    /**
     * Call before the first Filter: until then all coefficients are 0 and Filter returns 0. The
     * state is zeroed too, so the output restarts from rest.
     */
    public void Init() {
        coefficients(hp, lowCut, true);
        coefficients(lp, highCut, false);
        java.util.Arrays.fill(hpState, 0);
        java.util.Arrays.fill(lpState, 0);
    }

    public float Filter(int sample) {
        return (float) biquad(lp, lpState, biquad(hp, hpState, sample));
    }

    // b0, b1, b2, a1, a2 normalised by a0
    private void coefficients(double[] c, double frequency, boolean highPass) {
        // Cut-offs must stay below half the sample rate; 40 Hz at 250 Hz gives w0 ≈ 1.005 rad.
        double w0 = 2 * Math.PI * frequency / sampleRate;
        double cos = Math.cos(w0);
        double alpha = Math.sin(w0) / (2 * Q);
        double a0 = 1 + alpha;
        double b1 = highPass ? -(1 + cos) : 1 - cos;
        c[0] = (highPass ? (1 + cos) / 2 : (1 - cos) / 2) / a0;
        c[1] = b1 / a0;
        c[2] = c[0];
        c[3] = -2 * cos / a0;
        c[4] = (1 - alpha) / a0;
    }

    // state: x[n-1], x[n-2], y[n-1], y[n-2]
    private static double biquad(double[] c, double[] s, double x) {
        // a1 and a2 are subtracted because they are stored with the sign they have in the
        // denominator 1 + a1·z⁻¹ + a2·z⁻².
        double y = c[0] * x + c[1] * s[0] + c[2] * s[1] - c[3] * s[2] - c[4] * s[3];
        s[1] = s[0];
        s[0] = x;
        s[3] = s[2];
        s[2] = y;
        return y;
    }
}
