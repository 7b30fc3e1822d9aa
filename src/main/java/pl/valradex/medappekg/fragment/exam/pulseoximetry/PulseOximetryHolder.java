/*
 * Holds the view references for one list row so the adapter can read them from the view tag
 * instead of searching the layout on every bind. One class serves both group headers, which fill
 * only headDateTextView, head_section_column and arrow, and reading rows, which fill most other
 * fields; any field a view does not fill stays null.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.controls.SwipeItem;

public class PulseOximetryHolder {
    public LinearLayout cell_layout;
    public TextView typeTextView;
    public TextView moodTextView;
    public TextView oxygenLevelTextView;
    public TextView pulseTextView;
    public TextView temperatureTextView;
    public TextView idTextView;
    public TextView headDateTextView;
    public LinearLayout head_section_column;
    public ImageView arrow;
    public TextView txv_type;
    public TextView txv_dataReading;
    public SwipeItem tvDelete;
    public SwipeItem tvEdit;
    public LinearLayout layoutParent;
    public FrameLayout swipeLayout;
    public LinearLayout bottom_wrapper;
    public TextView typeExam;
}
