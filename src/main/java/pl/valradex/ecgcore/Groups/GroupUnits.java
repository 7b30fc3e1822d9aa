/*
 * Bundles an exam type and a measured parameter with the UI pieces for choosing units: a dialog, a
 * fragment, and a flag marking whether the unit is single. getFriendlyExamName maps the exam type
 * to a localized display name from string resources, so it needs a Context.
 */
package pl.valradex.ecgcore.Groups;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.example.Enums.EExamTypes;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.enums.EMeasuredParameters;

public class GroupUnits {

    public GroupUnits(EExamTypes examtype, EMeasuredParameters param, boolean isSingleUnit, DialogFragment dialog, Fragment fragment) {
        this.examType = examtype;
        this.parameter = param;
        this.isSingleUnit = isSingleUnit;
        this.unitDialog = dialog;
        this.complexUnitFragment = fragment;
    }

    public EExamTypes examType;
    public EMeasuredParameters parameter;
    public boolean isSingleUnit;
    public DialogFragment unitDialog;
    public Fragment complexUnitFragment;

    /**
     * Each of the twelve listed exam types has its own string resource, and any other type falls
     * back to the generic exam title. Because lookup goes through the given Context, the text
     * follows that context's configuration.
     */
    public String getFriendlyExamName(Context context){
        String examName;
        // Switching on a null examType throws NullPointerException, so the field must be set
        // before calling this.
        switch (examType){
            case Sugar:
                examName = context.getString(R.string.type_exam_3);
                break;
            case Weight:
                examName = context.getString(R.string.type_exam_5);
                break;
            case Temperature:
                examName = context.getString(R.string.type_exam_8);
                break;
            case BloodPressure:
                examName = context.getString(R.string.type_exam_13);
                break;
            case PulseOximetry:
                examName = context.getString(R.string.type_exam_7);
                break;
            case Urine:
                examName = context.getString(R.string.type_exam_21);
                break;
            case Spirometry:
                examName = context.getString(R.string.type_exam_4);
                break;
            case DialysisMonitor:
                examName = context.getString(R.string.type_exam_19);
                break;
            case BodyMassAnalysis:
                examName = context.getString(R.string.type_exam_15);
                break;
            case Cholesterol:
                examName = context.getString(R.string.type_exam_22);
                break;
            case Morphology:
                examName = context.getString(R.string.type_exam_12);
                break;
            case Food:
                examName = context.getString(R.string.type_exam_14);
                break;
            default:
                examName = context.getString(R.string.type_exam_title);
                break;
        }
        return examName;
    }
}
