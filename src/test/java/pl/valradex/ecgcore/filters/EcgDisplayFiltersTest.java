/*
 * Feeds synthetic sine waves of amplitude 1000 through two ECG filters and compares the peak of
 * the settled output with the input's 1000. FilterDefault01 runs sample by sample on rounded ints
 * for 8 seconds, while ConsonanceFilter.Filter takes the whole float array at once.
 */
package pl.valradex.ecgcore.filters;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.valradex.ecgcore.filters.UWPFilters.ConsonanceFilter;

/** The ECG filters pass the heart's band and damp what lies outside it. */
@RunWith(RobolectricTestRunner.class)
public class EcgDisplayFiltersTest {

    private static double[] sine(double hz, int rate, int n, double offset) {
        double[] s = new double[n];
        for (int i = 0; i < n; i++)
            s[i] = offset + 1000 * Math.sin(2 * Math.PI * hz * i / rate);
        return s;
    }

    /** Peak amplitude of the last second, once the filter has settled. */
    private static double amplitude(double[] s, int rate) {
        double max = 0;
        // The last rate samples, that is, the final second.
        for (int i = s.length - rate; i < s.length; i++)
            max = Math.max(max, Math.abs(s[i]));
        return max;
    }

    private static double dmtLive(double hz, int rate, double offset) {
        FilterDefault01 filter = new FilterDefault01(RuntimeEnvironment.getApplication(), rate);
        double[] in = sine(hz, rate, rate * 8, offset), out = new double[in.length];
        for (int i = 0; i < in.length; i++)
            out[i] = filter.filterData((int) Math.round(in[i]));
        return amplitude(out, rate);
    }

    private static double recorded(double hz, int rate) {
        double[] in = sine(hz, rate, rate * 8, 0);
        float[] f = new float[in.length];
        for (int i = 0; i < in.length; i++)
            f[i] = (float) in[i];
        float[] out = ConsonanceFilter.Filter(f, rate);
        double[] d = new double[out.length - rate];      // the tail of a FIR run holds its edge
        for (int i = 0; i < d.length; i++)
            d[i] = out[i];
        return amplitude(d, rate);
    }

    @Test
    public void liveDmtFilterKeepsTheEcgBandAndDampsMainsAndDrift() {
        assertTrue(dmtLive(10, 200, 0) > 900);
        // 10 Hz keeps over 90% of 1000; 60 Hz falls below 40%, and 90 Hz at a 400 Hz rate falls
        // below 15%.
        assertTrue(dmtLive(60, 200, 0) < 400);
        assertTrue(dmtLive(90, 400, 0) < 150);
        // A constant offset of the electrodes is removed: the 10 Hz wave is centred again.
        assertTrue(dmtLive(10, 200, 5000) < 1100);
    }

    @Test
    public void recordedCurveFilterIsABandPassFromOneTo35Hz() {
        assertTrue(recorded(10, 500) > 800);
        // 10 Hz keeps over 80%, while 100 Hz stays under 10% and 0.2 Hz under 30%.
        assertTrue(recorded(100, 500) < 100);
        assertTrue(recorded(0.2, 500) < 300);
    }
}
