/*
 * Wraps a device list with its measurement type. When running below API level 26, it first drops
 * one specific named device from that list.
 */
package pl.valradex.ecgcore.Groups;

import android.os.Build;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.DeviceMulti;

import java.util.ArrayList;
import java.util.List;

public class GroupDevices{
    public GroupDevices(List<DeviceMulti> devices, EDeviceMeasurementType type) {
        DeviceMulti device_toDelete = new DeviceMulti();
        if(Build.VERSION.SDK_INT<26) {
            for (DeviceMulti dev : devices) {
                if (dev.getName().equals("Medisana BU 550 connect"))
                    device_toDelete = dev;
            }
        }
       // The removal changes the caller's own list. When several devices match, only the last one
       // found is removed.
       if (device_toDelete.getName() != null) devices.remove(device_toDelete);
        this.devices = devices;
        this.type = type;
    }

    public List<DeviceMulti> devices = new ArrayList<DeviceMulti>();
    public EDeviceMeasurementType type;
}
