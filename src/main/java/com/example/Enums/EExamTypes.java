/*
 * Numbers exam types from 1 to 22, maps a code back to its constant and resolves each type to a
 * display name from a named string resource. It also converts each type to an
 * EDeviceMeasurementType. Morphology, Urine, Cholesterol and LaboratoryExams all collapse onto
 * LABORATORY, which converts back only to LaboratoryExams. For example, Urine becomes LABORATORY
 * and then LaboratoryExams, so converting back and forth loses which laboratory exam it was.
 */
package com.example.Enums;

import android.content.Context;

import com.example.Utils.StringUtilsResource;

import java.util.HashMap;
import java.util.Map;

public enum EExamTypes {
    Tomography(1),
    Resonance(2),
    RTG(3),
    CTG(4),
    Hearing(5),
    Dermatology(6),
    ECG(7),
    Sugar(8),
    PulseOximetry(9),
    Temperature(10),
    Weight(11),
    BloodPressure(12),
    Food(13),
    BodyMassAnalysis(14),
    LaboratoryExams(15),
    Spirometry(16),
    DialysisMonitor(17),
    Morphology(18),
    Cholesterol(19),
    Urine(20),
    HR(21),
    USG(22);

    private int value;
    /**
     * Declared before the static block so it is already a HashMap when the block runs: static
     * initializers run in text order, after the constants are built. Keys are the boxed codes.
     */
    private static Map map = new HashMap();

    private EExamTypes(int value) {
        this.value = value;
    }

    static {
        for (EExamTypes pageType : EExamTypes.values()) {
            map.put(pageType.value, pageType);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Unlike the built-in valueOf(String), this overload looks up the numeric code and returns
     * null for anything outside 1..22, including 0.
     */
    public static EExamTypes valueOf(int pageType) {
        return (EExamTypes) map.get(pageType);
    }

    /**
     * Resource names follow two schemes, numbered type_exam_ keys and ExamType-prefixed keys. The
     * number in a type_exam_ key is not the exam code: Sugar, code 8, reads type_exam_3.
     * LaboratoryExams has no case, so it falls to the default and gets the type_exam_title string.
     * A null argument throws NullPointerException at the switch.
     */
    public static String getFriendlyExamName(EExamTypes eExamTypes, Context context) {
        String value = "";

        switch(eExamTypes)
        {
            case Sugar:
                value = StringUtilsResource.getStringResourceByName("type_exam_3", context);
                break;
            case PulseOximetry:
                value = StringUtilsResource.getStringResourceByName("type_exam_7", context);
                break;
            case Temperature:
                value = StringUtilsResource.getStringResourceByName("type_exam_8", context);
                break;
            case Weight:
                value = StringUtilsResource.getStringResourceByName("type_exam_5", context);
                break;
            case BloodPressure:
                value = StringUtilsResource.getStringResourceByName("type_exam_13", context);
                break;
            case Food:
                value = StringUtilsResource.getStringResourceByName("type_exam_14", context);
                break;
            case BodyMassAnalysis:
                value = StringUtilsResource.getStringResourceByName("type_exam_15", context);
                break;
            case Morphology:
                value = StringUtilsResource.getStringResourceByName("type_exam_12", context);
                break;
            case Urine:
                value = StringUtilsResource.getStringResourceByName("type_exam_21", context);
                break;
            case Cholesterol:
                value = StringUtilsResource.getStringResourceByName("type_exam_22", context);
                break;
            case Spirometry:
                value = StringUtilsResource.getStringResourceByName("type_exam_4", context);
                break;
            case DialysisMonitor:
                value = StringUtilsResource.getStringResourceByName("type_exam_19", context);
                break;
            case Tomography:
                value = StringUtilsResource.getStringResourceByName("ExamType.Tomography", context);
                break;
            case Resonance:
                value = StringUtilsResource.getStringResourceByName("ExamType.Resonance", context);
                break;
            case RTG:
                value = StringUtilsResource.getStringResourceByName("ExamType.RTG", context);
                break;
            case CTG:
                value = StringUtilsResource.getStringResourceByName("ExamType.CTG", context);
                break;
            case Dermatology:
                value = StringUtilsResource.getStringResourceByName("ExamType.Dermatology", context);
                break;
            case ECG:
                value = StringUtilsResource.getStringResourceByName("type_exam_1", context);
                break;
            case Hearing:
                value = StringUtilsResource.getStringResourceByName("ExamType.Hearing", context);
                break;
            case HR:
                value = StringUtilsResource.getStringResourceByName("type_exam_23", context);
                break;
            case USG:
                value = StringUtilsResource.getStringResourceByName("ExamType.USG", context);
                break;
            default:
                value = StringUtilsResource.getStringResourceByName("type_exam_title", context);
                break;
        }

        return value;
    }

    /**
     * Every constant has a case, so the default NONE is reached only by a constant added later
     * without one. Names differ between the enums in places: CTG gives KTG, Resonance gives MRI
     * and DialysisMonitor gives URINE_DIALYSIS.
     */
    public EDeviceMeasurementType toEDeviceMeasurementType() {
        EDeviceMeasurementType devMeasurementType;

        switch (this) {
            case Sugar:
                devMeasurementType = EDeviceMeasurementType.SUGAR;
                break;
            case PulseOximetry:
                devMeasurementType = EDeviceMeasurementType.PULSEOXIMETRY;
                break;
            case Temperature:
                devMeasurementType = EDeviceMeasurementType.TEMPERATURE;
                break;
            case Weight:
                devMeasurementType = EDeviceMeasurementType.WEIGHT;
                break;
            case BloodPressure:
                devMeasurementType = EDeviceMeasurementType.BLOODPRESSURE;
                break;
            case Food:
                devMeasurementType = EDeviceMeasurementType.FOOD;
                break;
            case BodyMassAnalysis:
                devMeasurementType = EDeviceMeasurementType.BODY_MASS_ANALYSIS;
                break;
            // These four cases fall through to one shared result, so LABORATORY alone cannot tell
            // them apart.
            case Morphology:
            case Urine:
            case Cholesterol:
            case LaboratoryExams:
                devMeasurementType = EDeviceMeasurementType.LABORATORY;
                break;
            case Spirometry:
                devMeasurementType = EDeviceMeasurementType.SPIROMETRY;
                break;
            case DialysisMonitor:
                devMeasurementType = EDeviceMeasurementType.URINE_DIALYSIS;
                break;
            case Tomography:
                devMeasurementType = EDeviceMeasurementType.COMPUTED_TOMOGRAPHY;
                break;
            case Resonance:
                devMeasurementType = EDeviceMeasurementType.MRI;
                break;
            case RTG:
                devMeasurementType = EDeviceMeasurementType.RTG;
                break;
            case CTG:
                devMeasurementType = EDeviceMeasurementType.KTG;
                break;
            case Dermatology:
                devMeasurementType = EDeviceMeasurementType.DERMATOLOGY;
                break;
            case ECG:
                devMeasurementType = EDeviceMeasurementType.EKG;
                break;
            case Hearing:
                devMeasurementType = EDeviceMeasurementType.HEARING;
                break;
            case HR:
                devMeasurementType = EDeviceMeasurementType.HR;
                break;
            case USG:
                devMeasurementType = EDeviceMeasurementType.USG;
                break;
            default:
                devMeasurementType = EDeviceMeasurementType.NONE;
                break;
        }

        return devMeasurementType;
    }
}
