/*
 * Supplies pulse-rate limits for two exam types and builds colored bands from them. Both getters
 * read SThresholdServices thresholds and truncate each one to int. When no thresholds exist, both
 * return the shared private default. The public field, and so rates, use only the pulse-oximetry
 * variant, read once when the class loads.
 */
package pl.valradex.ecgcore.ExamLimits;

import com.example.Enums.EExamTypes;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.services.SThresholdServices;

public class   Pulse {

    private static int[] _pulseLimits = {41, 60, 90, 115};
    public static int[] pulseLimits = getPulseLimits();

    public static int[] getPulseLimits()
    {
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.PulseOximetry, EMeasuredParameters.Pulse);
        int[] ints = new int[4];
        if (values == null)
            ints = _pulseLimits;
        else
        {
            ints[0] = (int)values[0];
            ints[1] = (int)values[1];
            ints[2] = (int)values[2];
            ints[3] = (int)values[3];
        }
        return ints;
    }
    /**
     * Same as getPulseLimits but for the BloodPressure exam type. Without thresholds, both getters
     * return the same _pulseLimits array.
     */
    public static int[] getBPPulseLimits()
    {
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.BloodPressure, EMeasuredParameters.Pulse);
        int[] ints = new int[4];
        if (values == null)
            ints = _pulseLimits;
        else
        {
            ints[0] = (int)values[0];
            ints[1] = (int)values[1];
            ints[2] = (int)values[2];
            ints[3] = (int)values[3];
        }
        return ints;
    }


    /**
     * Five bands. With defaults they are 0–40, 41–59, 60–90, 91–115 and 115–900, so 115 lies in
     * both of the last two bands.
     */
    public static DecimalRates rates(){
        DecimalRates decimalRates = new DecimalRates();
        decimalRates.addRate(new ColoredRateDecimal(0d, pulseLimits[0] - 1, R.color.ekg_color_7));
        decimalRates.addRate(new ColoredRateDecimal(pulseLimits[0], pulseLimits[1] -1, R.color.ekg_color_9));
        decimalRates.addRate(new ColoredRateDecimal(pulseLimits[1], pulseLimits[2], R.color.ekg_color_8));
        decimalRates.addRate(new ColoredRateDecimal(pulseLimits[2] + 1, pulseLimits[3], R.color.ekg_color_9));
        decimalRates.addRate(new ColoredRateDecimal(pulseLimits[3], 900d, R.color.ekg_color_7));
        return decimalRates;
    }

}
