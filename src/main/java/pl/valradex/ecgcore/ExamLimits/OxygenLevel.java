/*
 * Supplies SpO2 limits for pulse oximetry and builds colored bands from them. getOxygenLimits
 * takes the service thresholds, truncated to int, or else falls back to the private default array.
 * rates reads the public field, which is set once when the class loads.
 */
package pl.valradex.ecgcore.ExamLimits;

import com.example.Enums.EExamTypes;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.services.SThresholdServices;

public class OxygenLevel {
    /**
     * Declared before oxygenLimits so that the fallback in getOxygenLimits is non-null during
     * class initialization.
     */
    private static int[] _oxygenLimits = {90, 95, 100, 200};
    public static int[] oxygenLimits = getOxygenLimits();

    public static int[] getOxygenLimits()
    {
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.PulseOximetry, EMeasuredParameters.SPO2);
        int[] ints = new int[4];
        if (values == null)
            ints = _oxygenLimits;
        else
        {
            // The cast truncates, so a threshold of 94.7 becomes 94.
            ints[0] = (int)values[0];
            ints[1] = (int)values[1];
            ints[2] = (int)values[2];
            ints[3] = (int)values[3];
        }
        return ints;
    }


    public static DecimalRates rates(){
        DecimalRates decimalRates = new DecimalRates();
        // With defaults the bands are 0–89, 90–94 and 95–100; index 3 is not used here.
        decimalRates.addRate(new ColoredRateDecimal(0d, oxygenLimits[0] - 1, R.color.ekg_color_7));
        decimalRates.addRate(new ColoredRateDecimal(oxygenLimits[0], oxygenLimits[1] -1, R.color.ekg_color_9));
        decimalRates.addRate(new ColoredRateDecimal(oxygenLimits[1], oxygenLimits[2], R.color.ekg_color_8));
        return decimalRates;
    }
}
