// Stand-in for the Mitac BLE SDK (not served by any registry): callback interface.
package com.mitac.callback;

public interface MitacSetInfoCallback {
    void didReceiveSetInfoFeedback(Error error);
}
