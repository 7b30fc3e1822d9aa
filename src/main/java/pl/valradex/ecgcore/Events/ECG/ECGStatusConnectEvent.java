/*
 * Carries one EStatusConnect value, given to the constructor and read back through getDisconnect;
 * the field is package-private, so same-package code can also change it.
 */
package pl.valradex.ecgcore.Events.ECG;

import pl.valradex.ecgcore.enums.EStatusConnect;

public class ECGStatusConnectEvent {

    public EStatusConnect getDisconnect() {
        return disconnect;
    }

    public ECGStatusConnectEvent(EStatusConnect disconnect) {
        this.disconnect = disconnect;
    }

    EStatusConnect disconnect;
}
