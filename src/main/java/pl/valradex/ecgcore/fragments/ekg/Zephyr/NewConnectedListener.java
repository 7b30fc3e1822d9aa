/*
 * Receives BioHarness Bluetooth packets and forwards their decoded values to a UI Handler as
 * Android Messages. When the base listener reports a connection, Connected fills a
 * PacketTypeRequest, builds a ZephyrProtocol over the client's comms link and registers an
 * anonymous packet listener. That listener switches on each packet's message ID. General packets
 * yield heart rate, respiration, skin temperature, posture and peak acceleration, each sent under
 * its own what code. ECG packets are unpacked by GetECGSamples into 63 samples, and summary
 * packets send their sequence number. Breathing, R-to-R and accelerometer packets are only
 * printed, unknown IDs are ignored, and every message goes to the second handler given to the
 * constructor.
 */
package pl.valradex.ecgcore.fragments.ekg.Zephyr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;

import zephyr.android.BioHarnessBT.BTClient;
import zephyr.android.BioHarnessBT.ConnectListenerImpl;
import zephyr.android.BioHarnessBT.ConnectedEvent;
import zephyr.android.BioHarnessBT.PacketTypeRequest;
import zephyr.android.BioHarnessBT.ZephyrPacketArgs;
import zephyr.android.BioHarnessBT.ZephyrPacketEvent;
import zephyr.android.BioHarnessBT.ZephyrPacketListener;
import zephyr.android.BioHarnessBT.ZephyrProtocol;

public class NewConnectedListener extends ConnectListenerImpl
{
    ByteArrayOutputStream mqttArray;
    /**
     * Incoming packet message IDs matched in ReceivedPacket; SUMMARY_MSG_ID is also reused as the
     * what code of the outgoing summary Message.
     */
    final int GP_MSG_ID = 0x20;
    final int BREATHING_MSG_ID = 0x21;
    final int ECG_MSG_ID = 0x22;
    final int RtoR_MSG_ID = 0x24;
    final int ACCEL_100mg_MSG_ID = 0x2A;
    final int SUMMARY_MSG_ID = 0x2B;
    private int GP_HANDLER_ID = 0x20;
    /**
     * Message what codes the UI handler receives for each decoded value; they start at 0x100,
     * above every packet ID, so they never collide with SUMMARY_MSG_ID (0x2B), which is also sent
     * as a what code.
     */
    private final int HEART_RATE = 0x100;
    private final int RESPIRATION_RATE = 0x101;
    private final int SKIN_TEMPERATURE = 0x102;
    private final int POSTURE = 0x103;
    private final int PEAK_ACCLERATION = 0x104;
    private final int ECG_SAMPLE = 0x105;
    private Handler _OldHandler = null;
    private Handler _aNewHandler= null;

    /**
     * Library parsers that extract fields from a packet's byte array; one instance of each is kept
     * and reused for every packet received.
     */
    private ConnectListenerImpl.GeneralPacketInfo GPInfo = new ConnectListenerImpl.GeneralPacketInfo();
    private ConnectListenerImpl.ECGPacketInfo  ECGInfoPacket = new ConnectListenerImpl.ECGPacketInfo();
    private ConnectListenerImpl.BreathingPacketInfo BreathingInfoPacket = new ConnectListenerImpl.BreathingPacketInfo();
    private ConnectListenerImpl.RtoRPacketInfo RtoRInfoPacket = new ConnectListenerImpl.RtoRPacketInfo();
    private ConnectListenerImpl.AccelerometerPacketInfo AccInfoPacket = new ConnectListenerImpl.AccelerometerPacketInfo();
    private ConnectListenerImpl.SummaryPacketInfo SummaryInfoPacket = new ConnectListenerImpl.SummaryPacketInfo();
    /**
     * Packet-type selection filled in by Connected and passed to the ZephyrProtocol constructor.
     */
    private PacketTypeRequest RqPacketType = new PacketTypeRequest();
    /**
     * handler goes to the base class and is kept in _OldHandler; _NewHandler is the target of
     * every message posted from received packets, so it must be non-null before packets arrive.
     */
    public NewConnectedListener(Handler handler,Handler _NewHandler) {
        super(handler, null);
        _OldHandler = handler;
        _aNewHandler = _NewHandler;
    }

