package pl.valradex.ecgcore.DevianceTaskFragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Retained headless fragment that scans for a Bluetooth LE device by the name it advertises.
 * The scan here uses BluetoothAdapter.startLeScan (API 18 to 20): the first device with
 * deviceName() ends the scan and is connected. The Lollipop task fragments override scanLeDevice
 * and stopScann with BluetoothLeScanner.
 */
@TargetApi(18)
public abstract class AbstractTaskFragmentLeScan extends Fragment {
    protected BluetoothAdapter mBluetoothAdapter;
    protected boolean mScanning;
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (mScanning && device != null && deviceName().equals(device.getName())) {
                stopScann();
                connectDevice(device.getAddress());
            }
        }
    };

    protected abstract String deviceName();

    protected abstract void connectDevice(String address);

    public void scanLeDevice() {
        if (mScanning) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    public void stopScann() {
        mScanning = false;
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }
}
