/*
 * Builds the colour bands for showing a pulse value, mapping ranges derived from pulseLimits to
 * colour resources in a DecimalRates set.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.medappekg.R;

public class Pulse {
    public static int [] pulseLimits = {41,60,90,115};

    public static DecimalRates rates() {
        DecimalRates rates = new DecimalRates();
        // With limits 41, 60, 90 and 115, the bands run 0–40, 41–59, 60–90, 91–115 and 115–900, so
        // 115 is an end of both of the last two bands.
        rates.addRate(new ColoredRateDecimal(0.0, pulseLimits[0] - 1, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(pulseLimits[0], pulseLimits[1] - 1, R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(pulseLimits[1], pulseLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(pulseLimits[2]+1, pulseLimits[3], R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(pulseLimits[3], 900.0, R.color.ekg_color_7));
        return rates;
    }
}
