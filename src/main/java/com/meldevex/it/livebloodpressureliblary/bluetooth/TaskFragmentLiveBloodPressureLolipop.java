/*
 * Implements the scan step for API 21 and later with BluetoothLeScanner: a low-latency scan,
 * filtered on the stored device name and SERVICE_UU, runs while mScanning is true. The first
 * matching result stops the scan and clears mScanning, so later results are ignored. It then
 * passes the address to contiuneScann to open GATT. A scan failure becomes error().
 */
package com.meldevex.it.livebloodpressureliblary.bluetooth;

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

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TaskFragmentLiveBloodPressureLolipop extends AbstractTaskFragmentLiveBloodPressure {
    private BluetoothLeScanner bluetoothLeScanner;
    @Override
    public void scanLeDevice() {
        if(bluetoothLeScanner==null){
            bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }

        if(bluetoothLeScanner!=null&&mBluetoothAdapter.isEnabled()){
            if (mScanning&&mLeScanCallback!=null) {
                mScanning = true;

                // Both filter fields must match, so the device has to advertise deviceName and the
                // SERVICE_UU service.
                ScanFilter scanFilter =  new ScanFilter.Builder().setDeviceName( deviceName).setServiceUuid(ParcelUuid.fromString(SampleGattAttributes.SERVICE_UU)     ).build();
                List<ScanFilter> listFilters = new ArrayList<>();
                listFilters.add(scanFilter);

                ScanSettings scanSettings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

                bluetoothLeScanner.startScan(listFilters,scanSettings,mLeScanCallback);
            }
            else {
                mScanning = false;
                if(mLeScanCallback!=null){
                    bluetoothLeScanner.stopScan(mLeScanCallback);
                }

            }
        }


    }
    @Override
    public void stopScann() {
        mScanning = false;
        if(bluetoothLeScanner!=null&&BluetoothAdapter. getDefaultAdapter().isEnabled()){
            bluetoothLeScanner.stopScan(mLeScanCallback);
        }

    }
    private ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);


            if (mScanning) {
                final BluetoothDevice device = result.getDevice();
                if (device != null) {
                    final String name = device.getName();
                    // This name check uses the literal label, the same text as
                    // EDevice.LIVE_BLOODPRESSURE.toString().
                    if (name != null&&name.equals("Bluetooth BP")) {
                        String adress=device.getAddress();
                        // Cleared before connecting, so a second result arriving before the scan
                        // stops cannot start a second connection.
                        mScanning = false;
                        stopScann();
                        contiuneScann(adress);
                    }
                }

            }else {
                stopScann();
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);

            // Only the first batch entry is used, with no name check; the scan filter has already
            // required the name and the service.
            if (!results.isEmpty()) {
                ScanResult result = results.get(0);
                final BluetoothDevice device = result.getDevice();
                if (device != null && mScanning) {
                    String adress=device.getAddress();
                    mScanning = false;
                    stopScann();
                    contiuneScann(adress);
                    // Only this batch path calls connectedLiveBP; the onScanResult path does not.
                    connectedLiveBP();
                }
                else {
                    stopScann();
                }

            }



        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            stopScann();
            // error() closes any GATT and reports the platform failure code to the host.
            error("Scan failed code "+errorCode);
        }
    };
}
