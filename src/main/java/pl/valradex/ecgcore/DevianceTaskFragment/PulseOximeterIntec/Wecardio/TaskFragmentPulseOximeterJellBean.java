package pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Scanner for API 18 to 20 using BluetoothAdapter.startLeScan; the first device with the
 * oximeter's name is connected.
 */
@TargetApi(18)
public class TaskFragmentPulseOximeterJellBean extends AbstractTaskFragmentPulseOximeter {
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (mScanning && device != null && deviceName().equals(device.getName())) {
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
}
