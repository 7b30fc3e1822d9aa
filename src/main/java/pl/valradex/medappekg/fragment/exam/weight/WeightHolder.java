/*
 * Caches view references for one row of the weight list, so the adapter can reuse an inflated row
 * without searching its views again. Group rows set only headDateTextView, head_section_column and
 * arrow; child rows set their own subset.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.controls.SwipeItem;

public class WeightHolder {
    public TextView   headDateTextView;
    public TextView   idTextView;
    public TextView   typeTextView;
    public TextView   txv_type;
    public TextView   typeExam;
    public TextView   txv_dataReading;
    public TextView moodTextView;
    public LinearLayout cell_layout;
    public LinearLayout layoutParent;
    public TextView   weightTextView;
    public LinearLayout bottom_wrapper;
    public SwipeItem tvEdit, tvDelete;
    public LinearLayout head_section_column;
    public FrameLayout swipeLayout;
    public ImageView arrow;
}
