package pl.valradex.ecgcore.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.example.Enums.EEkgType;
import com.example.Models.DeviceMulti;

import pl.valradex.ecgcore.MyApplication;

public class SBluetoothServices {

    /**
     * True when the device is among the adapter's bonded devices: by MAC address when the device
     * has one, otherwise by the device type recognised from the bonded device's name. A low-energy
     * device is never bonded; it counts as paired.
     */
    public static boolean isPairedDevice(DeviceMulti device, BluetoothAdapter adapter) {
        if (device == null || adapter == null) {
            return false;
        }
        // Checked before the bonded list, so a low-energy device counts as paired even when
        // nothing is bonded.
        if (device.isLowEnergy()) {
            return true;
        }
        for (BluetoothDevice bd : adapter.getBondedDevices()) {
            // A stored MAC alone decides, compared ignoring case. The name is used only when the
            // MAC is null or empty, and then any bonded device of the same type matches.
            if (device.getMac() != null && !device.getMac().isEmpty()) {
                if (device.getMac().equalsIgnoreCase(bd.getAddress())) {
                    return true;
                }
            } else if (bd.getName() != null && device.getSymbol() != null
                    && device.getSymbol().equals(EEkgType.getSymbolFromBtName(bd.getName(), MyApplication.getContext()))) {
                return true;
            }
        }
        return false;
    }
}
