// Stand-in for the Mitac BLE SDK (not served by any registry): callback interface.
package com.mitac.callback;

import com.mitac.ble.MitacBleDevice;

public interface MitacDidDisconnectCallback {
    void didDisconnectFromWristBand(MitacBleDevice device, Error error);
}
