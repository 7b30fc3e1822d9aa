// Stand-in for the Zephyr BioHarness BT SDK (not served by any registry): the link object to a paired BioHarness; the strap is not rebuilt, so the link never opens and start() only tells the listeners.
package zephyr.android.BioHarnessBT;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class BTClient {
    private final BluetoothDevice device;
    private final BTComms comms = new BTComms();
    private final List<ConnectListenerImpl> listeners = new ArrayList<>();

    public BTClient(BluetoothAdapter adapter, String macAddress) {
        device = adapter.getRemoteDevice(macAddress);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BTComms getComms() {
        return comms;
    }

    public boolean IsConnected() {
        return comms.isOpen();
    }

    public void addConnectedEventListener(ConnectListenerImpl listener) {
        listeners.add(listener);
    }

    public void removeConnectedEventListener(ConnectListenerImpl listener) {
        listeners.remove(listener);
    }

    public void start() {
        for (ConnectListenerImpl listener : new ArrayList<>(listeners)) {
            listener.Connected(new ConnectedEvent<BTClient>(this));
        }
    }

    public void Close() {
        comms.close();
    }
}
