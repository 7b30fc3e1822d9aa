/*
 * Builds the legend for statistics screens from StatisticItem entries. getItemViewType picks type
 * 2 for an item flagged isAllReadings and type 1 otherwise, onCreateViewHolder inflates
 * legent_item_2 or legent_item for that type, and onBindViewHolder fills the matching views. One
 * ViewHolder class serves both layouts, and each binder touches only its own three views.
 */
package pl.valradex.ecgcore.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.RectangleWithStroke;
import pl.valradex.ecgcore.model.StatisticItem;

/**
 * Adapter to set legend in statistics fragments.
 */

public class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.ViewHolder>
{

    public List<StatisticItem> listLegend;
    public Context context;

    public LegendAdapter(List<StatisticItem> myDataset, Context context) {
        listLegend = myDataset;
        this.context = context;
    }

    @Override
    public LegendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Type 1 must stay paired with legent_item and any other type with legent_item_2, to match
        // getItemViewType.
        if(viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.legent_item, parent, false);
        }else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.legent_item_2, parent, false);
        }

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        StatisticItem statisticItem = listLegend.get(position);
        return statisticItem.isAllReadings?2:1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        StatisticItem statisticItem = listLegend.get(position);

        // Branches on the same flag as getItemViewType, so the inflated layout and the binder
        // always agree.
        if(!statisticItem.isAllReadings)
            initializePositionOne(holder, statisticItem);
        else
            initializePositionTwo(holder, statisticItem);
    }

    private void initializePositionOne(ViewHolder holder, StatisticItem statisticItem) {
        
        holder.rectangle.setColorValue(statisticItem.color);
        holder.title.setText(statisticItem.Key);
        // This is an exact text match. A Percent of "0,00 %" is replaced by the small_size_percent
        // string, while a value such as "0,40 %" is shown as it is.
        if(!statisticItem.Percent.equals("0,00 %"))
            holder.percent.setText(statisticItem.Percent);
        else
            holder.percent.setText(context.getString(R.string.small_size_percent));
    }

    private void initializePositionTwo(ViewHolder holder, StatisticItem statisticItem) {

        // Described readings are the total minus the undescribed ones. For example, sizeReadings
        // 10 and readingNotDescriptionTime 3 show a size of 10, 3 not described and 7 described.
        holder.percentDescription.setText(String.valueOf(statisticItem.sizeReadings - statisticItem.readingNotDescriptionTime));
        holder.size.setText(String.valueOf(statisticItem.sizeReadings));
        holder.percentNotDescription.setText(String.valueOf(statisticItem.readingNotDescriptionTime));

    }

    @Override
    public int getItemCount() {
        return listLegend.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RectangleWithStroke rectangle;
        TextView title;
        TextView percent;
        TextView size;
        TextView percentDescription;
        TextView percentNotDescription;

        public ViewHolder(View v) {
            super(v);
            rectangle = (RectangleWithStroke) v.findViewById(R.id.type);
            title = (TextView) v.findViewById(R.id.title);
            percent = (TextView) v.findViewById(R.id.percent);
            size = (TextView) v.findViewById(R.id.size);
            percentDescription = (TextView) v.findViewById(R.id.percentDescription);
            percentNotDescription = (TextView) v.findViewById(R.id.percentNotDescription);
        }
    }
}
