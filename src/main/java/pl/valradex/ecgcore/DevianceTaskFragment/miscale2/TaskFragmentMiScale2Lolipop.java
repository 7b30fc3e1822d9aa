package pl.valradex.ecgcore.DevianceTaskFragment.miscale2;

import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * Scanner for API 21 and above using BluetoothLeScanner; the service data of the body composition scale is read
 * from each result.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TaskFragmentMiScale2Lolipop extends AbstractTaskFragmentMiScale2 {
    public TaskFragmentMiScale2Lolipop() {
        // true selects the BluetoothLeScanner path of the base class, which needs API 21.
        super(true);
    }
}
