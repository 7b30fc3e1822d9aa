/*
 * Plain holder of view references for BloodPressureSpecialAdapter. The group header and the
 * swipeable child row share this class, so each instance fills only the fields for the layout it
 * was built for and leaves the rest null.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.controls.SwipeItem;

class BloodPressureHolder {
    public TextView headDateTextView;
    public LinearLayout head_section_column;
    public ImageView arrow;
    public TextView typeTextView;
    public TextView txv_timeReading;
    public LinearLayout cell_layout;
    public TextView readingTimeTextView;
    public TextView idTextView;
    public SwipeItem tvEdit;
    public SwipeItem tvDelete;
    public FrameLayout swipeLayout;
    public LinearLayout bottom_wrapper;
    public LinearLayout layoutParent;
    public TextView txv_type;
    public TextView moodTextView;
    public TextView typeExam;
}
