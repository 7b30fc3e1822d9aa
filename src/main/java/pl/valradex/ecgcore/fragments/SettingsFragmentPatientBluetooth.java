package pl.valradex.ecgcore.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.example.Enums.EEkgType;
import com.example.Models.Device;

/**
 * Devices entry of the patient settings. Callers use its lookup of the device that a Bluetooth
 * name belongs to.
 */
public class SettingsFragmentPatientBluetooth extends Fragment {

    /**
     * Returns a device with the given name and the type the name is recognised as (see
     * EEkgType.getSymbolFromBtName), or null when the name matches no device type.
     */
    public static Device getDevice(String name, FragmentActivity activity) {
        // The name is recognised with the activity's context.
        EEkgType type = EEkgType.getSymbolFromBtName(name, activity);
        // ALL stands for every type, not for a device.
        if (type == null || type == EEkgType.ALL) {
            return null;
        }
        // Only name and symbol are set; every other field keeps the Device default.
        Device device = new Device();
        device.setName(name);
        device.setSymbol(type);
        return device;
    }
}
