/*
 * Looks for a device advertising the name "WeCardio STD" with the API 21 Bluetooth LE scanner, and
 * hands its address to contiuneScann from the base class. The shared flag mScanning controls the
 * scan: scanLeDevice starts scanning only when the flag is already true and stops it otherwise. A
 * match, or stopScann, clears the flag. The scanner is fetched lazily in scanLeDevice, so
 * stopScann has nothing to stop before that call.
 */
package pl.valradex.ecgcore.DevianceTaskFragment.Wecardio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;
import android.support.annotation.RequiresApi;

import com.example.Enums.EEkgType;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.WecardioPlusSaveStorage;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TaskFragmentEcgWecardioLolipop extends AbstractTaskFragmentEcgWecardio {

    private ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // The null checks on the device and its name prevent a NullPointerException from
            // equals when an advertisement carries no name.
            if (result.getDevice() != null && result.getDevice().getName() != null && result.getDevice().getName().equals("WeCardio STD")) {
                mScanning = false;
                // The scan is stopped before contiuneScann so that no further results arrive for
                // the same device.
                bluetoothLeScanner.stopScan(mLeScanCallback);
                contiuneScann(result.getDevice().getAddress());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);

            if (!results.isEmpty()) {
                stopScann();
                ScanResult scanResult = results.get(0);
                BluetoothDevice device = scanResult.getDevice();
                if (device != null && mScanning) {
                    String address = device.getAddress();
                    mScanning = false;
                    contiuneScann(address);

                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);

        }
    };

    private BluetoothLeScanner bluetoothLeScanner;

    @Override
    public void scanLeDevice() {

        // getBluetoothLeScanner returns null while Bluetooth is off, so the scanner is tested for
        // null again below.
        if (bluetoothLeScanner == null) {
            bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }


        if (bluetoothLeScanner != null && mBluetoothAdapter.isEnabled()) {
            // One call either starts or stops scanning, depending on the flag the caller set
            // beforehand: with mScanning false, it stops any running scan instead.
            if (mScanning && mLeScanCallback != null) {
                mScanning = true;
                // Setting both the device name and HRP_SERVICE means only advertisements carrying
                // both are reported.
                ScanFilter scanFilterMac = new ScanFilter.Builder()
                        .setDeviceName("WeCardio STD")
                        .setServiceUuid(new ParcelUuid(HRP_SERVICE))
                        .build();

                List<ScanFilter> listFilters = new ArrayList<>();
                listFilters.add(scanFilterMac);

                // Low-latency mode scans most aggressively, trading battery for faster discovery.
                ScanSettings scanSettings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();

                bluetoothLeScanner.startScan(listFilters, scanSettings, mLeScanCallback);
            } else {
                mScanning = false;
                if (mLeScanCallback != null) {
                    bluetoothLeScanner.stopScan(mLeScanCallback);
                }
            }

        }

    }

    /**
     * The progress, screen, failure and save callbacks inherited from the base class do nothing in
     * this variant.
     */
    @Override
    public void updateProgress(int progress, int max) {

    }

    @Override
    public void showProgressScreen(EEkgType type) {

    }

    @Override
    public void outOfRangeOrBatteryFailure(EEkgType mode) {

    }

    @Override
    public void stopScann() {
        mScanning = false;
        // Stopping is skipped when the scanner was never fetched or the default adapter is off,
        // but mScanning is cleared either way.
        if (((bluetoothLeScanner != null) && (BluetoothAdapter.getDefaultAdapter().isEnabled()))) {
            bluetoothLeScanner.stopScan(mLeScanCallback);
        }
    }

    @Override
    public void startSaveWecardioReading(WecardioPlusSaveStorage wecardioPlusSaveStorage) {

    }
}
