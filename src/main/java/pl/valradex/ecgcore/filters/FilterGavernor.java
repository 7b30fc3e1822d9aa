/*
 * Narrows lists of readings, PDF reports, payment orders, medical facilities and patients to the
 * entries that match the choices held in a FilterUtils. Each list method walks its input once,
 * keeps input order, and adds an entry to a new list only when it passes every check in a fixed
 * order. The checks are status flags, selected clinics, times or cities, a date window, a price
 * window and a substring search. All checks are static helpers that only read the filter, so one
 * FilterUtils can be reused across calls. The input list is never changed.
 */
package pl.valradex.ecgcore.filters;

import android.content.Context;

import com.example.Models.OrderDetails;
import com.example.Models.Patient;
import com.example.Models.PdfReport;
import com.example.Models.Readings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

import pl.valradex.ecgcore.Helper.City;
import pl.valradex.ecgcore.Helper.Clinic;
import pl.valradex.ecgcore.Helper.DateRangeSort;
import pl.valradex.ecgcore.Helper.Time;
import pl.valradex.ecgcore.Models.MedicalFacilitiesWrapper;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;

public class FilterGavernor {


    /**
     * Keeps a reading when its described status, its sent flag and its start date all pass. If
     * search is non-empty, the server id must also contain it as a substring: search "12" keeps id
     * 3125 but drops id 3215.
     */
    public static List<Readings> filterExamPatiet(List<Readings> input, FilterUtils filter, Context context) {
        List<Readings> out = new ArrayList<>();
        for (Readings re : input) {
            if (readingsStatus(re, filter, context)) {
                if (isExamSend(re, filter)) {
                    if (isInRange(re.getReadingStartDate(), filter.dateRangeSort)) {
                        if (!StringUtils.isEmptyOrNull(filter.search)) {
                            if (String.valueOf(re.getIdSerwer()).contains(filter.search)) {
                                out.add(re);
                            }
                        }
                        else
                        {
                            out.add(re);
                        }

                    }
                }
            }
        }

        return out;
    }

    public static List<PdfReport> filterRaport(List<PdfReport> input, FilterUtils filter, Context context) {
        List<PdfReport> out = new ArrayList<>();
        for (PdfReport re : input) {
            if (raportsStatus(re, filter, context)) {
                if (isRaportsClinic(re, filter)) {
                    // The order date is parsed with the pattern "yyyy-MM-dd'T'HH:mm:ss" before the
                    // date-window check, so it must be in that form.
                    if (isInRange(DateTimeUtils.convertToDate(re.getOrderData(), "yyyy-MM-dd'T'HH:mm:ss"),  filter.dateRangeSort)) {
                        if (!StringUtils.isEmptyOrNull(filter.search)) {
                            if (String.valueOf(re.getOrderId()).contains(filter.search)) {
                                out.add(re);
                            }
                        }
                        else
                        {
                            out.add(re);
                        }

                    }
                }
            }
        }

        return out;
    }

    /**
     * Same pipeline as filterRaport, but the status check uses the paid, processing and rejected
     * flags, and the clinic check runs on the order's facility name.
     */
    public static List<OrderDetails> filterPayment(List<OrderDetails> input, FilterUtils filter) {
        List<OrderDetails> out = new ArrayList<>();
        for (OrderDetails od : input) {
            if (paymentsStatus(od, filter)) {
                if (isPaymentsClinic(od.getMedicalFacilityName(), filter)) {
                    if (isInRange(DateTimeUtils.convertToDate(od.getDateTime(), "yyyy-MM-dd'T'HH:mm:ss"), filter.dateRangeSort)) {
                        if (!StringUtils.isEmptyOrNull(filter.search)) {
                            if (String.valueOf(od.getIdSerwer()).contains(filter.search)) {
                                out.add(od);
                            }
                        }
                        else
                        {
                            out.add(od);
                        }

                    }
                }
            }
        }

        return out;
    }

