/*
 * Records which record statuses a filter includes. The constructor stores the three flags and
 * builds, once, a list of localized labels for those set, in the order described, new, opened; all
 * false gives an empty list.
 */
package pl.valradex.ecgcore.Utils;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import pl.valradex.ecgcore.R;

public class FilterStatus implements Serializable {
    public boolean described;
    public boolean New;
    public boolean Opened;
    /**
     * Not rebuilt when the public flags change later, and getFilterStatus hands out this same list
     * rather than a copy.
     */
    private ArrayList<String> filterStatus = new ArrayList<String>();

    public FilterStatus(Context context, boolean Described, boolean New, boolean Opened) {
        this.described = Described;
        this.New = New;
        this.Opened = Opened;
        if (Described) {
            filterStatus.add(context.getString(R.string.Status_Described));
        }
        if (New) {
            filterStatus.add(context.getString(R.string.Status_New));
        }
        if (Opened) {
            filterStatus.add(context.getString(R.string.Status_Opened));
        }
    }

    public ArrayList<String> getFilterStatus() {
        return filterStatus;
    }
}
