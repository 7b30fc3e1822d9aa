package pl.valradex.ecgcore.DevianceTaskFragment.Wecardio;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.example.Enums.EEkgType;

import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.WecardioPlusSaveStorage;

/**
 * Uses the pre-Lollipop LE scan API; the first device named "WeCardio STD" is connected.
 */
@TargetApi(18)
public class TaskFragmentEcgWecardioJellBean extends AbstractTaskFragmentEcgWecardio {
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (mScanning && device != null && "WeCardio STD".equals(device.getName())) {
                stopScann();
                contiuneScann(device.getAddress());
            }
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
    public void startSaveWecardioReading(WecardioPlusSaveStorage wecardioPlusSaveStorage) {

    }
}
