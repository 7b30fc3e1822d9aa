/*
 * Holds the view references for one food entry row: swipe items for edit and delete, header and
 * layout containers, and text views for dish, water, temperature, mood and dates. It has no
 * behaviour, so whoever builds a row must assign every public field before it is used.
 */
package pl.valradex.medappekg.fragment.exam.food;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.controls.SwipeItem;

public class FoodHolder {
    public LinearLayout layoutParent;
    public LinearLayout bottom_wrapper, cell_layout;
    public LinearLayout head_section_column;
    public SwipeItem tvEdit;
    public SwipeItem tvDelete;

    public TextView txv_type;
    public TextView typeTextView;
    public ImageView arrow;
    public TextView idTextView;
    public TextView typeExam;
    public TextView headDateTextView;

    public TextView txv_dataReading;

    public TextView dishTextView;
    public TextView waterTextView;
    public TextView temperatureTextView;
    public TextView moodTextView;
    public FrameLayout swipeLayout;
}
