/*
 * Adapts a list of mood-record groups to an animated expandable list: each group row shows its
 * heading and an arrow, and each child row is a swipe cell for one MoodDO showing mood, device,
 * server id and time. Group and child lookups all index straight into the shared items list, so
 * positions passed in must be in range for it and for each group's moodDOs. At most one child cell
 * is tracked as swiped open, by its group and child positions plus its holder; open and close
 * change that state, and each child bind reapplies it. Taps on the cell body, the edit item and
 * the delete item are passed to the OnClickMoodSpecialAdapter callback with the bound record.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.Models.MoodDO;

import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;

public class MoodSpecialAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private final Context context;
    private final UserItem userItem;
    private final List<GroupMoodDOs> items;
    private final OnClickMoodSpecialAdapter onClickMoodSpecialAdapter;
    /**
     * -1 in both position fields means no child cell is open; open sets them and close resets
     * them.
     */
    private int openPositionChild = -1;
    private int openPostionGroup = -1;
    /**
     * Holder of the cell last opened; close does not clear it, so it can point at a view since
     * reused for another row.
     */
    private MoodHolder holderOpen;

    public MoodSpecialAdapter(Context context, UserItem userItem, List<GroupMoodDOs> items, OnClickMoodSpecialAdapter onClickMoodSpecialAdapter) {
        this.context = context;
        this.userItem = userItem;
        this.items = items;
        this.onClickMoodSpecialAdapter = onClickMoodSpecialAdapter;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).moodDOs.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupMoodDOs getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public MoodDO getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).moodDOs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the raw positions, so a child id is only unique within its own group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupMoodDOs item = getGroup(groupPosition);

        final MoodHolder holder;

        if (convertView == null) {
            holder = new MoodHolder();

            // Inflates and caches views only for a fresh row; a recycled convertView already
            // carries its MoodHolder as its tag.
            LayoutInflater infalInflater = LayoutInflater.from(parent.getContext());
            convertView = infalInflater.inflate(R.layout.mood_head_list, parent, false);

            holder.headDateTextView = (TextView) convertView.findViewById(R.id.headDateTextView);
            holder.head_section_column = (LinearLayout) convertView.findViewById(R.id.head_section_column);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

            convertView.setTag(holder);
        } else {
            holder = (MoodHolder) convertView.getTag();
        }

        holder.headDateTextView.setText(item.head);

        // The expanded state picks both the arrow icon and whether the column header row is shown;
        // the header row is hidden while the group is collapsed.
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
    public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View v, final ViewGroup parent) {
        final MoodDO moodDO = getChild(groupPosition, childPosition);

        final MoodHolder holder;

        if (v == null) {
            LayoutInflater infalInflater = LayoutInflater.from(parent.getContext());
            // Child rows inflate the swipe layout and fill a MoodHolder with its own set of views,
            // reusing the class that group rows also use.
            v = infalInflater.inflate(R.layout.mood_cell_swipe, parent, false);

            holder = new MoodHolder();

            holder.typeTextView = (TextView) v.findViewById(R.id.type);
            holder.weightTextView = (TextView) v.findViewById(R.id.weightTextView);
            holder.cell_layout = (LinearLayout) v.findViewById(R.id.cell_layout);
            holder.txv_dataReading = (TextView) v.findViewById(R.id.readingTimeTextView);
            holder.idTextView = (TextView) v.findViewById(R.id.idTextView);
            holder.tvEdit = (SwipeItem)v.findViewById(R.id.tvEdit);
            holder.tvDelete = (SwipeItem)v.findViewById(R.id.tvDelete);
            holder.swipeLayout = (FrameLayout)v.findViewById(R.id.swipe);
            holder.headDateTextView = (TextView) v.findViewById(R.id.headDateTextView);
            holder.bottom_wrapper = (LinearLayout)v.findViewById(R.id.bottom_wrapper);
            holder.layoutParent = (LinearLayout)v.findViewById(R.id.layoutParent);
            holder.moodTextView = ButterKnife.findById(v, R.id.moodTextView);
            holder.typeExam = ButterKnife.findById(v, R.id.typeExam);

            v.setTag(holder);

            v.setTag(holder);
        } else
            holder = (MoodHolder) v.getTag();

        ECGUtils.setMoodIco(moodDO.getMood(), holder.moodTextView, context);

        ECGUtils.setDeviceIco(moodDO.getDeviceType(), holder.typeExam, context);

        holder.idTextView.setText(String.valueOf(moodDO.getIdServer()));
        // Only the time of day is shown in the cell, e.g. "14:05:09".
        if (!StringUtils.isEmptyOrNull(moodDO.getCreatedDate().toString())) {
            holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(moodDO.getCreatedDate(), "HH:mm:ss"));
        } else {
            holder.txv_dataReading.setText("");
        }

        setMoodIcoWithDescription(moodDO.getMood(), holder.weightTextView, context);

        // Because row views are recycled, the open translation must be reapplied here or reset to
        // 0, otherwise a view swiped open for one record would still show open for a different
        // record.
        if (childPosition == openPositionChild && groupPosition == openPostionGroup) {
            open(holder, childPosition, groupPosition);
        } else {

            holder.layoutParent.setTranslationX(0f);
        }

        // Listeners are set again on every bind so each one captures the record now shown, not the
        // one the recycled view held before; tapping the cell body behaves like the edit item.
        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMoodSpecialAdapter.onClickEdit(moodDO);
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickMoodSpecialAdapter != null) {
                    onClickMoodSpecialAdapter.onClickDelete(moodDO);
                }
            }
        });

        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickMoodSpecialAdapter != null) {
                    onClickMoodSpecialAdapter.onClickEdit(moodDO);
                }
            }
        });


        // A server id of 0 gets the unset status icon and a strong dark background; any other id
        // gets the set status icon and alternating stripes by child position, e.g. child 0 light,
        // child 1 dark, child 2 light.
        switch (moodDO.getIdServer()) {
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

    /**
     * Loads the icon font from assets on every call, sets paint flags for smoother text, then maps
     * mood 0 to 3 to a label string and colour; any other value leaves the view's text and colour
     * as they were.
     */
    public static void setMoodIcoWithDescription(int moodIco, TextView txv_eventIco, Context context) {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        txv_eventIco.setTypeface(typeface);
        txv_eventIco.getPaint().setDither(true);
        txv_eventIco.getPaint().setFilterBitmap(true);
        txv_eventIco.getPaint().setFakeBoldText(false);
        txv_eventIco.getPaint().setLinearText(true);
        txv_eventIco.getPaint().setSubpixelText(true);

        switch (moodIco) {
            case 0:
                txv_eventIco.setText(context.getString(R.string.Mood_Undefined));
                txv_eventIco.setTextColor(ContextCompat.getColor(context, R.color.ekg_color_19));
                break;
            case 1:
                txv_eventIco.setText(context.getString(R.string.mood_healthy));
                txv_eventIco.setTextColor(ContextCompat.getColor(context, R.color.status_green_tick));
                break;
            case 2:
                txv_eventIco.setText(context.getString(R.string.mood_dont_know));
                txv_eventIco.setTextColor(ContextCompat.getColor(context, R.color.status_blue_face));
                break;
            case 3:
                txv_eventIco.setText(context.getString(R.string.mood_sick));
                txv_eventIco.setTextColor(ContextCompat.getColor(context, R.color.status_red_time));
                break;
        }

    }

    /**
     * Same mood-to-label mapping as setMoodIcoWithDescription without styling; values outside 0 to
     * 3 give an empty string.
     */
    public static String getMoodDescription(int moodIco, Context context) {
        String description = "";
        switch (moodIco) {
            case 0:
                description = context.getString(R.string.Mood_Undefined);
                break;
            case 1:
                description = context.getString(R.string.mood_healthy);
                break;
            case 2:
                description = context.getString(R.string.mood_dont_know);
                break;
            case 3:
                description = context.getString(R.string.mood_sick);
                break;
        }

        return description;
    }

    /**
     * Callback the adapter's host supplies to act on a record; both methods receive the MoodDO
     * bound to the tapped row.
     */
    public interface OnClickMoodSpecialAdapter {

        void onClickDelete(MoodDO moodDO);

        void onClickEdit(MoodDO moodDO);

    }

    /**
     * Toggles a cell: with none open it opens this one, with this one open it closes it, and with
     * another open it closes the stored holder first so only one cell is shifted at a time.
     */
    private void openClose(MoodHolder holder, int positionChild, int positionGroup) {

        if (openPositionChild == -1 && openPostionGroup == -1) {
            open(holder, positionChild, positionGroup);
        } else {
            if (openPositionChild == positionChild && openPostionGroup == positionGroup) {
                close(holder);
            } else {
                close(holderOpen);
                open(holder, positionChild, positionGroup);
            }
        }
    }

    /**
     * Records the cell as open and slides its content left by the width of the action area behind
     * it, e.g. a 160 px bottom_wrapper gives translationX -160; before layout that width is 0, so
     * no shift appears.
     */
    private void open(MoodHolder holder, int positionChild, int positionGroup) {
        holderOpen = holder;

        openPositionChild = positionChild;
        openPostionGroup = positionGroup;

        holder.layoutParent.setTranslationX(holder.bottom_wrapper.getWidth() * -1);
    }

    /**
     * Clears the open positions and slides the given cell back to 0; holderOpen is left as it was.
     */
    private void close(MoodHolder holder) {

        openPostionGroup = -1;
        openPositionChild = -1;

        holder.layoutParent.setTranslationX(0f);
    }


}
