package pl.valradex.ecgcore.controls;

import pl.valradex.ecgcore.R;

/**
 * A closed range of values, both ends included, with the colour resource used for values inside
 * it.
 */
public class ColoredRateDecimal {

    private double min;
    private double max;
    private int colorId;

    /**
     * The default rate, returned when no range holds a value: black.
     */
    public ColoredRateDecimal() {
        this(0, 0, R.color.black);
    }

    public ColoredRateDecimal(double min, double max, int colorId) {
        this.min = min;
        this.max = max;
        this.colorId = colorId;
    }

    public boolean isNumberWithin(double value) {
        return value >= min && value <= max;
    }

    public int getColorId() {
        return colorId;
    }
}