    /**
     * The checks run in order: selected clinic, then selected maximum description time, then
     * selected city. The optional name search comes next, and the price window applies only when
     * isPriceToComperator reports that bounds were set.
     */
    public static List<MedicalFacilitiesWrapper> filterMedicalFacilities(List<MedicalFacilitiesWrapper> input, FilterUtils filter) {
        List<MedicalFacilitiesWrapper> out = new ArrayList<>();
        for (MedicalFacilitiesWrapper od : input) {
            if (isPaymentsClinic(od.getMedicalFacilities().getName(), filter)) {
                if (isSelectTime(od.getPriceExamination().getPayment().getMaxDescriptionTime(),filter)) {
                    if (isSelectCite(od.getMedicalFacilities().getCity(),filter)) {
                        if (!StringUtils.isEmptyOrNull(filter.search)) {
                            // Both the facility name and the search are lowered, so the match
                            // ignores case.
                            if (String.valueOf(od.getMedicalFacilities().getName().toLowerCase()).contains(filter.search.toLowerCase())) {
                                if(isPriceToComperator(filter))
                                {
                                    if(isInRangePrice(od.getPriceExamination().getPayment().getPrice(),filter.price_from,filter.price_to))
                                    {
                                        out.add(od);
                                    }
                                }
                                else {
                                    out.add(od);
                                }
                            }
                        }
                        else
                        {
                            if(isPriceToComperator(filter))
                            {
                                if(isInRangePrice(od.getPriceExamination().getPayment().getPrice(),filter.price_from,filter.price_to))
                                {
                                    out.add(od);
                                }
                            }
                            else {
                                out.add(od);
                            }
                        }
                    }
                }
            }
        }

        return out;
    }

    public static List<Patient> filterPatientsPro(List<Patient> input, FilterUtils filter) {

        List<Patient> out = new ArrayList<>();
        for (Patient p: input) {
            // Joins the id and the lowercased names with spaces, so one search can span fields: id
            // 57 with names "Ab" and "Cd" gives "57 ab cd", which matches "7 ab". search must be
            // non-null, since toLowerCase is called on it.
            String s = String.valueOf(p.getIdSerwer()) +" "+ p.getFirstName().toLowerCase() +" "+ p.getLastName().toLowerCase();
            if(s.contains(filter.search.toLowerCase())) {
                out.add(p);
            }
        }
        return out;
    }


    public static List<Readings> filterReadingsPro(List<Readings> input, FilterUtils filter) {

        List<Readings> out = new ArrayList<>();

        for (Readings r : input) {

            // Uses "=" as the separator, so a search such as "57=ab" matches against the id and
            // the display name together.
            String s = String.valueOf(r.getIdSerwer()) +"="+ r.getPatientDisplayName().toLowerCase();
            // This filter uses the last-update date, not the reading start date that
            // filterExamPatiet uses.
            Date d = DateTimeUtils.convertToDate(r.getLastUpdateDate(), "yyyy-MM-dd'T'HH:mm:ss");
            if (s.contains(filter.search.toLowerCase())) {
                if (isInRange(d, filter.dateRangeSort)) {
                    out.add(r);
                }
            }
        }

        return out;
    }

    //<editor-fold desc="check filter utilities">
    public static boolean isPriceToComperator(FilterUtils filter)
    {
        // The price window counts as set unless price_from is exactly 0 and price_to is exactly
        // 999999999.0. Any other pair, such as 0 and 500, turns the price check on.
        if(filter.price_from != 0 || filter.price_to !=999999999.0)
        {
            return true;
        }
        return false;
    }

    public static boolean isSelectTime(int time, FilterUtils filter) {
        boolean isTime = false;
        // Only selected entries are compared, and the loop stops at the first match. The result is
        // true only if some selected entry has the same minutes, so an empty or fully unselected
        // list gives false.
        for (Time c : filter.maxTime) {
            if (c.isSelect) {
                if (c.timeMinutes == time) {
                    isTime = true;
                    break;
                }
                isTime = false;
            }
        }
        return isTime;
    }

