/*
 * Holds one set of filter choices that FilterGavernor reads. Every boolean flag starts true, so by
 * default no status is excluded. Each constructor fills only some fields. The others keep their
 * defaults: empty lists, a null date range, null search and zero prices.
 */
package pl.valradex.ecgcore.filters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Helper.City;
import pl.valradex.ecgcore.Helper.Clinic;
import pl.valradex.ecgcore.Helper.DateRangeSort;
import pl.valradex.ecgcore.Helper.Time;
import pl.valradex.ecgcore.model.GroupFilterItem;

public class FilterUtils implements Serializable {

    /**
     * Used for the facility filter, which needs clinics, times and cities. dateRangeSort is left
     * null here.
     */
    public FilterUtils(List<Clinic> clinics, List<Time> maxTime, List<City> citiy) {
        this.clinics = clinics;
        this.maxTime = maxTime;
        this.citiy = citiy;
    }

    public FilterUtils(List<Clinic> clinics, DateRangeSort dateRangeSort) {
        this.clinics = clinics;
        this.dateRangeSort = dateRangeSort;
    }

    public FilterUtils(DateRangeSort dateRangeSort) {
        this.dateRangeSort = dateRangeSort;
    }

    /**
     * Read by readingsStatus.
     */
    public boolean isDescription = true;
    public boolean isIndescribable = true;
    /**
     * Read by isExamSend.
     */
    public boolean isSend = true;
    public boolean isNotSend = true;

    public boolean isEkg = true;
    public boolean isSugar = true;
    public boolean isSpirometry = true;
    public boolean isWeight = true;

    public boolean isPulse = true;
    public boolean isPulseoximetry = true;
    public boolean isTemperature = true;
    public boolean isRTG = true;
    public boolean isMRI = true;
    public boolean isCT = true;
    public boolean isMorphology = true;

    /**
     * Read by raportsStatus.
     */
    public boolean isReady = true;
    public boolean isInprogress = true;

    /**
     * Read by paymentsStatus.
     */
    public boolean isProcessing = true;
    public boolean isPaid = true;
    public boolean isRejected = true;

    /**
     * Null or empty means no search in the first four list filters. filterPatientsPro and
     * filterReadingsPro need it non-null.
     */
    public String search;

    public List<GroupFilterItem> items = new ArrayList<>();
    public List<Clinic> clinics = new ArrayList<>();
    public List<Time> maxTime = new ArrayList<>();
    public List<City> citiy = new ArrayList<>();

    public DateRangeSort dateRangeSort;

    /**
     * Both default to 0.0. isPriceToComperator treats only 0 and 999999999.0 as no price window.
     */
    public double price_from;
    public double price_to;
    public String date;


}
