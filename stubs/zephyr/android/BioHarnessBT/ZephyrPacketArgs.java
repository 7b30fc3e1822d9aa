// Stand-in for the Zephyr BioHarness BT SDK (not served by any registry): one received packet.
package zephyr.android.BioHarnessBT;

public class ZephyrPacketArgs {
    private final int msgId;
    private final byte[] bytes;
    private final int crcStatus;

    public ZephyrPacketArgs(int msgId, byte[] bytes, int crcStatus) {
        this.msgId = msgId;
        this.bytes = bytes;
        this.crcStatus = crcStatus;
    }

    public int getMsgID() {
        return msgId;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public byte getNumRvcdBytes() {
        return (byte) bytes.length;
    }

    public int getCRCStatus() {
        return crcStatus;
    }
}
