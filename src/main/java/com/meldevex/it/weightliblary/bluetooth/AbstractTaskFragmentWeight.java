/*
 * Listens for a scale's weight advertisements and passes the decoded readings to the host
 * activity. connectWeight resets the session flags, gets the default adapter, sets mScanning and
 * calls scanLeDevice, which starts or stops one of two scan paths. Both paths end in
 * onServiceData, which reports the first sighting as a connection, shows or clears each reading,
 * and stops the scan once a reading is fully stabilized. Every callback to the host goes through
 * the OnWeightInterface methods. Those methods forward to the activity attached in onAttach and do
 * nothing once onDetach has cleared it.
 */
package com.meldevex.it.weightliblary.bluetooth;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Bundle;
import android.os.ParcelUuid;

import com.meldevex.it.weightliblary.Enums.EConnectType;
import com.meldevex.it.weightliblary.Enums.EDevice;
import com.meldevex.it.weightliblary.Interfaces.OnWeightInterface;
import com.meldevex.it.weightliblary.Models.Weight;

import java.util.Arrays;

/**
 * Retained headless fragment that listens to the advertisements of a Mi scale: the scale sends
 * each weight as service data, so no GATT connection is opened. Subclasses name the scan API of
 * their Android version: BluetoothLeScanner (API 21 and above) hands the service data of each
 * result to onServiceData, BluetoothAdapter.startLeScan (API 18 to 20) every raw record to
 * onScanRecord.
 */
public abstract class AbstractTaskFragmentWeight extends Fragment implements OnWeightInterface {
    /** 16-bit UUID of the Bluetooth SIG Weight Scale service, under which the Mi Smart Scale sends its data. */
    public static final int WEIGHT_SCALE_SERVICE = 0x181D;

