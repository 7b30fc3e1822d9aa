/*
 * Holds the title and hint text views of one filter group header row.
 */
package pl.valradex.ecgcore.holders;

import android.widget.TextView;

public class GroupFilterHolder {
    public TextView title;
    public TextView hint;
}
