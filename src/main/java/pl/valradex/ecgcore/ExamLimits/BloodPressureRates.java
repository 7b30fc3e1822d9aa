/*
 * Supplies colour bands for systolic and diastolic blood-pressure gauges. At class initialisation
 * each public limits array is read once from SThresholdServices and truncated to ints, or taken
 * from a built-in default when the service returns null. systoleRates and diastoleRates then split
 * that cached four-value array into five consecutive integer ranges in a new DecimalRates.
 */
package pl.valradex.ecgcore.ExamLimits;

import com.example.Enums.EExamTypes;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.services.SThresholdServices;

public class BloodPressureRates {

    /**
     * These initialisers run before the private default fields below are set, which is why the
     * getters test those fields for null.
     */
    static public int[] systoleLimits = getSystoleLimits();
    static public int[] diastoleLimits = getDiastoleLimits();

    private static int[] _systoleLimits = get_systoleLimits();

    public static int[] get_systoleLimits() {
        _systoleLimits = new int[]
        {41, 81, 130, 150};
        return _systoleLimits;
    }

    private static int[] _diastoleLimits = get_diastoleLimits();

    public static int[] get_diastoleLimits() {
        _diastoleLimits = new int[]
        {21, 61, 90, 100};
        return _diastoleLimits;
    }

    public static int[] getSystoleLimits() {
        double[] result = SThresholdServices.getThresholdValues(EExamTypes.BloodPressure, EMeasuredParameters.Systole);
        int[] systoleTmpLimits = new int[4];
        if(result == null)
        {
            // With no service value, the array just built by get_systoleLimits is returned itself;
            // the later initialiser of _systoleLimits then replaces that field with a new array.
            if(_systoleLimits == null)
                get_systoleLimits();
            systoleTmpLimits = _systoleLimits;
        } else
        {
            // Casting truncates, so a threshold of 129.9 becomes 129; the service array must hold
            // at least four values.
            systoleTmpLimits[0] = (int)result[0];
            systoleTmpLimits[1] = (int)result[1];
            systoleTmpLimits[2] = (int)result[2];
            systoleTmpLimits[3] = (int)result[3];
        }
        return systoleTmpLimits;
    }

    public static int[] getDiastoleLimits() {
        double[] result = SThresholdServices.getThresholdValues(EExamTypes.BloodPressure, EMeasuredParameters.Diastole);
        int[] diastoleTmpLimits = new int[4];
        if(result == null)
        {
            if(_diastoleLimits == null)
                get_diastoleLimits();
            diastoleTmpLimits = _diastoleLimits;
        } else
        {
            diastoleTmpLimits[0] = (int)result[0];
            diastoleTmpLimits[1] = (int)result[1];
            diastoleTmpLimits[2] = (int)result[2];
            diastoleTmpLimits[3] = (int)result[3];
        }
        return diastoleTmpLimits;
    }

    public static DecimalRates systoleRates() {
        DecimalRates rates = new DecimalRates();
        // With defaults {41,81,130,150}: 0–40 and 151–300 in ekg_color_7, 41–80 and 131–150 in
        // ekg_color_9, 81–130 in ekg_color_8; the −1 and +1 keep the integer ranges from
        // overlapping.
        rates.addRate(new ColoredRateDecimal(0.0, systoleLimits[0]-1, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(systoleLimits[0], systoleLimits[1]-1, R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(systoleLimits[1], systoleLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(systoleLimits[2]+1, systoleLimits[3], R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(systoleLimits[3]+1, 300.0, R.color.ekg_color_7));




        return rates;
    }

    public static DecimalRates diastoleRates() {
        //rates do kolorów paska skali Ciśnienia rozkurczowego (diastole)
        DecimalRates rates = new DecimalRates();
        // Defaults {21,61,90,100} give 0–20, 21–60, 61–90, 91–100 and 101–250.
        rates.addRate(new ColoredRateDecimal(0.0, diastoleLimits[0]-1, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(diastoleLimits[0], diastoleLimits[1]-1, R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(diastoleLimits[1], diastoleLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(diastoleLimits[2]+1, diastoleLimits[3], R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(diastoleLimits[3]+1, 250.0, R.color.ekg_color_7));

        return rates;
    }

}
