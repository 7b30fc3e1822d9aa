/*
 * Feeds an animated expandable list in which each group is a GroupPulseOximetryDOs with a head
 * text and a list of PulseOximetryDO readings. getGroupView and getRealChildView inflate or
 * recycle rows, cache their views in a PulseOximetryHolder kept as the view tag, then fill them
 * from the model. Each reading row is coloured by the worse of its oxygen and pulse threshold
 * results and shaded by server id and row parity. Edit and delete taps go to the
 * OnClickPulseOximetrySpecialAdapter callback. The open* fields remember the single row that is
 * slid aside for its swipe buttons.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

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

import com.example.Models.PulseOximetryDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.ecgcore.enums.EExamThreshold;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;

public class PulseOximetrySpecialAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter{
    private final Context context;
    private final UserItem userItem;
    private final List<GroupPulseOximetryDOs> items;
    /**
     * Child position of the row currently slid open. It identifies a row together with
     * openPostionGroup, because child positions restart at 0 in each group, and -1 in both fields
     * means no row is open.
     */
    private int openPositionChild = -1;
    private int openPostionGroup = -1;
    /**
     * Holder of the last opened row, kept so openClose can slide it back when another row opens;
     * close leaves it set.
     */
    private PulseOximetryHolder holderOpen;
    private final OnClickPulseOximetrySpecialAdapter onClickPulseOximetrySpecialAdapter;

    public PulseOximetrySpecialAdapter(Context context, UserItem userItem, List<GroupPulseOximetryDOs> items,
                                PulseOximetrySpecialAdapter.OnClickPulseOximetrySpecialAdapter onClickPulseOximetrySpecialAdapter){
        this.context = context;
        this.userItem = userItem;
        this.items = items;
        this.onClickPulseOximetrySpecialAdapter = onClickPulseOximetrySpecialAdapter;
    }

    /**
     * Receives the tapped reading for edit and delete actions.
     */
    public interface OnClickPulseOximetrySpecialAdapter {
        void onClickEdit(PulseOximetryDO pulseOximetryDO);
        void onClickDelete(PulseOximetryDO pulseOximetryDO);
    }

    /**
     * Number of readings in the group; List.get throws if groupPosition is outside items.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).pulseOximetryDOs.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupPulseOximetryDOs getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public PulseOximetryDO getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).pulseOximetryDOs.get(childPosition);
    }

    /**
     * Ids are plain positions, so a child id is unique only within its own group.
     */
    @Override
    public long getGroupId(int groupPosition) {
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

    /**
     * Header row: shows the group's head text and, for groups with readings, shows or hides the
     * column and switches the arrow to match the expanded state. For a group with no readings, the
     * arrow and column keep whatever visibility the recycled view had.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupPulseOximetryDOs item = getGroup(groupPosition);
        PulseOximetryHolder holder;

        // With no recycled view available, the header layout is inflated and its views are cached
        // in a new holder on the tag.
        if(convertView == null) {
            holder = new PulseOximetryHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pulse_oximetry_head_list, parent, false);
            holder.headDateTextView = ButterKnife.findById(convertView, R.id.headDateTextView);
            holder.head_section_column = (LinearLayout) convertView.findViewById(R.id.head_section_column);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else holder = (PulseOximetryHolder) convertView.getTag();
        holder.headDateTextView.setText(item.head);

        if (getChildrenCount(groupPosition) > 0) {
            if(isExpanded) {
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

    /**
     * Reading row: binds the mood and device icons, server id, time, oxygen level and pulse, then
     * restores the swipe offset, wires the tap handlers and colours the row. A recycled view may
     * still carry another row's translation, so the open row is slid again and every other row is
     * reset to 0.
     */
    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        final PulseOximetryDO pulseOximetryDO = getChild(groupPosition, childPosition);
        final List<EExamThreshold> thresholds = new ArrayList<>();
        PulseOximetryHolder holder;

        // A new view gets the swipe cell layout, and every lookup is cached in the holder so later
        // binds only read the tag.
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pulse_oximetry_cell_swipe, parent, false);
            holder = new PulseOximetryHolder();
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
            holder.moodTextView = ButterKnife.findById(v, R.id.moodTextView);
            holder.oxygenLevelTextView = ButterKnife.findById(v, R.id.oxygenLevelTextView);
            holder.pulseTextView = ButterKnife.findById(v, R.id.pulseTextView);
            holder.typeExam = ButterKnife.findById(v, R.id.typeExam);

            v.setTag(holder);
        } else holder = (PulseOximetryHolder) v.getTag();

        ECGUtils.setMoodIco(pulseOximetryDO.getMood(), holder.moodTextView, context);
        ECGUtils.setDeviceIco(pulseOximetryDO.getDeviceType(), holder.typeExam, context);
        holder.idTextView.setText(String.valueOf(pulseOximetryDO.getIdServer()));
        // The time shows as HH:mm:ss of the creation date, for example 14:05:09. If the date's
        // text form is empty the field is cleared, so a recycled row does not keep an older time.
        if(!StringUtils.isEmptyOrNull(pulseOximetryDO.getCreatedDate().toString())){
            holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(pulseOximetryDO.getCreatedDate(),"HH:mm:ss"));
        } else holder.txv_dataReading.setText("");
        holder.oxygenLevelTextView.setText(String.valueOf(pulseOximetryDO.getOxygenLevel()));
        holder.pulseTextView.setText(String.valueOf(pulseOximetryDO.getPulse()));

        // <--Swipe
        if (childPosition == openPositionChild && groupPosition == openPostionGroup) open(holder, childPosition, groupPosition);
            else holder.layoutParent.setTranslationX(0);

        // Listeners are set again on every bind because a recycled view would otherwise act on the
        // reading it showed before. A tap on the row body opens edit, like the tvEdit swipe item.
        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPulseOximetrySpecialAdapter.onClickEdit(pulseOximetryDO);
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickPulseOximetrySpecialAdapter != null) onClickPulseOximetrySpecialAdapter.onClickDelete(pulseOximetryDO);
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickPulseOximetrySpecialAdapter != null) onClickPulseOximetrySpecialAdapter.onClickEdit(pulseOximetryDO);
            }
        });
        // Swipe-->

        thresholds.clear();
        // Oxygen and pulse are checked against the ExamLimits arrays from the core library, not
        // against pulseLimits in this package's Pulse class.
        thresholds.add(ExamValidatorUtils.checkThreshold(pl.valradex.ecgcore.ExamLimits.OxygenLevel.oxygenLimits, pulseOximetryDO.getOxygenLevel()));
        thresholds.add(ExamValidatorUtils.checkThreshold(pl.valradex.ecgcore.ExamLimits.Pulse.pulseLimits, pulseOximetryDO.getPulse()));

        // The worse of the two results sets one colour for all four value texts. HIGH and LOW
        // share status_yellow_high, ALERT uses status_red_time, OK uses status_green_tick, and any
        // other result uses black.
        switch (ExamValidatorUtils.getWorstThreshold(thresholds.toArray(new EExamThreshold[thresholds.size()]))) {
            case HIGH:
            case LOW:    setTextColors(holder, ContextCompat.getColor(context, R.color.status_yellow_high)); break;
            case ALERT:    setTextColors(holder, ContextCompat.getColor(context, R.color.status_red_time)); break;
            case OK:    setTextColors(holder, ContextCompat.getColor(context, R.color.status_green_tick)); break;
            default:     setTextColors(holder, ContextCompat.getColor(context, R.color.black)); break;
        }

        // A server id of 0 gets the false status icon and the strong dark background. Any other id
        // gets the true icon and a background that alternates by child position: light for even
        // positions 0, 2, 4 and dark for odd ones.
        switch (pulseOximetryDO.getIdServer()){
            case 0: {
                ECGUtils.setStatusIco(holder.idTextView, context, false);
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_strong_dark));
            } break;
            default: {
                ECGUtils.setStatusIco(holder.idTextView, context, true);
                if(MathUtils.isEven(childPosition)) holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                else holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
            } break;
        }
        return v;
    }

    /**
     * Toggles the swipe state. With no row open, this row opens; tapping the open row again closes
     * it; otherwise the previously opened holder closes first, so at most one row is slid aside.
     */
    private void openClose(final PulseOximetryHolder holder, final int positionChild, final int positionGroup){
        if(openPositionChild == -1 && openPostionGroup == -1) {
            open(holder, positionChild, positionGroup);
        } else {
            if(openPositionChild == positionChild && openPostionGroup == positionGroup) {
                close(holder);
            } else {
                close(holderOpen);
                open(holder, positionChild, positionGroup);
            }
        }
    }

    /**
     * Records the row as open and slides layoutParent left by the width of bottom_wrapper, giving
     * -200 for a wrapper 200 px wide. Before layout, getWidth returns 0 and the row stays in
     * place.
     */
    private void open(PulseOximetryHolder holder, int positionChild, int positionGroup){
        holderOpen = holder;
        openPositionChild = positionChild;
        openPostionGroup = positionGroup;
        holder.layoutParent.setTranslationX(holder.bottom_wrapper.getWidth() * -1);
    }

    /**
     * Marks no row as open and returns the given row to offset 0.
     */
    private void close(PulseOximetryHolder holder){
        openPostionGroup = -1;
        openPositionChild = -1;
        holder.layoutParent.setTranslationX(0);
    }

    /**
     * Applies one threshold colour to the id, time, oxygen and pulse texts; the mood and device
     * texts are not touched.
     */
    private void setTextColors(PulseOximetryHolder holder, int color){
        holder.idTextView.setTextColor(color);
        holder.txv_dataReading.setTextColor(color);
        holder.oxygenLevelTextView.setTextColor(color);
        holder.pulseTextView.setTextColor(color);
    }

}
