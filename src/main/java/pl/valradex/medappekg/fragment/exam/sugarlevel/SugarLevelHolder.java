/*
 * Holds view references for both the group header rows and the record rows of the sugar-level
 * list. Each adapter view fills only the fields its own layout needs and stores the holder as the
 * view's tag, so recycled views skip the lookups.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.controls.SwipeItem;

public class SugarLevelHolder
{
    public TextView headDateTextView;
    public FrameLayout swipeLayout;
    public TextView idTextView;
    public TextView txv_dataReading;
    public TextView txv_type;
    public LinearLayout cell_layout;
    public LinearLayout head_section_column;
    public ImageView arrow;
    public TextView moodTextView;
    public TextView insulineTextView;
    public TextView sugarTextView;
    public TextView typeTextView;
    public TextView typeExam;
    public SwipeItem tvDelete;
    public SwipeItem tvEdit;
    public LinearLayout layoutParent; //przesuwane c;o
    public LinearLayout bottom_wrapper;
}
