package com.meldevex.it.weightliblary.bluetooth;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;
import android.support.annotation.RequiresApi;

/**
 * Scanner for API 21 and above using BluetoothLeScanner; the service data of the scale is read
 * from each result.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TaskFragmentWeightLolipop extends AbstractTaskFragmentWeight {
    private BluetoothLeScanner bluetoothLeScanner;
    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result.getScanRecord() != null) {
                byte[] data = result.getScanRecord().getServiceData(ParcelUuid.fromString(serviceUuidString()));
                if (data != null) {
                    onServiceData(data);
                }
            }
        }
    };

    @Override
    public void scanLeDevice() {
        if (bluetoothLeScanner == null) {
            bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
        if (bluetoothLeScanner != null) {
            if (mScanning) {
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                bluetoothLeScanner.startScan(null, scanSettings, mLeScanCallback);
            } else {
                bluetoothLeScanner.stopScan(mLeScanCallback);
            }
        }
    }

    @Override
    public void stopScann() {
        mScanning = false;
        if (bluetoothLeScanner != null && mBluetoothAdapter.isEnabled()) {
            bluetoothLeScanner.stopScan(mLeScanCallback);
        }
    }
}
