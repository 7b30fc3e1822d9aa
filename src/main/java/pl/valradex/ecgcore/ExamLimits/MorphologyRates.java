/*
 * Supplies reference limits for blood-count and related laboratory parameters and turns them into
 * colored value bands. Each public getter asks SThresholdServices for the Morphology thresholds of
 * one parameter. When the service returns null, the getter falls back to a built-in four-value
 * array. The public limit fields are filled by those getters once, during class initialization.
 * The rate builders then read those fields and split the value axis into colored ranges, using
 * indices 1 and 2 as the lower and upper bounds and, for CRP only, index 3 as a second upper
 * bound.
 */
package pl.valradex.ecgcore.ExamLimits;

import com.example.Enums.EExamTypes;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.ColoredRateDecimal;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.services.SThresholdServices;

/**
 * Static fields are initialized in textual order: the public limit arrays first, then milli, then
 * the private defaults. This order decides what the getters' null checks see while the class is
 * loading.
 */
public class MorphologyRates {

    /////
    //CBC
    /////

    public static double[] rbcLimits = getRbcLimits();
    /**
     * Like rbcLimits above, each public array is fetched once when the class loads. The rate
     * builders read these fields and do not call the getters, so later threshold changes reach the
     * bands only if a field is reassigned.
     */
    public static double[] wbcLimits = getWbcLimits();
    public static double[] hgbLimits = getHgbLimits();
    public static double[] hctLimits = getHctLimits();
    public static double[] mcvLimits = getMcvLimits();
    public static double[] mchLimits = getMchLimits();
    public static double[] mchcLimits = getMchcLimits();
    public static double[] pltLimits = getPltLimits();

    /////
    //dCBC
    /////

    public static double[] monoLimits = getMonoLimits();
    public static double[] lymLimits = getLymLimits();
    public static double[] neutLimits = getNeutLimits();
    public static double[] eosLimits = getEosLimits();
    public static double[] basoLimits = getBasoLimits();


    public static double[] obLimits = getObLimits();
    public static double[] crpLimits = getCrpLimits();

    /**
     * Gap of 0.001 between adjacent bands in the rate builders. For example, an RBC lower limit of
     * 4.2 makes the low band end at 4.199. It is assigned after the public limit fields, but only
     * the rate methods read it.
     */
    public static double milli = 0.001;

    /////
    //Constants
    /////
    private static double[] _rbcLimits = get_rbcLimits();
    /**
     * Like _rbcLimits above, each of these assignments always builds a fresh default array. If the
     * matching public field fell back to defaults, it already holds an earlier array with equal
     * values, so from here on the two fields no longer refer to one instance.
     */
    private static double[] _wbcLimits = get_wbcLimits();
    private static double[] _hgbLimits = get_hgbLimits();
    private static double[] _hctLimits = get_hctLimits();
    private static double[] _mcvLimits = get_mcvLimits();
    private static double[] _mchLimits = get_mchLimits();
    private static double[] _mchcLimits = get_mchcLimits();
    private static double[] _pltLimits = get_pltLimits();
    private static double[] _monoLimits = get_monoLimits();
    private static double[] _lymLimits = get_lymLimits();
    private static double[] _neutLimits = get_neutLimits();
    private static double[] _eosLimits = get_eosLimits();
    private static double[] _basoLimits = get_basoLimits();
    private static double[] _obLimits = get_obLimits();
    private static double[] _crpLimits = get_crpLimits();


    /**
     * Builds the default as [low, low, high, high]. Indices 1 and 2 are the bounds the rate
     * builders use. As a side effect it stores the new array in the private field, so the getter's
     * null check finds it on later calls.
     */
    private static double[] get_rbcLimits(){
        _rbcLimits = new double[4];
        _rbcLimits[0] = 4.2d;
        _rbcLimits[1] = 4.2d;
        _rbcLimits[2] = 5.4d;
        _rbcLimits[3] = 5.4d;
        return _rbcLimits;
    }

