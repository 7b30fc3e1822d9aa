/*
 * Holds a group header's date text, column layout, arrow image and an int layout type.
 */
package pl.valradex.ecgcore.holders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RaportsHolder {
    public TextView txv_dateHead;
    public LinearLayout head_section_column;
    public ImageView arrow;
    public int typeLayout;
}
