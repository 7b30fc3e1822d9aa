/*
 * Pairs a MedicalFacilities record with a CalculationPriceExamination in one Serializable holder
 * that has plain getters and setters.
 */
package pl.valradex.ecgcore.Models;

import com.example.Models.MedicalFacilities;

import java.io.Serializable;

import pl.valradex.ecgcore.Utils.CalculationPriceExamination;

/**
 * Java serialization writes both fields too, so writeObject throws NotSerializableException unless
 * their runtime types are Serializable. Either field may be null.
 */
public class MedicalFacilitiesWrapper implements Serializable {

    private MedicalFacilities medicalFacilities;
    private CalculationPriceExamination priceExamination;

    public MedicalFacilitiesWrapper(MedicalFacilities medicalFacilities, CalculationPriceExamination priceExamination) {
        this.medicalFacilities = medicalFacilities;
        this.priceExamination = priceExamination;
    }

    public MedicalFacilities getMedicalFacilities() {
        return medicalFacilities;
    }

    public void setMedicalFacilities(MedicalFacilities medicalFacilities) {
        this.medicalFacilities = medicalFacilities;
    }

    public CalculationPriceExamination getPriceExamination() {
        return priceExamination;
    }

    public void setPriceExamination(CalculationPriceExamination priceExamination) {
        this.priceExamination = priceExamination;
    }
}
