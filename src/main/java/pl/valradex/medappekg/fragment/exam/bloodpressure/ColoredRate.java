package pl.valradex.medappekg.fragment.exam.bloodpressure;

import pl.valradex.medappekg.R;

/**
 * A whole-number range shown in one colour; the default range matches nothing and has the
 * picker's default colour.
 */
public class ColoredRate {

    private int min;
    /**
     * With min 0 and max -1, isNumberWithin is false for every number until the range is set. Both
     * bounds are inclusive.
     */
    private int max = -1;
    private int colorId = R.color.ekg_color_19;

    public boolean isNumberWithin(int number) {
        return number >= min && number <= max;
    }

    public int getColorId() {
        return colorId;
    }
}
