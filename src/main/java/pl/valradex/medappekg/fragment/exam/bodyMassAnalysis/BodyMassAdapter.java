/*
 * Shows body mass analysis records as an expandable list: each entry of items is a group with a
 * head text and a list of records, and each record is a row with mood and device icons, server id,
 * reading time and BMI. getGroupView and getRealChildView inflate a row once and keep its subviews
 * in a BodyMassHolder stored as the view's tag, so recycled rows only refill data. Tapping a
 * record row passes that record to onClickEdit. The items list is kept by reference, so the
 * adapter reads whatever the caller's list holds at each call.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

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

import com.example.Models.BodyMassAnalysisDO;

import java.util.List;
import java.util.Locale;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;

public class BodyMassAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private int openPositionChild = -1;
    private int openPostionGroup = -1;
    private BodyMassHolder holderOpen;
    private final Context context;
    private final UserItem userItem;
    /**
     * May be null; the row click checks it each time before calling, so a null listener just makes
     * taps do nothing.
     */
    private final OnClickBodyMassAdapter onClickBodyMassAdapter;
    private final List<GroupBodyMassDOs> items;

    public BodyMassAdapter(Context context, UserItem userItem, List<GroupBodyMassDOs> items, OnClickBodyMassAdapter onClickBodyMassAdapter) {
        this.context = context;
        this.userItem = userItem;
        this.items = items;
        this.onClickBodyMassAdapter = onClickBodyMassAdapter;
    }

    /**
     * Number of records in the group, read straight from its bodyMassDOs list.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).bodyMassDOs.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupBodyMassDOs getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public BodyMassAnalysisDO getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).bodyMassDOs.get(childPosition);
    }

    /**
     * Ids are the positions themselves, e.g. the second child of any group has id 1.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupBodyMassDOs item = getGroup(groupPosition);
        BodyMassHolder holder;

        // Inflating with parent but attachToRoot false gives the row the parent's layout params
        // while leaving it to the list to add the view.
        if (convertView == null) {
            holder = new BodyMassHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.body_content_head, parent, false);

            holder.headDateTextView = (TextView) convertView.findViewById(R.id.headDateTextView); //date
            holder.head_section_column = (LinearLayout) convertView.findViewById(R.id.head_section_column);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (BodyMassHolder) convertView.getTag();
        }

        holder.headDateTextView.setText(item.head);

        // Arrow and head section visibility are only set for groups with at least one record.
        if (getChildrenCount(groupPosition) > 0) {
            // Expanded shows the head section and an up arrow; collapsed hides the section and
            // shows a down arrow.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        final BodyMassAnalysisDO bodyMassAnalysisDO = getChild(groupPosition, childPosition);
        BodyMassHolder holder;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.body_content_cell_outer, parent, false);

            holder = new BodyMassHolder();
            holder.typeTextView = (TextView) v.findViewById(R.id.type);
            holder.cell_layout = (LinearLayout) v.findViewById(R.id.cell_layout);
            holder.txv_dataReading = (TextView) v.findViewById(R.id.readingTimeTextView);
            holder.idTextView = (TextView) v.findViewById(R.id.idTextView);
            holder.swipeLayout = (FrameLayout) v.findViewById(R.id.swipe);
            holder.headDateTextView = (TextView) v.findViewById(R.id.headDateTextView);  //date head
            holder.bottom_wrapper = (LinearLayout) v.findViewById(R.id.bottom_wrapper);
            holder.layoutParent = (LinearLayout) v.findViewById(R.id.layoutParent);
            holder.moodTextView = (TextView) v.findViewById(R.id.moodTextView);
            // ButterKnife.findById infers the target type, so these two lookups need no cast.
            holder.bmiTextView = ButterKnife.findById(v, R.id.bmiTextView);
            holder.typeExam = ButterKnife.findById(v, R.id.typeExam);
            v.setTag(holder);
        } else {
            holder = (BodyMassHolder) v.getTag();
        }

        ECGUtils.setMoodIco(bodyMassAnalysisDO.getMood(), holder.moodTextView, context);
        ECGUtils.setDeviceIco(bodyMassAnalysisDO.getDeviceType(), holder.typeExam, context);
        holder.idTextView.setText(String.valueOf(bodyMassAnalysisDO.getIdServer()));

        // Shows the creation time as hours, minutes and seconds only when the date's string form
        // is not empty; the else branch clears the text so a recycled row never keeps another
        // record's time.
        if (!StringUtils.isEmptyOrNull(bodyMassAnalysisDO.getCreatedDate().toString())) {
            holder.txv_dataReading.setText(
                    DateTimeUtils.convertToCustomFormat(
                            bodyMassAnalysisDO.getCreatedDate(),
                            "HH:mm:ss"));
        } else {
            holder.txv_dataReading.setText("");
        }

        // Formats BMI with two decimals and minimum width 2 in the device locale, e.g. 23.456
        // becomes "23.46", or "23,46" where the locale uses a decimal comma.
        holder.bmiTextView.setText(String.format(Locale.getDefault(), "%2.2f", bodyMassAnalysisDO.getBodyMassIndex()));

        // A new listener is set on every bind, replacing the one from the row's previous record,
        // so a recycled row always edits the record it now shows.
        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBodyMassAdapter != null) {
                    onClickBodyMassAdapter.onClickEdit(bodyMassAnalysisDO);
                }
            }
        });

        // Server id 0 gets the status icon with false and a strong dark background; any other id
        // gets it with true and alternates light and dark by whether MathUtils.isEven holds for
        // childPosition. Both branches set a background, so recycled rows never keep an old color.
        switch (bodyMassAnalysisDO.getIdServer()) {
            case 0:
                ECGUtils.setStatusIco(holder.idTextView, context, false);
                holder.cell_layout.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.list_row_grey_strong_dark));
                break;
            default:
                ECGUtils.setStatusIco(holder.idTextView, context, true);
                if (MathUtils.isEven(childPosition)) {
                    holder.cell_layout.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.list_row_grey_light));
                } else {
                    holder.cell_layout.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.list_row_grey_dark));
                }
                break;
        }

        return v;
    }

    /**
     * Callbacks for record actions; this adapter calls onClickEdit when a row is tapped.
     */
    public interface OnClickBodyMassAdapter {

        void onClickEdit(BodyMassAnalysisDO bodyMassDO);

        void onClickDelete(BodyMassAnalysisDO bodyMassDO);

    }
}
