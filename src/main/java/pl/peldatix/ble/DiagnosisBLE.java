/*
 * Wraps Bluetooth LE device discovery and reports results to a caller's Handler as Bundle
 * messages. The constructor checks for the BLE feature, leaving the adapter null without it, and
 * otherwise registers a receiver that forwards adapter on/off changes. startSearch begins a scan
 * with a device-type filter and an optional timeout in seconds. The scan callback reports each
 * newly seen address once if it passes the filter. Scans end through stopSearch or
 * SearchTimeoutTimer, both via stopScanning, and the shared searching flag decides whether a stop
 * message is still due.
 */
package pl.peldatix.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisBLE {
    private BluetoothAdapter bluetoothAdapter;
    private BroadcastReceiver stateReceiver;
    private IntentFilter intentFilter;
    private Context context;
    private CountDownTimer timeoutTimer;

    /**
     * Filter applied to each newly seen device; every startSearch call replaces it, and it is
     * ALL_SUPPORTED until then.
     */
    private SearchFor searchFor;
    /**
     * Addresses already seen during the current scan, so each device is reported at most once per
     * scan; stopScanning empties it.
     */
    private List<BLEDevice> devices;
    /**
     * True while a scan runs; stopSearch and SearchTimeoutTimer read it to decide whether stopping
     * and posting a message are still needed.
     */
    boolean searching;
    private Handler handler;
    private BluetoothAdapter.LeScanCallback scanCallback;
    /**
     * Lets the anonymous scan callback and state receiver reach this instance's fields and
     * package-private methods.
     */
    final DiagnosisBLE outer = this;

    private class BLEDevice {
        private String address;

        public BLEDevice(String address) {
            this.address = address;
        }

        public final boolean matchesAddress(String address) {
            return this.address.compareTo(address) == 0;
        }
    }

    public enum MessageType {
        BLE_STATE_ON, BLE_STATE_OFF, NEW_DEVICE_FOUND, SEARCH_TIME_OUT, SEARCH_ABORTED
    }

    public enum DeviceType {
        UNKNOWN, ECG_2CHECG, THERM_NC300
    }

    public enum SearchFor {
        ALL, ALL_SUPPORTED, ECG, THERM
    }

    public DiagnosisBLE(Context context, Handler handler) {
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Duplicates are found by linear search over seen addresses; a repeat
                // advertisement from the same address is ignored entirely, even with a new RSSI.
                final String address = device.getAddress();

                boolean device_exists = false;
                for (int i = 0; i < outer.devices.size(); i++) {
                    if (outer.devices.get(i).matchesAddress(address)) {
                        device_exists = true;
                        break;
                    }
                }

                if (device_exists == false) {
                    outer.devices.add(new BLEDevice(address));

                    DeviceType deviceType = DeviceType.UNKNOWN;
                    String deviceName = device.getName();
                    // A device with no advertised name gets type UNKNOWN and so only passes the
                    // ALL filter.
                    if (deviceName == null) {
                        deviceName = "UNKNOWN";
                    }

                    // Type is chosen by exact, case-sensitive name match; any other name stays
                    // UNKNOWN.
                    if (deviceName.compareTo("Istel HR-2000") == 0) {
                        deviceType = DeviceType.ECG_2CHECG;
                    } else if (deviceName.compareTo("Istel NC300 BT") == 0) {
                        deviceType = DeviceType.THERM_NC300;
                    }

                    // ALL_SUPPORTED reports every device of a known type.
                    if ((deviceType == DeviceType.ECG_2CHECG && outer.searchFor == SearchFor.ECG) ||
                            (deviceType == DeviceType.THERM_NC300 && outer.searchFor == SearchFor.THERM) ||
                            (deviceType != DeviceType.UNKNOWN && outer.searchFor == SearchFor.ALL_SUPPORTED) ||
                            (outer.searchFor == SearchFor.ALL)) {
                        outer.postMessage(MessageType.NEW_DEVICE_FOUND, address, deviceName, deviceType, rssi);
                    }
                }
            }
        };

        this.context = context;
        this.handler = handler;
        this.searchFor = SearchFor.ALL_SUPPORTED;
        this.searching = false;
        this.devices = new ArrayList<BLEDevice>();
        this.timeoutTimer = null;

        // Without the BLE feature the adapter stays null and no receiver is registered, so
        // isBLEEnabled returns -1 and startSearch returns false.
        if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            this.bluetoothAdapter = null;
        } else {
            final BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            this.bluetoothAdapter = bluetoothManager.getAdapter();

            this.intentFilter = new IntentFilter();
            this.stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        // Only the final ON and OFF states are forwarded; transitional states such
                        // as turning on produce no message.
                        final int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        if (BluetoothAdapter.STATE_ON == bleState) {
                            outer.postMessage(MessageType.BLE_STATE_ON, "", "", DeviceType.UNKNOWN, 0);
                        } else if (BluetoothAdapter.STATE_OFF == bleState) {
                            outer.postMessage(MessageType.BLE_STATE_OFF, "", "", DeviceType.UNKNOWN, 0);
                        }
                    }
                }
            };

            this.intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            this.context.registerReceiver(this.stateReceiver, intentFilter);
        }
    }

    /**
     * Clearing the seen list lets the next scan report the same devices again.
     */
    final void stopScanning() {
        bluetoothAdapter.stopLeScan(scanCallback);
        devices.clear();

        synchronized (this) {
            searching = false;
        }
    }

    /**
     * Receivers decode message_type and device_type by enum ordinal, so reordering MessageType or
     * DeviceType changes what they read; address, name, type and rssi are only added for
     * NEW_DEVICE_FOUND.
     */
    final void postMessage(MessageType mType, String address, String deviceName, DeviceType deviceType, int rssi) {
        final Bundle data = new Bundle();
        data.putString("source", "DiagnosisBLE");
        data.putInt("message_type", mType.ordinal());
        if (mType == MessageType.NEW_DEVICE_FOUND) {
            data.putString("address", address);
            data.putString("name", deviceName);
            data.putInt("device_type", deviceType.ordinal());
            data.putInt("rssi", rssi);
        }

        final Message msg = new Message();
        msg.setData(data);
        handler.sendMessage(msg);
    }

    public boolean enableBLE() {
        if (bluetoothAdapter == null) {
            return false;
        }

        return bluetoothAdapter.enable();
    }

    public BluetoothAdapter getBLEAdapter() {
        return bluetoothAdapter;
    }

    /**
     * Returns -1 when the device lacks BLE, 0 when the adapter is off and 1 when it is on.
     */
    public int isBLEEnabled() {
        if (bluetoothAdapter == null) {
            return -1;
        }

        return bluetoothAdapter.isEnabled() ? 1 : 0;
    }

    public boolean startSearch(SearchFor searchFor, int timeOut) {
        this.searchFor = searchFor;

        // If a scan is already running it is not restarted; only the filter set above affects
        // later results.
        if (isBLEEnabled() != 1 || (!searching && !bluetoothAdapter.startLeScan(scanCallback))) {
            return false;
        }

        synchronized (this) {
            searching = true;
        }

        // A timeout of 0 means no timer; negative values become 1, so -5 gives a 1000 ms timer and
        // 30 gives 30000 ms.
        if (timeOut != 0) {
            if (timeOut <= 0) {
                timeOut = 1;
            }

            timeoutTimer = new SearchTimeoutTimer(this, timeOut * 1000).start();
        }

        return true;
    }

    public void stopSearch() {
        // Cancelling first keeps the timer from firing after an explicit stop.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        // SEARCH_ABORTED is only posted when a scan was actually running.
        if (searching) {
            stopScanning();
            postMessage(MessageType.SEARCH_ABORTED, "", "", DeviceType.UNKNOWN, 0);
        }
    }
}
