/*
 * Stores a six-lead ECG recording as an XML file and reads it back. Each lead list is
 * Java-serialized, Base64-encoded and written as an attribute of one ECG_Data element, next to a
 * ReportData element holding the measurement time. Reading walks the XML with a pull parser and
 * reverses the steps, turning every sample into a Float. Helpers list stored .ecg files, turn a
 * file name back into a display date, parse bracketed number strings and fill in the fields of a
 * Readings object.
 */
package pl.valradex.ecgcore.fragments.ekg.Istel;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Xml;

import com.example.Enums.EEkgType;
import com.example.Models.Readings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.services.SStorageDataECG;

/**
 * Holds only static methods and no state, so it is never instantiated for its data.
 */
public class EcgIO extends Object {

    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted medium counts as writable; a read-only mount returns false here.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    private static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Reading, unlike writing, also accepts a medium mounted read-only.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    //Save recorded ECG to file
    public static String saveMeasurementFile(Date measurementDate, int sampleRate, ArrayList<Double> pointsL1,
                                             ArrayList<Double> pointsL2, ArrayList<Double> pointsL3,
                                             ArrayList<Double> pointsAVR, ArrayList<Double> pointsAVL,
                                             ArrayList<Double> pointsAVF, Context context) {

        // The same pattern is parsed in readMeasurementFile, so the two must be changed together
        // or the saved time cannot be read back.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String currentTime = simpleDateFormat.format(measurementDate);

        // The target file comes from SStorageDataECG, keyed by the measurement date and the device
        // id from AndroidUtils.getUUID.
        File file = SStorageDataECG.createFileToSaveExam(context,
                0, measurementDate, AndroidUtils.getUUID(MyApplication.getContext()), SStorageDataECG.FolderECG,
                SStorageDataECG.FileEcg);

        XmlSerializer serializer = Xml.newSerializer();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            serializer.setOutput(fileOutputStream, "UTF-8");
            serializer.startDocument(null, Boolean.valueOf(true));
            // Indentation only changes whitespace in the file; the parser reads the same
            // attributes either way.
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

            serializer.startTag(null, "ECG_Record");
            serializer.startTag(null, "ReportData");
            serializer.attribute(null, "ReportTime", currentTime.toString());
            serializer.endTag(null, "ReportData");

            serializer.startTag(null, "ECG_Data");
            serializer.attribute(null, "sampleRate", String.valueOf(sampleRate));
            // Each lead is written as Base64 of the serialized ArrayList<Double>, under the
            // attribute names that readMeasurementFile looks up.
            serializer.attribute(null, "L1", Base64.encodeToString(arrayListToBytes(pointsL1), Base64.DEFAULT));
            serializer.attribute(null, "L2", Base64.encodeToString(arrayListToBytes(pointsL2), Base64.DEFAULT));
            serializer.attribute(null, "L3", Base64.encodeToString(arrayListToBytes(pointsL3), Base64.DEFAULT));
            // The aVl and aVr attributes are written by name, so the parameter order (pointsAVR
            // before pointsAVL) does not swap them.
            serializer.attribute(null, "aVl", Base64.encodeToString(arrayListToBytes(pointsAVL), Base64.DEFAULT));
            serializer.attribute(null, "aVr", Base64.encodeToString(arrayListToBytes(pointsAVR), Base64.DEFAULT));
            serializer.attribute(null, "aVf", Base64.encodeToString(arrayListToBytes(pointsAVF), Base64.DEFAULT));


            serializer.endTag(null, "ECG_Data");

            serializer.endTag(null, "ECG_Record");
            serializer.endDocument();
            // The serializer is flushed before the stream is closed so that buffered output
            // reaches the file.
            serializer.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On any I/O failure the caller gets null instead of a path, so it must null-check the
            // result.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }


    //Read ECG from file
    public static Measurement readMeasurementFile(String filePath) {
        Measurement measurement = new Measurement();
        File file = new File(filePath);

        try {
            FileInputStream fileInputStream = new FileInputStream(file);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser choose one; the writer always declares UTF-8.
            parser.setInput(fileInputStream, null);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:

                        name = parser.getName();
                        // Tag names are matched case-insensitively, so "reportdata" would also be
                        // accepted.
                        if (name.equalsIgnoreCase("ReportData")) {
                            Date pardedData = DateTimeUtils.convertToDate(parser.getAttributeValue(null, "ReportTime"), "yyyy/MM/dd HH:mm:ss");
                            measurement.dateTime = pardedData;
                        } else if (name.equalsIgnoreCase("ECG_Data")) {
                            // A missing or non-numeric sampleRate throws NumberFormatException;
                            // the catch below handles only parser and I/O errors, so that
                            // exception reaches the caller.
                            int sampleReate = Integer.parseInt(parser.getAttributeValue(null, "sampleRate"));
                            measurement.sampleRate = sampleReate;

                            String sL1 = parser.getAttributeValue(null, "L1");
                            // Stored values are Doubles but come back as Floats, because
                            // bytesToArrayList narrows each element.
                            ArrayList<Float> pointsL1 = bytesToArrayList(Base64.decode(sL1, Base64.DEFAULT));
                            measurement.pointsL1 = pointsL1;

                            String sL2 = parser.getAttributeValue(null, "L2");
                            ArrayList<Float> pointsL2 = bytesToArrayList(Base64.decode(sL2, Base64.DEFAULT));
                            measurement.pointsL2 = pointsL2;

                            String sL3 = parser.getAttributeValue(null, "L3");
                            ArrayList<Float> pointsL3 = bytesToArrayList(Base64.decode(sL3, Base64.DEFAULT));
                            measurement.pointsL3 = pointsL3;

                            String savL = parser.getAttributeValue(null, "aVl");
                            ArrayList<Float> pointsAVL = bytesToArrayList(Base64.decode(savL, Base64.DEFAULT));
                            measurement.pointsAVL = pointsAVL;

                            String savR = parser.getAttributeValue(null, "aVr");
                            ArrayList<Float> pointsAVR = bytesToArrayList(Base64.decode(savR, Base64.DEFAULT));
                            measurement.pointsAVR = pointsAVR;

                            String savF = parser.getAttributeValue(null, "aVf");
                            ArrayList<Float> pointsAVF = bytesToArrayList(Base64.decode(savF, Base64.DEFAULT));
                            measurement.pointsAVF = pointsAVF;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        break;
                }
                // next() moves to the following event; the loop ends at END_DOCUMENT.
                eventType = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            // A parse or I/O error yields null, not a partially filled Measurement.
            measurement = null;
        }

        return measurement;
    }


    public static ArrayList<String> getFileList(String filePath) {
        ArrayList<String> names = new ArrayList<String>();
        File f = new File(filePath);
        // Matches the .ecg extension in any letter case.
        File[] files = f.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".ecg");
            }
        });

        // listFiles returns null when the path does not exist or is not a directory, so an empty
        // list is returned then.
        if (files == null) {
            return names;
        }

        for (File file : files) {
            names.add(file.getName());
        }


        // Sorted in descending order, ignoring case, so numeric names of equal length come out
        // with the largest number first.
        Collections.sort(names, Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));

        return names;
    }


    public static String stringDateFromFileName(String fileName) {
        String ret = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

            // Drops the last four characters, the ".ecg" extension, and expects the rest to be
            // epoch milliseconds; for example "12345.ecg" gives 12345.
            String sDateLong = fileName.substring(0, fileName.length() - 4);
            Long longDate = Long.valueOf(sDateLong);
            // Any failure, such as a non-numeric name or one shorter than four characters, is
            // swallowed and null is returned.
            ret = dateFormat.format(new Date(longDate));
        } catch (Exception e) {

        }
        return ret;
    }

    public static ArrayList<Float> arrayListFromString(String sArray) {
        // Strips every square bracket, then splits on commas; "[1.5, 2]" becomes "1.5" and " 2",
        // which parse to 1.5 and 2.0 because parseFloat ignores the surrounding spaces.
        String clean = sArray.replaceAll("\\[|\\]", "");
        String[] sArr = clean.split(",");

        ArrayList<Float> array = new ArrayList<Float>();
        for (String s : sArr) {
            // An empty list such as "[]" leaves one empty token, which makes parseFloat throw
            // NumberFormatException.
            float val = Float.parseFloat(s);
            array.add(val);
        }
        return array;
    }


    public static byte[] arrayListToBytes(ArrayList<Double> arrayList) {
        byte[] array = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(out);
            os.writeObject(arrayList);
            // Closing the object stream flushes its buffer into out, so toByteArray must come
            // after close.
            os.close();
            array = out.toByteArray();
        } catch (Exception ex) {

        }
        // Stays null if serialization fails.
        return array;
    }

    public static ArrayList<Float> bytesToArrayList(byte[] data) {
        ArrayList<Float> array = null;
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            ObjectInputStream is = new ObjectInputStream(in);
            // Accepts a list of any Number type, so the Double lists written by arrayListToBytes
            // decode without a cast error.
            ArrayList<?> raw = (ArrayList<?>) is.readObject();
            array = new ArrayList<Float>();
            for (Object o : raw) {
                array.add(((Number) o).floatValue());
            }
            is.close();
        } catch (Exception ex) {

        }
        // Returns null on any failure, including null or malformed input.
        return array;
    }

    /**
     * Synchronized on the class so that concurrent calls cannot fill the same Readings object at
     * the same time.
     */
    public static synchronized void SaveDataTest(int lenghtOftablique, Readings readings, int freq,
                                                 boolean isEmergency, OnEcgConnect onEcgConnect, String path) {
        // Runs only while the readings have no Android path yet; once the path is set, later calls
        // change nothing.
        if (StringUtils.isEmptyOrNull(readings.getAndroidPath())) {
            DataTime dt = new DataTime();
            // Integer division gives whole seconds: 2500 samples at a freq of 250 give 10, and
            // 2599 also give 10; a freq of zero throws ArithmeticException.
            dt.setDataTime(lenghtOftablique / freq);
            readings.setIsEmergency(isEmergency);
            readings.setDeviceId(14);
            readings.setFileFormatId(12);
            readings.setSampleRate(freq);
            readings.setTmp(false);
            readings.setStatus("Status.New");

            readings.setLength(dt.getTimeToTimer());
            readings.setAndroidPath(path);

            // Called after the length and path are set, with the same DataTime that supplied the
            // length.
            DateTimeUtils.SetDateInGMTEndEcgFile(readings, dt);

            // The listener is optional; without it the readings are only updated in place.
            if (onEcgConnect != null)
                onEcgConnect.setEcgFettel(EEkgType.ISTEL, readings);
        }
    }
}
