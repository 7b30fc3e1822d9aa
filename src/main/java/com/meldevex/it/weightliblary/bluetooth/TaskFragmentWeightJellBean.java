package com.meldevex.it.weightliblary.bluetooth;

import android.annotation.TargetApi;

/**
 * Scanner for API 18 to 20 using BluetoothAdapter.startLeScan; every raw scan record is passed on.
 */
@TargetApi(18)
public class TaskFragmentWeightJellBean extends AbstractTaskFragmentWeight {
    public TaskFragmentWeightJellBean() {
        super(false);
    }
}
