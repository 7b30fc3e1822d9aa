// Stand-in for the Viatom SDK (not served by any registry): an ECG record item as the app passes it around, read from
// the device's serial link; the device itself is not rebuilt. A record on the link is a 4-byte little-endian count of
// wave bytes, the time the record was taken on the device (8-byte little-endian milliseconds since the epoch), then the
// wave bytes (16-bit little-endian samples at SAMPLE_RATE); a count of 0 ends the device's list.
package com.viatom.azur.measurement;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class ECGInnerItem {
    public static final int SAMPLE_RATE = 500;

    private final Date time;
    private final int[] ecgData;

    private ECGInnerItem(Date time, int[] ecgData) {
        this.time = time;
        this.ecgData = ecgData;
    }

    /** The next record on the link, or null when the device's list has ended. */
    public static ECGInnerItem read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        int length = Integer.reverseBytes(data.readInt());
        if (length == 0) {
            return null;
        }
        Date time = new Date(Long.reverseBytes(data.readLong()));
        byte[] wave = new byte[length];
        data.readFully(wave);
        int[] ecgData = new int[length];
        for (int i = 0; i < length; i++) {
            ecgData[i] = wave[i] & 0xFF;
        }
        return new ECGInnerItem(time, ecgData);
    }

    /** When the record was taken on the device. */
    public Date getTime() {
        return time;
    }

    /** The wave bytes, one a value. */
    public int[] getECGData() {
        return ecgData;
    }
}
