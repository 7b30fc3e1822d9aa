/*
 * Holds the views of one list row so the adapter can keep them in the row's tag and reuse them.
 * Group rows fill only the header date, head column and arrow. Child rows fill the reading cell,
 * the swipe items and the labels.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.controls.SwipeItem;

public class TemperatureHolder {
    public TextView temperatureTextView;
    public TextView idTextView;
    public LinearLayout head_section_column; //set visibility at 0 or 8

    public FrameLayout swipeLayout;
    public LinearLayout bottom_wrapper;


    /**
     * The adapter shifts this layout left by the width of bottom_wrapper to uncover the edit and
     * delete items, and sets its shift back to 0 to hide them.
     */
    public LinearLayout layoutParent;
    public LinearLayout cell_layout;
    public TextView txv_dataReading;
    public TextView txv_type;
    public TextView headDateTextView;

    public SwipeItem tvEdit;
    public SwipeItem tvDelete;
    public ImageView arrow;
    public TextView typeTextView;
    public TextView moodTextView;
    public TextView typeExam;

}
