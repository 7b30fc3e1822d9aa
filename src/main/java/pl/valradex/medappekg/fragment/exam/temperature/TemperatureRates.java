/*
 * Builds one fixed table of Celsius bands, each pairing a value range with a color resource.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.medappekg.R;

public class TemperatureRates {
    public static DecimalRates celsius() {

        DecimalRates rates = new DecimalRates();
        // The two outer bands share one color and the two bands next to the 35 to 36.99 range
        // share another. The middle band is the only one with its own color.
        rates.addRate(new ColoredRateDecimal(0, 32.99, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(33, 34.99, R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(35, 36.99, R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(37, 37.99, R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(38, 500, R.color.ekg_color_7));

        return rates;
    }

}