    private static double[] get_wbcLimits(){
        _wbcLimits = new double[4];
        _wbcLimits[0] = 4.0d;
        _wbcLimits[1] = 4.0d;
        _wbcLimits[2] = 10.8d;
        _wbcLimits[3] = 10.8d;
        return _wbcLimits;
    }

    private static double[] get_hgbLimits(){
        _hgbLimits = new double[4];
        _hgbLimits[0] = 11.5d;
        _hgbLimits[1] = 11.5d;
        _hgbLimits[2] = 16.0d;
        _hgbLimits[3] = 16.0d;
        return _hgbLimits;
    }

    private static double[] get_hctLimits(){
        _hctLimits = new double[4];
        _hctLimits[0] = 37.0d;
        _hctLimits[1] = 37.0d;
        _hctLimits[2] = 47.0d;
        _hctLimits[3] = 47.0d;
        return _hctLimits;
    }

    private static double[] get_mcvLimits(){
        _mcvLimits = new double[4];
        _mcvLimits[0] = 81.0d;
        _mcvLimits[1] = 81.0d;
        _mcvLimits[2] = 99.0d;
        _mcvLimits[3] = 99.0d;
        return _mcvLimits;
    }

    private static double[] get_mchLimits(){
        _mchLimits = new double[4];
        _mchLimits[0] = 27.0d;
        _mchLimits[1] = 27.0d;
        _mchLimits[2] = 31.0d;
        _mchLimits[3] = 31.0d;
        return _mchLimits;
    }

    private static double[] get_mchcLimits(){
        _mchcLimits = new double[4];
        _mchcLimits[0] = 33.0d;
        _mchcLimits[1] = 33.0d;
        _mchcLimits[2] = 37.0d;
        _mchcLimits[3] = 37.0d;
        return _mchcLimits;
    }

    private static double[] get_pltLimits(){
        _pltLimits = new double[4];
        _pltLimits[0] = 130d;
        _pltLimits[1] = 130d;
        _pltLimits[2] = 450d;
        _pltLimits[3] = 450d;
        return _pltLimits;
    }

    private static double[] get_monoLimits(){
        _monoLimits = new double[4];
        // Lower bound of zero; monoRates ignores index 1 and starts its in-range band at 0 anyway.
        _monoLimits[0] = 0d;
        _monoLimits[1] = 0d;
        _monoLimits[2] = 0.8d;
        _monoLimits[3] = 0.8d;
        return _monoLimits;
    }

    private static double[] get_lymLimits(){
        _lymLimits = new double[4];
        _lymLimits[0] = 1.0d;
        _lymLimits[1] = 1.0d;
        _lymLimits[2] = 4.5d;
        _lymLimits[3] = 4.5d;
        return _lymLimits;
    }

    private static double[] get_neutLimits(){
        _neutLimits = new double[4];
        _neutLimits[0] = 1.8d;
        _neutLimits[1] = 1.8d;
        _neutLimits[2] = 7.7d;
        _neutLimits[3] = 7.7d;
        return _neutLimits;
    }

    private static double[] get_eosLimits(){
        _eosLimits = new double[4];
        _eosLimits[0] = 0d;
        _eosLimits[1] = 0d;
        _eosLimits[2] = 0.45d;
        _eosLimits[3] = 0.45d;
        return _eosLimits;
    }

    private static double[] get_basoLimits(){
        _basoLimits = new double[4];
        _basoLimits[0] = 0d;
        _basoLimits[1] = 0d;
        _basoLimits[2] = 0.2d;
        _basoLimits[3] = 0.2d;
        return _basoLimits;
    }

    private static double[] get_obLimits(){
        _obLimits = new double[4];
        _obLimits[0] = 6.0d;
        _obLimits[1] = 6.0d;
        _obLimits[2] = 11.0d;
        _obLimits[3] = 11.0d;
        return _obLimits;
    }

