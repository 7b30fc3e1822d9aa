/*
 * Supplies an animated expandable list in which each group is a measurement type and each child is
 * a device from that group's device list. Group headers show a localized title for the type and an
 * up or down arrow. Child rows show the device name, its picture, a radio button marking the
 * default device for the group's type, a bluetooth glyph and alternating shades. Radio and info
 * taps go to the OnClickDeviceAdapter callback. The one row slid open is tracked in adapter fields
 * rather than in views, so it survives view recycling.
 */
package pl.valradex.ecgcore.fragments.connectDevice;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.DeviceMulti;

import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Groups.GroupDevices;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.controls.SwipeItem;

/**
 * Adapter devices list device
 */

public class DeviceAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Context context;
    private List<GroupDevices> groups;
    /**
     * Holder of the row currently slid open, so it can be slid back when a different row is
     * opened.
     */
    private DeviceHolder holderOpen;
    /**
     * This field and the next together identify the open row by child and group position; -1 in
     * both means no row is open.
     */
    private int openPositionChild = -1;
    private int openPostionGroup = -1;
    /**
     * Receives info taps, radio toggles and default-device notices; the constructor stores it and
     * binding uses it without a null check.
     */
    OnClickDeviceAdapter onClickDeviceAdapter;

    public DeviceAdapter(Context context, List<GroupDevices> groups, OnClickDeviceAdapter onClickDeviceAdapter) {
        this.context = context;
        this.groups = groups;
        this.onClickDeviceAdapter = onClickDeviceAdapter;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public GroupDevices getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public DeviceMulti getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).devices.get(childPosition);
    }

    /**
     * Ids are the raw positions, so a child id is unique only within its own group.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        DeviceHolder holder = null;
        // A new view gets its holder stored as the tag; a recycled view hands back the holder made
        // when it was first inflated.
        if (convertView == null) {
            holder = new DeviceHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_swipe_head, parent, false);

            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (DeviceHolder) convertView.getTag();
        }

        GroupDevices group = getGroup(groupPosition);
        holder.tvType.setText(getGroupTitle(group.type));

        // With no children the arrow is left untouched and keeps whatever visibility the inflated
        // or recycled view already had.
        if (getChildrenCount(groupPosition) > 0) {
            if (isExpanded) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
            }
        }
        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        DeviceHolder holder = null;
        if (convertView == null) {
            holder = new DeviceHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_swipe_row, parent, false);

            holder.radioButton = (RadioButton) convertView.findViewById(R.id.device_radio);
            holder.picture = (ImageView) convertView.findViewById(R.id.device_picture);
            holder.tvName = (TextView) convertView.findViewById(R.id.device_name);
            holder.swipeInfo = (SwipeItem) convertView.findViewById(R.id.tvInfo);
            holder.layoutParent = (LinearLayout) convertView.findViewById(R.id.layoutParent);
            holder.bottomWrapper = (LinearLayout) convertView.findViewById(R.id.bottom_wrapper);
            holder.bluetoothIcon = (TextView) convertView.findViewById(R.id.bluetooth_icon);
            convertView.setTag(holder);

        } else {
            holder = (DeviceHolder) convertView.getTag();
        }

        final DeviceMulti device = getChild(groupPosition, childPosition);

        // The radio state comes from whether the device is the default for this group's type, and
        // the tracked pre-click state is reset to match, because a recycled view may carry another
        // device's state. setIcon fires on every bind of a default row, not just once.
        if (device.getIsDefaultForSpecificType(getGroup(groupPosition).type)) {
            holder.radioButton.setChecked(true);
            holder.isCheckedBeforeClick = true;
            onClickDeviceAdapter.setIcon(device, getGroup(groupPosition).type);
        } else {
            holder.radioButton.setChecked(false);
            holder.isCheckedBeforeClick = false;
        }


        // The anonymous listener needs a final reference to the holder. The listener is replaced
        // on each bind, so a recycled view always reports the device it currently shows.
        final DeviceHolder clickHolder = holder;

        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag holds the state from before this tap and is flipped each time. For
                // example, a default row starts true, so its first tap reports checked=false and
                // sets false, and the next tap reports true.
                if (!clickHolder.isCheckedBeforeClick) {
                    clickHolder.isCheckedBeforeClick = !clickHolder.isCheckedBeforeClick;
                    onClickDeviceAdapter.onClickRadio(device, true, getGroup(groupPosition).type);
                } else {
                    clickHolder.isCheckedBeforeClick = !clickHolder.isCheckedBeforeClick;
                    onClickDeviceAdapter.onClickRadio(device, false, getGroup(groupPosition).type);
                }
            }
        });
        holder.tvName.setText(device.getName());
        int imgId = device.getSymbol().getPicture(context);
        // A picture id of 0 means the symbol has no drawable, so the generic device icon is shown
        // instead.
        if (imgId != 0)
            holder.picture.setImageResource(imgId);
        else
            holder.picture.setImageResource(R.drawable.ic_devices_other_black_18dp);


        holder.swipeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDeviceAdapter.onClickInfo(device);
            }
        });
        holder.layoutParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The slide offset is reapplied on every bind, because a recycled view may still be
        // shifted from the row it showed before.
        if (childPosition == openPositionChild && groupPosition == openPostionGroup) {
            open(holder, childPosition, groupPosition);
        } else {
            holder.layoutParent.setTranslationX(0);
        }

        // This reads the radio state set above, so the glyph is hidden on the default device's row
        // and shown on every other row.
        if (holder.radioButton.isChecked())
            holder.bluetoothIcon.setVisibility(View.INVISIBLE);
        else
            holder.bluetoothIcon.setVisibility(View.VISIBLE);

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        holder.bluetoothIcon.setTypeface(typeFace);
        holder.bluetoothIcon.setText(context.getString(R.string.ico_bluetooth));

        // Shading alternates by child position and restarts in each group: child 0 is light, child
        // 1 is dark, child 2 is light.
        if (MathUtils.isEven(childPosition)) {
            holder.layoutParent.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
        } else {
            holder.layoutParent.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
        }

        return convertView;
    }

    /**
     * Keeps at most one row open. With none open it opens this row, and a second call on the open
     * row closes it. For any other row it first slides back the stored open holder, then opens
     * this one.
     */
    private void openClose(DeviceHolder holder, int postionChild, int postionGroup) {
        if (openPositionChild == -1 && openPostionGroup == -1) {
            open(holder, postionChild, postionGroup);
        } else if (openPositionChild == postionChild && openPostionGroup == postionGroup) {
            close(holder);
        } else {
            close(holderOpen);
            open(holder, postionChild, postionGroup);
        }
    }

    /**
     * Slides the row left by the width of its bottom wrapper to uncover what lies beneath. For
     * example, a 200 px wrapper gives a translation of -200. Before layout the width is 0, so no
     * slide shows.
     */
    private void open(DeviceHolder holder, int positionChild, int postionGroup) {
        holderOpen = holder;
        openPositionChild = positionChild;
        openPostionGroup = postionGroup;
        holder.layoutParent.setTranslationX(holder.bottomWrapper.getWidth() * -1);
    }

    /**
     * Only the positions are cleared; holderOpen keeps its old reference until the next open
     * replaces it.
     */
    private void close(DeviceHolder holder) {
        openPostionGroup = -1;
        openPositionChild = -1;
        holder.layoutParent.setTranslationX(0);
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).devices.size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Maps a measurement type to its localized group title. A null type and any type not listed in
     * the switch both give an empty string.
     */
    private String getGroupTitle(EDeviceMeasurementType type) {
        String retValue;

        if (type != null) {
            switch (type) {
                case EKG:
                    retValue = context.getResources().getString(R.string.type_exam_1);
                    break;
                case SUGAR:
                    retValue = context.getResources().getString(R.string.type_exam_3);
                    break;
                case PULSEOXIMETRY:
                    retValue = context.getResources().getString(R.string.type_exam_7);
                    break;
                case TEMPERATURE:
                    retValue = context.getResources().getString(R.string.type_exam_8);
                    break;
                case WEIGHT:
                    retValue = context.getResources().getString(R.string.type_exam_5);
                    break;
                case BLOODPRESSURE:
                    retValue = context.getResources().getString(R.string.type_exam_13);
                    break;
                case FOOD:
                    retValue = context.getResources().getString(R.string.type_exam_14);
                    break;
                case BODY_MASS_ANALYSIS:
                    retValue = context.getResources().getString(R.string.type_exam_15);
                    break;
                default:
                    retValue = "";
            }
        } else {
            retValue = "";
        }

        return retValue;
    }

    /**
     * Implemented by the list's owner, which decides what a radio toggle or an info tap does to
     * the stored data.
     */
    public interface OnClickDeviceAdapter {

        void onClickInfo(DeviceMulti device);

        void onClickRadio(DeviceMulti device, boolean checked, EDeviceMeasurementType type);

        void setIcon(DeviceMulti device, EDeviceMeasurementType type);
    }
}
