/*
 * Reads one channel of a recording file parsed by ValradexV2Reader. After the 17-byte file header,
 * channels are stored one after another. Each is a 1-byte name, a little-endian float base line,
 * then count little-endian float samples, so a channel's block spans 5 + 4 * count bytes. The
 * constructor reads only the name and base line into the public fields; samples are loaded on a
 * separate call.
 */
package pl.valradex.ecgcore.services.ValraDexStandard;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Chanel {
    private static final int HeaderLength = 17; // 1 byte + 2*short + 4 byte + bytes long
    private static final int ChannelHeaderLength = 1 + 4; // name + base line

    public Chanel(String absolutePath, int channelNumber, long count) throws IOException {
        chanelName = GetChannelName(channelNumber, absolutePath, count);
        baseLine = GetChannelBaseLine(channelNumber, absolutePath, count);
    }

    public byte GetChannelName(int chanelNumber, String absolutePath, long count) throws IOException {
        byte[] fileContent = new byte[1];
        long pointer = HeaderLength;
        // Example: with count 1000, channel 2 starts at 17 + 2 * 4005 = 8027, which is its name
        // byte.
        pointer += chanelNumber * (4 * count + ChannelHeaderLength);

        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(absolutePath, "r");
            f.seek((int) pointer);
            f.read(fileContent);
            f.close();
            return fileContent[0];
        } catch (IOException e) {
            // The caught exception is printed and replaced by a new IOException carrying no
            // message or cause.
            e.printStackTrace();
            throw new IOException();
        }
    }

    public float GetChannelBaseLine(int chanelNumber, String absolutePath, long count) throws IOException {
        byte[] fileContent = new byte[4];
        long pointer = HeaderLength;
        pointer += chanelNumber * (4 * count + ChannelHeaderLength);
        // The base line follows the one-byte name, at 8028 in the same example.
        pointer = pointer + 1;
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(absolutePath, "r");
            f.seek((int) pointer);
            f.read(fileContent);
            f.close();
            ByteBuffer wrapped = ByteBuffer.wrap(fileContent).order(ByteOrder.LITTLE_ENDIAN);
            float num = wrapped.getFloat();
            return num;
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException();
        }
    }

    /**
     * Samples start after the 5-byte channel header, at 8032 in that example. The file is opened,
     * read and closed again for each 4-byte sample, and I/O errors here propagate unchanged
     * instead of being printed and rewrapped.
     */
    public final float[] GetSameplesForChannel(int chanelNumber, String absolutePath, long count) throws IOException {
        long pointer = HeaderLength;
        pointer = pointer + (chanelNumber * (4 * count + ChannelHeaderLength));
        pointer = pointer + ChannelHeaderLength;
        float[] ret = new float[(int) count];
        for (int i = 0; i < count; i++) {
            byte[] fileContent = new byte[4];
            RandomAccessFile f = new RandomAccessFile(absolutePath, "r");
            f.seek((int) pointer);
            f.read(fileContent);
            f.close();
            ByteBuffer wrapped = ByteBuffer.wrap(fileContent).order(ByteOrder.LITTLE_ENDIAN);
            float num = wrapped.getFloat();
            ret[i] = num;
            pointer += 4;
        }
        return ret;
    }

    public float baseLine;
    public byte chanelName;


}
