/*
 * Carries a single integer heart rate, set in the constructor and read through getHr.
 */
package pl.valradex.ecgcore.Events.ECG;

public class ECGHr {

    int hr;

    public ECGHr(int hr) {
        this.hr = hr;
    }

    public int getHr() {
        return hr;
    }
}
