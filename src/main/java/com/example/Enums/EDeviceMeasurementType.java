/*
 * Names the kinds of measurement and converts them three ways: to an upper-case label, from such a
 * label, and to the matching EExamTypes constant. toString and fromString undo each other for
 * every constant; NONE is written as the empty string and read back through the fallback. MOOD and
 * NONE have no EExamTypes counterpart. EExamTypes maps several laboratory kinds onto LABORATORY,
 * so a round trip through both enums does not always return the starting exam type.
 */
package com.example.Enums;

public enum EDeviceMeasurementType {
    EKG,
    SUGAR,
    PULSEOXIMETRY,
    TEMPERATURE,
    WEIGHT,
    BLOODPRESSURE,
    FOOD,
    BODY_MASS_ANALYSIS,
    LABORATORY,
    SPIROMETRY,
    KTG,
    URINE_DIALYSIS,
    HEARING,
    COMPUTED_TOMOGRAPHY,
    MRI,
    RTG,
    DERMATOLOGY,
    HR,
    USG,
    MOOD,
    NONE;

    /**
     * Each label equals the constant's own name, so the result matches name() for every constant
     * except NONE, which has no case and falls through to the empty string. Changing a label here
     * changes what fromString must accept.
     */
    @Override
    public String toString() {
        switch (this) {
            case EKG:
                return "EKG";
            case SUGAR:
                return "SUGAR";
            case PULSEOXIMETRY:
                return "PULSEOXIMETRY";
            case TEMPERATURE:
                return "TEMPERATURE";
            case WEIGHT:
                return "WEIGHT";
            case BLOODPRESSURE:
                return "BLOODPRESSURE";
            case FOOD:
                return "FOOD";
            case BODY_MASS_ANALYSIS:
                return "BODY_MASS_ANALYSIS";
            case LABORATORY:
                return "LABORATORY";
            case SPIROMETRY:
                return "SPIROMETRY";
            case KTG:
                return "KTG";
            case URINE_DIALYSIS:
                return "URINE_DIALYSIS";
            case HEARING:
                return "HEARING";
            case COMPUTED_TOMOGRAPHY:
                return "COMPUTED_TOMOGRAPHY";
            case MRI:
                return "MRI";
            case RTG:
                return "RTG";
            case DERMATOLOGY:
                return "DERMATOLOGY";
            case HR:
                return "HR";
            case USG:
                return "USG";
            case MOOD:
                return "MOOD";
        }

        // Reached only by NONE; fromString("") then returns NONE through its fallback.
        return "";
    }

    /**
     * Keep this switch in step with EExamTypes.toEDeviceMeasurementType. Several names differ
     * between the two enums: KTG goes to CTG, URINE_DIALYSIS to DialysisMonitor, MRI to Resonance
     * and EKG to ECG.
     */
    public EExamTypes toEExamTypes() {
        // Stays null for MOOD and NONE, which have no case, so callers get null for those two.
        EExamTypes examTypesType = null;

        switch (this) {
            case EKG:
                examTypesType = EExamTypes.ECG;
                break;
            case SUGAR:
                examTypesType = EExamTypes.Sugar;
                break;
            case PULSEOXIMETRY:
                examTypesType = EExamTypes.PulseOximetry;
                break;
            case TEMPERATURE:
                examTypesType = EExamTypes.Temperature;
                break;
            case WEIGHT:
                examTypesType = EExamTypes.Weight;
                break;
            case BLOODPRESSURE:
                examTypesType = EExamTypes.BloodPressure;
                break;
            case FOOD:
                examTypesType = EExamTypes.Food;
                break;
            case BODY_MASS_ANALYSIS:
                examTypesType = EExamTypes.BodyMassAnalysis;
                break;
            case LABORATORY:
                examTypesType = EExamTypes.LaboratoryExams;
                break;
            case SPIROMETRY:
                examTypesType = EExamTypes.Spirometry;
                break;
            case KTG:
                examTypesType = EExamTypes.CTG;
                break;
            case URINE_DIALYSIS:
                examTypesType = EExamTypes.DialysisMonitor;
                break;
            case HEARING:
                examTypesType = EExamTypes.Hearing;
                break;
            case COMPUTED_TOMOGRAPHY:
                examTypesType = EExamTypes.Tomography;
                break;
            case MRI:
                examTypesType = EExamTypes.Resonance;
                break;
            case RTG:
                examTypesType = EExamTypes.RTG;
                break;
            case DERMATOLOGY:
                examTypesType = EExamTypes.Dermatology;
                break;
            case HR:
                examTypesType = EExamTypes.HR;
                break;
            case USG:
                examTypesType = EExamTypes.USG;
                break;
        }

        return examTypesType;
    }

    /**
     * Input is upper-cased first, so "ekg" and "Ekg" both give EKG. A null argument throws
     * NullPointerException. NONE has no case and every unknown string returns NONE.
     */
    public static EDeviceMeasurementType fromString(String type) {
        switch (type.toUpperCase()) {
            case "EKG":
                return EKG;
            case "SUGAR":
                return SUGAR;
            case "PULSEOXIMETRY":
                return PULSEOXIMETRY;
            case "TEMPERATURE":
                return TEMPERATURE;
            case "WEIGHT":
                return WEIGHT;
            case "BLOODPRESSURE":
                return BLOODPRESSURE;
            case "FOOD":
                return FOOD;
            case "BODY_MASS_ANALYSIS":
                return BODY_MASS_ANALYSIS;
            case "LABORATORY":
                return LABORATORY;
            case "SPIROMETRY":
                return SPIROMETRY;
            case "KTG":
                return KTG;
            case "URINE_DIALYSIS":
                return URINE_DIALYSIS;
            case "HEARING":
                return HEARING;
            case "COMPUTED_TOMOGRAPHY":
                return COMPUTED_TOMOGRAPHY;
            case "MRI":
                return MRI;
            case "RTG":
                return RTG;
            case "DERMATOLOGY":
                return DERMATOLOGY;
            case "HR":
                return HR;
            case "USG":
                return USG;
            case "MOOD":
                return MOOD;
        }

        // For example "ECG" lands here, because the label accepted above is "EKG"; so do the empty
        // string and "NONE".
        return NONE;
    }

}
