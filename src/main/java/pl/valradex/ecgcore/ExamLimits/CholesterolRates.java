/*
 * Supplies the colour bands for cholesterol gauges. At class initialisation each public limits
 * array is filled once from SThresholdServices or, when the service returns null, from a built-in
 * default. The band builders then read those cached arrays, so thresholds changed after loading do
 * not reach them unless the public fields are reassigned. Each builder turns a limits array into
 * consecutive ColoredRateDecimal ranges in a new DecimalRates, ending at a fixed ceiling.
 */
package pl.valradex.ecgcore.ExamLimits;

import com.example.Enums.EExamTypes;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.services.SThresholdServices;

public class CholesterolRates {

    /**
     * These initialisers run before the private default fields below, so each getter finds its
     * default field still null and builds it on the spot; this ordering is why the getters check
     * for null.
     */
    public static double[] totalLimits = getTotalLimits();
    public static double[] nonHdlLimits = getNonHdlLimits();
    public static double[] ldlLimits = getLdlLimits();
    public static double[] hdlLimits = getHdlLimits();
    public static double[] tcRatioLimits = getTcRatioLimits();
    public static double[] triglicerydeLimits = getTriglicerydeLimits();
    /**
     * Gap added to an upper edge so the next band begins just above it, e.g. 190 becomes 190.001.
     */
    public static double milli = 0.001;

    /**
     * When the service returned null, the public field has already taken the array built during
     * its own initialisation, and this reassignment leaves the two fields holding different arrays
     * with equal contents.
     */
    private static double[] _totalLimits = get_totalLimits();

    /**
     * Default total limits; totalRates reads only indexes 1 to 3.
     */
    private static double[] get_totalLimits() {
        _totalLimits = new double[]
        {0,0, 190, 250};
        return _totalLimits;
    }

    private static double[] _nonHdlLimits = get_nonHdlLimits();

    private static double[] get_nonHdlLimits() {
        _nonHdlLimits = new double[]
        {0,0, 120, 120};
        return _nonHdlLimits;
    }

    private static double[] _ldlLimits = get_ldlLimits();

    private static double[] get_ldlLimits() {
        _ldlLimits = new double[]
        {0, 0, 135, 155};
        return _ldlLimits;
    }

    private static double[] _hdlLimits = get_hdlLimits();

    private static double[] get_hdlLimits() {
        _hdlLimits = new double[]{35,35,70,70};
        return _hdlLimits;
    }

    private static double[] _tcRatioLimits = get_tcRatioLimits();

    private static double[] get_tcRatioLimits() {
        _tcRatioLimits = new double[]{0,0,0.25,0.25};
        return _tcRatioLimits;
    }

    private static double[] _triglicerydeLimits = get_triglicerydeLimits();

    private static double[] get_triglicerydeLimits() {
        _triglicerydeLimits = new double[]{0,0,150,499};
        return _triglicerydeLimits;
    }


    /**
     * Returns the service array itself when there is one, otherwise the default array; totalRates
     * reads index 3, so a service array must hold at least four values.
     */
    public static double[] getTotalLimits() {
        double[] totalTmpLimits = SThresholdServices.getThresholdValues(EExamTypes.Cholesterol,
                EMeasuredParameters.Total);
        if(totalTmpLimits == null)
        {
            if(_totalLimits == null)
                totalTmpLimits = get_totalLimits();
            else
                totalTmpLimits = _totalLimits;
        }
        return totalTmpLimits;
    }

    public static double[] getNonHdlLimits() {
        double[] tmpLimits = SThresholdServices.getThresholdValues(EExamTypes.Cholesterol,
                EMeasuredParameters.NonHdl);
        if(tmpLimits == null)
        {
            if(_nonHdlLimits == null)
                tmpLimits = get_nonHdlLimits();
            else
                tmpLimits = _nonHdlLimits;
        }
        return tmpLimits;
    }

    public static double[] getLdlLimits() {
        double[] tmpLimits = SThresholdServices.getThresholdValues(EExamTypes.Cholesterol,
                EMeasuredParameters.Ldl);
        if(tmpLimits == null)
        {
            if(_ldlLimits == null)
                tmpLimits = get_ldlLimits();
            else
                tmpLimits = _ldlLimits;
        }
        return tmpLimits;
    }

    public static double[] getHdlLimits() {
        double[] tmpLimits = SThresholdServices.getThresholdValues(EExamTypes.Cholesterol,
                EMeasuredParameters.Hdl);
        if(tmpLimits == null)
        {
            if(_hdlLimits == null)
                tmpLimits = get_hdlLimits();
            else
                tmpLimits = _hdlLimits;
        }
        return tmpLimits;
    }

