/*
 * UUID strings for the device's service, its notify and write characteristics, and the standard
 * 0x2902 Client Characteristic Configuration descriptor used to enable notifications.
 */
package com.meldevex.it.livebloodpressureliblary.bluetooth;

public class SampleGattAttributes {

    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static String NOTIFY_UU = "0000FFF1-0000-1000-8000-00805F9B34FB";
    public static String WRITE_UU = "0000FFF2-0000-1000-8000-00805F9B34FB";
    public static String SERVICE_UU = "0000FFF0-0000-1000-8000-00805F9B34FB";
    public static final String DISCONNECTEDBLE = "com.example.urionapp.disconnected";
}
