/*
 * Plain container of row subviews that BodyMassAdapter keeps as a view's tag, so recycled rows
 * skip repeated findViewById lookups; group rows fill the head date, section and arrow fields,
 * child rows their own set.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BodyMassHolder {
    public TextView typeTextView;
    public LinearLayout cell_layout;
    public TextView headDateTextView;
    public LinearLayout head_section_column;
    public TextView txv_type;
    public TextView txv_dataReading;
    public TextView bmiTextView;
    public TextView idTextView;
    public ImageView arrow;
    public TextView moodTextView;
    public FrameLayout swipeLayout;
    public TextView typeExam;
    public LinearLayout layoutParent;
    public LinearLayout bottom_wrapper;
}
