/*
 * Caches the child views of one AttachFileAdapter row and is kept as the row view's tag, so reused
 * rows skip the view lookups. Group rows fill only the head, column and arrow fields.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.controls.SwipeItem;

class AttachFileHolder {

    public TextView headDateTextView;
    public TextView txv_dataReading;
    public TextView idTextView;
    public TextView fileTypeTextView;
    public LinearLayout layoutParent;
    public TextView moodTextView;
    public TextView typeTextView;
    public FrameLayout swipeLayout;
    public SwipeItem swipeReport;
    public LinearLayout llRaports;
    public LinearLayout head_section_column;
    public ImageView arrow;
    public LinearLayout cell_layout;
    public LinearLayout bottom_wrapper;
    public TextView txv_type;
    public TextView typeExam;
    public TextView zuzaStatus;
    /**
     * True while the cell is slid left to show the report item. The adapter sets and clears it on
     * open and close, and resets it when the view is reused.
     */
    public boolean opened;
}
