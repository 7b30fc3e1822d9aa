package com.meldevex.it.weightliblary.bluetooth;

import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * Scanner for API 21 and above using BluetoothLeScanner; the service data of the scale is read
 * from each result.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TaskFragmentWeightLolipop extends AbstractTaskFragmentWeight {
    public TaskFragmentWeightLolipop() {
        super(true);
    }
}
