package pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus;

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

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.MyApplication;

/**
 * Lollipop scanner variant; the scan filters by both device name and HRP_SERVICE_GET service UUID.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TaskFragmentEcgWecardioPlusLolipop extends AbstractTaskFragmentEcgWecardioPlus {
    private BluetoothLeScanner bluetoothLeScanner;
    private ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            // getName() can be null for unnamed devices, so it is checked before equals.
            if (mScanning && result.getDevice() != null && result.getDevice().getName() != null && result.getDevice().getName().equals(EEkgType.WECARDIO_PLUS.getEkgTypeStr(MyApplication.getContext()))) {
                System.out.println("Połączył się");
                mScanning = false;
                bluetoothLeScanner.stopScan(mLeScanCallback);
                contiuneScann(result.getDevice().getAddress());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);

            // Batch results only arrive with a report delay; the first result is taken as the
            // device.
            if (!results.isEmpty()) {
                // stopScann() sets mScanning to false, so the mScanning check below is false and
                // contiuneScann is not reached from this path.
                stopScann();
                ScanResult result = results.get(0);
                BluetoothDevice device = result.getDevice();
                if (device != null && mScanning) {
                    String adress = device.getAddress();
                    mScanning = false;
                    contiuneScann(adress);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // Any scan error is reported to listeners as a failed connection.
            EventBus.getDefault().post(EWecardioCommands.FAILD_CONNECT);
        }
    };

    @Override
    public void scanLeDevice() {
        // The scanner is fetched lazily and can still be null when Bluetooth is off, hence the
        // null checks below.
        if (bluetoothLeScanner == null) {
            bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
        // As in the JellyBean variant, a scan starts only if mScanning was set true beforehand;
        // otherwise the scan is stopped.
        if (mScanning && mLeScanCallback != null) {
            mScanning = true;
            ScanFilter scanFilter = new ScanFilter.Builder()
                    .setDeviceName(EEkgType.WECARDIO_PLUS.getEkgTypeStr(MyApplication.getContext()))
                    .setServiceUuid(ParcelUuid.fromString(HRP_SERVICE_GET.toString()))
                    .build();
            List<ScanFilter> listFilters = new ArrayList<>();
            listFilters.add(scanFilter);
            // Low latency mode trades battery for the fastest discovery.
            ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            if (null != bluetoothLeScanner) {
                bluetoothLeScanner.startScan(listFilters, scanSettings, mLeScanCallback);
            }
        } else {
            mScanning = false;
            if (null != mLeScanCallback && null != bluetoothLeScanner)
                bluetoothLeScanner.stopScan(mLeScanCallback);
        }
    }

    @Override
    public void stopScann() {
        mScanning = false;
        if (null != bluetoothLeScanner)
            bluetoothLeScanner.stopScan(mLeScanCallback);
    }
}
