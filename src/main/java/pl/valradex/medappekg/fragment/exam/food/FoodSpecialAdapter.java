/*
 * Adapts a list of GroupFoodDOs into an animated expandable list. Each group is a header row
 * showing its head text and an up or down arrow. Each child is a swipeable food record row showing
 * mood, device, server id, time, water and food-state icons, coloured by its server id and
 * position. The adapter keeps at most one row swiped open, stored as a group/child position pair
 * plus its holder. getRealChildView re-applies that offset whenever the pair is bound again, and
 * open, close and openClose update it. Taps are passed to the OnClickFoodSpecialAdapter given to
 * the constructor.
 */
package pl.valradex.medappekg.fragment.exam.food;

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

import com.example.Models.FoodDO;

import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;

public class FoodSpecialAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private final Context context;
    private final UserItem userItem;
    /**
     * Group positions index this list, and each group's foodDOs list holds its children, so the
     * ids returned below follow this order.
     */
    private final List<GroupFoodDOs> items;
    private final OnClickFoodSpecialAdapter onClickFoodSpecialAdapter;

    /**
     * Position pair of the swiped-open row; -1 in both means no row is open. The pair must be read
     * together, since the same child index occurs in every group.
     */
    private int openPositionChild = -1;
    private int openPostionGroup = -1;
    /**
     * Holder most recently opened, kept so openClose can slide the previous row back before
     * opening another.
     */
    private FoodHolder holderOpen;

    
    public FoodSpecialAdapter(Context context, UserItem userItem, List<GroupFoodDOs> items, OnClickFoodSpecialAdapter onClickFoodSpecialAdapter) {
        this.context = context;
        this.userItem = userItem;
        this.items = items;
        this.onClickFoodSpecialAdapter = onClickFoodSpecialAdapter;
    }


    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).foodDOs.size();
    }
    @Override
    public int getGroupCount() {
        return items.size();
    }
    @Override
    public GroupFoodDOs getGroup(int groupPosition) {
        return items.get(groupPosition);
    }
    @Override
    public FoodDO getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).foodDOs.get(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so reordering items or a group's foodDOs changes them even
        // though hasStableIds reports true.
        return groupPosition;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only unique inside one group: child 0 of group 0 and child 0 of group 1
        // both get 0.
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
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupFoodDOs item = getGroup(groupPosition);

        // REUSE
        FoodHolder holder;
        // A new header is inflated once and its views are cached in a FoodHolder tag, so recycled
        // headers skip the findViewById lookups.
        if (convertView == null) {
            holder = new FoodHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_head_list, parent, false);
            holder.headDateTextView = (TextView) convertView.
                    findViewById(R.id.headDateTextView);
            holder.head_section_column = (LinearLayout) convertView
                    .findViewById(R.id.head_section_column);
            holder.arrow = (ImageView)convertView
                    .findViewById(R.id.arrow);
            convertView.setTag(holder);
        }else {
            holder = (FoodHolder) convertView.getTag();
        }

        holder.headDateTextView.setText(item.head);
        // For a group with no children the arrow and section column are not touched and keep
        // whatever state the inflated or recycled view had.
        if(getChildrenCount(groupPosition)>0){
            // Expanded shows the section column and an up arrow; collapsed hides the column and
            // shows a down arrow.
            if(isExpanded){
                holder.arrow.setVisibility(View.VISIBLE);
                holder.head_section_column.setVisibility(View.VISIBLE);
                holder.arrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
            }else {
                holder.head_section_column.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
            }
        }
        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        final FoodDO foodDO = getChild(groupPosition, childPosition);

        // REUSE
        FoodHolder holder;
        // Child rows use their own layout, so the same FoodHolder class caches a different set of
        // views here than for headers.
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_cell_swipe, parent, false);
            holder = new FoodHolder();
            holder.typeTextView = (TextView) v.findViewById(R.id.type);
            holder.cell_layout = (LinearLayout) v.findViewById(R.id.cell_layout);
            holder.txv_dataReading = (TextView) v.findViewById(R.id.readingTimeTextView);
            holder.idTextView = (TextView) v.findViewById(R.id.idTextView);
            holder.tvEdit = (SwipeItem) v.findViewById(R.id.tvEdit);
            holder.tvDelete = (SwipeItem) v.findViewById(R.id.tvDelete);
            holder.swipeLayout = (FrameLayout) v.findViewById(R.id.swipe);
            holder.headDateTextView = (TextView) v.findViewById(R.id.headDateTextView);
            holder.bottom_wrapper = (LinearLayout) v.findViewById(R.id.bottom_wrapper);
            holder.layoutParent = (LinearLayout) v.findViewById(R.id.layoutParent);
            holder.moodTextView = (TextView) ButterKnife.findById(v, R.id.moodTextView);
            holder.waterTextView = (TextView) ButterKnife.findById(v, R.id.waterTextView);
            holder.dishTextView = (TextView) ButterKnife.findById(v, R.id.dishTextView);
            holder.typeExam = (TextView) ButterKnife.findById(v, R.id.typeExam);
            v.setTag(holder);
        }else {
            holder = (FoodHolder) v.getTag();
        }

        ECGUtils.setMoodIco(foodDO.getMood(), holder.moodTextView, context);
        ECGUtils.setDeviceIco(foodDO.getDeviceType(), holder.typeExam, context);
        holder.idTextView.setText(String.valueOf(foodDO.getIdServer()));
        // The time of day is shown as HH:mm:ss, for example 14:05:09; otherwise the text is
        // cleared so a recycled row shows no stale time.
        if (!StringUtils.isEmptyOrNull(foodDO.getCreatedDate().toString())) {
            holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(foodDO.getCreatedDate(), "HH:mm:ss"));
        } else {
            holder.txv_dataReading.setText("");
        }
        holder.waterTextView.setText(String.valueOf(foodDO.getWater()));
        // A food state of 0 is shown as a dash; any other value is turned into an icon by
        // ECGUtils.setFoodIco.
        if (foodDO.getFoodState() != 0) {
            ECGUtils.setFoodIco(foodDO.getFoodState(), holder.dishTextView, context);
        } else {
            holder.dishTextView.setText("-");
        }

        // Views are recycled, so every bind must either re-apply the open offset or reset the
        // translation to 0. Without the reset, a recycled row could appear swiped open at the
        // wrong position. Re-opening also points holderOpen at the holder now showing that row.
        if (childPosition == openPositionChild && groupPosition == openPostionGroup) {
            open(holder, childPosition, groupPosition);
        } else {
            holder.layoutParent.setTranslationX(0);
        }

        // Listeners are replaced on every bind so they capture this row's foodDO rather than one
        // from an earlier use of the recycled view. Tapping the row body and the tvEdit swipe item
        // both lead to onClickEdit.
        holder.cell_layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            onClickFoodSpecialAdapter.onClickEdit(foodDO);
                    }
                }
        );
        // Delete is only forwarded when a callback was supplied.
        holder.tvDelete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickFoodSpecialAdapter != null) {
                            onClickFoodSpecialAdapter.onClickDelete(foodDO);
                        }
                    }
                }
        );

        holder.tvEdit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickFoodSpecialAdapter != null) {
                            onClickFoodSpecialAdapter.onClickEdit(foodDO);
                        }
                    }
                }
        );
        // Server id 0 gets a status icon set with false and a strong dark background. Any other id
        // gets true and a background that alternates between light and dark according to
        // MathUtils.isEven(childPosition).
        switch (foodDO.getIdServer()) {
            case (0):
                ECGUtils.setStatusIco(holder.idTextView, context, false);
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_strong_dark));
                break;
            default:
                ECGUtils.setStatusIco(holder.idTextView, context, true);
                if (MathUtils.isEven(childPosition)) {
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                } else {
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
                }
                break;
        }

        return v;
    }


    /**
     * Acts as a toggle. With nothing open, the row opens. With the same pair open, it closes. With
     * another row open, that row's holder is closed first and then the new row opens.
     */
    private void openClose(FoodHolder holder, int positionChild, int positionGroup) {
        if(openPositionChild==-1 && openPostionGroup==-1){
                open(holder, positionChild, positionGroup);
        }else if (openPositionChild == positionChild && openPostionGroup == positionGroup) {
            close(holder);
        } else {
            close(holderOpen);
            open(holder, positionChild, positionGroup);
        }
    }

    private void open(FoodHolder holder, int positionChild, int positionGroup){
        holderOpen = holder;
        openPositionChild = positionChild;
        openPostionGroup = positionGroup;
        // Slides the row left by the width of bottom_wrapper to reveal it; a 200 px wrapper gives
        // translationX -200. Before layout getWidth returns 0, so nothing moves.
        holder.layoutParent.setTranslationX(holder.bottom_wrapper.getWidth() * -1);
    }
    /**
     * Clears the position pair but leaves holderOpen pointing at the last opened holder.
     */
    private void close(FoodHolder holder){
        openPostionGroup = -1;
        openPositionChild = -1;
        holder.layoutParent.setTranslationX(0);

    }

    /**
     * Callbacks for the edit and delete actions of a row, each receiving that row's FoodDO.
     */
    public interface  OnClickFoodSpecialAdapter {
        void onClickEdit(FoodDO temperatureDO);
        void onClickDelete(FoodDO temperatureDO);
    }



}
