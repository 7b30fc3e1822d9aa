/*
 * Holds the views of one swipeable attachment row: the file name, the file type, the delete item
 * revealed by swiping and the swipe container.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.medappekg.R;

public class ViewHolderAddAttachFile extends RecyclerView.ViewHolder {

    public final TextView fileName;
    public final TextView typeFile;
    public final SwipeItem tvDelete;
    public final SwipeLayout swipeLayout;

    /**
     * The views are looked up once here, so binding a row needs no further findViewById calls.
     */
    public ViewHolderAddAttachFile(View itemView) {
        super(itemView);
        fileName = (TextView) itemView.findViewById(R.id.fileName);
        typeFile = (TextView) itemView.findViewById(R.id.typeFile);
        tvDelete = (SwipeItem) itemView.findViewById(R.id.tvDelete);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
    }
}
