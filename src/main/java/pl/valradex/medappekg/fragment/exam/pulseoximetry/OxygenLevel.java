/*
 * Builds the color bands for oxygen readings from oxygenLimits: 0 to 89, 90 to 94 and 95 to 100,
 * each tied to its own color resource.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.medappekg.R;

public class OxygenLevel {

    /**
     * Each limit starts one band and, minus one, ends the band below it.
     */
    public static int[] oxygenLimits = new int[]{90, 95, 100,200};

    public static DecimalRates rates() {
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0.0, oxygenLimits[0]-1, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(oxygenLimits[0], oxygenLimits[1]-1, R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(oxygenLimits[1], oxygenLimits[2], R.color.ekg_color_8));
        return rates;
    }
}