    public static double[] getTcRatioLimits() {
        double[] tmpLimits = SThresholdServices.getThresholdValues(EExamTypes.Cholesterol,
                EMeasuredParameters.TcHdlRatio);
        if(tmpLimits == null)
        {
            if(_tcRatioLimits == null)
                tmpLimits = get_tcRatioLimits();
            else
                tmpLimits = _tcRatioLimits;
        }
        return tmpLimits;
    }

    public static double[] getTriglicerydeLimits() {
        double[] tmpLimits = SThresholdServices.getThresholdValues(EExamTypes.Cholesterol,
                EMeasuredParameters.Triglyceride);
        if(tmpLimits == null)
        {
            if(_triglicerydeLimits == null)
                tmpLimits = get_triglicerydeLimits();
            else
                tmpLimits = _triglicerydeLimits;
        }
        return tmpLimits;
    }


    //rates do kolorów paska skali Cholestrolu całkowitego (Total)
    public static DecimalRates totalRates() {
        DecimalRates totalRates = new DecimalRates();
        // With defaults {0,0,190,250} this gives 0–190 in ekg_color_8, 190.001–250 in ekg_color_9
        // and 250.001–500 in ekg_color_7; index 0 is never read.
        totalRates.addRate(new ColoredRateDecimal(totalLimits[1], totalLimits[2], R.color.ekg_color_8));
        totalRates.addRate(new ColoredRateDecimal(totalLimits[2]+milli, totalLimits[3], R.color.ekg_color_9));
        totalRates.addRate(new ColoredRateDecimal(totalLimits[3]+milli, 500.00, R.color.ekg_color_7));

        return totalRates;
    }

    public static DecimalRates nonHdlRates() {

        DecimalRates nonHdlRates = new DecimalRates();
        // Only indexes 1 and 2 are used: defaults give 0–120 in ekg_color_8 and 120.001–500 in
        // ekg_color_7.
        nonHdlRates.addRate(new ColoredRateDecimal(nonHdlLimits[1], nonHdlLimits[2], R.color.ekg_color_8));
        nonHdlRates.addRate(new ColoredRateDecimal(nonHdlLimits[2]+milli, 500.00, R.color.ekg_color_7));

        return nonHdlRates;
    }

    public static DecimalRates ldlRates() {

        DecimalRates ldlRates = new DecimalRates();
        // Defaults {0,0,135,155} give 0–135, 135.001–155 and 155.001–500.
        ldlRates.addRate(new ColoredRateDecimal(ldlLimits[1], ldlLimits[2], R.color.ekg_color_8));
        ldlRates.addRate(new ColoredRateDecimal(ldlLimits[2]+milli, ldlLimits[3], R.color.ekg_color_9));
        ldlRates.addRate(new ColoredRateDecimal(ldlLimits[3]+milli, 500.00, R.color.ekg_color_7));

        return ldlRates;
    }

    public static DecimalRates hdlRates() {

        DecimalRates hdlRates = new DecimalRates();
        // Unlike the other builders this one also colours low values: defaults {35,35,70,70} give
        // 0–34.999 and 70.001–500 in ekg_color_7, with 35–70 in ekg_color_8 between them.
        hdlRates.addRate(new ColoredRateDecimal(0, hdlLimits[1]-milli, R.color.ekg_color_7));
        hdlRates.addRate(new ColoredRateDecimal(hdlLimits[1], hdlLimits[2], R.color.ekg_color_8));
        hdlRates.addRate(new ColoredRateDecimal(hdlLimits[2]+milli, 500.00, R.color.ekg_color_7));

        return hdlRates;
    }

    public static DecimalRates tcHdlRatioRates() {

        DecimalRates tcHdlRatioRates = new DecimalRates();
        // Defaults {0,0,0.25,0.25} give 0–0.25 in ekg_color_8 and 0.251–500 in ekg_color_7; the
        // same 0.001 gap applies even though this is a ratio.
        tcHdlRatioRates.addRate(new ColoredRateDecimal(tcRatioLimits[1], tcRatioLimits[2], R.color.ekg_color_8));
        tcHdlRatioRates.addRate(new ColoredRateDecimal(tcRatioLimits[2]+milli, 500.0, R.color.ekg_color_7));

        return tcHdlRatioRates;
    }

    public static DecimalRates triglicerydeRates() {

        DecimalRates triglicerydeRates = new DecimalRates();
        // Defaults {0,0,150,499} give 0–150, 150.001–499 and 499.001–1500, the highest ceiling in
        // this class.
        triglicerydeRates.addRate(new ColoredRateDecimal(triglicerydeLimits[1], triglicerydeLimits[2], R.color.ekg_color_8));
        triglicerydeRates.addRate(new ColoredRateDecimal(triglicerydeLimits[2]+milli, triglicerydeLimits[3],
                R.color.ekg_color_9));
        triglicerydeRates.addRate(new ColoredRateDecimal(triglicerydeLimits[3]+milli, 1500.0, R.color.ekg_color_7));

        return triglicerydeRates;
    }
}