    public static boolean isSelectCite(String name, FilterUtils filter) {
        boolean isClinics = false;
        // For a named facility, the result is true only if a selected city has exactly that name.
        if(!StringUtils.isEmptyOrNull(name))
        {
            for (City c : filter.citiy) {
                if (c.isSelect) {
                    if (c.name.equals(name)) {
                        isClinics = true;
                        break;
                    }
                    isClinics = false;
                }
            }
        }
        else
        {
            // For a facility with no city, the loop breaks at the first unselected city with
            // false. The result is therefore true only when the list is non-empty and every city
            // is selected.
            for (City c : filter.citiy) {
                if (c.isSelect) {
                    isClinics = true;
                    continue;
                }
                isClinics = false;
                break;
            }
        }
        return isClinics;
    }

    public static boolean paymentsStatus(OrderDetails od, FilterUtils filter) {
        // Each order falls into one of three groups. It is processing when during payment,
        // regardless of paid. It is paid when paid and not during payment. Otherwise it is
        // rejected. The order passes when its group's flag is on.
        return filter.isPaid && od.getIsPaid() && !od.getIsDuringPayment()
                || filter.isProcessing && od.getIsDuringPayment()
                || filter.isRejected && !od.getIsDuringPayment() && !od.getIsPaid();
    }

    public static boolean isPaymentsClinic(String name, FilterUtils filter) {
        boolean isClinics = false;
        // True only if a selected clinic's name equals the given name exactly. An empty clinic
        // list rejects everything.
        for (Clinic c : filter.clinics) {
            if (c.isSelect) {
                if (c.name.equals(name)) {
                    isClinics = true;
                    break;
                }
                isClinics = false;
            }
        }
        return isClinics;
    }

    public static boolean readingsStatus(Readings readings, FilterUtils filter, Context context) {
        // Only the exact status string "Status.Described" counts as described; any other status
        // counts as not described.
        Boolean status = readings.getStatus().equals("Status.Described") ? true: false;
        return filter.isDescription && status || filter.isIndescribable && !status;
    }

    public static boolean raportsStatus(PdfReport raport, FilterUtils filter, Context context) {
        String status = raport.getStatus(context);
        // The report status is compared with the localized strings from the given context, so both
        // must come from the same locale.
        return filter.isReady && status.equals(context.getString(R.string.Status_Ready))
                || filter.isInprogress && status.equals(context.getString(R.string.Status_Inprogress));
    }

    public static boolean isRaportsClinic(PdfReport raport, FilterUtils filter) {
        boolean isClinics = false;
        for (Clinic c : filter.clinics) {
            if (c.isSelect) {
                if (c.name.equals(raport.getMedicalFacilityName())) {
                    isClinics = true;
                    break;
                }
                isClinics = false;
            }
        }
        return isClinics;
    }

    public static boolean isExamSend(Readings readings, FilterUtils filter) {
        // With isSend true and isNotSend false, a sent reading passes through the first test. An
        // unsent reading fails both tests.
        return filter.isSend == readings.getIsRootToOrders() || filter.isNotSend == !readings.getIsRootToOrders();
    }

    public static boolean isInRangePrice(double price,double price_from, double price_to) {
        // Both bounds are inclusive.
        return price >= price_from && price <= price_to;
    }

    public static boolean isInRange(Date itemDate, DateRangeSort filter) {
        // Both window ends are truncated to whole seconds, dropping milliseconds. The comparison
        // then includes both ends. itemDate must be non-null, since getTime is called on it.
        Date startDate = DateUtils.truncate(filter.getDateFromCalendar().getTime(), Calendar.SECOND);
        Date endDate = DateUtils.truncate(filter.getDateToCalendar().getTime(), Calendar.SECOND);
        return isWithinRange(itemDate, startDate, endDate);
    }

    public static boolean isWithinRange(Date testDate, Date startDate, Date endDate) {
        return testDate.getTime() >= startDate.getTime()
                && testDate.getTime() <= endDate.getTime();
    }
    //</editor-fold>

}
