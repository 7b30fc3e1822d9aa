/*
 * Looks up each row view by id once, when the holder is created, so an adapter binding a recycled
 * row reuses the fields instead of searching the view tree again.
 */
package pl.valradex.medappekg.Holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.medappekg.R;

/**
 * Holds the row views of a medical facility that can be swiped, with its send and show actions.
 */
public class ViewHolderMedicalFacilities extends RecyclerView.ViewHolder {

    public final TextView name;
    public final TextView address;
    public final TextView price;
    public final TextView time;
    public final SwipeItem tvSend;
    public final SwipeItem tvShow;
    public final SwipeLayout swipeLayout;

    public ViewHolderMedicalFacilities(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.name);
        address = (TextView) itemView.findViewById(R.id.address);
        price = (TextView) itemView.findViewById(R.id.price);
        time = (TextView) itemView.findViewById(R.id.time);
        tvSend = (SwipeItem) itemView.findViewById(R.id.tvSend);
        tvShow = (SwipeItem) itemView.findViewById(R.id.tvShow);
        // The row layout must hold all seven ids: a missing one leaves its field null, and a view
        // of another type makes its cast throw here.
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
    }
}
