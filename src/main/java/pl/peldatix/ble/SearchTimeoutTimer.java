/*
 * Ends a DiagnosisBLE scan after a delay, posting SEARCH_TIME_OUT only if the owner is still
 * searching.
 */
package pl.peldatix.ble;

import android.os.CountDownTimer;

class SearchTimeoutTimer extends CountDownTimer {
    private DiagnosisBLE owner;

    SearchTimeoutTimer(DiagnosisBLE owner, long millisInFuture) {
        // onTick does nothing, so the tick interval has no effect.
        super(millisInFuture, 99999);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (this.owner.searching) {
            this.owner.stopScanning();
            this.owner.postMessage(DiagnosisBLE.MessageType.SEARCH_TIME_OUT, "", "", DiagnosisBLE.DeviceType.UNKNOWN, 0);
        }
        return;
    }
}
