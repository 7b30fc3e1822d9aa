/*
 * Replaces the inherited scan with a BluetoothLeScanner scan filtered by deviceName(). The first
 * matching result stops the scan and opens the GATT connection through contiuneScann.
 */
package pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.Collections;

/**
 * Scanner for API 21 and above using BluetoothLeScanner filtered by the oximeter's name.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TaskFragmentPulseOximeterLolipop extends AbstractTaskFragmentPulseOximeter {
    private BluetoothLeScanner bluetoothLeScanner;
    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The mScanning check keeps a result delivered after stopScann from opening a second
            // connection. The name is checked again in case a result slips past the filter.
            if (mScanning && result.getDevice() != null && deviceName().equals(result.getDevice().getName())) {
                stopScann();
                contiuneScann(result.getDevice().getAddress());
            }
        }
    };

    @Override
    public void scanLeDevice() {
        // Fetched lazily; it stays null while Bluetooth is off, so a later call tries again.
        if (bluetoothLeScanner == null) {
            bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
        if (bluetoothLeScanner != null && mBluetoothAdapter.isEnabled()) {
            if (mScanning) {
                ScanFilter scanFilter = new ScanFilter.Builder().setDeviceName(deviceName()).build();
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                bluetoothLeScanner.startScan(Collections.singletonList(scanFilter), scanSettings, mLeScanCallback);
            } else {
                bluetoothLeScanner.stopScan(mLeScanCallback);
            }
        }
    }

    @Override
    public void stopScann() {
        // The flag is cleared even when no scanner exists, so the callback ignores any late
        // result.
        mScanning = false;
        if (bluetoothLeScanner != null && mBluetoothAdapter.isEnabled()) {
            bluetoothLeScanner.stopScan(mLeScanCallback);
        }
    }
}
