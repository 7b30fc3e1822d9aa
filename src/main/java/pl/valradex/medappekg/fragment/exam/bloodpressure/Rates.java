/*
 * Holds ColoredRate ranges in insertion order. getRateForValue returns the first range whose
 * isNumberWithin accepts the value, or a new ColoredRate when none matches, so callers never
 * receive null.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import java.util.ArrayList;

public class Rates {


    private ArrayList<ColoredRate> coloredRates = new ArrayList<>();


    public ColoredRate getRateForValue(int value) {
        for (ColoredRate rate : coloredRates) {
            if (rate.isNumberWithin(value)) {
                return rate;
            }
        }
        return new ColoredRate();
    }


    public void addRate(ColoredRate coloredRate) {
        coloredRates.add(coloredRate);
    }
}
