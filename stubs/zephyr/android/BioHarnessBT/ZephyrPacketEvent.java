// Stand-in for the Zephyr BioHarness BT SDK (not served by any registry): the event that carries a received packet.
package zephyr.android.BioHarnessBT;

public class ZephyrPacketEvent {
    private final Object source;
    private final ZephyrPacketArgs packet;

    public ZephyrPacketEvent(Object source, ZephyrPacketArgs packet) {
        this.source = source;
        this.packet = packet;
    }

    public Object getSource() {
        return source;
    }

    public ZephyrPacketArgs getPacket() {
        return packet;
    }
}
