// Stand-in for the Zephyr BioHarness BT SDK (not served by any registry): the byte link a protocol reads packets from; no link is opened here.
package zephyr.android.BioHarnessBT;

public class BTComms {
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }
}
