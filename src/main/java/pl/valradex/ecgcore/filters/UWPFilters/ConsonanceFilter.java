/*
 * Unwraps a float ECG signal, then band-passes it from 1 to 35 Hz using ECG.FilterD with 200
 * coefficients scaled to fs.
 */
package pl.valradex.ecgcore.filters.UWPFilters;

public class ConsonanceFilter
{
    public static float[] Filter(float[] val, int fs)
    {
        double[] retSamples = ECG.Unwrap(ECG.floatToDouble(val));
        double[] filtered = ECG.FilterD(retSamples, 1, 35, 200, fs);
        return ECG.doubleToFloat(filtered);
    }
}
