/*
 * Lists daily heart-rate statistics in a RecyclerView with swipeable rows, each showing date,
 * count, maximum, average and minimum. Tapping a row's surface opens its swipe panel. The trends
 * button in that panel reports the row position through IOnHRTrendsClick. The list is the caller's
 * own reference, so changes to it show after the adapter is notified.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.example.Models.HeartRateStatistic;

import java.util.ArrayList;

import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.medappekg.R;

public class HRAdapter extends RecyclerSwipeAdapter<HRHolder> {
    /**
     * Replaced in the constructor by the list the caller passes in.
     */
    private ArrayList<HeartRateStatistic> data = new ArrayList<>();
    private Context context;
    private IOnHRTrendsClick onHRTrendsClick;

    /**
     * Pobranie kontekstu, listy badań i rejestracja callbacku
     * @param c kontekst
     * @param hrExams lista badań
     * @param caller callback
     */
    public HRAdapter(Context c, ArrayList<HeartRateStatistic> hrExams, IOnHRTrendsClick caller) {
        this.context = c;
        this.data = hrExams;
        this.onHRTrendsClick = caller;
    }

    @Override
    public HRHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hr_item_wrapper, viewGroup, false);
        return new HRHolder(v);
    }

    /**
     * Przygotowanie wiersza listy
     * @param viewHolder zawiera całkowitą reperezentację grafu widoków wiersza
     * @param position numer wiersza
     */
    @Override
    public void onBindViewHolder(final HRHolder viewHolder, final int position) {

        // Hands the row to the swipe library's item manager so it tracks the open state of this
        // position.
        mItemManger.bindView(viewHolder.itemView, position);

        HeartRateStatistic hrDay = data.get(position);

        // The icon font is loaded from assets on every bind; the status always shows the "sent"
        // glyph in green.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "icomoon55.ttf");
        viewHolder.tvStatus.setTypeface(tf);
        viewHolder.tvStatus.setText(R.string.sent);
        viewHolder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.status_green_tick));
        viewHolder.tvDate.setText(DateTimeUtils.convertToCustomFormat(hrDay.getDate(), "dd.MM.yyyy"));
        viewHolder.tvCount.setText(String.valueOf(hrDay.getCount()));
        viewHolder.tvMax.setText(String.valueOf(hrDay.getMax()));
        viewHolder.tvAvg.setText(String.valueOf(hrDay.getAverage()));
        viewHolder.tvMin.setText(String.valueOf(hrDay.getMin()));

        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // The panel with id bottom_wrapper is revealed by dragging from the right edge.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClickToClose lets a later tap close the panel that this tap opens.
                viewHolder.swipeLayout.setClickToClose(true);
                viewHolder.swipeLayout.open();
            }
        });

        viewHolder.swipeTrends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is reported; with no callback the tap is
                // ignored.
                if (onHRTrendsClick != null)
                    onHRTrendsClick.onTrendsClick(position);
            }
        });

        // Even and odd rows get light and dark grey in turn.
        if (MathUtils.isEven(position))
            viewHolder.llItem.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
        else
            viewHolder.llItem.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe library which view in each row is the SwipeLayout.
        return R.id.swipe;
    }

    /**
     * Callback przycisku w wierszu
     */
    public interface IOnHRTrendsClick {
        void onTrendsClick(int position);
    }
}
