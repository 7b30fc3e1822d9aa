/*
 * Builds ECG recording files in one little-endian binary layout and writes each file whole, and
 * also offers helpers for appending, merging and naming folders. Each save overload gets its
 * target from SStorageDataECG.createFileToSaveExam. It then fills an in-memory buffer with a
 * 9-byte header, an 8-byte sample count and one block per channel, where a block is an id byte, a
 * float baseline and 4-byte float samples. The buffer reaches the file in a single write.
 * UpdateReadingFileDMT later patches the count and sample rate in place and appends more floats,
 * so it relies on that header layout staying fixed.
 */
package pl.valradex.ecgcore.services.ValraDexStandard;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.ECGSampleWecardioPlus;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.ekgdataprocessing.ECGData;
import pl.valradex.ecgcore.services.SStorageDataECG;

/**
 * Holds only static methods and no fields. The save overloads are static synchronized, so they
 * lock on the class and never build two files at the same time.
 */
public class SValraDexFileEcgStandard {

    /**
     * Single-channel save for float samples, using block id 0 and the caller's baseline. For 500
     * samples the file is 9 + 8 + 1 + 4 + 500 * 4 = 2022 bytes. data must be non-null, because its
     * size is read without a check.
     */
    public static synchronized String SaveFileValraDexStandard(Date timeStart, short sampleRate, float mV, short chanels, float baseLine, List<Float> data, Context context) throws IOException {
        File fileTemp = SStorageDataECG.createFileToSaveExam(context, 0, timeStart, AndroidUtils.getUUID(MyApplication.getContext()), SStorageDataECG.FolderECG, SStorageDataECG.FileEcg);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        saveHeader(byteArrayOutputStream, sampleRate, mV, chanels);
        // The count lands at offset 9, right after the header. It is stored as an 8-byte long even
        // though it comes from an int size. Channel blocks carry no length of their own, so this
        // is the only count in the file.
        byteArrayOutputStream.write(convertLongToByte(data.size()));
        byteArrayOutputStream.write(saveArray((byte) 0, data, baseLine));
        saveData(fileTemp, byteArrayOutputStream);
        return fileTemp.getAbsolutePath();
    }

    /**
     * Same single-channel layout, but the samples come from ECGData.ReadData applied to the raw
     * bytes. The returned ints are written as floats, and the stored count is the decoded length,
     * not data.length.
     */
    public static synchronized String SaveFileValraDexStandard(Date timeStart, short sampleRate, float mV, short chanels, float baseLine, byte[] data, Context context) throws IOException {
        File fileTemp = SStorageDataECG.createFileToSaveExam(context, 0, timeStart, AndroidUtils.getUUID(MyApplication.getContext()), SStorageDataECG.FolderECG, SStorageDataECG.FileEcg);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int[] en = ECGData.ReadData(data, context);
        saveHeader(byteArrayOutputStream, sampleRate, mV, chanels);
        byteArrayOutputStream.write(convertLongToByte(en.length));
        byteArrayOutputStream.write(saveArray((byte) 0, en, baseLine));
        saveData(fileTemp, byteArrayOutputStream);
        return fileTemp.getAbsolutePath();
    }

    /**
     * Decodes the int array as little-endian 16-bit pairs via ReadData, so the stored count is
     * half the input length. For example, 1000 ints give 500 samples, each written as a float.
     */
    public static synchronized String SaveFileValraDexStandardViatom(Date timeStart, short sampleRate, float mV, short chanels, float baseLine, int[] dataWavesShort, Context context) throws IOException {
        File fileTemp = SStorageDataECG.createFileToSaveExam(context, 0, timeStart, AndroidUtils.getUUID(MyApplication.getContext()), SStorageDataECG.FolderECG, SStorageDataECG.FileEcg);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        short[] en = ReadData(dataWavesShort, sampleRate);
        saveHeader(byteArrayOutputStream, sampleRate, mV, chanels);
        byteArrayOutputStream.write(convertLongToByte(en.length));
        byteArrayOutputStream.write(saveArray((byte) 0, en, baseLine));
        saveData(fileTemp, byteArrayOutputStream);
        new ValradexV2Reader(fileTemp.getAbsolutePath());
        return fileTemp.getAbsolutePath();
    }

