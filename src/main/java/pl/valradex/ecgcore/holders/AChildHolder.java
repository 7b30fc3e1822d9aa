/*
 * Public view references and an open flag for a swipeable child row, left unassigned here;
 * ChildHolderRaportsDone and ChildHolderRaportsPayments inherit them, and whoever inflates the row
 * fills them.
 */
package pl.valradex.ecgcore.holders;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.controls.RectangleWithStroke;

public class AChildHolder {

    public LinearLayout root_layout;
    public LinearLayout bottom_wrapper;
    public LinearLayout cell_layout;
    public FrameLayout swipeLayout;
    public TextView txv_status;
    public TextView txv_id;
    public TextView txv_dataReading;
    public RectangleWithStroke typeStroke;
    public boolean isOpen;
}
