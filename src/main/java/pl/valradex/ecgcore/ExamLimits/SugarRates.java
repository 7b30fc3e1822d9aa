/*
 * Builds colored value bands for blood glucose readings taken before and after a meal, in mg and
 * in mmol. The mg limit arrays come from SThresholdServices when it returns a non-null array, and
 * from built-in four-element defaults otherwise. The mmol limits are produced by converting the mg
 * limits element by element. The public limit fields are filled once when the class loads, and the
 * before/after band builders read those cached fields, so later threshold changes reach only the
 * getters. Each builder creates a fresh DecimalRates and adds ColoredRateDecimal entries in
 * ascending order.
 */
package pl.valradex.ecgcore.ExamLimits;

import com.example.Enums.EExamTypes;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.UnitCalculationUtils;
import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.services.SThresholdServices;

public class SugarRates {

    /**
     * These defaults must stay declared above the public fields: static initializers run in
     * textual order, so a getter called earlier would see null here and return null.
     */
    private static double[] _afterFoodLimitsMg = new double[]{0, 56, 141, 201};
    private static double[] _beforeFoodLimitsMg = new double[]{0, 0, 99.99, 125.99};

    private static double[] _afterFoodLimitsMmol = new double[]{0, 3.108, 7.825, 11.155};
    private static double[] _beforeFoodLimitsMmol = new double[]{0, 0, 5.549, 6.992};

    /**
     * Computed once at class load; afterFoodMg and beforeFoodMg read these fields, not the
     * getters.
     */
    public static double[] afterFoodLimitsMg = getAfterFoodLimitsMg();
    public static double[] beforeFoodLimitsMg = getBeforeFoodLimitsMg();

    /**
     * Derived at load time through the mg getters, which query the service again rather than
     * reusing the mg fields above.
     */
    public static double[] afterFoodLimitsMmol = getAfterFoodLimitsMmol();
    public static double[] beforeFoodLimitsMmol = getBeforeFoodLimitsMmol();

    /**
     * A non-null service array is returned as is, without a length check, while the band builders
     * index up to 3 and so rely on at least four entries.
     */
    public static double[] getAfterFoodLimitsMg(){
        double[] thrs = SThresholdServices.getThresholdValues(EExamTypes.Sugar, EMeasuredParameters.GlucoseLevelAfterMeal);
        if(thrs == null)
            thrs = _afterFoodLimitsMg;
        return  thrs;
    }
    public static double[] getBeforeFoodLimitsMg(){
        double[] thrs = SThresholdServices.getThresholdValues(EExamTypes.Sugar, EMeasuredParameters.GlucoseLevelBefore);
        if(thrs == null)
            thrs = _beforeFoodLimitsMg;
        return  thrs;
    }
    /**
     * Converts the first four mg limits one by one with glucose_mg_to_mmol into a new array. A
     * source with fewer than four entries throws ArrayIndexOutOfBoundsException, and entries past
     * index three are dropped.
     */
    public static double[] getAfterFoodLimitsMmol(){
        double[] thrs = getAfterFoodLimitsMg();
        double[] mmol = new double[4];
        for(int i =0 ; i < mmol.length; i++){
            mmol[i] = UnitCalculationUtils.glucose_mg_to_mmol(thrs[i]);
        }
        return mmol;
    }
    public static double[] getBeforeFoodLimitsMmol(){
        double[] thrs = getBeforeFoodLimitsMg();
        double[] mmol = new double[4];
        for(int i =0 ; i < mmol.length; i++){
            mmol[i] = UnitCalculationUtils.glucose_mg_to_mmol(thrs[i]);
        }
        return mmol;
    }


    /**
     * Index 0 of the limits is not read; the bands start at a fixed 0. With the defaults the bands
     * are 0–55.99, 56–140.99, 141–200.99 and 201–1500. Subtracting 0.01 keeps each limit value in
     * the band that starts at it.
     */
    public static DecimalRates afterFoodMg(){
        DecimalRates rates = new DecimalRates();

        rates.addRate(new ColoredRateDecimal(0, afterFoodLimitsMg[1] - 0.01, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(afterFoodLimitsMg[1], afterFoodLimitsMg[2] - 0.01, R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(afterFoodLimitsMg[2], afterFoodLimitsMg[3] - 0.01, R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(afterFoodLimitsMg[3], 1500, R.color.ekg_color_7));

        return rates;
    }


    /**
     * The two lowest bands share a color, so everything up to limit index 2 looks alike. With the
     * defaults the bands are 0–69.99, 70–99.99, 100–125.99 and 126–1500. Here the +0.01 starts the
     * next band just above an inclusive end.
     */
    public static DecimalRates beforeFoodMg(){
        DecimalRates rates = new DecimalRates();

        rates.addRate(new ColoredRateDecimal(0, 69.99, R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(70, beforeFoodLimitsMg[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(beforeFoodLimitsMg[2] + 0.01, beforeFoodLimitsMg[3], R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(beforeFoodLimitsMg[3] + 0.01, 1500, R.color.ekg_color_7));

        return rates;
    }


    /**
     * Five bands from a caller array of at least four limits. For example, v = {60, 70, 100, 140}
     * gives 0–59.99, 60–69, 70–100, 100.01–140 and 140.01–1500, with the outer bands sharing one
     * color.
     */
    public static DecimalRates foodMg(double[] v){
        DecimalRates rates = new DecimalRates();

        rates.addRate(new ColoredRateDecimal(0, v[0] - 0.01, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(v[0],v[1] - 1.0, R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(v[1], v[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(v[2] + 0.01, v[3], R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(v[3] + 0.01, 1500, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Same five-band layout as foodMg, but with a 0.001 step to match mmol precision; here the
     * second band ends 0.001 below v[1].
     */
    public static DecimalRates foodMMOl(double[] v){
        DecimalRates rates = new DecimalRates();

        rates.addRate(new ColoredRateDecimal(0, v[0]-0.001, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(v[0],v[1]-0.001, R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(v[1], v[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(v[2]+0.001, v[3], R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(v[3]+0.001, 1500, R.color.ekg_color_7));

        return rates;
    }


    /**
     * Mirrors afterFoodMg using the converted mmol limits and a 0.001 step instead of 0.01.
     */
    public static DecimalRates afterFoodMMol(){
        DecimalRates rates = new DecimalRates();

        rates.addRate(new ColoredRateDecimal(0, afterFoodLimitsMmol[1] - 0.001, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(afterFoodLimitsMmol[1],afterFoodLimitsMmol[2] - 0.001, R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(afterFoodLimitsMmol[2], afterFoodLimitsMmol[3] - 0.001, R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(afterFoodLimitsMmol[3], 1500, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Mirrors beforeFoodMg in mmol. The fixed 3.884/3.885 split takes the place of the 69.99/70
     * split there, and both low bands again share one color.
     */
    public static DecimalRates beforeFoodMMol(){
        DecimalRates rates = new DecimalRates();

        rates.addRate(new ColoredRateDecimal(0, 3.884, R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(3.885, beforeFoodLimitsMmol[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(beforeFoodLimitsMmol[2] + 0.001, beforeFoodLimitsMmol[3], R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(beforeFoodLimitsMmol[3] + 0.001, 1500, R.color.ekg_color_7));

        return rates;
    }

}
