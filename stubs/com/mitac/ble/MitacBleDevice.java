// Stand-in for the Mitac BLE SDK (not served by any registry): a found wristband's name, MAC address and type.
package com.mitac.ble;

public class MitacBleDevice {
    public String mStrName;
    public String mStrMacAddr;
    public String mStrType;

    public MitacBleDevice(String name, String macAddr, String type) {
        mStrName = name;
        mStrMacAddr = macAddr;
        mStrType = type;
    }
}
