/*
 * Provides limit arrays for urine strip parameters and turns them into colored bands. Each getter
 * asks SThresholdServices for its parameter and uses the built-in default only when the service
 * returns null. The public fields cache those results once at class load, and every band builder
 * reads the cached field rather than calling the getter. Most parameters get two bands split at
 * limit index 2, with milli as the gap. Specific gravity gets three bands, split at indices 1 and
 * 2.
 */
package pl.valradex.ecgcore.ExamLimits;

import com.example.Enums.EExamTypes;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.services.SThresholdServices;

public class UrineRates {

    /**
     * The defaults are declared before the public fields because static fields initialize in
     * order; moving them below would make the getters return null when the service has no values.
     */
    private static double[] _leukocytesLimits = new double[] {0, 0, 5, 5};
    private static double[] _nitrineLimits = new double[] {0, 0, 0, 0}; //no found is ok
    private static double[] _proteinLimits = new double[] {0, 0, 0, 0}; //no found is ok
    private static double[] _bloodLimits = new double[] {0, 0, 5, 5};
    private static double[] _gravityLimits = new double[] {1018, 1018, 1030, 1030}; //gravity outside is not ok
    private static double[] _bilirubinLimits = new double[] {0, 0, 0, 0};
    private static double[] _urobilinogenLimits = new double[] {0, 0, 0, 0};
    private static double[] _glucoseLimits = new double[] {0, 0, 0, 0};

    /**
     * Added to a band's end to start the next band, so a limit value falls in one band only. The
     * field is public and mutable, so changing it alters every band built afterwards.
     */
    public static double milli = 0.001;

    /**
     * Filled once at class load; values the service returns later reach only the getters, not
     * these fields or the band builders.
     */
    public static double[] leukocytesLimits = getLeukocytesLimits();
    public static double[] nitrineLimits = getNitrineLimits();
    public static double[] proteinLimits = getProteinLimits();
    public static double[] bloodLimits = getBloodLimits();
    public static double[] gravityLimits = getGravityLimits();
    public static double[] bilirubinLimits = getBilirubinLimits();
    public static double[] urobilinogenLimits = getUrobilinogenLimits();
    public static double[] glucoseLimits = getGlucoseLimits();

    /**
     * Every getter below follows this pattern: a non-null service array is returned unchanged, and
     * the builders read its index 2 (gravity also reads index 1), so it needs at least three
     * entries.
     */
    public static double[] getLeukocytesLimits(){
        double[] thrs = SThresholdServices.getThresholdValues(EExamTypes.Urine, EMeasuredParameters.Leukocytes);
        if(thrs == null)
            thrs = _leukocytesLimits;
        return thrs;
    }
    public static double[] getNitrineLimits(){
        double[] thrs = SThresholdServices.getThresholdValues(EExamTypes.Urine, EMeasuredParameters.Nitrine);
        if(thrs == null)
            thrs = _nitrineLimits;
        return thrs;
    }
    public static double[] getProteinLimits(){
        double[] thrs = SThresholdServices.getThresholdValues(EExamTypes.Urine, EMeasuredParameters.Protein);
        if(thrs == null)
            thrs = _proteinLimits;
        return thrs;
    }
    public static double[] getBloodLimits(){
        double[] thrs = SThresholdServices.getThresholdValues(EExamTypes.Urine, EMeasuredParameters.Blood);
        if(thrs == null)
            thrs = _bloodLimits;
        return thrs;
    }

    public static double[] getGravityLimits(){
        double[] thrs = SThresholdServices.getThresholdValues(EExamTypes.Urine, EMeasuredParameters.Gravity);
        if(thrs == null)
            thrs = _gravityLimits;
        return thrs;
    }
    public static double[] getBilirubinLimits(){
        double[] thrs = SThresholdServices.getThresholdValues(EExamTypes.Urine, EMeasuredParameters.Bilirubin);
        if(thrs == null)
            thrs = _bilirubinLimits;
        return thrs;
    }
    public static double[] getUrobilinogenLimits(){
        double[] thrs = SThresholdServices.getThresholdValues(EExamTypes.Urine, EMeasuredParameters.UroBilinogen);
        if(thrs == null)
            thrs = _urobilinogenLimits;
        return thrs;
    }
    public static double[] getGlucoseLimits(){
        double[] thrs = SThresholdServices.getThresholdValues(EExamTypes.Urine, EMeasuredParameters.Glucose);
        if(thrs == null)
            thrs = _glucoseLimits;
        return thrs;
    }


    /**
     * With the default limits, 0–5 gets the first color and 5.001–500 the second; indices 0, 1 and
     * 3 are not read.
     */
    public static DecimalRates leukocytesRates(){
        DecimalRates rates = new DecimalRates();

        rates.addRate(new ColoredRateDecimal(0, leukocytesLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(leukocytesLimits[2] + milli, 500, R.color.ekg_color_7));

        return rates;
    }
    public static DecimalRates bloodRates() {
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0, bloodLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(bloodLimits[2] + milli, 500, R.color.ekg_color_7));
        return rates;
    }

    /**
     * With the all-zero default, only a reading of exactly 0 falls in the first band; anything
     * from 0.001 upward gets the second color. The protein, bilirubin, urobilinogen and glucose
     * builders behave the same with their zero defaults.
     */
    public static DecimalRates nitrineRates() {
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0, nitrineLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(nitrineLimits[2] + milli, 500, R.color.ekg_color_7));
        return rates;
    }

    public static DecimalRates proteinRates() {
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0, proteinLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(proteinLimits[2] + milli, 500, R.color.ekg_color_7));
        return rates;
    }

    public static DecimalRates bilirubinRates() {
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0, bilirubinLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(bilirubinLimits[2] + milli, 500, R.color.ekg_color_7));
        return rates;
    }

    public static DecimalRates urobilinogenRates() {
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0, urobilinogenLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(urobilinogenLimits[2] + milli, 500, R.color.ekg_color_7));
        return rates;
    }

    public static DecimalRates glucoseRates() {
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0, glucoseLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(glucoseLimits[2] + milli, 500, R.color.ekg_color_7));
        return rates;
    }

    /**
     * Index 1 is the low limit and index 2 the high one. The defaults give 0–1017.999 and
     * 1030.001–5000 in one color and 1018–1030 inclusive in the other.
     */
    public static DecimalRates gravityRates() {
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0,gravityLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(gravityLimits[1], gravityLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(gravityLimits[2] + milli, 5000, R.color.ekg_color_7));
        return rates;
    }
}
