package com.meldevex.it.weightliblary.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Scanner for API 18 to 20 using BluetoothAdapter.startLeScan; every raw scan record is passed on.
 */
@TargetApi(18)
public class TaskFragmentWeightJellBean extends AbstractTaskFragmentWeight {
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onScanRecord(scanRecord);
        }
    };

    @Override
    public void scanLeDevice() {
        if (mScanning) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    @Override
    public void stopScann() {
        mScanning = false;
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }
}
