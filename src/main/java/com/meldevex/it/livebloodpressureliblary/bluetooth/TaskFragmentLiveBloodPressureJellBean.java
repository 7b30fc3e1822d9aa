package com.meldevex.it.livebloodpressureliblary.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Scanner for API 18 to 20 using BluetoothAdapter.startLeScan; the first device named
 * "Bluetooth BP" is connected.
 */
@TargetApi(18)
public class TaskFragmentLiveBloodPressureJellBean extends AbstractTaskFragmentLiveBloodPressure {
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (mScanning && device != null && "Bluetooth BP".equals(device.getName())) {
                mScanning = false;
                stopScann();
                contiuneScann(device.getAddress());
            }
        }
    };

    @Override
    public void scanLeDevice() {
        // mScanning is set by connectLivePressure before this runs; when it is false the same
        // call stops scanning.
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