    // Each pair of byte values (little endian) forms one short sample
    public static short[] ReadData(int[] data, int sampRate) {
        // Odd lengths drop the last element, since 5 / 2 = 3 samples. Only the low 8 bits of each
        // int survive the byte cast, so 0x1FF is read as 0xFF.
        short[] retArray = new short[data.length / 2];
        for (int i = 0; i < retArray.length; i++) {
            // Example: data {0x34, 0x12} gives 0x1234 = 4660. Data {0xFF, 0xFF} gives -1, because
            // the short is signed.
            retArray[i] = ByteBuffer.wrap(new byte[]{
                    (byte) data[2 * i], (byte) data[2 * i + 1]
            }).order(ByteOrder.LITTLE_ENDIAN).getShort();
        }
        return retArray;
    }

    /**
     * Six-lead save from Double lists, with the baseline fixed at 0 in every block and values
     * narrowed to float. L1 must be non-null, since its size is read unguarded and becomes the
     * file's count.
     */
    public static synchronized String SaveFileValraDexStandard(Date timeStart, short sampleRate, float mV, short chanels, ArrayList<Double> L1, ArrayList<Double> L2, ArrayList<Double> L3, ArrayList<Double> aVR, ArrayList<Double> aVL, ArrayList<Double> aVF, Context context) throws IOException {
        File fileTemp = SStorageDataECG.createFileToSaveExam(context, 0, timeStart, AndroidUtils.getUUID(MyApplication.getContext()), SStorageDataECG.FolderECG, SStorageDataECG.FileEcg);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        saveHeader(byteArrayOutputStream, sampleRate, mV, chanels);
        byteArrayOutputStream.write(convertLongToByte(L1.size()));
        byteArrayOutputStream.write(saveArray((byte) 1, L1, 0.0f));
        // Each later lead is optional: null or empty skips its block. Ids stay fixed, so a file
        // without L2 holds block 1 and then block 3. Block sizes are not checked against L1.
        if (L2 != null && L2.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 2, L2, 0.0f));
        if (L3 != null && L3.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 3, L3, 0.0f));
        if (aVR != null && aVR.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 4, aVR, 0.0f));
        if (aVL != null && aVL.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 5, aVL, 0.0f));
        if (aVF != null && aVF.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 6, aVF, 0.0f));
        saveData(fileTemp, byteArrayOutputStream);
        return fileTemp.getAbsolutePath();
    }


    /**
     * Same six-lead layout as the Double version, but with float lists and the caller's baseline
     * written into every block.
     */
    public static synchronized String SaveFileValraDexStandard(Date timeStart, short sampleRate, float mV, short chanels, float baseLine, List<Float> L1, List<Float> L2, List<Float> L3, List<Float> aVR, List<Float> aVL, List<Float> aVF, Context context) throws IOException {
        File fileTemp = SStorageDataECG.createFileToSaveExam(context, 0, timeStart, AndroidUtils.getUUID(MyApplication.getContext()), SStorageDataECG.FolderECG, SStorageDataECG.FileEcg);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        saveHeader(byteArrayOutputStream, sampleRate, mV, chanels);
        byteArrayOutputStream.write(convertLongToByte(L1.size()));
        byteArrayOutputStream.write(saveArray((byte) 1, L1, baseLine));
        if (L2 != null && L2.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 2, L2, baseLine));
        if (L3 != null && L3.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 3, L3, baseLine));
        if (aVR != null && aVR.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 4, aVR, baseLine));
        if (aVL != null && aVL.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 5, aVL, baseLine));
        if (aVF != null && aVF.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 6, aVF, baseLine));
        saveData(fileTemp, byteArrayOutputStream);
        return fileTemp.getAbsolutePath();
    }

    /**
     * Twelve-lead save in which V1..V6 take ids 1-6 and the limb leads take ids 7-12. V1 sets the
     * count and must be non-null. Every other list, L1 included, is skipped when it is null or
     * empty.
     */
    public static synchronized String SaveFileValraDexStandard(Date timeStart, short sampleRate, float mV, short chanels, float baseLine,
                                                             List<Float> V1, List<Float> V2, List<Float> V3, List<Float> V4, List<Float> V5, List<Float> V6,
                                                             List<Float> L1, List<Float> L2, List<Float> L3, List<Float> aVR, List<Float> aVL, List<Float> aVF,
                                                             Context context) throws IOException {
        File fileTemp = SStorageDataECG.createFileToSaveExam(context, 0, timeStart, AndroidUtils.getUUID(MyApplication.getContext()), SStorageDataECG.FolderECG, SStorageDataECG.FileEcg);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        saveHeader(byteArrayOutputStream, sampleRate, mV, chanels);
        byteArrayOutputStream.write(convertLongToByte(V1.size()));
        byteArrayOutputStream.write(saveArray((byte) 1, V1, baseLine));
        if (V2 != null && V2.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 2, V2, baseLine));
        if (V3 != null && V3.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 3, V3, baseLine));
        if (V4 != null && V4.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 4, V4, baseLine));
        if (V5 != null && V5.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 5, V5, baseLine));
        if (V6 != null && V6.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 6, V6, baseLine));
        if (L1 != null && L1.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 7, L1, baseLine));
        if (L2 != null && L2.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 8, L2, baseLine));
        if (L3 != null && L3.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 9, L3, baseLine));
        if (aVR != null && aVR.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 10, aVR, baseLine));
        if (aVL != null && aVL.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 11, aVL, baseLine));
        if (aVF != null && aVF.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 12, aVF, baseLine));
        saveData(fileTemp, byteArrayOutputStream);
        return fileTemp.getAbsolutePath();
    }

    /**
     * Takes three channels of device packets and flattens each one with getTotalRawSamples. It
     * then derives three more channels from the first two, so the file holds up to six blocks with
     * ids 1-6.
     */
    public static synchronized String SaveFileValraDexStandard(Date timeStart, short sampleRate, float mV, short chanels, float baseLine,
                                                             ArrayList<ECGSampleWecardioPlus> channelCh1, ArrayList<ECGSampleWecardioPlus> channelCh2, ArrayList<ECGSampleWecardioPlus> channelCh3,
                                                             Context context) throws IOException {
        File fileTemp = SStorageDataECG.createFileToSaveExam(context, 0, timeStart, AndroidUtils.getUUID(MyApplication.getContext()), SStorageDataECG.FolderECG, SStorageDataECG.FileEcg);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        saveHeader(byteArrayOutputStream, sampleRate, mV, chanels);
        List<Float> CH1 = getTotalRawSamples(channelCh1);
        List<Float> CH2 = getTotalRawSamples(channelCh2);
        List<Float> CH3 = getTotalRawSamples(channelCh3);
        // channelCh1..3 must be non-null for the flattening to work. If CH2 is shorter than CH1,
        // the derivation throws inside createNewChannelsWecardioPlus, which then returns null, and
        // the null checks below drop that block.
        List<Float> CH4 = createNewChannelsWecardioPlus(CH1, CH2, 4);
        List<Float> CH5 = createNewChannelsWecardioPlus(CH1, CH2, 5);
        List<Float> CH6 = createNewChannelsWecardioPlus(CH1, CH2, 6);

        // The count comes from CH1 alone; CH1's block is written even when it is empty.
        byteArrayOutputStream.write(convertLongToByte(CH1.size()));
        byteArrayOutputStream.write(saveArray((byte) 1, CH1, baseLine));
        if (CH2 != null && CH2.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 2, CH2, baseLine));
        if (CH3 != null && CH3.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 3, CH3, baseLine));
        if (CH4 != null && CH4.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 4, CH4, baseLine));
        if (CH5 != null && CH5.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 5, CH5, baseLine));
        if (CH6 != null && CH6.size() > 0)
            byteArrayOutputStream.write(saveArray((byte) 6, CH6, baseLine));

        saveData(fileTemp, byteArrayOutputStream);
        return fileTemp.getAbsolutePath();
    }

    /**
     * Aktualizuje plik ecg przez użyycie nowych wartościach odczytanych z kardiowizora
     *
     * @param data            nowe wartości przychodzące z kardiowizora
     * @param absolutPath     Ścieżka do pliku ecg
     * @param samplingRegular Częstotliwośc próbkowania
     * @return Czy zakończono poprawnie czy nie
     * @throws IOException
     */
    public static boolean UpdateReadingFileDMT(byte[] data, String absolutPath, short samplingRegular) throws IOException {
        // Reads the existing file's lenght through ValradexV2Reader and adds the number of newly
        // decoded samples. It then rewrites the count and the sample rate in place and appends the
        // new floats at the end of the file. The appended floats get no id or baseline prefix;
        // they sit directly after the last existing block.
        try {
            ValradexV2Reader readerFile = new ValradexV2Reader(absolutPath);
            long lenght = readerFile.lenght;
            float[] newData = ECGData.ReadDataWithoutHeader(data);
            long newLenght = lenght + newData.length;

            byte[] byteData = convertFloatListToByte(newData);
            byte[] arraySize = convertLongToByte(newLenght);
            byte[] arraySamplingRegular = convertShortToByte(samplingRegular);

            RandomAccessFile rafSize = new RandomAccessFile(absolutPath, "rw");
            // Offset 9 is where the count sits: 1 leading byte + 2 sample-rate bytes + 4 mV bytes
            // + 2 channel bytes. Written as 1 + 4 + 4, it still adds up to 9.
            long position = (long) 1 + 4 + 4;
            rafSize.seek(position);
            rafSize.write(arraySize);
            rafSize.close();

            RandomAccessFile rafSampleRegular = new RandomAccessFile(absolutPath, "rw");
            // Offset 1 is the sample-rate short, immediately after the leading byte.
            long position2 = (long) 1;
            rafSampleRegular.seek(position2);
            rafSampleRegular.write(arraySamplingRegular);
            rafSampleRegular.close();

            // Opening in append mode puts the new bytes after the current end without touching the
            // header that was just patched.
            final FileOutputStream fileOutputStream = new FileOutputStream(absolutPath, true);
            fileOutputStream.write(byteData);
            fileOutputStream.close();

            return true;
        } catch (IOException ioe) {
            System.err.println("IOException: " + ioe.getMessage());
            return false;
        }

    }

    /**
     * Writes four one-byte files, 0.txt to 3.txt, into the folder and appends each one to
     * endFile.txt in Downloads. It returns that file's path, or null if an IOException escapes.
     * With an empty or null path, createFolderToSaveExam is called with id 1, so the folder is
     * named "1".
     */
    public static String saveFileTest(String path) {
        String result = null;
        File folder;
        if (StringUtils.isEmptyOrNull(path)) {
            folder = createFolderToSaveExam(1, new Date(), "22212");
        } else {
            folder = new File(path);
        }
        ArrayList<File> files = new ArrayList<File>();
        String fileNameEnd = "endFile.txt";
        File fileEnd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                fileNameEnd);

        try {
            // createDataFile writes at each file's current end. On a second call, each of the four
            // files therefore holds two bytes and endFile.txt grows by eight bytes, from 4 to 12.
            for (int i = 0; i < 4; i++) {
                files.add(createDataFile(String.valueOf(i), new byte[]{(byte) i}, folder));
            }
            for (File f : files) {
                mergeFile(fileEnd, f);
            }

            File file = new File(fileEnd.getAbsolutePath());

            // The buffer is sized from the file length cast to int and filled by a single read
            // call.
            byte[] bFile = new byte[(int) file.length()];
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                fileInputStream.read(bFile);
                fileInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = file.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Writes data at the current end of folder/fileName.txt, creating the file if it is absent,
     * and returns the File. On an IOException it prints the error and returns null instead of
     * throwing.
     */
    public static File createDataFile(String fileName, byte[] data, File folder) throws IOException {

        File f = null;
        try {
            String fileNameTxt = fileName + ".txt";
            f = new File(folder, fileNameTxt);

            RandomAccessFile rafSampleRegular = new RandomAccessFile(f, "rw");
            long position2 = getSizeFile(f.getAbsolutePath());
            rafSampleRegular.seek(position2);
            rafSampleRegular.write(data);
            rafSampleRegular.seek(0);
        } catch (IOException e) {
            e.printStackTrace();
            f = null;
        }
        return f;
    }

    /**
     * Uses start time plus uuid as the folder name when examId is 0, and otherwise the id alone;
     * examId 7 gives Downloads/7. Missing parent folders are created. startTimeReading must be
     * non-null when examId is 0, because it gets formatted.
     */
    public static File createFolderToSaveExam(int examId, @Nullable Date startTimeReading, @NonNull String uuid) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String dirName;
        if (examId == 0) {
            String formattedStartTime = simpleDateFormat.format(startTimeReading);
            dirName = BuildFileName(formattedStartTime, uuid);
        } else
            dirName = String.valueOf(examId);

        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), dirName);
        if (!f.exists()) f.mkdirs();
        return f;
    }

    /**
     * Concatenates the DateTimeUtils.BuildDate output with uuid and strips every '-', ' ' and ':'.
     * A combined "12-30 10:05ab" becomes "12301005ab".
     */
    public static String BuildFileName(String startTimeReading, @NonNull String uuid) {
        return (DateTimeUtils.BuildDate(startTimeReading) + uuid).replace("-", "").replace(" ", "").replace(":", "");
    }


    /**
     * Appends the single byte 30 at the file's current end; write(int) keeps only the low 8 bits.
     * Returns true when the write succeeds, and false after printing any IOException.
     */
    public static boolean saveTempChanelData(File file) {
        try {
            RandomAccessFile rafSampleRegular = new RandomAccessFile(file, "rw");
            long position2 = getSizeFile(file.getAbsolutePath());
            rafSampleRegular.seek(position2);
            rafSampleRegular.write(30);
            rafSampleRegular.seek(0);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies copy onto the end of fileEnd in 1024-byte chunks until read reports end of file.
     * Returns true only after the whole copy completes. Returns false if either file cannot be
     * opened or a read or write fails.
     */
    public static boolean mergeFile(File fileEnd, File copy) {
        boolean result = false;
        try {
            FileInputStream fileInputStream = new FileInputStream(copy);
            FileOutputStream fileOutputStream = new FileOutputStream(fileEnd, true);
            byte[] buf1 = new byte[1024];
            int len1 = 0;
            while ((len1 = fileInputStream.read(buf1)) > 0) {
                fileOutputStream.write(buf1, 0, len1);
            }
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * File.length() is 0 for a missing file, so callers that seek to this position start writing a
     * new file at offset 0.
     */
    public static long getSizeFile(String absolutPath) throws IOException {
        File f = new File(absolutPath);
        return f.length();
    }


    /**
     * Builds a derived channel sample by sample over CH1's length. Channel 4 is -(CH1+CH2)/2,
     * channel 5 is CH1 minus half of CH2, and channel 6 is CH2 minus half of CH1. With CH1=2 and
     * CH2=4 these give -3, 0 and 3. Any other channel number, or any exception such as CH2 being
     * shorter, yields null.
     */
    private static List<Float> createNewChannelsWecardioPlus(List<Float> CH1, List<Float> CH2, int channel) {
        List<Float> ch1 = new ArrayList<>();
        try {
            switch (channel) {
                case (4):
                    for (int i = 0; i < CH1.size(); i++)
                        ch1.add(-1 * (CH1.get(i) + CH2.get(i)) / 2);
                    return ch1;
                case (5):
                    for (int i = 0; i < CH1.size(); i++)
                        ch1.add(CH1.get(i) - CH2.get(i) / 2);
                    return ch1;
                case (6):
                    for (int i = 0; i < CH1.size(); i++)
                        ch1.add(CH2.get(i) - CH1.get(i) / 2);
                    return ch1;
                default:
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Flattens packets in list order, so packets holding {1,2} and {3} give {1,2,3}. An empty
     * channel gives an empty list, which the caller skips for channels 2 and 3.
     */
    public static List<Float> getTotalRawSamples(ArrayList<ECGSampleWecardioPlus> channel) {
        List<Float> out = new ArrayList<Float>();

        for (ECGSampleWecardioPlus inner : channel) {
            for (int i = 0; i < inner.getSamples().length; i++)
                out.add(inner.getSamples()[i]);
        }
        return out;
    }

    /**
     * Replaces any existing content of the file with the whole buffer in one write. Nothing
     * reaches disk until every block has been built.
     */
    private static void saveData(File fileTemp, ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(fileTemp);
        fileOutputStream.write(byteArrayOutputStream.toByteArray());
        fileOutputStream.close();
    }

    /**
     * UpdateReadingFileDMT patches offsets 1 and 9, which follow from this exact field order.
     * Adding, removing or resizing a field here moves both offsets.
     */
    private static void saveHeader(ByteArrayOutputStream byteArrayOutputStream, short sampleRate, float mV, short chanels) throws IOException {
        byteArrayOutputStream.write(saveByte((byte) 2));
        byteArrayOutputStream.write(convertShortToByte(sampleRate));
        byteArrayOutputStream.write(convertFloatToByte(mV));
        byteArrayOutputStream.write(convertShortToByte(chanels));
    }

    /**
     * @param chanel l1,l2 etc ...
     * @param l       dane
     */
    private static byte[] saveArray(byte chanel, ArrayList<Double> l, float baseLine) {
        // A block is one id byte, a 4-byte baseline, then 4 bytes per sample, so 250 samples make
        // 1 + 4 + 1000 = 1005 bytes. Doubles are narrowed to float and lose precision beyond what
        // float holds.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(chanel);
        try {
            byteArrayOutputStream.write(convertFloatToByte(baseLine));
            byteArrayOutputStream.write(convertByteToFloatToByte(l));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }


    /**
     * @param chanel l1,l2 etc ...
     * @param l       dane
     */
    private static byte[] saveArray(byte chanel, short[] l, float baseLine) {
        // Each short converts to float exactly; for example, -1 is stored as -1.0f.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(chanel);
        try {
            byteArrayOutputStream.write(convertFloatToByte(baseLine));
            byteArrayOutputStream.write(convertShortListToByte(l));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * @param chanel l1,l2 etc ...
     * @param l       dane
     */
    private static byte[] saveArray(byte chanel, List<Float> l, float baseLine) {
        // Each Float is unboxed, so a null element throws a NullPointerException.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(chanel);
        try {
            byteArrayOutputStream.write(convertFloatToByte(baseLine));
            byteArrayOutputStream.write(convertFloatListToByte(l));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * @param chanel l1,l2 etc ...
     * @param l       dane
     */
    private static byte[] saveArray(byte chanel, float[] l, float baseLine) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(chanel);
        try {
            byteArrayOutputStream.write(convertFloatToByte(baseLine));
            byteArrayOutputStream.write(convertFloatListToByte(l));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * @param chanel l1,l2 etc ...
     * @param l       dane
     */
    private static byte[] saveArray(byte chanel, int[] l, float baseLine) {
        // Each int is converted to float before it is written, so values above 2^24 in magnitude
        // can round; 16777217 is stored as 16777216.0f.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(chanel);
        try {
            byteArrayOutputStream.write(convertFloatToByte(baseLine));
            byteArrayOutputStream.write(convertIntListToByte(l));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Byte order has no effect on a single byte; the value is simply wrapped in a one-element
     * array.
     */
    private static byte[] saveByte(byte value) {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(value);
        return buffer.array();
    }

    /**
     * Example: 500 (0x01F4) becomes the bytes F4 01.
     */
    private static byte[] convertShortToByte(short value) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(value).array();
        return buffer.array();
    }

    private static byte[] convertDoubleToByte(double value) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putDouble(value).array();
        return buffer.array();
    }


    private static byte[] convertIntToByte(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(value).array();
        return buffer.array();
    }

    /**
     * Example: a count of 500 becomes F4 01 00 00 00 00 00 00.
     */
    private static byte[] convertLongToByte(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(value).array();
        return buffer.array();
    }

    /**
     * Example: 1.0f is 0x3F800000 and is stored as 00 00 80 3F.
     */
    private static byte[] convertFloatToByte(float value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putFloat(value).array();
        return buffer.array();
    }

    /**
     * Writes each Double as a 4-byte little-endian float, so the output is 4 * size bytes. An
     * empty list gives an empty array.
     */
    private static byte[] convertByteToFloatToByte(ArrayList<Double> L1) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (int i = 0; i < L1.size(); i++) {
            float temp = L1.get(i).floatValue();
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putFloat(temp).array();
            byte[] array = buffer.array();
            try {
                outputStream.write(array);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * Appends 4 little-endian float bytes per element, in list order.
     */
    private static byte[] convertFloatListToByte(List<Float> L1) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (int i = 0; i < L1.size(); i++) {
            float temp = L1.get(i).floatValue();
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putFloat(temp).array();
            byte[] array = buffer.array();
            try {
                outputStream.write(array);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * Uses the same float encoding as the list version, applied after an int-to-float conversion.
     */
    private static byte[] convertIntListToByte(int[] L1) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (int i = 0; i < L1.length; i++) {
            float temp = L1[i];
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putFloat(temp).array();
            byte[] array = buffer.array();
            try {
                outputStream.write(array);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * Widens each short to float, so every sample takes 4 bytes instead of 2.
     */
    private static byte[] convertShortListToByte(short[] L1) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (int i = 0; i < L1.length; i++) {
            float temp = (float) L1[i];
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putFloat(temp).array();
            byte[] array = buffer.array();
            try {
                outputStream.write(array);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * The primitive-array twin of the List version; UpdateReadingFileDMT uses it to encode the
     * samples it appends.
     */
    private static byte[] convertFloatListToByte(float[] L1) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (int i = 0; i < L1.length; i++) {
            float temp = L1[i];
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putFloat(temp).array();
            byte[] array = buffer.array();
            try {
                outputStream.write(array);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputStream.toByteArray();
    }

}
