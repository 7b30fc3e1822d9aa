/*
 * Supplies grouped urine-dialysis readings to an animated expandable list. Each group holds a
 * header string and a list of readings. A group is drawn as a header row with an expand arrow, and
 * each reading as a row showing server id, time, weight, mood and device icons. A row's text
 * colour comes from the systolic and diastolic blood-pressure thresholds, and its background from
 * whether the reading has a server id. Rows are recycled through a UrineDialysisHolder stored as
 * the view's tag, and tapping a row passes its reading to the callback given to the constructor.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Models.UrineDialysisDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.ExamLimits.BloodPressureRates;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.enums.EExamThreshold;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;

public class UrineDialysisAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Receives row taps; it may be null, in which case taps do nothing.
     */
    private final OnClickUrineDialysisAdapter OnClickUrineDialysisAdapter;
    private final Context context;
    private final UserItem userItem;
    /**
     * Group positions index straight into this list, and child positions index into each group's
     * urineDialysisDOs.
     */
    private final List<GroupUrineDialysisDOs> items;
    private int openPositionChild = -1;
    private int openPositionGroup = -1;
    private UrineDialysisHolder holderOpen;
    public UrineDialysisAdapter(Context context, UserItem userItem, List<GroupUrineDialysisDOs> items, OnClickUrineDialysisAdapter OnClickUrineDialysisAdapter) {
        this.context = context;
        this.userItem = userItem;
        this.items = items;
        this.OnClickUrineDialysisAdapter = OnClickUrineDialysisAdapter;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // The number of readings in the group, taken from the size of its list.
        return items.get(groupPosition).urineDialysisDOs.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupUrineDialysisDOs getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public UrineDialysisDO getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).urineDialysisDOs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. A child id is unique only within its group: child 1 of group 0
        // and child 1 of group 2 both get id 1.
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
        // The header layout is inflated only when there is no view to recycle. Its views are
        // cached in a holder, and the header text is reset on every call.
        GroupUrineDialysisDOs item = getGroup(groupPosition);
        UrineDialysisHolder holder;
        if (convertView == null) {
            holder = new UrineDialysisHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.urine_dialysis_head, parent, false);
            holder.headDateTextView = (TextView) convertView.findViewById(R.id.headDateTextView);
            holder.head_section_column= (LinearLayout)convertView.findViewById(R.id.head_section_column);
            holder.arrow=(ImageView)convertView.findViewById(R.id.arrow);

            convertView.setTag(holder);
        } else {
            holder = (UrineDialysisHolder) convertView.getTag();
        }
        holder.headDateTextView.setText(item.head);
        // When the group reports no children, the arrow and column visibility are left untouched,
        // so a recycled header keeps whatever state its previous group set.
        if (getChildrenCount(groupPosition) > 0) {
                // Expanded shows the column header and an up arrow. Collapsed hides the column and
                // shows a down arrow.
                if(isExpanded)
                {
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.head_section_column.setVisibility(View.VISIBLE);
                    holder.arrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                else
                {
                    holder.head_section_column.setVisibility(View.GONE);
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);

                }
        }
        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        final UrineDialysisDO UrineDialysisDO1 = getChild(groupPosition, childPosition);
        final UrineDialysisHolder holder;
        // A fresh list is built on every bind, so one row's thresholds never leak into another.
        List<EExamThreshold> thresholds = new ArrayList<>();
        if(v==null)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.urine_dialysis_cell_outer,parent,false);
            holder = new UrineDialysisHolder();
            holder.cell_layout= (LinearLayout)v.findViewById(R.id.cell_layout);
            holder.txv_dataReading =(TextView)v.findViewById(R.id.readingTimeTextView);
            holder.idTextView=(TextView)v.findViewById(R.id.idTextView);
            holder.swipeLayout=(FrameLayout)v.findViewById(R.id.swipe);
            holder.headDateTextView = (TextView) v.findViewById(R.id.headDateTextView);
            holder.bottom_wrapper=(LinearLayout)v.findViewById(R.id.bottom_wrapper);
            holder.layoutParent=(LinearLayout)v.findViewById(R.id.layoutParent);
            holder.moodTextView = (TextView) v.findViewById(R.id.moodTextView);
            holder.weight = (TextView) v.findViewById(R.id.weightTextView);
            holder.typeExam = (TextView) v.findViewById(R.id.typeExam);
            v.setTag(holder);
        }
        else
        {
            holder = (UrineDialysisHolder)v.getTag();
        }
        ECGUtils.setMoodIco(UrineDialysisDO1.getMood(),holder.moodTextView, context);
        ECGUtils.setDeviceIco(UrineDialysisDO1.getDeviceType(), holder.typeExam, context);
        holder.idTextView.setText(String.valueOf(UrineDialysisDO1.getIdServer()));
        // Only the time of day is shown here, using the 24-hour pattern, for example 14:05:09.
        if(!StringUtils.isEmptyOrNull(UrineDialysisDO1.getCreatedDate().toString()))
            holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(UrineDialysisDO1.getCreatedDate(),"HH:mm:ss"));
        else
            holder.txv_dataReading.setText("");

        // The weight is shown as its string form, with "-" used only when that string is empty.
        if(!StringUtils.isEmptyOrNull(String.valueOf(UrineDialysisDO1.getWeight())))
            holder.weight.setText(String.valueOf(UrineDialysisDO1.getWeight()));
        else
            holder.weight.setText("-");
        // A new listener is attached on every bind and captures this call's reading, so a recycled
        // row reports the reading it currently shows.
        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(OnClickUrineDialysisAdapter != null)
                    OnClickUrineDialysisAdapter.onClickEdit(UrineDialysisDO1);
            }
        });

        thresholds.clear();
        // Systolic pressure is checked against the systolic limits and diastolic pressure against
        // the diastolic limits. getWorstThreshold then reduces the pair to the single value that
        // picks the colour.
        thresholds.add(ExamValidatorUtils.checkThreshold(BloodPressureRates.systoleLimits, UrineDialysisDO1.getBloodPressureSystolic()));
        thresholds.add(ExamValidatorUtils.checkThreshold(BloodPressureRates.diastoleLimits, UrineDialysisDO1.getBloodPressureDiasystolic()));

        EExamThreshold worstThreshold = ExamValidatorUtils.getWorstThreshold(thresholds.toArray(new EExamThreshold[thresholds.size()]));
        // LOW and HIGH share yellow, ALERT gives red, OK gives green, and any other value gives
        // black. Every branch sets a colour, so a recycled row never keeps its previous colours.
        switch (worstThreshold){
            case LOW:
            case HIGH:
            {
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_yellow_high));
                break;
            }
            case ALERT:{
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_red_time));
                break;
            }
            case OK:{
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_green_tick));
                break;
            }
            default:{
                setTextColors(holder, ContextCompat.getColor(context, R.color.black));
            }
        }

        // A server id of 0 gets the false status icon and the strong dark background. Any other id
        // gets the true icon and alternating stripes by child position: child 0 light, child 1
        // dark, child 2 light.
        switch (UrineDialysisDO1.getIdServer())
        {
            case 0:
            {
                ECGUtils.setStatusIco(holder.idTextView, context, false);
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_strong_dark));
                break;
            }
            default:
            {
                ECGUtils.setStatusIco(holder.idTextView, context, true);
                if(MathUtils.isEven(childPosition))
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                else
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
            }
        }


        return v;
    }
    /**
     * Zmiana koloru tekstów wiersza
     */
    private void setTextColors(UrineDialysisHolder holder, int colorId){
        holder.idTextView.setTextColor(colorId);
        holder.txv_dataReading.setTextColor(colorId);
        holder.weight.setTextColor(colorId);
        holder.typeExam.setTextColor(colorId);
    }
    /**
     * Callback through which the list hands readings back to its owner; row taps call onClickEdit.
     */
    public interface OnClickUrineDialysisAdapter {
        void onClickEdit(UrineDialysisDO urineDialysisDO);
        void onClickDelete(UrineDialysisDO urineDialysisDO);
    }
}
