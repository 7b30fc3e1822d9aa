// Stand-in for the Mitac BLE SDK (not served by any registry): keeps the callbacks and settings it is given; the wristband is not rebuilt, so no device is ever found.
package com.mitac.ble;

import android.content.Context;

import com.mitac.callback.MitacBLEStateChangeCallback;
import com.mitac.callback.MitacDidConnectCallback;
import com.mitac.callback.MitacDidDisconnectCallback;
import com.mitac.callback.MitacGetECGRawDataCallback;
import com.mitac.callback.MitacScanCallback;
import com.mitac.callback.MitacSetInfoCallback;

import java.util.Date;
import java.util.TimeZone;

/**
 * Stored scan and state callbacks are never called. Connecting always reports an Error, an ECG
 * request reports a count of 0 and then finishes with no record, and a date/time update reports a
 * null error. The SDK talks to a real wristband.
 */
public class MitacApi {
    private static MitacApi instance;
    private final Context context;
    private MitacScanCallback scanCallback;
    private MitacBLEStateChangeCallback stateCallback;
    private String rawFolder;
    private String resultFolder;

    private MitacApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MitacApi getSharedInstance(Context context) {
        if (instance == null) {
            instance = new MitacApi(context);
        }
        return instance;
    }

    public void setFolderPath(String rawFolder, String resultFolder) {
        this.rawFolder = rawFolder;
        this.resultFolder = resultFolder;
    }

    public void scan(MitacScanCallback callback) {
        scanCallback = callback;
    }

    public void stopScan() {
        scanCallback = null;
    }

    public void connectToDevice(String macAddress, MitacDidConnectCallback callback) {
        callback.didConnectToWristBand(null, new Error("No wristband connected: " + macAddress));
    }

    public void disconnect(MitacDidDisconnectCallback callback) {
        callback.didDisconnectFromWristBand(null, null);
    }

    public void registerBLEStatusChangeReceiver(MitacBLEStateChangeCallback callback) {
        stateCallback = callback;
    }

    public void requestECGRaw(MitacGetECGRawDataCallback callback) {
        callback.didGetECGRawDataBegin(0, null);
        callback.didGetECGRawDataFinished(null);
    }

    public void updateDateTime(Date date, TimeZone timeZone, boolean is24Hour, boolean isMetric, MitacSetInfoCallback callback) {
        callback.didReceiveSetInfoFeedback(null);
    }
}
