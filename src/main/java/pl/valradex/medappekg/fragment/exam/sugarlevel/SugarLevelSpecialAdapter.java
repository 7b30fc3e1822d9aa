/*
 * Supplies group header rows and record rows to an animated expandable list of sugar-level
 * readings grouped as GroupSugarLevelDOs. Each record row shows the reading time, the glucose
 * value rounded to one decimal in the display unit the listener chose at construction, and icons
 * for insulin, mood and device. It also colours the value against before-food or after-food limits
 * and uses the background to show sync status. Row taps and swipe buttons report the record to the
 * listener. openPositionChild and openPostionGroup track the single row shown swiped open, with -1
 * meaning none.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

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

import com.example.Models.SugarLevelDO;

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
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;

public class SugarLevelSpecialAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private final Context context;
    private final List<GroupSugarLevelDOs> items;
    private final UserItem userItem;
    private final SugarLevelSpecialAdapter.OnClickSugarLevelSpecialAdapter onclickSugarLevelSpecialAdapter;
    /**
     * Fixed at construction from the listener's convertUnits, so showing a different unit needs a
     * new adapter.
     */
    private boolean convertToMmol = false;


    public SugarLevelSpecialAdapter(Context context, UserItem userItem, List<GroupSugarLevelDOs> items, OnClickSugarLevelSpecialAdapter onclickSugarLevelSpecialAdapter) {
        this.context = context;
        this.userItem = userItem;
        this.items = items;
        this.onclickSugarLevelSpecialAdapter = onclickSugarLevelSpecialAdapter;
        // Precondition: the listener must be non-null at this point, since convertUnits is called
        // on it.
        convertToMmol = onclickSugarLevelSpecialAdapter.convertUnits();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).sugarLevelDOs.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupSugarLevelDOs getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public SugarLevelDO getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).sugarLevelDOs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they are unique only within their own level, and child ids
        // repeat across groups.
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
        SugarLevelHolder holder;
        GroupSugarLevelDOs item = getGroup(groupPosition);

        // A header view is inflated only when none is recycled; otherwise the holder stored in its
        // tag is reused.
        if (convertView == null) {
            holder = new SugarLevelHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sugar_level_head_list, parent, false);

            holder.headDateTextView = (TextView) convertView.findViewById(R.id.headDateTextView);
            holder.head_section_column = (LinearLayout) convertView.findViewById(R.id.head_section_column);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);

        } else {
            holder = (SugarLevelHolder) convertView.getTag();
        }
        holder.headDateTextView.setText(item.head);

        // Arrow and column visibility change only for groups that have records. An expanded group
        // shows the column and the up arrow; a collapsed one hides the column and shows the down
        // arrow.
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

        final SugarLevelDO sugarLevelDO = getChild(groupPosition, childPosition);
        SugarLevelHolder holder;
        // Same recycling pattern as the header: inflate and look up views once, then reuse the
        // tagged holder.
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sugar_level_cell_swipe, parent, false);

            holder = new SugarLevelHolder();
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
            holder.sugarTextView= ButterKnife.findById(v, R.id.sugarTextView);
            holder.insulineTextView= ButterKnife.findById(v, R.id.insulineTextView);
            holder.typeExam= ButterKnife.findById(v, R.id.typeExam);

            v.setTag(holder);
        } else {

            holder = (SugarLevelHolder) v.getTag();
        }

        // Only the time of day is shown, formatted as HH:mm:ss.
        if (!StringUtils.isEmptyOrNull(sugarLevelDO.getCreatedDate().toString()) ) {
            holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(sugarLevelDO.getCreatedDate(), "HH:mm:ss"));
        } else {
            holder.txv_dataReading.setText("");
        }

        // sugarDisplayed starts as the stored value rounded via round(x*10)/10, e.g. 123.46 gives
        // round(1234.6) = 1235 and then 123.5. It is converted only when the stored and display
        // units differ: an mg display with unitId 2 converts mmol to mg, and an mmol display with
        // unitId 1 converts mg to mmol. Any other unitId keeps the rounded stored value.
        int unitId = sugarLevelDO.getGlucoseUnit();
        double sugarDisplayed = Math.round(1 * Math.pow(10, 1) * sugarLevelDO.getGlucoseLevel()) / Math.pow(10, 1);
        if(!convertToMmol){
            if(unitId == 2){
                sugarDisplayed = Math.round(1 * Math.pow(10, 1) * UnitCalculationUtils.glucose_mmol_to_mg(sugarLevelDO.getGlucoseLevel())) / Math.pow(10, 1);
            }
        } else {
            if(unitId == 1){
                sugarDisplayed = Math.round(1 * Math.pow(10, 1) * UnitCalculationUtils.glucose_mg_to_mmol(sugarLevelDO.getGlucoseLevel())) / Math.pow(10, 1);
            }
        }
        // Replaces the '.' written by String.valueOf with the default locale's separator, so 5.6
        // shows as 5,6 where a comma is used.
        holder.sugarTextView.setText(String.valueOf(sugarDisplayed).replace('.',getDecimalSeparator()));

        ECGUtils.setSugarInsulineIco(sugarLevelDO.getDrug(), holder.insulineTextView, context);
        ECGUtils.setMoodIco(sugarLevelDO.getMood(), holder.moodTextView, context);
        ECGUtils.setDeviceIco(sugarLevelDO.getDeviceType(), holder.typeExam, context);


        // Recycled row views may carry another row's swipe offset, so only the row recorded as
        // open is re-opened and every other row is reset to translation 0.
        if (childPosition == openPositionChild && groupPosition == openPostionGroup) {
            open(holder, childPosition, groupPosition);
        } else {
            holder.layoutParent.setTranslationX(0);
        }

        // Listeners are set again on every bind, so a recycled view reports the record it now
        // shows, not the earlier one.
        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickSugarLevelSpecialAdapter.onClickEdit(sugarLevelDO);
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onclickSugarLevelSpecialAdapter != null)
                    onclickSugarLevelSpecialAdapter.onClickDelete(sugarLevelDO);
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onclickSugarLevelSpecialAdapter != null)
                    onclickSugarLevelSpecialAdapter.onClickEdit(sugarLevelDO);
            }
        });

        double[] limitForGlucose;

        // Food state 2 picks the after-food limits; any other value uses the before-food limits.
        // Both come in mg.
        if(sugarLevelDO.getFoodState() == 2){
            limitForGlucose = pl.valradex.ecgcore.ExamLimits.SugarRates.getAfterFoodLimitsMg();
        } else {
            limitForGlucose = pl.valradex.ecgcore.ExamLimits.SugarRates.getBeforeFoodLimitsMg();
        }
        if(convertToMmol){
            // Rewrites a copy's entries to mmol, rounded to one decimal, so thresholds match
            // sugarDisplayed; the shared limits stay in mg.
            limitForGlucose = limitForGlucose.clone();
            for (int i = 0; i < limitForGlucose.length; i++) {
                limitForGlucose[i] = Math.round(1 * Math.pow(10, 1) * UnitCalculationUtils.glucose_mg_to_mmol(limitForGlucose[i])) / Math.pow(10, 1);
            }
        }
        // The colour follows the threshold result, compared in the display unit: ALERT is red,
        // HIGH and LOW share the yellow, OK is green, and anything else is black.
        switch (ExamValidatorUtils.checkThreshold(limitForGlucose,sugarDisplayed)) {
            case ALERT:
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_red_time));
                break;
            case HIGH:
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_yellow_high));
                break;
            case OK:
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_green_tick));
                break;
            case LOW:
                setTextColors(holder, ContextCompat.getColor(context, R.color.status_yellow_high));
                break;
            default:
                setTextColors(holder, ContextCompat.getColor(context, R.color.black));
                break;
        }

        // idServer 0 marks a record without a server id, shown with the strong dark background and
        // the not-synced icon. Any other id gets the synced icon and a light or dark background by
        // even or odd child position.
        switch (sugarLevelDO.getIdServer()) {
            case 0: //brak synchronizacji
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_strong_dark));
                ECGUtils.setStatusIco(holder.idTextView, context, false);
                break;

            default:
                ECGUtils.setStatusIco(holder.idTextView, context, true);
                if (MathUtils.isEven(childPosition))
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                else
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
        }


        return v;
    }

    /**
     * Toggles the swipe state: it opens when nothing is open, closes when the same row comes
     * again, and otherwise closes the previously opened holder before opening this one.
     */
    private void openClose(SugarLevelHolder holder, int position, int positionGroup) {
        if (openPositionChild == -1 && openPostionGroup == -1) {
            open(holder, position, positionGroup);
        } else if (openPositionChild == position && openPostionGroup == positionGroup) {
            close(holder);
        } else {
            close(holderOpen);
            open(holder, position, positionGroup);
        }
    }

    /**
     * Applies the status colour to the id, time, value and insulin views; the mood and device
     * views are not recoloured.
     */
    private void setTextColors(SugarLevelHolder holder, int color) {
        holder.idTextView.setTextColor(color);
        holder.txv_dataReading.setTextColor(color);
        holder.sugarTextView.setTextColor(color);
        holder.insulineTextView.setTextColor(color);
    }

    /**
     * holderOpen is the holder passed to the last open call; close resets only the two positions
     * to -1 and leaves holderOpen set.
     */
    private SugarLevelHolder holderOpen;
    private int openPositionChild = -1;
    private int openPostionGroup = -1;

    private void open(SugarLevelHolder holder, int position, int positionGroup) {
        holderOpen = holder;
        openPositionChild = position;
        openPostionGroup = positionGroup;

        // Shifts the row left by the width of bottom_wrapper to uncover it; before layout that
        // width is 0, so the row does not visibly move.
        holder.layoutParent.setTranslationX(holder.bottom_wrapper.getWidth() * (-1));

    }

    private void close(SugarLevelHolder holder) {

        openPostionGroup = -1;
        openPositionChild = -1;

        holder.layoutParent.setTranslationX(0);
    }


    /**
     * Builds symbols for the default locale on each call.
     */
    public char getDecimalSeparator() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        return symbols.getDecimalSeparator();
    }


    /**
     * Callbacks supplied by the hosting screen: edit and delete receive the tapped record, and
     * convertUnits is asked once, in the constructor, whether to display mmol.
     */
    public interface OnClickSugarLevelSpecialAdapter {
        void onClickEdit(SugarLevelDO sugarLevelDO);

        void onClickDelete(SugarLevelDO sugarLevelDO);

        boolean convertUnits();
    }
}