    public void Connected(ConnectedEvent<BTClient> eventArgs) {
        System.out.println(String.format("Connected to BioHarness %s.", eventArgs.getSource().getDevice().getName()));

        // Requests general and ECG data and switches off breathing, R-to-R and event packets; all
        // flags are set before ZephyrProtocol is constructed with RqPacketType.
        RqPacketType.GP_ENABLE = true;
        RqPacketType.BREATHING_ENABLE = false;
        RqPacketType.LOGGING_ENABLE = false;
        RqPacketType.ECG_ENABLE = true;
        RqPacketType.RtoR_ENABLE = false;

        RqPacketType.EnableSummary(true);

        RqPacketType.EnableEvent(false);

        RqPacketType.EnableLogging(true);

        mqttArray = new ByteArrayOutputStream();
        // Each connection builds its own protocol and listener, bound to that client's comms link.
        ZephyrProtocol _protocol = new ZephyrProtocol(eventArgs.getSource().getComms(), RqPacketType);

        _protocol.SetGeneralPacket(false);

        _protocol.SetSummaryDataPacket(false);

        _protocol.addZephyrPacketEventListener(new ZephyrPacketListener() {

            public void ReceivedPacket(ZephyrPacketEvent eventArgs) {

                ZephyrPacketArgs msg = eventArgs.getPacket();
                msg.getCRCStatus();
                byte RcvdBytes = msg.getNumRvcdBytes();

                int MsgID = msg.getMsgID();
                // We send this message to the GUI which is listening.

                byte[] DataArray = msg.getBytes();

                System.out.print("Aktualny status " + RcvdBytes);
                // Every delivered packet is dispatched on its message ID; DataArray is the raw
                // packet body that each parser reads from.
                switch (MsgID) {
                    case GP_MSG_ID:
                        Message text1 = null;
                        Bundle b1 = null;
                        // Each measurement is posted as a separate Message with its own what code;
                        // heart rate goes in as an int under "HR", the others as strings.
                        int HRate = GPInfo.GetHeartRate(DataArray);
                        text1 = _aNewHandler.obtainMessage(HEART_RATE);
                        b1 = new Bundle();
                        b1.putInt("HR", HRate);
                        text1.setData(b1);
                        _aNewHandler.sendMessage(text1);

                        System.out.println("Heart Rate is "+HRate);

                        double RespRate = GPInfo
                                .GetRespirationRate(DataArray);
                        text1 = _aNewHandler.obtainMessage(RESPIRATION_RATE);
                        b1.putString("RespirationRate", String.valueOf(RespRate));
                        text1.setData(b1);
                        _aNewHandler.sendMessage(text1);

                        System.out.println("Respiration Rate is "+RespRate);

                        double SkinTempDbl = GPInfo.GetSkinTemperature(DataArray);
                        text1 = _aNewHandler.obtainMessage(SKIN_TEMPERATURE);
                        b1.putString("SkinTemperature", String.valueOf(SkinTempDbl));
                        text1.setData(b1);
                        _aNewHandler.sendMessage(text1);
                        System.out.println("Skin Temperature is "+SkinTempDbl);

                        int PostureInt = GPInfo.GetPosture(DataArray);
                        text1 = _aNewHandler.obtainMessage(POSTURE);
                        b1.putString("Posture", String.valueOf(PostureInt));
                        text1.setData(b1);
                        _aNewHandler.sendMessage(text1);
                        System.out.println("Posture is "+PostureInt);

                        double PeakAccDbl = GPInfo.GetPeakAcceleration(DataArray);
                        text1 = _aNewHandler.obtainMessage(PEAK_ACCLERATION);
                        b1.putString("PeakAcceleration", String.valueOf(PeakAccDbl));
                        text1.setData(b1);
                        _aNewHandler.sendMessage(text1);
                        System.out.println("Peak Acceleration is "+PeakAccDbl);

                        // The ROG status is only printed, never forwarded to the handler.
                        byte ROGStatus = GPInfo.GetROGStatus(DataArray);

                        System.out.println("ROG Status is "+ROGStatus);
                        break;

                    case BREATHING_MSG_ID:
                        System.out.println("Breathing Packet Sequence Number is "+BreathingInfoPacket.GetSeqNum(DataArray));
                        break;
                    case ECG_MSG_ID:
                        // The 63 unpacked samples travel as a short array under "ECGData" with
                        // what code ECG_SAMPLE.
                        short[] samples=GetECGSamples(DataArray);
                        Message text4 = null;
                        Bundle b4 = null;
                        text4 = _aNewHandler.obtainMessage(ECG_SAMPLE);
                        b4 = new Bundle();
                        b4.putShortArray("ECGData", samples);
                        text4.setData(b4);
                        _aNewHandler.sendMessage(text4);

                        System.out.println("ECG Packet Sequence Number is "
                                );

                        break;
                    case RtoR_MSG_ID:
                        System.out.println("R to R Packet Sequence Number is "
                                + RtoRInfoPacket.GetSeqNum(DataArray));
                        break;
                    case ACCEL_100mg_MSG_ID:
                        System.out.println("Accelerometry Packet Sequence Number is "
                                + AccInfoPacket.GetSeqNum(DataArray));
                        break;

                    // Summary packets forward only their sequence number, as an int under
                    // "MessagePacket"; with no break this case falls into default, which just
                    // breaks.
                    case SUMMARY_MSG_ID:
                        int messagePacket=SummaryInfoPacket.GetSeqNum(DataArray);
                        text1 = _aNewHandler.obtainMessage(SUMMARY_MSG_ID);
                        b1 = new Bundle();
                        b1.putInt("MessagePacket", messagePacket);
                        text1.setData(b1);
                        _aNewHandler.sendMessage(text1);
                        System.out.println("Summary Packet Sequence Number is "
                                + SummaryInfoPacket.GetSeqNum(DataArray));
                    default:
                        break;
                }

            }
        });

    }





