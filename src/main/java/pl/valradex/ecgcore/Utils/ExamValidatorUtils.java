/*
 * Classifies a measured value against threshold bounds and returns an EExamThreshold: ALERT
 * outside the allowed range, OK inside the recommended range, and HIGH or LOW in between.
 * getWorstThreshold folds several results into one. Each check first rounds the value to two
 * decimals.
 */
package pl.valradex.ecgcore.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import pl.valradex.ecgcore.enums.EExamThreshold;

/**
 * Klasa do sprawdzania wartości pomiarów
 **/

public class ExamValidatorUtils {

    /**
     * Określa czy wprowadzona wartość jest w dozwolonym zakresie (minStandards, maxStandards)
     * i np. poza zalecanym (minOptimum, maxOptimum)
     * @param minStandards min dozwolona wartosc
     * @param minOptimum min zalecana wartosc
     * @param maxOptimum max zalecana wartosc
     * @param maxStandards max dozwolona wartosc
     * @param checkValue wprowadzona wartosc
     * @return rodzaj naruszenia
     */
    public static EExamThreshold checkThreshold(double minStandards, double minOptimum, double maxOptimum, double maxStandards, double checkValue){

        // Going through String.valueOf rounds the decimal text rather than the binary double, so
        // 2.675 becomes 2.68, whereas new BigDecimal(2.675) would give 2.67. With bounds (40, 60,
        // 100, 200), 100.004 rounds to 100.0 and is OK, 100.005 rounds to 100.01 and is HIGH, and
        // 30 is ALERT.
        BigDecimal bd = new BigDecimal(String.valueOf(checkValue));
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        checkValue = bd.doubleValue();

        // The allowed bounds are tested first, so they win even when the optimum bounds lie
        // outside them.
        if(checkValue > maxStandards || checkValue < minStandards){
            return EExamThreshold.ALERT;
        }else if(checkValue <= maxOptimum && checkValue >= minOptimum){
            return EExamThreshold.OK;
        }else if(checkValue > maxOptimum){
            return EExamThreshold.HIGH;
        } else {
            return EExamThreshold.LOW;
        }
    }

    /**
     * This variant never returns ALERT: above maxOptimum is HIGH, from minOptimum upward is OK,
     * and below that is LOW.
     */
    public static EExamThreshold checkThreshold(double minOptimum, double maxOptimum, double checkValue){

        BigDecimal bd = new BigDecimal(String.valueOf(checkValue));
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        checkValue = bd.doubleValue();

        if(checkValue > maxOptimum){
            return EExamThreshold.HIGH;
        }else if(checkValue >= minOptimum){
            return EExamThreshold.OK;
        }else {
            return EExamThreshold.LOW;
        }
    }

    /**
     * The array order is min allowed, min recommended, max recommended, max allowed. A null array,
     * or one shorter than four, throws on the first test and is reported as ALERT.
     */
    public static EExamThreshold checkThreshold(double [] dArray, double checkValue){

        BigDecimal bd = new BigDecimal(String.valueOf(checkValue));
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        checkValue = bd.doubleValue();
        EExamThreshold output = EExamThreshold.OK;
        try{
            if(checkValue > dArray[3] || checkValue < dArray[0]){
                output = EExamThreshold.ALERT;
            }else if(checkValue <= dArray[2] && checkValue >= dArray[1]){
                output = EExamThreshold.OK;
            }else if(checkValue > dArray[2]){
                output = EExamThreshold.HIGH;
            } else {
                output = EExamThreshold.LOW;
            }
        } catch(Exception ex){
            ex.printStackTrace();
            output = EExamThreshold.ALERT;
        }
        return output;
    }

    /**
     * Same as the double[] version, with the int bounds widened to double.
     */
    public static EExamThreshold checkThreshold(int [] dArray, double checkValue){

        BigDecimal bd = new BigDecimal(String.valueOf(checkValue));
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        checkValue = bd.doubleValue();
        EExamThreshold output = EExamThreshold.OK;
        try{
            if(checkValue > (double) dArray[3] || checkValue < (double)dArray[0]){
                output = EExamThreshold.ALERT;
            }else if(checkValue <= (double)dArray[2] && checkValue >= (double)dArray[1]){
                output = EExamThreshold.OK;
            }else if(checkValue > (double)dArray[2]){
                output = EExamThreshold.HIGH;
            } else {
                output = EExamThreshold.LOW;
            }
        } catch(Exception ex){
            ex.printStackTrace();
            output = EExamThreshold.ALERT;
        }
        return output;
    }

    /**
     * Returns the argument with the highest ordinal, starting from OK, so severity follows
     * EExamThreshold's declaration order. No arguments give OK, and a null element throws
     * NullPointerException.
     */
    public static EExamThreshold getWorstThreshold(EExamThreshold... t){
        EExamThreshold output = EExamThreshold.OK;

        for (EExamThreshold eet : t) {
            if(eet.ordinal() > output.ordinal()){
                output = eet;
            }
        }

        return output;
    }
}
