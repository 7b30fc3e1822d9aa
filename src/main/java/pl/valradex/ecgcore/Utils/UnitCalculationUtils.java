/*
 * Converts glucose values between mg and mmol and temperatures between Celsius, Kelvin and
 * Fahrenheit. ConvertTemperature chooses a from_ helper by the source unit, and each helper
 * switches on the target unit; in both switches any unit other than Kelvin or Fahrenheit is
 * handled as Celsius.
 */
package pl.valradex.ecgcore.Utils;

import pl.valradex.ecgcore.enums.EUnit;

public class UnitCalculationUtils {

    public static final double MULTIPLIER_MMOL_TO_MG = 18.0182;
    public static final double kelvin_base = 273.15;
    public static final double fahrenheit_base = 32;

    public static final String exeption = "unknown temperature unit";

    /**
     * Divides by the fixed factor, e.g. 90 mg gives about 4.995 mmol; glucose_mmol_to_mg
     * multiplies by the same factor.
     */
    public static double glucose_mg_to_mmol(double mg) {
        return mg / MULTIPLIER_MMOL_TO_MG;
    }

    public static double glucose_mmol_to_mg(double mmol) {
        return mmol * MULTIPLIER_MMOL_TO_MG;
    }

    /**
     * Equal units return the value untouched without calling a helper.
     */
    public static double ConvertTemperature(EUnit from, EUnit to, double value) {
        if (!from.equals(to)) {
            switch (from) {
                case Kelvin:
                    value = from_kelvin(value, to);
                    break;
                case Fahrenheit:
                    value = from_fahrenheit(value, to);
                    break;
                default:
                    value = from_celsius(value, to);
                    break;
            }
        }
        return value;
    }

    /**
     * Integer unit codes are mapped through EUnit.valueOf before the enum overload runs.
     */
    public static double ConvertTemperature(int from, int to, double value) {
        return ConvertTemperature(EUnit.valueOf(from), EUnit.valueOf(to), value);
    }

    public static double from_celsius(double value, EUnit toUnit) {
        switch (toUnit) {
            case Kelvin:
                value = value + kelvin_base;
                break;
            case Fahrenheit:
                // 100 °C gives 100 * 9 / 5 + 32 = 212 °F.
                value = ((value * 9) / 5) + fahrenheit_base;
                break;
            default:
                break;
        }
        return value;
    }

    public static double from_kelvin(double value, EUnit toUnit) {
        switch (toUnit) {
            case Kelvin:
                break;
            case Fahrenheit:
                // Kelvin is shifted to Celsius first and then scaled: 300 K gives 26.85 °C and
                // 80.33 °F.
                value = ((value - kelvin_base) * 9) / 5 + fahrenheit_base;
                break;
            default:
                value = value - kelvin_base;
                break;
        }
        return value;
    }

    public static double from_fahrenheit(double value, EUnit toUnit) {
        switch (toUnit) {
            case Kelvin:
                // 212 °F gives 180 * 5 / 9 = 100 °C, then 373.15 K.
                value = (((value - fahrenheit_base) * 5) / 9) + kelvin_base;
                break;
            case Fahrenheit:
                break;
            default:
                value = ((value - fahrenheit_base) * 5) / 9;
                break;
        }
        return value;
    }


}
