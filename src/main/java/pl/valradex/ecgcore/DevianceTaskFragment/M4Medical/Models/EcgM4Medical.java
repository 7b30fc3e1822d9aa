package pl.valradex.ecgcore.DevianceTaskFragment.M4Medical.Models;

/**
 * One two-channel sample from an M-Trace recorder, with the count of samples received so far.
 */
public class EcgM4Medical {
    public long allSamples;
    public float chanel1;
    public float chanel2;

    public EcgM4Medical(long allSamples, float chanel1, float chanel2) {
        this.allSamples = allSamples;
        this.chanel1 = chanel1;
        this.chanel2 = chanel2;
    }
}
