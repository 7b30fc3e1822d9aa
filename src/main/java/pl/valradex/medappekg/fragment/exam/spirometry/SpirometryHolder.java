/*
 * Plain container for the view references of one list row, so the adapter looks views up once per
 * inflated row and reuses them through the view tag; header rows and reading rows each fill only
 * the fields their layout has.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpirometryHolder {

    public LinearLayout head_section_column;
    public TextView idTextView;
    public TextView typeTextView;
    public TextView headDateTextView;
    public LinearLayout cell_layout;
    public FrameLayout swipeLayout;
    public LinearLayout bottom_wrapper;
    public TextView txv_type;
    public ImageView arrow;
    public LinearLayout layoutParent;
    public TextView moodTextView;
    public TextView typeExam;

    public TextView fev1TextView;
    public TextView txv_dataReading;
}
