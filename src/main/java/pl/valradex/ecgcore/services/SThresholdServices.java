/*
 * Reads and writes Threshold rows with ActiveAndroid queries built from string conditions. Rows
 * with PatientId 0 are the defaults, and the patient lookups fall back to them when a patient has
 * no row of their own. getThresholdValues uses the static patientId, so setPatientId must be
 * called before it to get values for that patient. saveOrUpdateThresholds matches incoming rows to
 * stored ones by ThresholdId.
 */
package pl.valradex.ecgcore.services;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.example.Enums.EExamTypes;
import com.example.Models.Threshold;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.enums.EMeasuredParameters;

public class SThresholdServices {

    /**
     * Shared by every caller. It stays 0 until set, and then getThresholdValues reads only the
     * default rows.
     */
    public static int patientId;

    public static void setPatientId(int patientId){
        SThresholdServices.patientId = patientId;
    }

    public static List<Threshold> getAllThresholdsPerUser(int patientId) {
        return new Select().from(Threshold.class).where("PatientId = " + patientId).execute();
    }

    public static List<Threshold> getAllDefaultThresholds() {
        return new Select().from(Threshold.class).where("PatientId = 0").execute();
    }



    public static Threshold getThresholdById(final int thresholdId){
        // executeSingle returns null when no row has this id.
        return new Select().from(Threshold.class).where("ThresholdId = "+ thresholdId).executeSingle();
    }

    /**
     * Copies every field, ids included, onto the stored row and saves it, so the row keeps its own
     * database identity.
     */
    public static void updateOneThreshold(Threshold old, Threshold newt){

        old.setPatientId(newt.getPatientId());
        old.setExamType(newt.getExamType());
        old.setThresholdType(newt.getThresholdType());
        old.setThresholdId(newt.getThresholdId());
        old.setMaxAlert(newt.getMaxAlert());
        old.setMinAlert(newt.getMinAlert());
        old.setMaxOK(newt.getMaxOK());
        old.setMinOK(newt.getMinOK());
        old.setMaxValue(newt.getMaxValue());
        old.setMinValue(newt.getMinValue());
        old.setPrecision(newt.getPrecision());


        old.save();

    }

    /**
     * Runs the whole batch in one transaction. Any exception is logged and the transaction is not
     * marked successful, so endTransaction drops every change in the batch.
     */
    public static void  saveOrUpdateThresholds(ArrayList<Threshold> thresholds){
        ActiveAndroid.beginTransaction();
        try {

            for(Threshold t : thresholds){
                final Threshold oldThreshold = getThresholdById(t.getThresholdId());
                if(oldThreshold == null){
                    t.save();
                }else{
                    updateOneThreshold(oldThreshold, t);
                }

            }
            ActiveAndroid.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static Threshold getThresholdByExamType(EExamTypes examType, EMeasuredParameters parameter, int patientId){
        return getThresholdByExamType(examType.getValue(),parameter.getValue(), patientId);
    }

    public static Threshold getThresholdByExamType(int examType, int parameter, int patientId){
        // When several rows match, executeSingle returns just one of them.
        return new Select().from(Threshold.class).where("ExamType = " + examType + " AND ThresholdType = " + parameter + " AND PatientId = " + patientId).executeSingle();
    }

    /**
     * Tries the patient's own row first, then the default row with PatientId 0. The result is null
     * when neither exists.
     */
    public static Threshold getThresholdForPatient(int examType, int parameter, int patientId){
        Threshold threshold = getThresholdByExamType(examType, parameter, patientId);
        if(threshold == null){
            threshold = getThresholdByExamType(examType, parameter, 0);
        }
        return threshold;
    }

    /**
     * Returns {minAlert, minOK, maxOK, maxAlert}; a row with 40, 50, 100 and 120 gives {40, 50,
     * 100, 120}. The result is null when neither the patient's row nor the default row exists, or
     * when a lookup throws.
     */
    public static double[] getThresholdValues(EExamTypes examType, EMeasuredParameters parameter){
        double[] output;
        try {
            output = new double[4];
            Threshold t = getThresholdByExamType(examType, parameter, patientId);

            if(t == null) {
                t = getThresholdByExamType(examType, parameter, 0);
                if(t == null) return null;
            }

            output[0] = t.getMinAlert();
            output[1] = t.getMinOK();
            output[2] = t.getMaxOK();
            output[3] = t.getMaxAlert();
        }catch (Exception e){
            e.printStackTrace();
            output = null;
        }

        return output;
    }

}
