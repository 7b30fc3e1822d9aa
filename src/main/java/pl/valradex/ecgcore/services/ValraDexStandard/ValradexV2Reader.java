/*
 * Reads the header of a recording file and builds one Chanel per channel from it. The 17-byte
 * header holds, all little-endian, a version byte at offset 0, the sample rate as a short at 1,
 * the mv float at 3, the channel count as a short at 7 and, at 9, a long giving the samples per
 * channel. The path constructor calls the static getters in turn, each opening, reading and
 * closing the file. It then passes that per-channel sample count to every Chanel so each can
 * locate its block.
 */
package pl.valradex.ecgcore.services.ValraDexStandard;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ValradexV2Reader {

    private static final int HeaderLength = 17; // 1 byte + 2*short + 4 byte + bytes long
    private static final int ChannelHeaderLength = 1 + 4; // name + base line
    /**
     * 17 - 8 = 9: the long sample count occupies the last 8 bytes of the header.
     */
    private static final int StartOffsetLenght = HeaderLength - 8;


    public byte version;
    public int sampleRate;
    public float mv;
    public short channelsCount;
    public long lenght;
    private List<Chanel> chanels = new ArrayList<>();

    /**
     * Builds a reader without a file: version and lenght stay 0 and the channel list stays empty.
     */
    public ValradexV2Reader(int samplerate, float mv, short channelsCount) {
        sampleRate = samplerate;
        this.mv = mv;
        this.channelsCount = channelsCount;
    }

    public ValradexV2Reader(String absolutePath) throws IOException {
        version = GetVersion(absolutePath);
        sampleRate = GetSampleRate(absolutePath);
        mv = GetChannelMv(absolutePath);
        channelsCount = GetChannelCount(absolutePath);
        lenght = GetFileLenght(absolutePath);
        // Channels are created for indexes 0 to channelsCount - 1, so a list position matches the
        // channel number in the file; a count of 0 or below yields no channels.
        for (int i = 0; i < channelsCount; i++) {
            Chanel chanel = new Chanel(absolutePath, i, lenght);
            chanels.add(chanel);
        }
    }

    public static final byte GetVersion(String absolutePath) throws IOException {
        byte[] fileContent = new byte[1];
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(absolutePath, "r");
            f.read(fileContent);
            f.close();
            return fileContent[0];
        } catch (IOException e) {
            // Each getter prints the caught exception and throws a new IOException with no message
            // or cause.
            e.printStackTrace();
            throw new IOException();
        }
    }

    public static final int GetSampleRate(String absolutePath) throws IOException {
        byte[] fileContent = new byte[2];
        int offset = 1;
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(absolutePath, "r");
            f.seek(offset);
            f.read(fileContent);
            f.close();
            ByteBuffer wrapped = ByteBuffer.wrap(fileContent).order(ByteOrder.LITTLE_ENDIAN);
            // getShort is signed, so a stored rate above 32767 comes back negative once widened to
            // int.
            return wrapped.getShort();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException();
        }
    }

    public static final float GetChannelMv(String absolutePath) throws IOException {
        byte[] fileContent = new byte[4];
        int offset = 1 + 2;

        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(absolutePath, "r");
            f.seek(offset);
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

    public static final short GetChannelCount(String absolutePath) throws IOException {
        byte[] fileContent = new byte[2];
        int offset = 1 + 2 + 4;
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(absolutePath, "r");
            f.seek(offset);
            f.read(fileContent);
            f.close();
            ByteBuffer wrapped = ByteBuffer.wrap(fileContent).order(ByteOrder.LITTLE_ENDIAN);
            return wrapped.getShort();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException();
        }
    }

    public static final long GetFileLenght(String absolutePath) throws IOException {
        byte[] fileContent = new byte[Long.SIZE / Byte.SIZE];
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(absolutePath, "r");
            f.seek(StartOffsetLenght);
            f.read(fileContent);
            f.close();
            ByteBuffer wrapped = ByteBuffer.wrap(fileContent).order(ByteOrder.LITTLE_ENDIAN);
            return wrapped.getLong();

        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException();
        }
    }

    /**
     * Returns the reader's own list, so changes made by the caller affect this reader.
     */
    public List<Chanel> getChanels() {
        return chanels;
    }
}
