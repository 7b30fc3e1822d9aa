package pl.valradex.ecgcore.ekgdataprocessing;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ECGData {
    private int[] ecgDataInt;
    private ECGInfo ecgInfo;

    public ECGInfo getEcgInfo() {
        return ecgInfo;
    }

    public void setEcgInfo(ECGInfo ecgInfo) {
        this.ecgInfo = ecgInfo;
    }

    public void setEcgDataInt(int[] ecgDataInt) {
        this.ecgDataInt = ecgDataInt;
    }

    public static int[] ReadData(byte[] data, Context context) {
        // Data starts after a 128-byte header; len4 counts whole 4-byte samples, and any trailing
        // 1-3 bytes are ignored.
        int pos = 128;
        int len = data.length - pos;
        int len4 = Math.max(len, 0) / 4;
        int[] dataInt = new int[len4];

        for (int i = pos; i < (len4 * 4) + pos; i += 4) {
            int i1 = data[i] & 0xFF;
            int i2 = (data[i + 1] & 0xFF) << 8;
            int i3 = (data[i + 2] & 0xFF) << 16;
            int i4 = data[i + 3] << 24;
            // i / 4 - 32 maps byte offset 128 to index 0, since 128 / 4 = 32.
            dataInt[i / 4 - 32] = i1 + i2 + i3 + i4;
        }


        return dataInt;
    }

    public static float[] ReadData2(byte[] data, Context context) {
        int pos = 128;
        int len = data.length - pos;
        int len4 = Math.max(len, 0) / 4;
        float[] dataInt = new float[len4];

        for (int i = pos; i < (len4 * 4) + pos; i += 4) {
            int i1 = data[i] & 0xFF;
            int i2 = (data[i + 1] & 0xFF) << 8;
            int i3 = (data[i + 2] & 0xFF) << 16;
            int i4 = data[i + 3] << 24;
            dataInt[i / 4 - 32] = i1 + i2 + i3 + i4;
        }


        return dataInt;
    }

    public static float[] ReadDataWithoutHeader(byte[] data) {

        byte[] header = new byte[128];
        ByteArrayOutputStream byteArrayInputStream = new ByteArrayOutputStream();
        try {
            byteArrayInputStream.write(header);
            byteArrayInputStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Indexing below uses data, not the buffer built above, so the first 128 bytes of data are
        // still skipped.
        int pos = 128;
        int len = data.length - pos;
        int len4 = Math.max(len, 0) / 4;
        float[] dataInt = new float[len4];

        for (int i = pos; i < (len4 * 4) + pos; i += 4) {
            int i1 = data[i] & 0xFF;
            int i2 = (data[i + 1] & 0xFF) << 8;
            int i3 = (data[i + 2] & 0xFF) << 16;
            int i4 = data[i + 3] << 24;
            dataInt[i / 4 - 32] = i1 + i2 + i3 + i4;
        }


        return dataInt;
    }


}
