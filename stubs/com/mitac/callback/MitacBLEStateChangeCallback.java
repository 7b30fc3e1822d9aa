// Stand-in for the Mitac BLE SDK (not served by any registry): callback interface.
package com.mitac.callback;

import com.mitac.ble.SampleGattAttributes;

public interface MitacBLEStateChangeCallback {
    void onConnectionStateChange(SampleGattAttributes.EConnectStatus status, Error error);
}