    private static double[] get_crpLimits(){
        _crpLimits = new double[4];
        // CRP is the only default whose indices 2 and 3 differ (3.0 and 5.0), which gives crpRates
        // an extra band between them.
        _crpLimits[0] = 0.1d;
        _crpLimits[1] = 0.1d;
        _crpLimits[2] = 3.0d;
        _crpLimits[3] = 5.0d;
        return _crpLimits;
    }


    /**
     * Returns the service thresholds when present, otherwise the private default. It builds the
     * default first if the field is still null, which is the case when it is called from the
     * public field initializer during class loading. A non-null service array is returned as is,
     * with no length check, while the rate builders index up to 2, or up to 3 for CRP.
     */
    public static double[] getRbcLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.RBC);
        if (values == null){
            if (_rbcLimits == null)
                values = get_rbcLimits();
            else
                values = _rbcLimits;
        }
        // Callers that fall back receive the private array itself, so writing into it changes the
        // default seen by later calls.
        return values;
    }

    /**
     * Same lookup as getRbcLimits but for WBC; every getter below follows this pattern with its
     * own parameter and default builder.
     */
    public static double[] getWbcLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.WBC);
        if (values == null){
            if (_wbcLimits == null)
                values = get_wbcLimits();
            else
                values = _wbcLimits;
        }
        return values;
    }

    public static double[] getHgbLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.HGB);
        if (values == null){
            if(_hgbLimits == null)
                values = get_hgbLimits();
            else
                values = _hgbLimits;
        }
        return values;
    }

    public static double[] getHctLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.HCT);
        if (values == null){
            if (_hctLimits == null)
                values = get_hctLimits();
            else
                values = _hctLimits;
        }
        return values;
    }

    public static double[] getMcvLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.MCV);
        if (values == null){
            if (_mcvLimits == null)
                values = get_mcvLimits();
            else
                values = _mcvLimits;
        }
        return values;
    }

    public static double[] getMchLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.MCH);
        if (values == null){
            if (_mchLimits == null)
                values = get_mchLimits();
            else
                values = _mchLimits;
        }
        return values;
    }

    public static double[] getMchcLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.MCHC);
        if (values == null){
            if (_mchcLimits == null)
                values = get_mchcLimits();
            else
                values = _mchcLimits;
        }
        return values;
    }

    public static double[] getPltLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.PLT);
        if (values == null){
            if (_pltLimits == null)
                values = get_pltLimits();
            else
                values = _pltLimits;
        }
        return values;
    }

    public static double[] getMonoLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.MONO);
        if (values == null){
            if (_monoLimits == null)
                values = get_monoLimits();
            else
                values = _monoLimits;
        }
        return values;
    }

    public static double[] getLymLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.LYM);
        if (values == null){
            if (_lymLimits == null)
                values = get_lymLimits();
            else
                values = _lymLimits;
        }
        return values;
    }

    public static double[] getNeutLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.NEUT);
        if (values == null){
            if (_neutLimits == null)
                values = get_neutLimits();
            else
                values = _neutLimits;
        }
        return values;
    }

    public static double[] getEosLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.EOS);
        if (values == null){
            if (_eosLimits == null)
                values = get_eosLimits();
            else
                values = _eosLimits;
        }
        return values;
    }

    public static double[] getBasoLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.BASO);
        if (values == null){
            if (_basoLimits == null)
                values = get_basoLimits();
            else
                values = _basoLimits;
        }
        return values;
    }

    public static double[] getObLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.OB);
        if (values == null){
            if (_obLimits == null)
                values = get_obLimits();
            else
                values = _obLimits;
        }
        return values;
    }

    public static double[] getCrpLimits(){
        double[] values = SThresholdServices.getThresholdValues(EExamTypes.Morphology, EMeasuredParameters.CRP);
        if (values == null){
            if (_crpLimits == null)
                values = get_crpLimits();
            else
                values = _crpLimits;
        }
        return values;
    }

    //////////////////
    // Kolorowanie
    ////////////////


    public static DecimalRates rbcRates(){
        // Three bands read from rbcLimits: below index 1, index 1 to index 2 inclusive, and above
        // index 2, separated by milli. With the defaults they are 0–4.199, 4.2–5.4 and 5.401–500.
        // The two outer bands share one color.
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, rbcLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(rbcLimits[1], rbcLimits[2], R.color.ekg_color_8));
        // The top band ends at a fixed 500 rather than at a limit value.
        rates.addRate(new ColoredRateDecimal(rbcLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Same three-band layout as rbcRates; with default limits the bands are 0–3.999, 4.0–10.8 and
     * 10.801–500.
     */
    public static DecimalRates wbcRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, wbcLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(wbcLimits[1], wbcLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(wbcLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Same layout; with defaults the bands are 0–11.499, 11.5–16.0 and 16.001–500.
     */
    public static DecimalRates hgbRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, hgbLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(hgbLimits[1], hgbLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(hgbLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Same layout; with defaults the bands are 0–36.999, 37–47 and 47.001–500.
     */
    public static DecimalRates hctRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, hctLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(hctLimits[1], hctLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(hctLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Same layout; with defaults the bands are 0–80.999, 81–99 and 99.001–500.
     */
    public static DecimalRates mcvRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, mcvLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(mcvLimits[1], mcvLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(mcvLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Same layout; with defaults the bands are 0–26.999, 27–31 and 31.001–500.
     */
    public static DecimalRates mchRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, mchLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(mchLimits[1], mchLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(mchLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Same layout; with defaults the bands are 0–32.999, 33–37 and 37.001–500.
     */
    public static DecimalRates mchcRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, mchcLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(mchcLimits[1], mchcLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(mchcLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Same layout, but the top band reaches 1500 instead of 500. With defaults the bands are
     * 0–129.999, 130–450 and 450.001–1500.
     */
    public static DecimalRates pltRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, pltLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(pltLimits[1], pltLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(pltLimits[2] + milli, 1500d, R.color.ekg_color_7));

        return rates;
    }


    /**
     * Only two bands: from 0 up to index 2 in the in-range color, then everything above it. Index
     * 1 is not read, so no value is given the low-band color. With defaults the bands are 0–0.8
     * and 0.801–500.
     */
    public static DecimalRates monoRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, monoLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(monoLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Three-band layout; with defaults the bands are 0–0.999, 1.0–4.5 and 4.501–500.
     */
    public static DecimalRates lymRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, lymLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(lymLimits[1], lymLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(lymLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Three-band layout; with defaults the bands are 0–1.799, 1.8–7.7 and 7.701–500.
     */
    public static DecimalRates neutRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, neutLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(neutLimits[1], neutLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(neutLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Same two-band layout as monoRates; with defaults the bands are 0–0.45 and 0.451–500.
     */
    public static DecimalRates eosRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, eosLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(eosLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Same two-band layout as monoRates; with defaults the bands are 0–0.2 and 0.201–500.
     */
    public static DecimalRates basoRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, basoLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(basoLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }


    /**
     * Three-band layout; with defaults the bands are 0–5.999, 6.0–11.0 and 11.001–500.
     */
    public static DecimalRates obRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, obLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(obLimits[1], obLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(obLimits[2] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }

    /**
     * Four bands: below index 1, index 1 to 2, index 2 to 3 in a third color, and above index 3.
     * With defaults they are 0–0.099, 0.1–3.0, 3.001–5.0 and 5.001–500.
     */
    public static DecimalRates crpRates(){
        DecimalRates rates = new DecimalRates();
        rates.addRate(new ColoredRateDecimal(0d, crpLimits[1] - milli, R.color.ekg_color_7));
        rates.addRate(new ColoredRateDecimal(crpLimits[1], crpLimits[2], R.color.ekg_color_8));
        rates.addRate(new ColoredRateDecimal(crpLimits[2] + milli, crpLimits[3], R.color.ekg_color_9));
        rates.addRate(new ColoredRateDecimal(crpLimits[3] + milli, 500d, R.color.ekg_color_7));

        return rates;
    }
}
