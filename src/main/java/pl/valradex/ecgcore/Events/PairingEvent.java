/*
 * Carries a pairing request flag together with the Intent it came with. Both are fixed at
 * construction and exposed only through getters.
 */
package pl.valradex.ecgcore.Events;

import android.content.Intent;

public class PairingEvent {
    private boolean pairingRequest;
    private Intent intent;

    public PairingEvent(boolean isPair, Intent i){
        pairingRequest = isPair;
        intent = i;
    }

    public boolean getPairingRequest(){ return pairingRequest; }
    public Intent getPairingIntent(){ return intent; }
}
