/*
 * Keeps one local PDF report row per order id and offers lookups by patient and by reading root.
 * UpdatePDF clears the report data on the incoming object first, so neither the insert path nor
 * the update path stores it. On update, an AndroidPath that is already set is kept, and the other
 * listed fields are overwritten.
 */
package pl.valradex.ecgcore.Helper;

import com.activeandroid.query.Select;
import com.example.Models.PdfReport;

import java.util.List;

import pl.valradex.ecgcore.Utils.StringUtils;

public class PdfRaportDB {

    public static List<PdfReport> getAllPdfRaport(int idPatient) {
        return new Select().from(PdfReport.class).
                where("PatientId =?", idPatient).
                execute();
    }

    public static List<PdfReport> getAllPdfRaportReadings(int idPatient) {
        return new Select().from(PdfReport.class).
                where("ReadingRootId =?", idPatient).
                execute();
    }

    /**
     * Matches on the OrderId column rather than on a server id, so UpdatePDF treats the order as
     * the report's identity.
     */
    public static PdfReport getOnePdfRaport(int id) {
        return new Select().from(PdfReport.class).
                where("OrderId =?", id).
                executeSingle();
    }

    public static void UpdatePDF(PdfReport newpdfReport) {
        PdfReport pdfReport = PdfRaportDB.getOnePdfRaport(newpdfReport.getOrderId());
        newpdfReport.setData(null);
        if (pdfReport != null) {
            if (StringUtils.isEmptyOrNull(pdfReport.getAndroidPath())) {
                pdfReport.setAndroidPath(newpdfReport.getAndroidPath());
            }
            pdfReport.setOrderId(newpdfReport.getOrderId());
            pdfReport.setStatus(newpdfReport.getStatus());
            pdfReport.setOrderData(newpdfReport.getOrderData());
            pdfReport.setMedicalFacilityName(newpdfReport.getMedicalFacilityName());
            pdfReport.save();
        } else {
            newpdfReport.save();
        }
    }
}