    /**
     * Bytes are read least significant first: fifteen 5-byte groups (40 bits) give four samples
     * each, 60 in all, and a final 4 bytes (32 bits) give three more, so Payload must hold at
     * least 88 bytes (indices 9 to 87) or an ArrayIndexOutOfBoundsException is thrown; every
     * sample lies in 0..1023.
     */
    public short[] GetECGSamples(byte[] Payload)
    {
        // 10-bit samples packed four per five bytes, starting at payload offset 9
        short PayloadIndex=0;
        byte NumBitsPerECGSample = 10;
        short NumIterations4ECGdata =  15 ;
        short NumECGSamplesLeftover = 3;
        long PackedData;
        short ECGSample;
        short EcgSampleindex=0;
        byte NumECGSamplesPer5bytes = 0x04 ;

        // Sized for 15 × 4 + 3 = 63 samples.
        short[] _ECGSamples = new short[63];


        for (short i=0; i<NumIterations4ECGdata; i++)
        {
            // The first byte of a group supplies the low 8 bits of that group's first sample.
            PackedData = (long)(Payload[PayloadIndex+9] & 0xFF);
            PayloadIndex++;
            PackedData |= ( (long)(Payload[PayloadIndex+9] & 0xFF ) << 8 );
            PayloadIndex++;
            PackedData |= ( (long)(Payload[PayloadIndex + 9] & 0xFF ) << 16 );
            PayloadIndex++;
            PackedData |= ( (long)(Payload[PayloadIndex + 9] & 0xFF ) << 24 );
            PayloadIndex++;
            // The fifth byte is shifted by 24 and then by 8 more, landing in bits 32–39, so the
            // long holds all 40 bits of the group.
            PackedData |= ( (long)(Payload[PayloadIndex + 9] & 0xFF ) << 24 ) << 8;
            PayloadIndex++;

            for(short j=0; j < NumECGSamplesPer5bytes; j++)
            {
                // Keeps the low 10 bits, then shifts them out; e.g. leading bytes 0x01, 0x04 give
                // 0x0401, so this sample is 0x001 and, after the shift, the bit from 0x04 becomes
                // bit 0 of the next sample.
                ECGSample = (short) (0x3FF & PackedData) ;
                _ECGSamples[EcgSampleindex]=ECGSample;
                EcgSampleindex++;
                PackedData = (PackedData >> NumBitsPerECGSample);
            }
        }
        // The trailing bytes are at offsets 75 to 78 past the start; PayloadIndex stops at 77 and
        // the last byte is read through PayloadIndex+1, so 32 bits are packed for the three
        // leftover samples.
        PackedData = (long)(Payload[PayloadIndex+9] & 0xFF);
        PayloadIndex++;
        PackedData |= ( (long)(Payload[PayloadIndex+9] & 0xFF ) << 8 );
        PayloadIndex++;
        PackedData |= ( (long)(Payload[PayloadIndex + 9] & 0xFF ) << 16 );
        PackedData |= (long)(Payload[(short)(PayloadIndex+1) + 9] & 0xFF ) << 24;

        // Only three samples are taken, using 30 of the 32 bits; the top two bits are dropped.
        for(short j=0; j < NumECGSamplesLeftover; j++)
        {
            ECGSample = (short) (0x3FF & PackedData);
            _ECGSamples[EcgSampleindex]=ECGSample;
            EcgSampleindex++;
            PackedData = (PackedData >> NumBitsPerECGSample);
        }

        return _ECGSamples;
    }

}
