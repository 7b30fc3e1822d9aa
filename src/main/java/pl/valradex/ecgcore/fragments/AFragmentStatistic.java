/*
 * Shared base for the statistic fragments. It holds the no-data layout and the Statistics object
 * that subclasses use, and it turns event codes into localized labels.
 */
package pl.valradex.ecgcore.fragments;

import android.content.Context;
import android.widget.LinearLayout;

import com.example.Models.Statistics;

import pl.valradex.ecgcore.R;

public class AFragmentStatistic extends ASupportFragmentEKG {

    public LinearLayout layout_not_data;
    public Statistics statistics;

    @Override
    public void SetActionBar() {

    }

    /**
     * z??amanie stringu ze zdarzeniami
     */
    public String getNameEvent(String event,Context context){
        // Maps the codes "0" to "8" to string resources; for example, "4" gives R.string.EventsV.
        // The event must not be null, because toLowerCase is called on it.
        switch (event.toLowerCase())
        {
            case "0":
                return context.getString(R.string.RythmN);
            case "1":
                return context.getString(R.string.EventA);
            case "2":
                return context.getString(R.string.EventDistraction);
            case "3":
                return context.getString(R.string.EventsSv);
            case "4":
                return context.getString(R.string.EventsV);
            case "5":
                return context.getString(R.string.EventsBrady);
            case "6":
                return context.getString(R.string.EventsTachy);
            case "7":
                return context.getString(R.string.EventsNN);
            case "8":
                return context.getString(R.string.EventsAP);
        }
        // Any code outside "0" to "8" gives an empty label rather than an exception.
        return "";
    }

}
