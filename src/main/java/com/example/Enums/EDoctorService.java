/*
 * Numbers eight service kinds from 0 (Other) to 7 and maps a code back to its constant. It
 * resolves each constant to a display name by loading, through the given Context, a string
 * resource whose name is fixed per constant.
 */
package com.example.Enums;

import android.content.Context;

import com.example.Utils.StringUtilsResource;

import java.util.HashMap;
import java.util.Map;

public enum EDoctorService {
    Other(0),
    MedicalConsultation(1),//Konsultacja medyczna
    LaboratoryTests(2), //Badania laboratoryjne
    ConsultationOfImagingStudies(3), //Konsultacja badań obrazowych
    EcgHolterTestAnalysis(4), //Analiza badania EKG Holterem
    Referral(5), //Skierowanie
    Prescription(6), //Recepta
    ConsultationForTheInsurer(7); //Konsultacja dla ubezpieczyciela

    private int value;
    /**
     * Declared ahead of the static block so the map exists when the block fills it; keys are boxed
     * codes.
     */
    private static Map map = new HashMap();

    private EDoctorService(int value) {
        this.value = value;
    }

    static {
        for (EDoctorService pageType : EDoctorService.values()) {
            map.put(pageType.value, pageType);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Code 0 is the only one that yields Other; codes outside 0..7 return null.
     */
    public static EDoctorService valueOf(int pageType) {
        return (EDoctorService) map.get(pageType);
    }

    /**
     * Every constant has a case, so the initial empty string is returned only for a constant added
     * without one. A null service throws NullPointerException at the switch. Renaming a resource
     * key here needs the same rename in the app's string resources, since lookup is by name.
     */
    public static String getFriendlyServiceName(EDoctorService feature, Context context) {
        String value = "";

        switch(feature)
        {
            case Other:
                value = StringUtilsResource.getStringResourceByName("doctor_service_other", context);
                break;
            case MedicalConsultation:
                value = StringUtilsResource.getStringResourceByName("doctor_service_medicalconsult", context);
                break;
            case LaboratoryTests:
                value = StringUtilsResource.getStringResourceByName("doctor_service_lab", context);
                break;
            case ConsultationOfImagingStudies:
                value = StringUtilsResource.getStringResourceByName("doctor_service_imaging", context);
                break;
            case EcgHolterTestAnalysis:
                value = StringUtilsResource.getStringResourceByName("doctor_service_ecg", context);
                break;
            case Referral:
                value = StringUtilsResource.getStringResourceByName("doctor_service_ref", context);
                break;
            case Prescription:
                value = StringUtilsResource.getStringResourceByName("doctor_service_prescription", context);
                break;
            case ConsultationForTheInsurer:
                value = StringUtilsResource.getStringResourceByName("doctor_service_insurance", context);
                break;

        }

        return value;
    }
}
