/*
 * Plain holder for view references that UrineDialysisAdapter stores as a row's tag, so recycled
 * rows skip repeated findViewById lookups. Header rows fill headDateTextView, head_section_column
 * and arrow, and reading rows fill their own set. Fields a row's layout never sets stay null.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UrineDialysisHolder {
    public LinearLayout cell_layout;
    public LinearLayout head_section_column;
    public TextView headDateTextView;
    public TextView txv_type;
    public FrameLayout swipeLayout;
    public LinearLayout bottom_wrapper;
    public TextView typeTextView;
    public ImageView arrow;
    public TextView txv_dataReading;
    public TextView idTextView;
    public TextView moodTextView;
    public TextView weight;
    public TextView typeExam;
    public LinearLayout layoutParent;
}
