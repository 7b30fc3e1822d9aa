// Stand-in for the Zephyr BioHarness BT SDK (not served by any registry): base of a connection listener, with readers of the packet payloads (sequence number at 0, time stamp 1-8, little-endian fields after it).
package zephyr.android.BioHarnessBT;

import android.os.Handler;

/**
 * Connected is empty. GeneralPacketInfo reads heart rate, respiration (tenths), skin temperature
 * (tenths), posture, peak acceleration (hundredths) and status from fixed little-endian payload
 * offsets. The other infos give only the sequence number.
 */
public class ConnectListenerImpl {
    protected final Handler handler;

    public ConnectListenerImpl(Handler handler, byte[] dataBytes) {
        this.handler = handler;
    }

    public void Connected(ConnectedEvent<BTClient> eventArgs) {
    }

    static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
    }

    public static class PacketInfo {
        public int GetSeqNum(byte[] payload) {
            return payload[0] & 0xFF;
        }
    }

    public static class GeneralPacketInfo extends PacketInfo {
        public int GetHeartRate(byte[] payload) {
            return u16(payload, 9);
        }

        public double GetRespirationRate(byte[] payload) {
            return u16(payload, 11) / 10.0;
        }

        public double GetSkinTemperature(byte[] payload) {
            return u16(payload, 13) / 10.0;
        }

        public int GetPosture(byte[] payload) {
            return (short) u16(payload, 15);
        }

        public double GetPeakAcceleration(byte[] payload) {
            return u16(payload, 19) / 100.0;
        }

        public byte GetROGStatus(byte[] payload) {
            return payload[payload.length - 1];
        }
    }

    public static class ECGPacketInfo extends PacketInfo {
    }

    public static class BreathingPacketInfo extends PacketInfo {
    }

    public static class RtoRPacketInfo extends PacketInfo {
    }

    public static class AccelerometerPacketInfo extends PacketInfo {
    }

    public static class SummaryPacketInfo extends PacketInfo {
    }
}
