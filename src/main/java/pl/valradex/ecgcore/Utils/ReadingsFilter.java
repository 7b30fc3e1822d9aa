/*
 * Narrows a list of readings by status, by type and by start-date range, all at construction time,
 * and exposes the result through getLista. The constructor copies the given list, then applies the
 * status filter, the type filter and the date filter in that order, each taking the previous
 * stage's output. A filter whose criteria list is empty, or a null date range, is skipped, so a
 * reading survives only if it passes every active filter.
 */
package pl.valradex.ecgcore.Utils;

import android.content.Context;

import com.example.Models.Readings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import pl.valradex.ecgcore.Helper.DateRangeSort;

public class ReadingsFilter implements Serializable
{
    /**
     * Holds a copy of the caller's list and then each stage's output; the caller's list itself is
     * not modified, because every stage builds a new list.
     */
    ArrayList<Readings> lista = new ArrayList<>();
    FilterStatus status;
    FilterType type;
    Context context;
    DateRangeSort dateRangeSort;


    public ReadingsFilter(ArrayList<Readings> lista, FilterStatus status, FilterType type, DateRangeSort dateRangeSort, Context context) {
        this.lista.addAll(lista);
        this.status = status;
        this.type = type;
        this.context = context;
        this.dateRangeSort = dateRangeSort;
        // status and type must be non-null, since their lists are sized without a null check; an
        // empty criteria list means no filtering, not no matches.
        if (status.getFilterStatus().size()>0)
        {
            this.lista = filterStatus(this.lista, status);
        }
        if(type.getFilterType().size()>0)
        {
            this.lista = filterType(this.lista, type);
        }
        if(dateRangeSort!=null)
        {
            this.lista = filterDateRange(this.lista, this.dateRangeSort);
        }

    }


    public ArrayList<Readings> getLista() {
        return lista;
    }




    /**
     * Keeps readings whose context-resolved status equals any filter entry, ignoring case; the
     * break stops at the first match, so a reading is added once even if the filter lists the same
     * value twice.
     */
    private ArrayList<Readings> filterStatus(ArrayList<Readings> lista, FilterStatus filter)
    {
        ArrayList<Readings> newList = new ArrayList<>();

        for (Readings r : lista)
        {
            String status = r.getStatus(context);

            for(String s : filter.getFilterStatus())
            {
                if(status.toLowerCase().equals(s.toLowerCase()))
                {
                    newList.add(r);
                    break;
                }
            }
        }

        return newList;
    }



    /**
     * Same matching rule as filterStatus, applied to the reading's context-resolved type.
     */
    private ArrayList<Readings> filterType(ArrayList<Readings> lista, FilterType filter)
    {
        ArrayList<Readings> newList = new ArrayList<>();

        for (Readings r : lista)
        {
            String type = r.getType(context);

            for(String s : filter.getFilterType())
            {
                if(type.toLowerCase().equals(s.toLowerCase()))
                {
                    newList.add(r);
                    break;
                }
            }
        }

        return newList;

    }



    /**
     * Both bounds are inclusive, as isWithinRange compares with >= and <= on millisecond values.
     */
    private ArrayList<Readings> filterDateRange(ArrayList<Readings> lista, DateRangeSort filter)
    {
        Date startDate = filter.getDateFromCalendar().getTime();
        Date endDate = filter.getDateToCalendar().getTime();
        ArrayList<Readings> newList = new ArrayList<>();

        for(Readings r : lista)
        {

            // The start date goes through its text form and is parsed back with the pattern
            // yyyy-MM-dd, so the reading is compared at day precision while the bounds keep their
            // calendars' time of day.
            Date testDate = DateTimeUtils.convertToDate(r.getReadingStartDate().toString(),"yyyy-MM-dd");

            if(isWithinRange(testDate , startDate , endDate))
            {
                newList.add(r);
            }



        }

        return newList;

    }
    boolean isWithinRange(Date testDate, Date startDate, Date endDate)
    {
        return testDate.getTime() >= startDate.getTime() && testDate.getTime() <= endDate.getTime();
    }





}
