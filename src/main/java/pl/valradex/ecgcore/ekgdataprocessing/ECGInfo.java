package pl.valradex.ecgcore.ekgdataprocessing;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * The 128-byte header of a DMT ECG file (the device frame header from its byte 6 on, see
 * TaskFragmentEcgDimetek.CreateDataToSave): bytes 0-1 the sample rate (little-endian), bytes 2-6
 * the start of the recording as year - 2000, month, day, hour, minute.
 */
public class ECGInfo implements Serializable {
    private static final int HEADER_SIZE = 128;
    private static final int POS_SAMPLE_RATE = 0;
    private static final int POS_DATE = 2;

    private final byte[] header = new byte[HEADER_SIZE];
    private int sampleRate;
    private Date recordingDate = new Date(0);

    public ECGInfo(byte[] header) {
        System.arraycopy(header, 0, this.header, 0, Math.min(header.length, HEADER_SIZE));
    }

    /**
     * Reads the header from the start of the file.
     */
    public ECGInfo(String path) throws IOException {
        InputStream is = new FileInputStream(path);
        try {
            int read = 0;
            while (read < HEADER_SIZE) {
                int n = is.read(header, read, HEADER_SIZE - read);
                if (n < 0) {
                    throw new IOException("ECG file shorter than its header: " + path);
                }
                read += n;
            }
        } finally {
            is.close();
        }
    }

    /**
     * Decodes the header; each header byte is taken as (byte & mask), 255 reading them unsigned.
     */
    public void ParseECG(int mask) {
        sampleRate = (header[POS_SAMPLE_RATE] & mask) | ((header[POS_SAMPLE_RATE + 1] & mask) << 8);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + (header[POS_DATE] & mask), (header[POS_DATE + 1] & mask) - 1, header[POS_DATE + 2] & mask,
                header[POS_DATE + 3] & mask, header[POS_DATE + 4] & mask, 0);
        recordingDate = calendar.getTime();
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public Date getRecordingDate() {
        return recordingDate;
    }
}
