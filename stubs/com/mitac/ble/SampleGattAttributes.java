// Stand-in for the Mitac BLE SDK (not served by any registry): the GATT constant and connection states the app names.
package com.mitac.ble;

public class SampleGattAttributes {
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public enum EConnectStatus { CONNECTED, DISCONNECTED }
}
