package pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.example.Enums.EEkgType;

import pl.valradex.ecgcore.MyApplication;

/**
 * Uses the pre-Lollipop LE scan API; matches the first device whose advertised name equals the
 * WECARDIO_PLUS type string.
 */
@TargetApi(18)
public class TaskFragmentEcgWecardioPlusJellBean extends AbstractTaskFragmentEcgWecardioPlus {
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mScanning is rechecked on the UI thread so a second queued result after
                        // a match does not stop the scan or connect twice.
                        if (mScanning && device != null && device.getName() != null && device.getName().equals(EEkgType.WECARDIO_PLUS.getEkgTypeStr(MyApplication.getContext()))) {
                            mScanning = false;
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            contiuneScann(device.getAddress());
                        }
                    }
                });
            }
        }
    };

    @Override
    public void scanLeDevice() {
        // Starts scanning only when mScanning is already true; with mScanning false this branch
        // stops the scan instead.
        if (mScanning) {
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    @Override
    public void stopScann() {
        mScanning = false;
        // The adapter may be null here, so the stop call is guarded.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }
}
