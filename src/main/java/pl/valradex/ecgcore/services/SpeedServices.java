/*
 * Converts a device's sample frequency into a short step value; the six device-specific methods
 * all delegate to the same private formula, so they return identical results for identical input.
 */
package pl.valradex.ecgcore.services;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;

public class SpeedServices {

    public static short CalculateSpeedDimetek(int sampleF, double real) {
        return CalculateSpeed(sampleF, real);
    }

    public static short CalculateSpeedZephyr(int sampleF, double real) {
        return CalculateSpeed(sampleF, real);
    }

    public static short CalculateSpeedWecardio(int sampleF, double real) {
        return CalculateSpeed(sampleF, real);
    }

    public static short CalculateSpeedWecardioPlus(int sampleF, double real) {
        return CalculateSpeed(sampleF, real);
    }

    public static short CalculateSpeedIstel(int sampleF, double real) {
        return CalculateSpeed(sampleF, real);
    }

    public static short CalculateSpeedMtracer(int sampleF, double real) {
        return CalculateSpeed(sampleF, real);
    }

    /**
     * Outside the patient build the divisor is fixed at 25 and every step is integer division:
     * sampleF 250 gives 2500/40 = 62, then 62/25 = 2. In the patient build real replaces 25 as a
     * double, so 250 with real 10.0 gives 62/10.0 = 6.2, truncated to 6. A result of 0, such as
     * sampleF 90 in the fixed case, is raised to 1.
     */
    private static short CalculateSpeed(int sampleF, double real) {
        if (Finals.APPLICATION_TYPE != EApplicationType.PATIENT) {
            short ret = (short) ((sampleF * 10) / 40 / 25);
            if (ret == 0) ret = 1;
            return ret;
        } else {
            short ret = (short) ((sampleF * 10) / 40 / real);
            if (ret == 0) ret = 1;
            return ret;
        }
    }
}
