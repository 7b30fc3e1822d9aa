/*
 * Row holder on top of the swipe-expandable library's HolderModel. It keeps the header views for a
 * date group (date text, column, arrow) and the cell views of one reading: id, date, time, exam
 * type and mood texts, plus send, PDF and report swipe items.
 */
package pl.valradex.ecgcore.holders;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.quanovio.swipeexpandable.Holder.HolderModel;
import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.ecgcore.enums.ESwipeItemPosition;

public class ReadingsHolder extends HolderModel {
    public LinearLayout head_section_column;
    public LinearLayout cell_layout;
    public LinearLayout layoutParent;
    public LinearLayout bottom_wrapper;
    public FrameLayout swipeLayout;

    public SwipeItem tvSend;
    public SwipeItem tvPdf;
    public SwipeItem tvRaports;
    public TextView moodTextView;
    public TextView txv_dateHead;
    public TextView typeExam;
    public TextView txv_id;
    public TextView txv_dataReading;
    public TextView txv_timeReading;

    public ImageView arrow;

    /**
     * Records an ESwipeItemPosition for this row; nothing here sets or reads it.
     */
    public ESwipeItemPosition swap;
}
