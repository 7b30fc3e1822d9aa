/*
 * Supplies four temperature limits per unit and turns them into five colored bands for a reading.
 * Only the Celsius path, which is the default branch of the switch, consults SThresholdServices;
 * Fahrenheit and Kelvin use fixed arrays. temperatureLimits is filled once at class load for
 * Celsius, while rates looks the limits up again on every call.
 */
package pl.valradex.ecgcore.ExamLimits;

import com.example.Enums.EExamTypes;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.services.SThresholdServices;

public class TemperatureRates {

    private static double[] _temperatureLimits_C = new double[]{33, 35, 36.99, 37.99};
    private static double[] _temperatureLimits_F = new double[]{91.4, 95, 98.5820, 100.3820};
    private static double[] _temperatureLimits_K = new double[]{306.15, 308.15, 310.14, 311.14};

    public static double[] temperatureLimits = getTemperatureLimits(EUnit.Celsius);


    /**
     * A null unit makes the enum switch throw NullPointerException. A non-null service array is
     * returned as is and must hold at least four values for rates to index.
     */
    public static double[] getTemperatureLimits(EUnit unit){
        double[] result;
        switch (unit) {
            case Fahrenheit:
                result = _temperatureLimits_F;
                break;
            case Kelvin:
                result = _temperatureLimits_K;
                break;
            default:
                result = SThresholdServices.getThresholdValues(EExamTypes.Temperature, EMeasuredParameters.Temperature);
                if(result == null)
                    result = _temperatureLimits_C;
                break;
        }
        return result;
    }

    public static DecimalRates rates(EUnit unit){
        DecimalRates rates = new DecimalRates();

        double[] _temperatureLimits = getTemperatureLimits(unit);

        // With the Celsius defaults the bands are 0–32.99, 33–34.99, 35–36.99, 37.00–37.99 and
        // 38.00–500. The ±0.01 offsets place each limit in exactly one band, and the two outer
        // bands share a color.
        rates.addRate(new ColoredRateDecimal(0,_temperatureLimits[0] - 0.01, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(_temperatureLimits[0],_temperatureLimits[1] - 0.01, R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(_temperatureLimits[1], _temperatureLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(_temperatureLimits[2] + 0.01, _temperatureLimits[3], R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(_temperatureLimits[3] + 0.01, 500, R.color.ekg_color_7));

        return rates;
    }
}
