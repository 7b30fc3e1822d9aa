// Stand-in for the Mitac BLE SDK (not served by any registry): callback interface of an ECG record download.
package com.mitac.callback;

import com.mitac.ble.ECGRawInfo;

public interface MitacGetECGRawDataCallback {
    void didGetECGRawDataBegin(int count, Error error);

    void didGetECGRawDataReceived(int index, ECGRawInfo info, Error error);

    void didGetECGRawDataFinished(Error error);
}
