/*
 * Stores order details that carry a server id in the local ActiveAndroid database and reads them
 * back by patient or by server id. UpdateOrderDetails is an upsert keyed on the IdServer column:
 * it reuses the stored row when one exists and otherwise saves the incoming object itself. Before
 * either save, saveMedicalFacilityOrderDetails makes sure the attached medical facility has its
 * own row.
 */
package pl.valradex.ecgcore.Helper;

import com.activeandroid.query.Select;
import com.example.Models.MedicalFacilities;
import com.example.Models.OrderDetails;

import java.util.List;

public class OrderDetailsDB {

    public static List<OrderDetails> getAllOrderDetails(int idPatient) {
        return new Select().from(OrderDetails.class).
                where("PatientId =?", idPatient).
                execute();
    }

    public static OrderDetails getOneOrderDetails(int id) {
        return new Select().from(OrderDetails.class).
                where("IdServer =?", id).
                executeSingle();
    }

    public static void UpdateOrderDetails(OrderDetails newOrderDetails) {
        // The incoming object's server id is the match key; a null result means this order has
        // never been stored here.
        OrderDetails orderDetails = OrderDetailsDB.getOneOrderDetails(newOrderDetails.getIdSerwer());
        if (orderDetails != null) {
            orderDetails.setPatientId(newOrderDetails.getPatientId());
            orderDetails.setReadingDataTime(newOrderDetails.getReadingDataTime());
            orderDetails.setMedicalFacilityId(newOrderDetails.getMedicalFacilityId());
            orderDetails.setReadingId(newOrderDetails.getReadingId());
            orderDetails.setIsPaid(newOrderDetails.getIsPaid());
            orderDetails.setIsDuringPayment(newOrderDetails.getIsDuringPayment());
            orderDetails.setPrice(newOrderDetails.getPrice());
            orderDetails.setMaxDescriptionTime(newOrderDetails.getMaxDescriptionTime());
            orderDetails.setDateTime(newOrderDetails.getDateTime());
            orderDetails.setCurrencyCode(newOrderDetails.getCurrencyCode());
            orderDetails.setMedicalFacilityName(newOrderDetails.getMedicalFacilityName());
            orderDetails.setMedicalFacility(newOrderDetails.getMedicalFacility());
            // Runs before orderDetails.save() so that the facility is stored before the order row
            // that refers to it.
            saveMedicalFacilityOrderDetails(newOrderDetails);
            orderDetails.save();
        } else {
            saveMedicalFacilityOrderDetails(newOrderDetails);
            newOrderDetails.save();
        }
    }

    public static void saveMedicalFacilityOrderDetails(OrderDetails newOrderDetails)
    {
        if(newOrderDetails.getMedicalFacility()!=null)
        {
            // A facility already stored under the same server id is left untouched and only an
            // unknown one is inserted, so repeated updates add no duplicate facilities.
            MedicalFacilities mf = MedicalFacilitiesDB.getOneMedicalFacilitys(newOrderDetails.getMedicalFacility().getIdSerwer());
            if (mf == null) {
                newOrderDetails.getMedicalFacility().save();
            }
        }
    }
}
