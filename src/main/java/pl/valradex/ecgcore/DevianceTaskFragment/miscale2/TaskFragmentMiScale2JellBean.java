package pl.valradex.ecgcore.DevianceTaskFragment.miscale2;

import android.annotation.TargetApi;

/**
 * Scanner for API 18 to 20 using BluetoothAdapter.startLeScan; every raw scan record is passed on.
 */
@TargetApi(18)
public class TaskFragmentMiScale2JellBean extends AbstractTaskFragmentMiScale2 {
    public TaskFragmentMiScale2JellBean() {
        // false selects the BluetoothAdapter.startLeScan path of the base class.
        super(false);
    }
}
