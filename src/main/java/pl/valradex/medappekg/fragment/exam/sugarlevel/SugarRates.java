/*
 * Builds the colour bands used to grade a blood sugar reading in mg/dl, one set for before a meal
 * and one for after. Each method returns a DecimalRates of four ColoredRateDecimal ranges that
 * cover 0 to 1500. Each range ends 0.01 below the start of the next, so the ranges never overlap.
 * The mmol/l variants only throw.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.medappekg.R;

/**
 * Limity cukru są w 2 wersjach mg/dl lub mmol/l
 */
public class SugarRates {

    /**
     * Only indexes 2 and 3 are read below; the lower before-meal boundary of 70 is written
     * directly in beforeFoodMg.
     */
    public static int[] beforeFoodLimits = {0, 0, 100, 126};
    public static int[] afterFoodLimits = {0, 56, 141, 201};

    public static DecimalRates afterFoodMg() {
        DecimalRates rates = new DecimalRates();
        // With the limits above, the bands are 0–55.99, 56–140.99, 141–200.99 and 201–1500.
        rates.addRate(new ColoredRateDecimal(0, (afterFoodLimits[1] - 0.01), R.color.ekg_color_7)); //critical
        rates.addRate(new ColoredRateDecimal(afterFoodLimits[1], (afterFoodLimits[2] - 0.01), R.color.ekg_color_8)); //Alert
        rates.addRate(new ColoredRateDecimal(afterFoodLimits[2], (afterFoodLimits[3] - 0.01), R.color.ekg_color_9)); //Normal
        rates.addRate(new ColoredRateDecimal(afterFoodLimits[3], 1500D, R.color.ekg_color_7)); // Critical
        return rates;
    }

    public static DecimalRates beforeFoodMg() {
        DecimalRates rates = new DecimalRates();
        // The first two bands share the same colour, so any value from 0 to 99.99 gets one colour
        // even though it is split at 70.
        rates.addRate(new ColoredRateDecimal(0, 69.99, R.color.ekg_color_8)); //Alert
        rates.addRate(new ColoredRateDecimal(70, (beforeFoodLimits[2] - 0.01), R.color.ekg_color_8)); // Alert
        rates.addRate(new ColoredRateDecimal(beforeFoodLimits[2], (beforeFoodLimits[3] - 0.01), R.color.ekg_color_9)); // Normal
        rates.addRate(new ColoredRateDecimal(beforeFoodLimits[3], 1500D, R.color.ekg_color_7)); // Critical
        return rates;
    }

    /**
     * Both mmol/l builders always throw UnsupportedOperationException, so callers must stay with
     * the mg/dl versions.
     */
    public static DecimalRates afterFoodMMol() {
        throw new UnsupportedOperationException();
    }

    public static DecimalRates beforeFoodMMol() {
        throw new UnsupportedOperationException();
    }
}
