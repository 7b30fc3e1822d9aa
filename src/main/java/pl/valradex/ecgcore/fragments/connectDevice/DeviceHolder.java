/*
 * Caches the views of one inflated header or device row so a rebind skips lookups; headers fill
 * only tvType and arrow, while rows fill the rest plus the radio's pre-click state.
 */
package pl.valradex.ecgcore.fragments.connectDevice;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import pl.valradex.ecgcore.controls.SwipeItem;

/**
 * View holder for device list headers and rows
 */

public class DeviceHolder {
    public ImageView picture;
    public RadioButton radioButton;
    public TextView tvName;
    public SwipeItem swipeInfo;
    public LinearLayout layoutParent;
    public ImageView arrow;
    public TextView tvType;
    public LinearLayout bottomWrapper;
    public boolean isCheckedBeforeClick;
    TextView bluetoothIcon;
}
