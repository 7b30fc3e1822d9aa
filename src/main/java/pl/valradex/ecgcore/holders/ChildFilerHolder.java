/*
 * Holds the selection image and title text of one filter option row, both assigned by the code
 * that builds the row.
 */
package pl.valradex.ecgcore.holders;

import android.widget.ImageView;
import android.widget.TextView;

public class ChildFilerHolder {
    public ImageView select;
    public TextView title;
}
