// Stand-in for the Zephyr BioHarness BT SDK (not served by any registry): keeps the request and listeners; packets reach the listeners only through received(), which no link calls here.
package zephyr.android.BioHarnessBT;

import java.util.ArrayList;
import java.util.List;

public class ZephyrProtocol {
    private final BTComms comms;
    private final PacketTypeRequest request;
    private final List<ZephyrPacketListener> listeners = new ArrayList<>();

    public ZephyrProtocol(BTComms comms, PacketTypeRequest request) {
        this.comms = comms;
        this.request = request;
    }

    public void SetGeneralPacket(boolean enable) {
        request.GP_ENABLE = enable;
    }

    public void SetSummaryDataPacket(boolean enable) {
        request.SUMMARY_ENABLE = enable;
    }

    public void addZephyrPacketEventListener(ZephyrPacketListener listener) {
        listeners.add(listener);
    }

    public void received(ZephyrPacketArgs packet) {
        for (ZephyrPacketListener listener : new ArrayList<>(listeners)) {
            listener.ReceivedPacket(new ZephyrPacketEvent(this, packet));
        }
    }
}
