package pl.valradex.ecgcore.ekgdataprocessing;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.Events.EventDynamicGraph;
import pl.valradex.ecgcore.filters.FilterDefault01;

/**
 * Converts raw bytes received from a DMT device into ECG samples.
 */
public class DMTEcgConverter {
    /**
     * Byte offset of the little-endian 16-bit sample rate inside the frame header; readers need at
     * least offset + 2 bytes.
     */
    private static final int ECG_HEAD_POS_SAMPLE_RATE = 6;
    private int SampleRate;
    int ECG_HEAD_POS_ANALYSISABLE = 13;
    private int pos = 0;
    private boolean flag = false;
    private boolean flag2 = false;
    /**
     * Size matches the 128-byte frame that EcgaDataAvailableDMT consumes.
     */
    private byte[] sampleByte = new byte[128];
    ByteArrayOutputStream wholeBufferByt = new ByteArrayOutputStream();
    EcgDataGovernor.IEcgStateListener ecgStateListener;
    boolean start = true;
    int totalLenght = 0;
    DataTime time;
    Context context;
    FilterDefault01 filter;

    /**
     * Initializes a new instance of the class.
     *
     * @param ecgStateListener the ecg state listener
     * @param context          the context
     */
    public DMTEcgConverter(EcgDataGovernor.IEcgStateListener ecgStateListener, Context context) {
        this.ecgStateListener = ecgStateListener;
        this.context = context;
        time = new DataTime();
    }

    /**
     * Handles a byte received from the device.
     *
     * @param bytes the bytes
     */
    public void drawEcgSampe(int bytes) {
        // Every byte is buffered; the buffer is only cleared after a full 128-byte frame is
        // decoded, so it grows until then.
        wholeBufferByt.write(bytes);
        totalLenght++;
        DecodeFrame();
    }

    /**
     * Decode head of loaded ecg data and generate samples.
     */
    public void DecodeFrame() {
        // One byte arrives per call, so pos advances by one each time.
        int lenght = 1;
        int mod = pos % 128 + lenght;//how many bytes
        pos += lenght;
        // Once flag is set, flag2 stays true for the rest of the stream; before that it becomes
        // true only when exactly 64 bytes have been counted.
        if (!flag) {
            flag2 = pos == 64;
        }
        if (flag2) {
            flag = true;
            // The header is re-tried on each byte until a supported sample rate is read, after
            // which start is false and DecodeHead stops running.
            if (start)
                DecodeHead();
        }
        // Frames are emitted only once the stream is past the first 64 bytes and the buffer holds
        // exactly 128 bytes.
        if (flag2 && mod >= 128 && wholeBufferByt.size() == 128) {
            EcgaDataAvailableDMT(wholeBufferByt.toByteArray());
            wholeBufferByt.reset();
        }

    }

    private void DecodeHead() {
        // Needs bytes 6 and 7 for the short read below; with fewer bytes the call returns and is
        // retried on the next byte.
        if (wholeBufferByt.size() < ECG_HEAD_POS_SAMPLE_RATE + 2) {
            return;
        }
        ByteBuffer ecgByteBuffer = ByteBuffer.wrap(wholeBufferByt.toByteArray());
        ecgByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        SampleRate = ecgByteBuffer.getShort(ECG_HEAD_POS_SAMPLE_RATE);
        // Only 100, 200 or 400 are accepted; any other value leaves start true so later bytes can
        // still set the rate.
        if (SampleRate == 100 || SampleRate == 200 || SampleRate == 400) {
            if (start) {
                // Sets the process-wide rate shared through SignalSettings, and builds the filter
                // for this rate.
                SignalSettings.FS = SampleRate;
                filter = new FilterDefault01(context, SampleRate);
                EventBus.getDefault().post(new EventDynamicGraph(EventDynamicGraph.GraphEvent.setFilter, SampleRate));
                start = false;
            }
        }
    }

    /**
     * Decode head of loaded ecg data parameter.
     *
     * @param data the data containing the header
     * @return the sample rate, or 0 if it is not supported
     */
    public static int DecodeHead(byte[] data) {
        // Returns 0 for null or too-short input, the same value used for an unsupported rate.
        if (data == null || data.length < ECG_HEAD_POS_SAMPLE_RATE + 2) {
            return 0;
        }
        ByteBuffer ecgByteBuffer = ByteBuffer.wrap(data);
        ecgByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int SampleRate = ecgByteBuffer.getShort(ECG_HEAD_POS_SAMPLE_RATE);
        if (SampleRate != 100 && SampleRate != 200 && SampleRate != 400) {
            SampleRate = 0;
        }
        return SampleRate;
    }

    private void EcgaDataAvailableDMT(byte[] sender) {
        // Each sample is four little-endian bytes, giving 32 samples per 128-byte frame.
        for (int i = 0; i < 128; i += 4) {
            // Only the top byte is signed; the lower bytes are taken unsigned.
            int tmp1 = sender[i] & 0xFF;
            int tmp2 = (sender[i + 1] & 0xFF) << 8;
            int tmp3 = (sender[i + 2] & 0xFF) << 16;
            int tmp4 = sender[i + 3] << 24;
            int probka = tmp1 + tmp2 + tmp3 + tmp4;
            // Without a filter the sample is cut to 16 bits, so values outside the short range
            // wrap.
            int temp = filter != null ? filter.filterData((short) probka) : (short) (probka);

            // Elapsed seconds = samples before this frame / rate, e.g. 1152 bytes total at 200 Hz
            // gives (1024/4)/200 = 1 s.
            if (SampleRate != 0) {
                time.setDataTime(((totalLenght - 128) / 4) / SampleRate);
            }
            if (ecgStateListener != null)
                ecgStateListener.drawSignalsOnGraphs(new float[]{temp}, time.getTimeToTimer());
        }
    }

    /**
     * Gets sample rate.
     *
     * @return the sample rate
     */
    public int getSampleRate() {
        return SampleRate;
    }

    /**
     * The interface Decoder work.
     */
    public interface IDecoderWorkListener {

    }
}