    protected BluetoothAdapter mBluetoothAdapter;
    /**
     * Read by scanLeDevice to choose between starting and stopping, and by onServiceData to drop
     * records that arrive after the scan was stopped.
     */
    protected boolean mScanning;
    protected EDevice device;
    private OnWeightInterface onWeightInterface;
    /**
     * True once connected has been reported in this session, so the host hears about the scale
     * only once per connectWeight.
     */
    private boolean found;
    /**
     * True while a reading is on the screen, so a removed weight clears the screen only once and
     * not on every empty advertisement.
     */
    private boolean loaded;
    /**
     * Set by the subclass constructor; false selects the startLeScan path, true the
     * BluetoothLeScanner path.
     */
    private final boolean leScanner;
    private BluetoothLeScanner bluetoothLeScanner;
    private ScanCallback mScanCallback;
    /**
     * A single final instance, because stopLeScan must receive the same callback object that
     * startLeScan was given.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onScanRecord(scanRecord);
        }
    };

    protected AbstractTaskFragmentWeight(boolean leScanner) {
        this.leScanner = leScanner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Starts or stops the scan according to mScanning, so callers must set the flag before
     * calling.
     */
    public void scanLeDevice() {
        if (!leScanner) {
            if (mScanning) {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            return;
        }
        // Created once and then reused, so stopScan gets the same callback that startScan
        // registered.
        if (bluetoothLeScanner == null) {
            bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    if (result.getScanRecord() != null) {
                        // The service data is looked up under the full 128-bit form of
                        // serviceUuid().
                        byte[] data = result.getScanRecord().getServiceData(ParcelUuid.fromString(serviceUuidString()));
                        if (data != null) {
                            onServiceData(data);
                        }
                    }
                }
            };
        }
        // While Bluetooth is off, getBluetoothLeScanner can return null and the call does nothing;
        // a later call fetches the scanner again.
        if (bluetoothLeScanner != null && mBluetoothAdapter.isEnabled()) {
            if (mScanning) {
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                // A null filter list delivers every advertisement, and the callback keeps only
                // those that carry this service's data.
                bluetoothLeScanner.startScan(null, scanSettings, mScanCallback);
            } else {
                bluetoothLeScanner.stopScan(mScanCallback);
            }
        }
    }

    public void stopScann() {
        // The flag is cleared before the scan stops, so records still in flight are dropped by
        // onServiceData.
        mScanning = false;
        if (!leScanner && mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        } else if (bluetoothLeScanner != null && mBluetoothAdapter.isEnabled()) {
            bluetoothLeScanner.stopScan(mScanCallback);
        }
    }

    protected int serviceUuid() {
        return WEIGHT_SCALE_SERVICE;
    }

    protected String serviceUuidString() {
        // For example, 0x181D gives "0000181d-0000-1000-8000-00805f9b34fb"; %04x pads to four
        // lowercase hex digits.
        return String.format("0000%04x-0000-1000-8000-00805f9b34fb", serviceUuid());
    }

    /**
     * Decoding hook that subclasses can override for another frame layout.
     */
    protected Weight readWeight(byte[] data) {
        return new Weight(data);
    }

    @Override
    public void connectWeight(EDevice eDevice) {
        device = eDevice;
        // Cleared so that a new session reports the connection again and does not start with a
        // stale loaded state.
        found = false;
        loaded = false;
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // On a device without a Bluetooth adapter nothing starts and the host gets no callback.
        if (mBluetoothAdapter != null) {
            mScanning = true;
            scanLeDevice();
        }
    }

    /**
     * Finds the service data of serviceUuid() among the advertising structures (length, type,
     * data) of a raw scan record.
     */
    public static byte[] serviceData(byte[] scanRecord, int uuid16) {
        // Each structure is a length byte followed by that many bytes: a type byte and its data. A
        // zero length ends the walk, and a null record or no match returns null.
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            // Type 0x16 is 16-bit-UUID service data, whose UUID is stored little-endian. For
            // example, 05 16 1D 18 AA BB matches 0x181D and returns AA BB, the bytes from i+4 up
            // to i+length.
            if ((scanRecord[i + 1] & 0xFF) == 0x16 && length >= 3 && i + length < scanRecord.length
                    && ((scanRecord[i + 2] & 0xFF) | ((scanRecord[i + 3] & 0xFF) << 8)) == uuid16) {
                return Arrays.copyOfRange(scanRecord, i + 4, i + 1 + length);
            }
            // Skips the length byte and the length bytes it counts, which lands on the next
            // structure.
            i += length + 1;
        }
        return null;
    }

    /**
     * Entry point of the startLeScan path, which delivers whole raw records.
     */
    protected void onScanRecord(byte[] scanRecord) {
        byte[] data = serviceData(scanRecord, serviceUuid());
        if (data != null) {
            onServiceData(data);
        }
    }

    /**
     * The first record tells the host the scale is there; a weight taken off after loading clears
     * the screen; a stabilized reading is the last one and ends the scan.
     */
    protected void onServiceData(byte[] data) {
        // Drops records that were queued before stopScann ran.
        if (!mScanning) {
            return;
        }
        if (!found) {
            found = true;
            connected(EConnectType.CONNECTED_DEVICE);
        }
        Weight weight = readWeight(data);
        // A removed weight is not passed to onWeight and does not end the scan.
        if (weight.isWeightRemoved()) {
            if (loaded) {
                loaded = false;
                updateTextOnProgress(null);
            }
            return;
        }
        loaded = true;
        onWeight(weight);
        // Only a reading whose weight and impedance are both stabilized ends the session. Earlier
        // readings are shown as they arrive.
        if (weight.isStabilized() && weight.isImpedanceStabilized()) {
            stopScann();
        }
    }

    /**
     * Hook for subclasses; by default it sends every reading to the host as progress.
     */
    protected void onWeight(Weight weight) {
        updateTextOnProgress(weight);
    }

    @Override
    public void connected(EConnectType eConnectType) {
        // After onDetach the host is null, so the callback is a no-op.
        if (onWeightInterface != null) {
            onWeightInterface.connected(eConnectType);
        }
    }

    @Override
    public void updateTextOnProgress(Weight weight) {
        if (onWeightInterface != null) {
            onWeightInterface.updateTextOnProgress(weight);
        }
    }

    @Override
    public void setImpedance(double impedance) {
        if (onWeightInterface != null) {
            onWeightInterface.setImpedance(impedance);
        }
    }

    /**
     * Stops listening; the host calls this when the screen is done with the scale.
     */
    @Override
    public void disconnect() {
        stopScann();
    }

    /**
     * Both onAttach overloads are kept so that the host is captured on old and new API levels. A
     * host that does not implement OnWeightInterface fails with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnWeightInterface) {
            onWeightInterface = (OnWeightInterface) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnWeightInterface) {
            onWeightInterface = (OnWeightInterface) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity, because the retained fragment outlives it across configuration
        // changes.
        onWeightInterface = null;
    }
}
