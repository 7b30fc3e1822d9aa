/*
 * Records which recording types a filter includes. The constructor stores six flags and builds,
 * once, a list of localized labels for those set, in the order event holter, holter, in progress,
 * recorded, fragmented, emergency. For example, only holter and emergency set gives two labels,
 * holter first.
 */
package pl.valradex.ecgcore.Utils;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import pl.valradex.ecgcore.R;

public class FilterType implements Serializable {
    public boolean eventHolter;
    public boolean Holter;
    public boolean inProgress;
    public boolean recorded;
    public boolean Fragmented;
    public boolean Emergency;
    /**
     * Filled only in the constructor, so changing a public flag afterward leaves this list stale;
     * getFilterType returns the list itself.
     */
    private ArrayList<String> filterType = new ArrayList<String>();

    /**
     * The context is used only to read label strings and is not kept in a field.
     */
    public FilterType(Context context, boolean eventHolter, boolean Holter, boolean inProgress, boolean recorded, boolean Fragmented, boolean Emergency) {
        this.eventHolter = eventHolter;
        this.Holter = Holter;
        this.inProgress = inProgress;
        this.recorded = recorded;
        this.Fragmented = Fragmented;
        this.Emergency = Emergency;
        if (eventHolter) {
            filterType.add(context.getString(R.string.Type_EventHolter));
        }
        if (Holter) {
            filterType.add(context.getString(R.string.Type_Holter));
        }
        if (inProgress) {
            filterType.add(context.getString(R.string.Type_InProgress));
        }
        if (recorded) {
            filterType.add(context.getString(R.string.Type_Recorded));
        }
        if (Fragmented) {
            filterType.add(context.getString(R.string.Type_Fragmented));
        }
        if (Emergency) {
            filterType.add(context.getString(R.string.Type_Emergency));
        }
    }

    public ArrayList<String> getFilterType() {
        return filterType;
    }
}
