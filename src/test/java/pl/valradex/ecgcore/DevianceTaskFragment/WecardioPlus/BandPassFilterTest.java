package pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BandPassFilterTest {

    /** Peak output of a 1000-amplitude sine at the WeCardio LTS rate, once the filter has settled. */
    private static float peak(double frequency) {
        BandPassFilter filter = new BandPassFilter();
        filter.setSampleRate(320);
        filter.SetCutFreq(10, 50);
        filter.Init();
        float peak = 0;
        for (int n = 0; n < 3200; n++) {
            float out = filter.Filter((int) Math.round(1000 * Math.sin(2 * Math.PI * frequency * n / 320)));
            if (n >= 1600) {
                peak = Math.max(peak, Math.abs(out));
            }
        }
        return peak;
    }

    @Test
    public void passesTheBandAndDampsBothSides() {
        assertTrue(peak(25) > 900);
        assertTrue(peak(1) < 50);
        assertTrue(peak(150) < 50);
    }
}
