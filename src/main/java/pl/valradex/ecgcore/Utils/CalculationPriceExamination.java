/*
 * Selects, from a pricing list, the row whose server id equals the requested id and keeps it for
 * getPayment.
 */
package pl.valradex.ecgcore.Utils;

import com.example.Models.MedicalFacilityPricing;

import java.io.Serializable;
import java.util.List;

public class CalculationPriceExamination implements Serializable {

    MedicalFacilityPricing payment;

    public CalculationPriceExamination(List<MedicalFacilityPricing> priceList, int idPricing) {
        setPayment(priceList, idPricing);
    }
    /**
     * If no row matches, payment keeps its previous value, which is null right after construction.
     */
    public void setPayment(List<MedicalFacilityPricing> priceList, int idPricing) {
        for (MedicalFacilityPricing row : priceList) {
            // Only the first row with a matching server id is kept; later duplicates are ignored.
            if (row.getServerId() == idPricing) {
               this.payment = row;
                break;
            }
        }
    }
    public MedicalFacilityPricing getPayment() {
        return payment;
    }
}
