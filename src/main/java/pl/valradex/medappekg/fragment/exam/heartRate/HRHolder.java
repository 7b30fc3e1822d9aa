/*
 * Looks up each list row's views once, so HRAdapter.onBindViewHolder can fill them on every bind
 * without searching again.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import pl.valradex.medappekg.R;

public class HRHolder extends RecyclerView.ViewHolder {

    public SwipeLayout swipeLayout;
    public LinearLayout swipeTrends, llItem;
    public TextView swipeTrendsText, swipeTrendsIco, tvStatus, tvDate, tvCount, tvMax, tvAvg, tvMin;
    public boolean opened;

    /**
     * Powiązanie layoutu wiersza listy
     * @param itemView główny widok listy
     */
    public HRHolder(View itemView) {
        super(itemView);
        tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        tvCount = (TextView) itemView.findViewById(R.id.tvCount);
        tvMax = (TextView) itemView.findViewById(R.id.tvMax);
        tvAvg = (TextView) itemView.findViewById(R.id.tvAvg);
        tvMin = (TextView) itemView.findViewById(R.id.tvMin);
        llItem = (LinearLayout) itemView.findViewById(R.id.llItem);
        swipeTrends = (LinearLayout) itemView.findViewById(R.id.swipeTrends);
        // The id matches the one returned by HRAdapter.getSwipeLayoutResourceId, so the library
        // and the holder use the same view.
        this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        opened = false;
    }

}
