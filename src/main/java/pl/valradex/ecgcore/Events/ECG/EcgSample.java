/*
 * Holds one kind of ECG payload per instance: an int sample, a device address, a float buffer, raw
 * bytes or a float array, whichever the chosen constructor sets; the other fields keep their
 * defaults.
 */
package pl.valradex.ecgcore.Events.ECG;

import java.util.ArrayList;

public class EcgSample {

    int sample;
    byte[] samples;
    public float[] sample2;
    public String address;
    public ArrayList<Float> measurementBuffer = new ArrayList<Float>();

    public EcgSample(int sample) {
        this.sample = sample;
    }

    public EcgSample(String address) {
        this.address = address;
    }

    public EcgSample(ArrayList<Float> measurementBuffer) {
        // Copies the elements into this object's own list, so later changes to the caller's list
        // do not reach it.
        this.measurementBuffer.addAll(measurementBuffer);
    }

    public EcgSample(byte[] samples) {

        this.samples = samples;
    }

    public EcgSample(float[] sample2) {
        this.sample2 = sample2;
    }

    public byte[] getSamples() {
        return samples;
    }

    public int getSample() {
        return sample;
    }
}
