package pl.valradex.ecgcore.Events;

import android.bluetooth.BluetoothAdapter;

/**
 * Posted on the EventBus when the Bluetooth adapter changes state (state is a
 * BluetoothAdapter.STATE_* value) or when pairing ends (bluetoothEnabled tells whether it worked).
 */
public class BluetoothEvent {
    public int state;
    public boolean bluetoothEnabled;

    public BluetoothEvent(int state) {
        this.state = state;
        this.bluetoothEnabled = state == BluetoothAdapter.STATE_ON;
    }

    public BluetoothEvent(boolean bluetoothEnabled) {
        this.state = bluetoothEnabled ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
        this.bluetoothEnabled = bluetoothEnabled;
    }
}
