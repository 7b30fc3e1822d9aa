/*
 * Drives an animated expandable list in which each group is a GroupBloodPressureDOs with a head
 * label and a list of readings. Each child row shows one reading's time, pulse, systole/diastole,
 * mood and device icons, and a status icon chosen by whether its server id is zero. The text
 * colour comes from the worst of three threshold checks. Both view kinds reuse convertView and
 * cache their views in a BloodPressureHolder stored as the view's tag. Taps go to the
 * OnClickBloodPressureSpecialAdapter listener, and the adapter remembers at most one child row
 * whose swipe actions are revealed, restoring that shift whenever the row is rebound.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.example.Models.BloodPressureDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.ExamLimits.BloodPressureRates;
import pl.valradex.ecgcore.ExamLimits.Pulse;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.enums.EExamThreshold;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;

public class BloodPressureSpecialAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private final Context context;

    private final List<GroupBloodPressureDOs> items;
    private final OnClickBloodPressureSpecialAdapter onClickBloodPressureSpecialAdapter;
    private final UserItem userItem;
    /**
     * The holder last shifted open; openClose closes it before opening a different row.
     */
    private BloodPressureHolder holderOpen;
    /**
     * Child and group position of the revealed row, both -1 when none is open; open and close
     * always set the pair together, and it is only ever compared as a pair.
     */
    private int openPositionChild = -1;
    private int openPostionGroup = -1;

    public BloodPressureSpecialAdapter(Context context, UserItem userItem, List<GroupBloodPressureDOs> items, OnClickBloodPressureSpecialAdapter onClickBloodPressureSpecialAdapter) {
        this.context = context;
        this.userItem = userItem;
        this.items = items;
        this.onClickBloodPressureSpecialAdapter = onClickBloodPressureSpecialAdapter;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Like getGroup and getChild, this throws for a position outside the lists; callers must
        // pass positions the list reported.
        return items.get(groupPosition).bloodPressureDOs.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupBloodPressureDOs getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public BloodPressureDO getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).bloodPressureDOs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group: child 0 of every group reports id 0.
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

        GroupBloodPressureDOs item = getGroup(groupPosition);
        BloodPressureHolder holder;

        // On first use the header layout is inflated and its three views are cached in a new
        // holder set as the tag; later calls read the tag instead of searching again.
        if (convertView == null) {

            holder = new BloodPressureHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blood_pressure_head_list, parent, false);
            holder.headDateTextView = convertView.findViewById(R.id.headDateTextView);
            holder.head_section_column = convertView.findViewById(R.id.head_section_column);
            holder.arrow = convertView.findViewById(R.id.arrow);

            convertView.setTag(holder);
        } else {

            // Reuses the holder cached on a recycled header view.
            holder = (BloodPressureHolder) convertView.getTag();
        }

        holder.headDateTextView.setText(item.head);

        // For a group with no readings neither branch runs, so the column and arrow keep whatever
        // state the view was inflated or last set with.
        if (getChildrenCount(groupPosition) > 0) {
            // Expanded groups show the column header and an up arrow; collapsed groups hide the
            // column and show a down arrow.
            if (isExpanded) {
                holder.head_section_column.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);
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
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {

        final BloodPressureDO bloodPressureDO = getChild(groupPosition, childPosition);
        BloodPressureHolder holder;
        List<EExamThreshold> thresholds = new ArrayList<>();

        // On first use the swipe cell layout is inflated and every child view is cached in the
        // holder set as the tag.
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blood_pressure_cell_swipe, parent, false);
            holder = new BloodPressureHolder();

            holder.typeTextView = v.findViewById(R.id.type);
            holder.txv_timeReading = v.findViewById(R.id.txv_timeReading);
            holder.cell_layout = v.findViewById(R.id.cell_layout);
            holder.readingTimeTextView = v.findViewById(R.id.readingTimeTextView);
            holder.idTextView = v.findViewById(R.id.idTextView);
            holder.tvEdit = v.findViewById(R.id.tvEdit);
            holder.tvDelete = v.findViewById(R.id.tvDelete);
            holder.swipeLayout = v.findViewById(R.id.swipe);
            holder.headDateTextView = v.findViewById(R.id.headDateTextView);
            holder.bottom_wrapper = v.findViewById(R.id.bottom_wrapper);
            holder.layoutParent = v.findViewById(R.id.layoutParent);
            holder.txv_type = v.findViewById(R.id.typeTextView);
            holder.moodTextView = ButterKnife.findById(v,R.id.moodTextView);
            holder.typeExam = ButterKnife.findById(v,R.id.typeExam);
            v.setTag(holder);
        } else {
            // A recycled child view brings its holder, so only the content below needs refreshing.
            holder = (BloodPressureHolder) v.getTag();
        }

        //ICON
        ECGUtils.setMoodIco(bloodPressureDO.getMood(), holder.moodTextView, context);
        //ICON2
        ECGUtils.setDeviceIco(bloodPressureDO.getDeviceType(), holder.typeExam, context);
        // The server id is shown as plain text; an id of 0 also selects a different status icon
        // and background further down.
        holder.idTextView.setText(String.valueOf(bloodPressureDO.getIdServer()));

        // The time of the created date is shown as HH:mm:ss, e.g. a reading made at 14:05:09 shows
        // "14:05:09"; if the date's text form is empty, the field is blanked so a recycled row
        // shows no stale time.
        if (!StringUtils.isEmptyOrNull(bloodPressureDO.getCreatedDate().toString())) {
            String strDate = DateTimeUtils.convertToCustomFormat(bloodPressureDO.getCreatedDate(), "HH:mm:ss");
            holder.readingTimeTextView.setText(strDate);
        } else
            holder.readingTimeTextView.setText("");


        // txv_timeReading holds the pulse as a plain number, e.g. 72 shows as "72".
        holder.txv_timeReading.setText(String.valueOf(bloodPressureDO.getPulse()));
        StringBuilder sb = new StringBuilder();
        // Builds "systole/diastole", e.g. 120 and 80 give "120/80".
        sb.append(bloodPressureDO.getSystole()).append("/").append(bloodPressureDO.getDiastole());
        holder.txv_type.setText(sb.toString());

        // A recycled view may carry another row's shift, so every bind either reapplies the open
        // shift for the remembered position or resets the translation to 0.
        if ((childPosition == openPositionChild && groupPosition == openPostionGroup))
            open(holder, childPosition, groupPosition);
        else holder.layoutParent.setTranslationX(0);

        // Listeners are set again on each bind because each one captures this row's reading;
        // keeping the old one would act on the reading the view showed before. A tap on the row
        // body calls the same edit callback as the edit action.
        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBloodPressureSpecialAdapter.onClickEdit(bloodPressureDO);
            }
        });
        // The swipe actions check for a missing listener before calling it.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBloodPressureSpecialAdapter != null)
                    onClickBloodPressureSpecialAdapter.onClickDelete(bloodPressureDO);
            }
        });

        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBloodPressureSpecialAdapter != null)
                    onClickBloodPressureSpecialAdapter.onClickEdit(bloodPressureDO);
            }
        });

        thresholds.clear();
        // Each value is graded against its own limits: systole and diastole against
        // BloodPressureRates, pulse against the blood-pressure pulse limits.
        thresholds.add(ExamValidatorUtils.checkThreshold(BloodPressureRates.getSystoleLimits(), bloodPressureDO.getSystole()));
        thresholds.add(ExamValidatorUtils.checkThreshold(BloodPressureRates.getDiastoleLimits(), bloodPressureDO.getDiastole()));
        thresholds.add(ExamValidatorUtils.checkThreshold(Pulse.getBPPulseLimits(), bloodPressureDO.getPulse()));

        // The grade returned by getWorstThreshold picks one colour for all four texts: LOW and
        // HIGH both give yellow, ALERT red, OK green, and any other value black. E.g. if it
        // returns ALERT for a high systole, the id, time, pulse and pressure all turn red.
        switch (ExamValidatorUtils.getWorstThreshold(thresholds.toArray(new EExamThreshold[thresholds.size()]))) {
            case LOW:
            case HIGH:
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_yellow_high));
                break;

            case ALERT:
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_red_time));

                break;

            case OK:
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_green_tick));
                break;

            default:
                setTextColors(holder, ContextCompat.getColor(context, R.color.black));

                break;
        }
        // A server id of 0 gets the status icon's false variant and a strong dark grey background.
        // Any other id gets the true variant and stripes that alternate by child position, light
        // for even and dark for odd, e.g. child 2 light and child 3 dark.
        switch (bloodPressureDO.getIdServer()) {
            case 0:
                ECGUtils.setStatusIco(holder.idTextView, context, false);
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_strong_dark));
                break;
            default:
                ECGUtils.setStatusIco(holder.idTextView, context, true);
                if (MathUtils.isEven(childPosition)) {
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                } else
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
                break;
        }


        return v;
    }

    /**
     * Toggles the revealed row. With none open it opens this row; if this row is the open one it
     * closes it; otherwise it closes the previously opened holder first, so at most one row stays
     * shifted.
     */
    private void openClose(BloodPressureHolder holder, int positionChild, int positionGroup) {
        if (openPositionChild == -1 && openPostionGroup == -1) {
            open(holder, positionChild, positionGroup);
        } else if (openPositionChild == positionChild && openPostionGroup == positionGroup) {
            close(holder);
        } else {
            close(holderOpen);
            open(holder, positionChild, positionGroup);
        }
    }

    /**
     * Records the holder and its position so later binds and toggles can find it.
     */
    private void open(BloodPressureHolder holder, int positionChild, int positionGroup) {

        holderOpen = holder;
        openPositionChild = positionChild;
        openPostionGroup = positionGroup;
        // Slides the row content left by the width of the action area behind it, revealing edit
        // and delete; before layout that width is 0, so the shift is 0.
        holder.layoutParent.setTranslationX(-1 * holder.bottom_wrapper.getWidth());
    }

    /**
     * Clears the remembered position but leaves holderOpen pointing at the last opened holder.
     */
    private void close(BloodPressureHolder holder) {
        openPostionGroup = -1;
        openPositionChild = -1;
        holder.layoutParent.setTranslationX(0);
    }

    /**
     * Colours the server id, reading time, pulse and pressure texts; the icon views are set by
     * ECGUtils.
     */
    private void setTextColors(BloodPressureHolder holder, int color) {
        holder.idTextView.setTextColor(color);
        holder.readingTimeTextView.setTextColor(color);
        holder.txv_timeReading.setTextColor(color);
        holder.txv_type.setTextColor(color);

    }

    /**
     * Receives the reading of the tapped row: edit comes from the row body or the edit action,
     * delete from the delete action.
     */
    public interface OnClickBloodPressureSpecialAdapter {

        void onClickEdit(BloodPressureDO bloodPressureDO);

        void onClickDelete(BloodPressureDO bloodPressureDO);

    }
}
