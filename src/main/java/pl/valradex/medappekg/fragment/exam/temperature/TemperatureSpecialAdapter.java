/*
 * Feeds an animated expandable list in which each group holds a header and its temperature
 * readings. A group row shows the header and an arrow for the expanded state. A child row shows
 * the server id, the time, and the reading converted into the chosen unit with one decimal. Its
 * colors come from the threshold check and from whether the reading has a server id. Edit and
 * delete clicks go to the callback interface. At most one child row is swiped open at a time; its
 * positions and holder are kept in fields so a recycled view can show the same open state again.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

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

import com.example.Models.TemperatureDO;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.Utils.UnitCalculationUtils;
import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;

public class TemperatureSpecialAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private final Context context;
    private final List<GroupTemperatureDOs> items;
    private final UserItem userItem;
    /**
     * Holder of the row last passed to open; openClose shifts it back before it opens a different
     * row.
     */
    private TemperatureHolder holderOpen;
    /**
     * Together with openPostionGroup, -1 means that no row is open. open sets both values and
     * close resets both.
     */
    private int openPositionChild = -1;
    private int openPostionGroup = -1;
    /**
     * Unit used for every displayed value; each reading is converted from its own stored unit into
     * this one.
     */
    EUnit myUnit;

    /**
     * Receives the reading whose row was tapped or whose swipe item was pressed.
     */
    private final OnClickTemperatureSpecialAdapter onClickTemperatureSpecialAdapter;

    public interface OnClickTemperatureSpecialAdapter {

        void onClickDelete(TemperatureDO temperatureDO);

        void onClickEdit(TemperatureDO temperatureDO);

    }


    public TemperatureSpecialAdapter(Context context, UserItem userItem, List<GroupTemperatureDOs> items, OnClickTemperatureSpecialAdapter onClickTemperatureSpecialAdapter, EUnit temperatureUnit) {
        this.context = context;
        this.userItem = userItem;
        this.items = items;
        this.myUnit = temperatureUnit;
        this.onClickTemperatureSpecialAdapter = onClickTemperatureSpecialAdapter;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Number of readings in the group. getGroupView reads the count through getChildrenCount
        // from the animated base class.
        return items.get(groupPosition).temperatureDOs.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupTemperatureDOs getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public TemperatureDO getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).temperatureDOs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the raw positions, so a child id is unique only within its own group.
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

        GroupTemperatureDOs item = getGroup(groupPosition);
        TemperatureHolder holder;

        // The first call inflates the header layout and keeps its views in a holder stored as the
        // tag. Later calls get the holder back from a recycled view.
        if (convertView == null) {
            holder = new TemperatureHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.temperature_head_list, parent, false);

            holder.headDateTextView = (TextView) convertView.findViewById(R.id.headDateTextView);
            holder.head_section_column = (LinearLayout) convertView.findViewById(R.id.head_section_column);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (TemperatureHolder) convertView.getTag();
        }
        holder.headDateTextView.setText(item.head);
        // Only groups with readings touch the arrow and head column. Expanded shows the column
        // with an up arrow, and collapsed hides the column and shows a down arrow.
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
        final TemperatureDO temperatureDO = getChild(groupPosition, childPosition);
        TemperatureHolder holder;

        // Inflates the swipe cell once and caches every child view in the holder tag. Rebinding a
        // recycled row therefore skips the lookups.
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.temperature_cell_swipe, parent, false);

            holder = new TemperatureHolder();

            holder.typeTextView = (TextView) v.findViewById(R.id.type);
            holder.temperatureTextView = (TextView) v.findViewById(R.id.temperatureTextView);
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
            holder.typeExam = (TextView) ButterKnife.findById(v, R.id.typeExam);

            v.setTag(holder);
        } else {
            holder = (TemperatureHolder) v.getTag();
        }

        ECGUtils.setMoodIco(temperatureDO.getMood(), holder.moodTextView, context);
        ECGUtils.setDeviceIco(temperatureDO.getDeviceType(), holder.typeExam, context);

        holder.idTextView.setText(String.valueOf(temperatureDO.getIdServer()));

        // The time shows as HH:mm:ss. The else branch clears the text so a recycled row never
        // keeps an earlier reading's time.
        if (!StringUtils.isEmptyOrNull(temperatureDO.getCreatedDate().toString())) {
            holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(temperatureDO.getCreatedDate(), "HH:mm:ss"));
        } else {
            holder.txv_dataReading.setText("");
        }

        // The stored unit name goes through EUnit.valueOf, which throws IllegalArgumentException
        // for a name that is not a constant. The value is then converted into myUnit.
        double tempValue = UnitCalculationUtils.ConvertTemperature(EUnit.valueOf(temperatureDO.getTemperatureUnit()), myUnit, temperatureDO.getTemperature());
        // "0.0" rounds to one decimal, so 36.64 becomes 36.6. Any '.' is then swapped for the
        // default locale's separator, giving 36,6 where that separator is a comma.
        holder.temperatureTextView.setText(String.valueOf(new DecimalFormat("0.0").format(tempValue)).replace('.', getDecimalSeparator()));
        // A recycled view may have been shifted for another row. The open row is shifted again,
        // and every other row is reset to translation 0.
        if (childPosition == openPositionChild && groupPosition == openPostionGroup) {
            open(holder, childPosition, groupPosition);
        } else {
            holder.layoutParent.setTranslationX(0);
        }

        // Listeners are set again on each bind so they capture this reading rather than the
        // reading the view was first built for.
        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTemperatureSpecialAdapter.onClickEdit(temperatureDO);
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTemperatureSpecialAdapter != null) {
                    onClickTemperatureSpecialAdapter.onClickDelete(temperatureDO);
                }
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTemperatureSpecialAdapter != null) {
                    onClickTemperatureSpecialAdapter.onClickEdit(temperatureDO);

                }

            }
        });

        // Limits come from the ecgcore table for myUnit, not from the local TemperatureRates
        // class. OK makes the text green, LOW or HIGH yellow, ALERT red, and any other result
        // black.
        switch (ExamValidatorUtils.checkThreshold(pl.valradex.ecgcore.ExamLimits.TemperatureRates.getTemperatureLimits(myUnit), tempValue)) {
            case OK:
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_green_tick));
                break;
            case LOW:
            case HIGH:
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_yellow_high));
                break;
            case ALERT:
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_red_time));
                break;
            default:
                setTextColors(holder, ContextCompat.getColor(context, R.color.black));
                break;
        }
        // A server id of 0 gets the false status icon and the strong dark background. Any other id
        // gets the true icon and a background that alternates by child position: even positions
        // get light and odd positions get dark.
        switch (temperatureDO.getIdServer()) {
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

    /**
     * Toggles the swipe state. With nothing open it opens this row, and on the row already open it
     * closes that row. On another row it first closes the row in holderOpen and then opens this
     * one.
     */
    private void openClose(TemperatureHolder holder, int positionChild, int positionGroup) {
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
     * Applies one status color to the id, time and temperature texts together.
     */
    private void setTextColors(TemperatureHolder holder, int color) {
        holder.idTextView.setTextColor(color);
        holder.txv_dataReading.setTextColor(color);
        holder.temperatureTextView.setTextColor(color);
    }

    /**
     * Records the row as open and shifts it left by the wrapper width; a wrapper 240 px wide gives
     * translationX -240. Before layout getWidth returns 0, so the row then stays unshifted.
     */
    private void open(TemperatureHolder holder, int position, int positionGroup) {
        holderOpen = holder;
        openPositionChild = position;
        openPostionGroup = positionGroup;
        holder.layoutParent.setTranslationX(-1 * holder.bottom_wrapper.getWidth());
    }

    /**
     * Clears the open positions but leaves holderOpen as it was, and slides the given row back
     * into place.
     */
    private void close(TemperatureHolder holder) {
        openPostionGroup = -1;
        openPositionChild = -1;
        holder.layoutParent.setTranslationX(0);

    }

    /**
     * DecimalFormatSymbols built with no argument uses the default locale, so this returns '.' or
     * ',' depending on that locale.
     */
    public char getDecimalSeparator() {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        return otherSymbols.getDecimalSeparator();
    }

}
