/*
 * Feeds an animated expandable list with spirometry readings grouped under headers. Each
 * GroupSpirometryDOs in items becomes a group row showing its head text, and each SpirometryDO in
 * its spirometryDOs list becomes a child row. Group rows show or hide their header column and
 * switch the arrow icon by expanded state. Child rows show mood and device icons, the server id,
 * the reading time and FEV1, and are tinted by whether the reading has a server id. Tapping a
 * child row hands that reading to the OnClickSpirometryAdapter callback, and both row kinds reuse
 * views through a SpirometryHolder kept in the view tag.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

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

import com.example.Models.SpirometryDO;

import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;

public class SpirometryAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private int openPositionChild = -1;
    private int openPostionGroup = -1;
    private final Context context;
    private final UserItem userItem;
    /**
     * Receiver of row taps; it may be null, in which case taps do nothing.
     */
    private final OnClickSpirometryAdapter OnClickSpirometryAdapter;
    /**
     * The caller's list is kept as given, so group and child positions map straight to indices in
     * it and in each group's spirometryDOs.
     */
    private final List<GroupSpirometryDOs> items;
    private SpirometryHolder holderOpen;

    public SpirometryAdapter(Context context, UserItem userItem, final List<GroupSpirometryDOs> items, OnClickSpirometryAdapter OnClickSpirometryAdapter) {
        this.context = context;
        this.userItem = userItem;
        this.items = items;
        this.OnClickSpirometryAdapter = OnClickSpirometryAdapter;

    }

    /**
     * Callbacks for actions on a single reading, each given the reading behind the tapped row.
     */
    public interface OnClickSpirometryAdapter {
        void onClickEdit(SpirometryDO spirometryDO);

        void onClickDelete(SpirometryDO spirometryDO);
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Number of readings in the group at groupPosition, taken from that group's own list.
        return items.get(groupPosition).spirometryDOs.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupSpirometryDOs getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public SpirometryDO getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).spirometryDOs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids equal positions and child ids equal the position inside the group, so the same
        // child id recurs across different groups.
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
        final GroupSpirometryDOs item = getGroup(groupPosition);
        SpirometryHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled row brings its
        // holder back through the tag.
        if (convertView == null) {

            holder = new SpirometryHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spirometry_head, parent, false);
            holder.headDateTextView = (TextView) convertView.findViewById(R.id.headDateTextView);
            holder.head_section_column = (LinearLayout) convertView.findViewById(R.id.head_section_column);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (SpirometryHolder) convertView.getTag();
        }

        holder.headDateTextView.setText(item.head);

        // Groups with no readings skip this block. Otherwise the header column is visible only
        // while expanded, and the arrow points up when expanded and down when collapsed.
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
    public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        final SpirometryDO spirometryDO = getChild(groupPosition, childPosition);
        SpirometryHolder holder;
        // A new row is inflated from the outer cell layout and every view is cached in a fresh
        // holder. A recycled row reuses the tagged holder, so every field below must be rewritten
        // on each bind.
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.spirometry_cell_outer, parent, false);
            holder = new SpirometryHolder();
            holder.cell_layout = (LinearLayout) v.findViewById(R.id.cell_layout);
            holder.txv_dataReading = (TextView) v.findViewById(R.id.readingTimeTextView);
            holder.idTextView = (TextView) v.findViewById(R.id.idTextView);
            holder.swipeLayout = (FrameLayout) v.findViewById(R.id.swipe);
            holder.headDateTextView = (TextView) v.findViewById(R.id.headDateTextView);
            holder.bottom_wrapper = (LinearLayout) v.findViewById(R.id.bottom_wrapper);
            holder.layoutParent = (LinearLayout) v.findViewById(R.id.layoutParent);
            holder.moodTextView = (TextView) v.findViewById(R.id.moodTextView);
            holder.fev1TextView = (TextView) v.findViewById(R.id.fev1TextView);
            holder.typeExam = (TextView) ButterKnife.findById(v, R.id.typeExam);
            v.setTag(holder);
        } else
            holder = (SpirometryHolder) v.getTag();


        ECGUtils.setMoodIco(spirometryDO.getMood(), holder.moodTextView, context);
        ECGUtils.setDeviceIco(spirometryDO.getDeviceType(), holder.typeExam, context);
        holder.idTextView.setText(String.valueOf(spirometryDO.getIdServer()));
        // The reading time is shown as hours, minutes and seconds only, e.g. 14:05:09. The else
        // branch blanks the field so a recycled row does not keep an older time.
        if (!StringUtils.isEmptyOrNull(spirometryDO.getCreatedDate().toString())) {
            holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(spirometryDO.getCreatedDate(), "HH:mm:ss"));
        } else {
            holder.txv_dataReading.setText("");
        }

        // FEV1 is shown in its plain string form, with a dash as the fallback text.
        if (!StringUtils.isEmptyOrNull(String.valueOf(spirometryDO.getFEV1()))) {
            holder.fev1TextView.setText(String.valueOf(spirometryDO.getFEV1()));
        } else {
            holder.fev1TextView.setText("-");
        }

        // The listener is replaced on each bind so a recycled row reports the reading it shows
        // now, which the final spirometryDO captures.
        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnClickSpirometryAdapter != null) OnClickSpirometryAdapter.onClickEdit(spirometryDO);
            }
        });

        // A server id of 0 gives the status icon its false state and a strong dark background. Any
        // other id gives the true state and stripes by child position: even positions are light
        // and odd ones dark, so positions 0, 1, 2 go light, dark, light.
        switch (spirometryDO.getIdServer()) {
            case 0:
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
}
