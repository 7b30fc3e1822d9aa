/*
 * Lists date strings in a RecyclerView, one date_item_adapter row each, and reports the tapped
 * row's string through OnClickItem.clickDateItem. The list passed in is kept by reference, so
 * changes to it need a notify call before the view shows them.
 */
package pl.valradex.ecgcore.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pl.valradex.ecgcore.R;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.Holder> {

    public interface OnClickItem {
        void clickDateItem(String date);
    }

    private OnClickItem onClickItem;
    private List<String> tList;
    private Context context;
    private boolean clickable = false;

    public class Holder extends RecyclerView.ViewHolder {
        public TextView date;
        public LinearLayout itemLayout;

        public Holder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);

        }
    }

    /**
     * onClickItem is called on a tap without a null check, so it has to be non-null.
     */
    public DateAdapter(Context context, List<String> data, OnClickItem onClickItem) {
        this.context = context;
        this.tList = data;
        this.onClickItem = onClickItem;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_item_adapter, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        final String item = tList.get(position);

        holder.date.setText(item);

        // The listener is set again on every bind because holders are reused. Capturing the final
        // item makes a tap report the string bound at that moment, not the one the holder showed
        // first.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem.clickDateItem(item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return tList.size();
    }


}
