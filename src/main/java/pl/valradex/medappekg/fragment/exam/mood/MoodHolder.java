/*
 * Holds references to the views of a mood list item, so they are looked up once and then filled
 * directly. It has only public fields and no behavior, and every field stays null until the code
 * that builds the item assigns it.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.controls.SwipeItem;

public class MoodHolder {
    public LinearLayout layoutParent;
    public LinearLayout cell_layout;
    public LinearLayout bottom_wrapper;
    public FrameLayout swipeLayout;
    public LinearLayout head_section_column;
    public ImageView arrow;
    public TextView headDateTextView;
    public TextView idTextView;
    public TextView dishTextView;
    public TextView moodTextView;
    public TextView weightTextView;
    public TextView temperatureTextView;

    public TextView txv_dataReading;
    public TextView txv_type;

    public TextView typeExam;
    public TextView typeTextView;

    public SwipeItem tvDelete;
    public SwipeItem tvEdit;

}
