// Stand-in for the Zephyr BioHarness BT SDK (not served by any registry): listener of received packets.
package zephyr.android.BioHarnessBT;

public interface ZephyrPacketListener {
    void ReceivedPacket(ZephyrPacketEvent eventArgs);
}
