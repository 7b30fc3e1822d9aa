/*
 * Holds value ranges in the order they were added and maps a number to the first range containing
 * it.
 */
package pl.valradex.ecgcore.controls;

import java.util.ArrayList;

public class DecimalRates {

    private ArrayList<ColoredRateDecimal> coloredRatesDecimal = new ArrayList<ColoredRateDecimal>();

    /**
     * Scans in insertion order, so overlapping ranges resolve to the earliest one added. With no
     * match, a fresh default instance is returned on each call, never null.
     */
    public ColoredRateDecimal getRateForValue(double value)
    {
        for (ColoredRateDecimal coloredRateDecimal: coloredRatesDecimal) {
            if (coloredRateDecimal.isNumberWithin(value))
                return coloredRateDecimal;
        }

        // Returns default ColoredRateDecimal
        return new ColoredRateDecimal();
    }

    public void addRate(ColoredRateDecimal coloredRate)
    {
        coloredRatesDecimal.add(coloredRate);
    }
}
