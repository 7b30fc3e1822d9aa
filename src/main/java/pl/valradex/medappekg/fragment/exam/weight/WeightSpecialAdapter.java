/*
 * Supplies an animated expandable list in which each GroupWeightDOs is a header row and its
 * weightDOs are the swipeable child rows. Both row kinds reuse recycled views through a
 * WeightHolder stored as the view tag. The adapter remembers a single open child row by group and
 * child position, and re-applies that offset when the row is rebound. Taps on a row and on its
 * edit or delete items are passed to the OnClickWeightSpecialAdapter callback with that row's
 * WeightDO.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.Models.WeightDO;

import java.text.DecimalFormatSymbols;
import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;

public class WeightSpecialAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private final Context context;
    private final UserItem userItem;
    /**
     * Position of the one child row that is shown slid open. -1 in both fields means no row is
     * open.
     */
    private int openPositionChild = -1, openPostionGroup = -1;
    /**
     * Holder of the row last opened.
     */
    private WeightHolder holderOpen;
    private final List<GroupWeightDOs> items;
    private final OnClickWeightSpecialAdapter onClickWeightSpecialAdapter;

    public WeightSpecialAdapter(Context context, UserItem userItem, List<GroupWeightDOs> items, OnClickWeightSpecialAdapter onClickWeightSpecialAdapter) {
        this.context = context;
        this.userItem = userItem;
        this.items = items;
        this.onClickWeightSpecialAdapter = onClickWeightSpecialAdapter;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Returns the size of the group's weightDOs list, so an index outside items throws.
        return items.get(groupPosition).weightDOs.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }



    @Override
    public GroupWeightDOs getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public WeightDO getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).weightDOs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, the child index within its group and the group index
        // for headers.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupWeightDOs item = getGroup(groupPosition);
        WeightHolder holder;
        // A new header row is inflated and its holder cached in the tag. A recycled row reuses the
        // holder it already has.
        if (convertView == null) {
            holder = new WeightHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weight_head_list, parent, false);
            holder.headDateTextView = (TextView) convertView.findViewById(R.id.headDateTextView);
            holder.head_section_column = (LinearLayout) convertView.findViewById(R.id.head_section_column);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (WeightHolder) convertView.getTag();
        }
        holder.headDateTextView.setText(item.head);
        // Only groups that have children get the arrow and column updated. Expanded groups show
        // the column and an up arrow; collapsed groups hide the column and show a down arrow.
        if (getChildrenCount(groupPosition) > 0) {
            if (isExpanded) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.head_section_column.setVisibility(View.VISIBLE);
                holder.arrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);

            } else {
                holder.head_section_column.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);

            }
        }

        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        final WeightDO weightDO = getChild(groupPosition, childPosition);
        final WeightHolder holder;
        // Inflates a child row and stores all its looked-up views in a new holder. A recycled row
        // reuses the holder from its tag.
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.weight_cell_swipe, parent, false);
            holder = new WeightHolder();
            holder.typeTextView = (TextView) v.findViewById(R.id.type);
            holder.weightTextView = (TextView) v.findViewById(R.id.weightTextView);
            holder.cell_layout = (LinearLayout) v.findViewById(R.id.cell_layout);
            holder.txv_dataReading = (TextView) v.findViewById(R.id.readingTimeTextView);
            holder.idTextView = (TextView) v.findViewById(R.id.idTextView);
            holder.tvEdit = (SwipeItem) v.findViewById(R.id.tvEdit);
            holder.tvDelete = (SwipeItem) v.findViewById(R.id.tvDelete);
            holder.swipeLayout = (FrameLayout) v.findViewById(R.id.swipe);
            holder.headDateTextView = (TextView) v.findViewById(R.id.headDateTextView);
            holder.bottom_wrapper = (LinearLayout) v.findViewById(R.id.bottom_wrapper);
            holder.layoutParent = (LinearLayout) v.findViewById(R.id.layoutParent);
            holder.moodTextView= ButterKnife.findById(v, R.id.moodTextView);
            holder.typeExam= ButterKnife.findById(v, R.id.typeExam);

            v.setTag(holder);
        } else {
            holder = (WeightHolder) v.getTag();
        }

        ECGUtils.setMoodIco(weightDO.getMood(), holder.moodTextView, context);
        ECGUtils.setDeviceIco(weightDO.getDeviceType(), holder.typeExam, context);
        holder.idTextView.setText(String.valueOf(weightDO.getIdServer()));
        // Child rows show only the time of day, unlike the full date and time in the detail view.
        if (!StringUtils.isEmptyOrNull(weightDO.getCreatedDate().toString())) {
            holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(weightDO.getCreatedDate(), "HH:mm:ss"));
        } else {
            holder.txv_dataReading.setText("");
        }

        holder.weightTextView.setText(String.valueOf(weightDO.getWeight()).replace('.', getDecimalSeparator()));
        // Recycled views can carry another row's slide offset. The recorded open row is therefore
        // re-opened, and every other row is reset to zero translation.
        if (childPosition == openPositionChild && groupPosition == openPostionGroup)
            open(holder, childPosition, groupPosition);
        else
            holder.layoutParent.setTranslationX(0);

        // Listeners are replaced on every bind so each one captures this row's weightDO, not the
        // record of a row the view showed before. Tapping the cell and tapping the edit item both
        // report onClickEdit.
        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWeightSpecialAdapter.onClickEdit(weightDO);
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickWeightSpecialAdapter != null) onClickWeightSpecialAdapter.onClickDelete(weightDO);
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickWeightSpecialAdapter != null) onClickWeightSpecialAdapter.onClickEdit(weightDO);
            }
        });

        // A server id of 0 passes false to setStatusIco and gets the strong dark background. Any
        // other id passes true and alternates backgrounds by position: child 0 is light, child 1
        // dark, child 2 light again.
        switch (weightDO.getIdServer()) {
            case 0:
                ECGUtils.setStatusIco(holder.idTextView, context, false);
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_strong_dark));
                break;
            default:
                ECGUtils.setStatusIco(holder.idTextView, context, true);
                if (MathUtils.isEven(childPosition))
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                else
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
                break;
        }
        return v;
    }

    private void openClose(WeightHolder holder, int posChild, int posGroup) {
        if (openPositionChild == -1 && openPostionGroup == -1) {
            open(holder, posChild, posGroup);
        } else {
            if (openPositionChild == posChild && openPostionGroup == posGroup) {
                close(holder);
            } else {
                close(holderOpen);
                open(holder, posChild, posGroup);
            }
        }
    }

    /**
     * Records the row as the open one, then shifts layoutParent left by the current width of
     * bottom_wrapper. For example, a 240 px wrapper gives a translationX of -240. If the wrapper
     * has not been laid out yet, its width is 0 and the row does not move.
     */
    private void open(WeightHolder holder, int posChild, int posGroup) {
        holderOpen = holder;
        openPositionChild = posChild;
        openPostionGroup = posGroup;
        holder.layoutParent.setTranslationX(holder.bottom_wrapper.getWidth() * -1);
    }

    /**
     * Clears both positions back to -1 and slides the given row back to zero translation.
     */
    private void close(WeightHolder holder) {
        openPostionGroup = -1;
        openPositionChild = -1;
        holder.layoutParent.setTranslationX(0);
    }

    /**
     * Implemented by the screen that owns the list. It receives the record whose row was tapped.
     */
    public interface OnClickWeightSpecialAdapter {
        void onClickEdit(WeightDO weightDO);

        void onClickDelete(WeightDO weightDO);
    }


    /**
     * Builds the symbols for the default locale on each call. A locale whose separator is '.'
     * leaves the weight text unchanged, while a comma locale turns 72.5 into "72,5".
     */
    public char getDecimalSeparator() {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        return decimalFormatSymbols.getDecimalSeparator();

    }

}
