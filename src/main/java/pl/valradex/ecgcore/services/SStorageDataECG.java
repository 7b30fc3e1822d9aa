/*
 * Stores and loads ECG and examination data for the app. It writes byte arrays, CSV text and
 * ValraDex-format files under the app's files directory, external storage or public Downloads, and
 * turns saved ECG files into Readings rows persisted with reading.save(). It keeps one pending
 * Readings as JSON in SharedPreferences and Java-serialises per-user statistics and reports under
 * the app data directory. Large exam files move in 1-based parts: saveFileExamService picks a
 * folder by type id and saveFileExamToInternalStorage writes, appends or finishes the file per
 * part, while ReadFileToSendPackage cuts a file into parts of the same size. All members are
 * static, so the only shared state is the static fields.
 */
package pl.valradex.ecgcore.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.Enums.EEkgType;
import com.example.Models.ReadingEventReport;
import com.example.Models.Readings;
import com.example.Models.Statistics;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.mitac.ble.ECGRawInfo;
import com.mitac.ble.MitacApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.ArrayUtils;
import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.Events.UserEvents;
import pl.valradex.ecgcore.Models.FileModel;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.ekgdataprocessing.ECGData;
import pl.valradex.ecgcore.ekgdataprocessing.ECGInfo;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.ValraDexStandard.ValradexV2Reader;
import pl.valradex.ecgcore.services.ValraDexStandard.SValraDexFileEcgStandard;

public class SStorageDataECG {

    public static Gson gson = new Gson();
    /**
     * Directory under the app's data dir holding one subfolder per lower-cased user name; the
     * statistics and report methods read and write there.
     */
    private static final String USERS = "users";
    private static final String DATA_LOGIN = "dataLogin";
    /**
     * File name, inside each user's folder, of the Java-serialised Statistics object.
     */
    private static final String DATA_STATISTIC = "DATA_STATISTIC";
    private static final String emergency = "emergency";
    /**
     * Login of the emergency account; getEmergencyId and readeEmergencyFile lower-case it before
     * querying UserItem.
     */
    public static final String EmergencyLogin = "EmerEmer";

    public static final String TempEcg = "tempEcg";

    /**
     * Folders relative to the external storage root; the two saveFileExamService overloads map
     * exam type ids 1 to 6 onto the first six of these in order.
     */
    public static String FolderTompography = "Carna Life Lite/Tomography";
    public static String FolderMagneticResonance = "Carna Life Lite/Magnetic Resonance";
    public static String FolderRtg = "Carna Life Lite/Rtg";
    public static String FolderKtg = "Carna Life Lite/Ktg";
    public static String FolderHearingTest = "Carna Life Lite/Hearing Test";
    public static String FolderDermatology = "Carna Life Lite/Dermatology";
    public static String FolderUsg = "Carna Life Lite/Usg";


    /**
     * Used under the app files dir by the ECG save methods, and under external storage when
     * saveFileECG is reached through type id 7.
     */
    public static String FolderECG = "ECG";
    public static String FolderCSV = "CSV";
    /**
     * Working folder under the files dir that setFolderPathToSDK passes to the SDK for both of its
     * folder arguments.
     */
    public static String FoldeTmp = "ValraDexTmp";
    public static String FileEcg = ".ECG";
    /**
     * Extension that createFileToSaveExam appends for CSV saves when the file id is 0.
     */
    public static String FileCSV = ".CSV";
    public static String FolderTempViatom = "TempViatom";
    public static String ValraDex = "ValraDex";

    /**
     * Byte size of every part but the last in ReadFileToSendPackage; part n starts at (n - 1)
     * times this value, so part 3 starts at byte 2,000,000.
     */
    public static int MAX_SIZE_BUFFOR = 1000000;


    /**
     * SharedPreferences file and key under which SaveFileTempECG keeps a single Readings as JSON;
     * a new save replaces the previous value.
     */
    public static final String TEMP = "TEMP";
    public static final String DATA = "DATA";

    /**
     * Builds an ECGInfo for the file, parses it with the argument 255 and wraps it in a new
     * ECGData, from which callers read the sample rate through getEcgInfo().
     */
    public static ECGData ReadFilesEcg(String absolutPath) throws IOException {
        ECGData ecgData = new ECGData();

        ECGInfo _ecgInfo = new ECGInfo(absolutPath);
        _ecgInfo.ParseECG(255);
        ecgData.setEcgInfo(_ecgInfo);
        return ecgData;
    }

    /**
     * Creates and saves a Readings row for an existing ECG file and returns true; only the DMT
     * type is handled, and any other type returns false without reading the file or saving
     * anything.
     */
    public static boolean saveEcgFileFromFile(String path, EEkgType typeEcg, int idPatient, boolean isEmergencyEcg) throws IOException {
        boolean result = true;
        ECGData ecg = null;
        switch (typeEcg) {
            case DMT:
                ecg = ReadFilesEcg(path);
                if (ecg == null) {
                    return false;
                }
                // The file length in bytes drives the recording duration computed below.
                long size = new File(path).length();
                Readings reading = new Readings();
                reading.setPatientId(idPatient);
                reading.setAndroidPath(path);
                reading.setDeviceId(1);
                reading.setFettle(0);
                reading.setSampleRate(ecg.getEcgInfo().getSampleRate());
                reading.setDeviceId(1);
                reading.setStatus("Status.New");

                reading.setSend(false);

                DataTime datatime = new DataTime();
                // Duration in whole seconds: subtract 128 from the byte size, divide by 4, then by
                // the sample rate. Example: 30,128 bytes at 250 Hz gives (30000 / 4) / 250 = 30.
                // Integer division drops partial seconds, and a sample rate of 0 makes the long
                // division throw ArithmeticException.
                datatime.setDataTime(((size - 128) /4) / (long)reading.getSampleRate());
                reading.setLength(datatime.getTimeToTimer());
                reading.setTmp(false);
                reading.setIsEmergency(isEmergencyEcg);
                // DateTimeUtils fills the start date and then the end date from the reading and
                // the computed duration, both before the row is saved.
                DateTimeUtils.SetStartReadingsDate(reading);
                DateTimeUtils.SetDateInGMTEndEcgFile(reading, datatime);
                reading.save();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Same steps as saveEcgFileFromFile but returns the saved Readings; DMT files are read through
     * ECGInfo, ALL files through ValradexV2Reader, and any other type returns null.
     */
    public static Readings saveGetEcgFromFile(String path, EEkgType typeEcg, int idPatient, boolean isEmergencyEcg) throws IOException {
        ECGData ecg = null;
        Readings reading;

        switch (typeEcg) {
            case DMT:
                ecg = ReadFilesEcg(path);
                if (ecg == null) {
                    return null;
                }
                long size = new File(path).length();
                reading = new Readings();
                reading.setPatientId(idPatient);
                reading.setAndroidPath(path);
                reading.setDeviceId(1);
                reading.setFettle(0);
                reading.setSampleRate(ecg.getEcgInfo().getSampleRate());
                reading.setDeviceId(1);
                reading.setStatus("Status.New");

                reading.setSend(false);

                DataTime datatime = new DataTime();
                datatime.setDataTime(((size - 128) /4) / (long)reading.getSampleRate());
                reading.setLength(datatime.getTimeToTimer());
                reading.setTmp(false);
                reading.setIsEmergency(isEmergencyEcg);
                DateTimeUtils.SetStartReadingsDate(reading);
                DateTimeUtils.SetDateInGMTEndEcgFile(reading, datatime);
                reading.save();
                return reading;
            case ALL:
                // For ALL the length and sample rate come from the reader's fields instead of
                // File.length and ECGInfo, and the device id is 12 instead of 1.
                ValradexV2Reader valraDex = new ValradexV2Reader(path);
                size = valraDex.lenght;
                reading = new Readings();
                reading.setPatientId(idPatient);
                reading.setAndroidPath(path);
                reading.setDeviceId(12);
                reading.setFettle(0);
                reading.setSampleRate(valraDex.sampleRate);
                reading.setStatus("Status.New");
                reading.setSend(false);
                DataTime datatime2 = new DataTime();
                // Same duration formula as the DMT branch, applied to the reader's length value.
                datatime2.setDataTime(((size - 128) /4) / (long)reading.getSampleRate());
                reading.setLength(datatime2.getTimeToTimer());
                reading.setTmp(false);
                reading.setIsEmergency(isEmergencyEcg);
                DateTimeUtils.SetStartReadingsDate(reading);
                DateTimeUtils.SetDateInGMTEndEcgFile(reading, datatime2);
                reading.save();
                return reading;

        }
        return null;
    } 

    /**
     * Sizes the buffer from File.length, which is 0 for a missing file, and prints read errors
     * instead of rethrowing them, so a failure returns the zero-filled buffer rather than
     * throwing.
     */
    public static byte[] ReadFilesByteArrat(String absolutPath, Context context) throws Exception {
        File file = new File(absolutPath);
        byte[] bFile = new byte[(int) file.length()];
        try {
            //convert file into array of bytes
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(bFile);
            fileInputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bFile;
    }

    public static long getSizeFile(String absolutPath) throws IOException {
        File file = new File(absolutPath);
        return file.length();
    }

    /**
     * Loads the file the same way as ReadFilesByteArrat, then decodes 16-bit samples from it.
     */
    public static int[] ReadFilesImedtrack(String absolutPath, Context context) throws Exception {
        File file = new File(absolutPath);
        byte[] bFile = new byte[(int) file.length()];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(bFile);
            fileInputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // For a file shorter than 4 bytes this getInt throws BufferUnderflowException before any
        // sample is decoded.
        ByteBuffer.wrap(bFile).order(ByteOrder.BIG_ENDIAN).getInt();
        // samples start after a 32-byte header, stored as inverted big-endian 16-bit values
        int[] dataInt = new int[bFile.length / 2];
        // i walks byte pairs from offset 32, and each pair lands at i / 2 - 16, so bytes 32 and 33
        // fill dataInt[0]. The array has bFile.length / 2 slots, so its last 16 stay 0 and an odd
        // trailing byte is ignored. Example: bytes 0x00 0x64 read as 100 and are stored as -100.
        for (int i = 32; i < dataInt.length * 2; i += 2) {
            try {
                byte[] sample = {bFile[i], bFile[i + 1]};
                dataInt[i / 2 - 16] = ByteBuffer.wrap(sample).order(ByteOrder.BIG_ENDIAN).getShort() * -1;
            } catch (Exception ex) {
                ex.fillInStackTrace();
                break;
            }
        }
        return dataInt;
    }

    //region SaveFile
    public static String SaveFileInternalStorageECGLive(byte[] data, @Nullable Date startTimeReading, @NonNull String uuid, Context context, int fileId) throws IOException {
        // Writes to ECG under the files dir. With fileId 0 the name comes from the start time, the
        // uuid and ".dat"; with any other fileId the name is just that number, with no extension.
        // Returns the absolute path, or null if opening or writing fails.
        File f = createFileToSaveExam(context, fileId, startTimeReading, uuid, FolderECG, ".dat");
        String returnString = null;
        try {
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(data);
                fos.close();
                returnString = f.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return returnString;
    }
    //endregion

    //region SaveFile
    public static String SaveFileInternalStorageECGFile(byte[] data, Context context, String nameFile) throws IOException {
        //create directory
        File f = new File(context.getFilesDir(), FolderECG);
        // Creates the ECG folder on first use; the caller names the file, and an existing file of
        // that name is overwritten.
        if (!f.exists()) {
            f.mkdirs();
        }
        String returnString = null;
        File file = new File(f, nameFile);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
                fos.close();
                returnString = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return returnString;
    }
    //endregion

    public static boolean isFileEcg(String absolutPath, Context context) {
        // Joins the argument to files/ECG, so despite the parameter name it must be a bare file
        // name. The ECG folder is created as a side effect.
        File f = new File(context.getFilesDir(), FolderECG);
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(f, absolutPath);
        return file.exists();
    }

    public static String SaveFileInternalStorageCSV(byte[] data, @Nullable Date startTimeReading, @NonNull String uuid, Context context, int fileId) throws IOException {
        // The name is built from the start time, the UUID returned by AndroidUtils and the .CSV
        // extension, with fileId fixed at 0, so startTimeReading must not be null.
        File f = createFileToSaveExam(context, 0, startTimeReading, AndroidUtils.getUUID(MyApplication.getContext()), FolderCSV, FileCSV);
        String returnString = null;
        try {
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(data);
                fos.close();
                returnString = f.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return returnString;
    }


    /**
     * Resolves the target file under the files dir but does not create it. With fileId 0, the
     * start time is formatted as yyyy-MM-dd'T'HH:mm:ss and passed to BuildFileName with the uuid
     * and extension, so a null start time makes format throw. Any other fileId becomes the whole
     * name, and time, uuid and extension are then left out.
     */
    public static File createFileToSaveExam(Context context, int fileId, @Nullable Date startTimeReading, @NonNull String uuid, String folder, String typeFile) {
        //create directory
        File f = new File(context.getFilesDir(), folder);
        if (!f.exists()) {
            f.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String newFileName;
        if (fileId == 0) {
            newFileName = BuildFileName(sdf.format(startTimeReading), uuid, typeFile);
        } else
            newFileName = String.valueOf(fileId);
        return new File(f, newFileName);
    }


    /**
     * Writes Downloads/<name>.pdf and replaces any existing file; a failure to open propagates as
     * an exception, while a failed write returns null.
     */
    public static String SaveFilePdf(byte[] data, String nameFile) throws IOException {
        String nameFileNew = nameFile + ".pdf";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), nameFileNew);
        FileOutputStream fos = new FileOutputStream(file);
        String returnString = null;
        try {
            fos.write(data);
            fos.close();
            returnString = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * Writes the string to Downloads/<name>.txt through an OutputStreamWriter, which uses the
     * platform default charset; returns the path, or null if the write fails.
     */
    public static String SaveFileEng(String data, String nameFile) throws IOException {
        String nameFileNew = nameFile + ".txt";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), nameFileNew);
        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter writer = new OutputStreamWriter(fos);
        String returnString = null;
        try {
            writer.append(data);
            writer.close();
            fos.flush();
            fos.close();
            returnString = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * Opens in append mode, so repeated calls add chunks to the end in call order and a missing
     * file is created; I/O failure returns false instead of throwing.
     */
    public static boolean UpdateReadingFile(byte[] data, String path) throws IOException {
        boolean result = true;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(path, true);
            //write to data output stream
            fos.write(data);
            fos.close();
        } catch (IOException ioe) {
            System.err.println("IOException: " + ioe.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * The parameter is a full path, not a bare name; the file there is overwritten and its
     * absolute path is returned, or null on failure.
     */
    public static String UpdateFileExternalStorageECG(byte[] data, String nameFile) throws IOException {
        String returnString = null;
        File file = new File(nameFile);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
                fos.close();
                returnString = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return returnString;
    }


    /**
     * Jackson turns the reading into JSON, which commit() stores synchronously under TEMP/DATA.
     * The method is synchronized on the class, so concurrent saves commit one after another. Any
     * failure, serialisation included, returns false.
     */
    public synchronized static boolean SaveFileTempECG(Context context, Readings reading) throws IOException {
        boolean result = false;

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonInString = objectMapper.writeValueAsString(reading);
            SharedPreferences sharedPref = context.getSharedPreferences(TEMP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(DATA, jsonInString);
            editor.commit();

            result = true;
        } catch (Exception ex) {
            String exr = ex.toString();
        }
        return result;
    }

    /**
     * Counterpart of SaveFileTempECG: returns null when nothing is stored or removeFileTemp has
     * blanked the value, and otherwise deserialises with Jackson, which throws on malformed JSON.
     */
    public static Readings ReadeTempFile(Context context) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        SharedPreferences sharedPref = context.getSharedPreferences(TEMP, Context.MODE_PRIVATE);
        String json = sharedPref.getString(DATA, "");
        if (StringUtils.isEmptyOrNull(json)) {
            return null;
        }

        return objectMapper.readValue(json, Readings.class);
    }

    /**
     * Clears by storing an empty string rather than removing the key; ReadeTempFile treats that as
     * absent. Both branches return true.
     */
    public static boolean removeFileTemp(Context context) throws IOException {
        SharedPreferences sharedPref = context.getSharedPreferences(TEMP, Context.MODE_PRIVATE);
        String te = sharedPref.getString(DATA, "");
        if (StringUtils.isEmptyOrNull(te)) {
            return true;
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(DATA, "");
        editor.commit();
        return true;
    }




    /**
     * Lists plain files in ECG at the external storage root with ".ECG" removed from their names;
     * replace removes every occurrence, not just a trailing one. A missing or unreadable folder
     * makes listFiles return null, and the list comes back empty.
     */
    public static List<String> readFilesStorageName() {
        List<String> filesName = new ArrayList<String>();
        File sdCard2 = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard2, "ECG");
        File[] files = dir.listFiles();
        if (files == null) {
            return filesName;
        }
        for (File f : files) {
            if (f.isFile()) {
                filesName.add(f.getName().replace(".ECG", ""));
            }
        }
        return filesName;
    }


    /**
     * Joins the BuildDate result, the uuid and the extension, then deletes every '-', space and
     * ':' from the whole string, so a uuid "ab-cd" contributes "abcd" while the dot of the
     * extension stays.
     */
    public static String BuildFileName(String time, @NonNull String uuid, String typeFile) {
        String date = DateTimeUtils.BuildDate(time);
        String name = date + uuid + typeFile;
        return name.replace("-", "").replace(" ", "").replace(":", "");
    }


    /**
     * Ensures dataDir/users exists; the per-user statistic and report methods create their own
     * subfolders with mkdirs, which also creates this parent.
     */
    public static void createUserFolder(Context context) {
        String absolutePath = context.getApplicationInfo().dataDir;
        //create directory
        File f = new File(absolutePath, USERS);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Looks up the emergency account by its lower-cased login and returns its server id; if the
     * lookup returns null this throws NullPointerException.
     */
    public static int getEmergencyId() {
        UserItem user = UserItem.getFromDatabase(EmergencyLogin.toLowerCase());
        return user.getIdServera();
    }

    /**
     * Posts the emergency account on the default EventBus as a UserEvents, the same event
     * readeAccesFile posts after a login, without checking the lookup for null.
     */
    public static void readeEmergencyFile() throws IOException {
        UserItem user = UserItem.getFromDatabase(EmergencyLogin.toLowerCase());
        EventBus.getDefault().post(new UserEvents(user));
    }


    /**
     * Reads back the Statistics from users/<lower-cased name>/DATA_STATISTIC, creating the user
     * folder if it is missing. A missing file, a corrupt stream or an unknown class is printed and
     * yields null, so callers must handle null before the first save.
     */
    public static Statistics ReadStatisticPerUserData(Context context, String userName) throws IOException {
        String absolutePath = context.getApplicationInfo().dataDir + "/" + USERS;
        //create directory
        File f = new File(absolutePath, userName.toLowerCase());
        if (!f.exists()) {
            f.mkdirs();
        }
        Statistics statistics = null;
        try {
            File files = new File(f, DATA_STATISTIC);
            FileInputStream fis = new FileInputStream(files);
            ObjectInputStream is = new ObjectInputStream(fis);
            statistics = (Statistics) is.readObject();
            is.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return statistics;
    }

    /**
     * Overwrites the user's DATA_STATISTIC with a Java-serialised Statistics; a
     * NotSerializableException or other I/O error is caught and printed. Lower-casing the name
     * makes any casing reach the same folder as ReadStatisticPerUserData.
     */
    public static void SaveStatisticPerUserData(Context context, String userNmae, Statistics statistics) throws IOException {
        String absolutePath = context.getApplicationInfo().dataDir + "/" + USERS;
        //create directory
        File f = new File(absolutePath, userNmae.toLowerCase());
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            File files = new File(f, DATA_STATISTIC);
            FileOutputStream accessFile = new FileOutputStream(files);
            ObjectOutputStream outputStream = new ObjectOutputStream(accessFile);
            outputStream.writeObject(statistics);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one report per id in a file named by the id inside the user's folder, next to
     * DATA_STATISTIC; saving the same id again replaces the earlier report.
     */
    public static void SaveStatisticPerOrder(Context context, String userNmae, ReadingEventReport raport, int id) throws IOException {
        String absolutePath = context.getApplicationInfo().dataDir + "/" + USERS;
        //create directory
        File f = new File(absolutePath, userNmae.toLowerCase());
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            File files = new File(f, String.valueOf(id));
            FileOutputStream accessFile = new FileOutputStream(files);
            ObjectOutputStream outputStream = new ObjectOutputStream(accessFile);
            outputStream.writeObject(raport);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the report that SaveStatisticPerOrder wrote for the same lower-cased user and id; an
     * absent or unreadable file returns null.
     */
    public static ReadingEventReport ReadStatisticPerOrder(Context context, String userNmae, int id) throws IOException {
        String absolutePath = context.getApplicationInfo().dataDir + "/" + USERS;
        //create directory
        File f = new File(absolutePath, userNmae.toLowerCase());
        if (!f.exists()) {
            f.mkdirs();
        }
        ReadingEventReport report = null;
        try {
            File files = new File(f, String.valueOf(id));
            FileInputStream fis = new FileInputStream(files);
            ObjectInputStream is = new ObjectInputStream(fis);
            report = (ReadingEventReport) is.readObject();
            is.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return report;
    }


    /**
     * Checks a login: PasswordHashService compares the password against the stored user, and only
     * on a match is UserEvents posted on the EventBus and true returned. Unknown users, wrong
     * passwords and hashing-algorithm errors all return false. The name is looked up as given,
     * while the emergency lookups lower-case theirs.
     */
    public static boolean readeAccesFile(String userName, String passwords) throws IOException {
        UserItem user = UserItem.getFromDatabase(userName);
        if (user != null) {
            boolean isCorrect = false;
            try {
                isCorrect = PasswordHashService.isCorrectPassword(passwords, user);
                if (isCorrect) {
                    EventBus.getDefault().post(new UserEvents(user));
                    return true;
                } else {
                    return false;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Routes an exam file part by type id: 1 tomography, 2 magnetic resonance, 3 Rtg, 4 Ktg, 5
     * hearing test, 6 dermatology; any other id throws IOException. Each target only picks its
     * folder and passes the part numbers on.
     */
    public static String saveFileExamService(Context context, int examTypeId, byte[] data, String fileName, int part, int countPart) throws IOException {
        String path = null;
        switch (examTypeId) {
            case 1:
                path = saveFileComputedTomography(context, data, fileName, part, countPart);
                break;
            case 2:
                path = saveFileMagneticResonanceImaging(context, data, fileName, part, countPart);
                break;
            case 3:
                path = saveFileRtg(context, data, fileName, part, countPart);
                break;
            case 4:
                path = saveFileKtg(context, data, fileName, part, countPart);
                break;
            case 5:
                path = saveFileHearingTest(context, data, fileName, part, countPart);
                break;
            case 6:
                path = saveFileDermatology(context, data, fileName, part, countPart);
                break;
            default:
                throw new IOException();

        }
        return path;
    }

    /**
     * Each of the six wrappers from here on differs only in the folder constant it hands to
     * saveFileExamToInternalStorage.
     */
    public static String saveFileComputedTomography(Context context, byte[] data, String fileName, int part, int countPart) throws IOException {
        String path = saveFileExamToInternalStorage(context, data, FolderTompography, fileName, part, countPart);
        return path;
    }

    public static String saveFileMagneticResonanceImaging(Context context, byte[] data, String fileName, int part, int countPart) throws IOException {
        String path = saveFileExamToInternalStorage(context, data, FolderMagneticResonance, fileName, part, countPart);
        return path;
    }

    public static String saveFileRtg(Context context, byte[] data, String fileName, int part, int countPart) throws IOException {
        String path = saveFileExamToInternalStorage(context, data, FolderRtg, fileName, part, countPart);
        return path;
    }

    public static String saveFileKtg(Context context, byte[] data, String fileName, int part, int countPart) throws IOException {
        String path = saveFileExamToInternalStorage(context, data, FolderKtg, fileName, part, countPart);
        return path;
    }

    public static String saveFileHearingTest(Context context, byte[] data, String fileName, int part, int countPart) throws IOException {
        String path = saveFileExamToInternalStorage(context, data, FolderHearingTest, fileName, part, countPart);
        return path;
    }

    public static String saveFileDermatology(Context context, byte[] data, String fileName, int part, int countPart) throws IOException {
        String path = saveFileExamToInternalStorage(context, data, FolderDermatology, fileName, part, countPart);
        return path;
    }

    /**
     * Picks the write mode from the 1-based part number: part 1 of several creates or overwrites
     * the file, later middle parts append, the last of several goes through
     * saveLastPackageExamFile, and a single part is written whole. Example with countPart 3: part
     * 1 writes, part 2 appends, part 3 takes the last-part path. A part above countPart also gets
     * a whole-file write. Parts must come in order for appended bytes to line up, and all targets
     * are under external storage, not the app's files dir.
     */
    public static String saveFileExamToInternalStorage(Context context, byte[] data, String folderName, String fileName, int part, int countPart) throws IOException {
        String path = null;

        if (part < countPart) {
            if (part == 1)
                path = saveFileExamNoPackage(data, folderName, fileName);
            else
                path = savePackageExamFile(data, folderName, fileName);
        } else {
            if (part == countPart && countPart != 1) {
                path = saveLastPackageExamFile(data, folderName, fileName);
            } else {
                path = saveFileExamNoPackage(data, folderName, fileName);
            }
        }
        return path;
    }

    public static String saveLastPackageExamFile(byte[] data, String folderName, String fileName) throws IOException {
        FileOutputStream writer = null;
        try {
            // The temp name is the text before the first dot, so "scan.part.dcm" uses "scan.tmp";
            // a name starting with a dot leaves an empty stem and the temp file is ".tmp".
            String newNameFile = fileName.split(Pattern.quote("."))[0];
            File folder = new File(Environment.getExternalStorageDirectory().toString(), folderName);
            // Both names are checked with fileInFolder before anything is written, so a name that
            // resolves outside the folder throws first.
            fileInFolder(folder, newNameFile + ".tmp");
            fileInFolder(folder, fileName);

            StringBuilder filename = new StringBuilder();
            filename.append(Environment.getExternalStorageDirectory().toString()).append("/").append(folderName).append("/").append(newNameFile).append(".tmp");
            writer = new FileOutputStream(filename.toString(), true);
            writer.write(data);
            writer.close();
            File file = new File(filename.toString());

            StringBuilder newFilename = new StringBuilder();
            newFilename.append(Environment.getExternalStorageDirectory().toString()).append("/").append(folderName).append("/").append(fileName);
            File newFile = new File(newFilename.toString());
            file.renameTo(newFile);

            return newFilename.toString();
        } catch (IOException ioe) {
            System.err.println("IOException: " + ioe.getMessage());
            // Any I/O error leaves as a new IOException with no message and no cause.
            throw new IOException();
        }
    }

    /**
     * Appends a middle part to the final file name; the folder must already exist, and
     * saveFileExamNoPackage creates it when part 1 is written first.
     */
    public static String savePackageExamFile(byte[] data, String folderName, String fileName) throws IOException {
        FileOutputStream writer = null;
        try {
            fileInFolder(new File(Environment.getExternalStorageDirectory().toString(), folderName), fileName);
            StringBuilder filename = new StringBuilder();
            filename.append(Environment.getExternalStorageDirectory().toString()).append("/").append(folderName).append("/").append(fileName);

            writer = new FileOutputStream(filename.toString(), true);
            writer.write(data);
            writer.close();

            return filename.toString();
        } catch (IOException ioe) {
            System.err.println("IOException: " + ioe.getMessage());
            throw new IOException();
        }
    }

    /**
     * Creates the folder under external storage if needed and writes the bytes as the whole file,
     * replacing any earlier content. A name outside the folder or a failed write is caught and
     * printed, and either returns null instead of a path.
     */
    public static String saveFileExamNoPackage(byte[] data, String folderName, String fileName) {
        String returnString = null;
        String root = Environment.getExternalStorageDirectory().toString();
        //create directory
        File f = new File(root, folderName);
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            File file = fileInFolder(f, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
                fos.close();
                returnString = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * Joins the name to the folder and compares canonical paths, so a name such as "../other" that
     * resolves outside the folder throws IOException. The separator added after the folder path
     * stops a sibling such as "Rtg2" from passing as inside "Rtg". The file itself is not created.
     */
    private static File fileInFolder(File folder, String fileName) throws IOException {
        File file = new File(folder, fileName);
        String folderPath = folder.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(folderPath)) {
            throw new IOException("File name outside of folder: " + fileName);
        }
        return file;
    }

    /**
     * Packs each FileModel path into a new zip in the external-storage folder, named by
     * buildZipName from the given date. Each entry is named by the file's base name only, so two
     * inputs with the same base name make putNextEntry throw a ZipException, which leaves as a
     * plain IOException. Contents are copied in 1 KB chunks.
     */
    public static String saveZipFiles(ArrayList<FileModel> files, String folderName, Date date) throws IOException {
        String root = Environment.getExternalStorageDirectory().toString();
        //create directory
        File f = new File(root, folderName);
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            File file = new File(f, buildZipName(date));
            FileOutputStream fos = new FileOutputStream(file);
            ZipOutputStream zos = new ZipOutputStream(fos);
            File[] localFiles = new File [files.size()];
            for (int i = 0; i< files.size(); i++){
                localFiles [i] = new File(files.get(i).getPath());
            }
            for (int i = 0; i < localFiles.length; i++) {
                byte[] buffer = new byte[1024];
                FileInputStream fis = new FileInputStream(localFiles[i]);
                zos.putNextEntry(new ZipEntry(localFiles[i].getName()));
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                zos.closeEntry();
                fis.close();
            }

            zos.close();

            return file.getAbsolutePath();
        } catch (IOException ioe) {
            ioe.fillInStackTrace();
            throw new IOException();
        }
    }

    /**
     * Names have one-second resolution, so two zips built within the same second get the same name
     * and the later one overwrites the earlier.
     */
    public static String buildZipName(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return dateFormat.format(date) + ".zip";
    }

    /**
     * Returns the 1-based part currentPackages of the file, with the same part numbering as
     * saveFileExamToInternalStorage. Middle parts are exactly MAX_SIZE_BUFFOR bytes from offset (n
     * - 1) * MAX_SIZE_BUFFOR, the last of several is the remainder, and a single part is the whole
     * file. Example: a 2,500,000-byte file in 3 parts gives 1,000,000, 1,000,000 and 500,000
     * bytes. Each call reads the whole file into memory.
     */
    public static byte[] ReadFileToSendPackage(int currentPackages, int countPackages, String path) throws IOException {
        try {
            int offSet = (currentPackages - 1) * MAX_SIZE_BUFFOR;
            File file = new File(path);
            byte[] filles;
            if (currentPackages < countPackages) {
                filles = new byte[MAX_SIZE_BUFFOR];
                byte[] fileArray = Files.toByteArray(file);
                System.arraycopy(fileArray, offSet, filles, 0, MAX_SIZE_BUFFOR);
            } else {
                if (currentPackages == countPackages && countPackages != 1) {
                    // The remainder uses the current file length, so the file must not change
                    // between parts; an offset past the end gives a negative size and
                    // NegativeArraySizeException.
                    int sizeArray = (int) file.length() - offSet;
                    filles = new byte[sizeArray];
                    byte[] fileArray = Files.toByteArray(file);
                    System.arraycopy(fileArray, offSet, filles, 0, sizeArray);
                } else {
                    filles = Files.toByteArray(new File(path));
                }
            }
            return filles;

        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException();
        }
    }


    /**
     * Creates ValraDexTmp under the files dir if it is missing and passes its absolute path as
     * both of the SDK's folder arguments.
     */
    public static void setFolderPathToSDK(MitacApi mApi, Context context) {
        File f = new File(context.getFilesDir(), FoldeTmp);
        if (!f.exists()) {
            f.mkdirs();
        }
        mApi.setFolderPath(f.getAbsolutePath(), f.getAbsolutePath());
    }


    /**
     * Reads mEcgResultOptFileName line by line, reports the line count through the optional
     * callback, then turns the lines into a ValraDex file through createCSVFileMiCore and returns
     * its path. The finally block deletes both the raw and the result files whether conversion
     * succeeds or fails, so a failed call cannot be repeated from the same files.
     */
    public static String writeToFile(ECGRawInfo _mecgRawInfo, Context context, OnFileLenght fileLenght) throws IOException {
        try {
            List<String> lineLeft = new ArrayList<>();

            readLineFile(_mecgRawInfo.mEcgResultOptFileName, lineLeft);
            if (fileLenght != null)
                fileLenght.fileSampleSize(lineLeft.size());
            String path = createCSVFileMiCore(_mecgRawInfo, lineLeft, context);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException();
        } finally {
            File file = new File(_mecgRawInfo.mEcgRawFileName);
            file.delete();

            File fileLEft = new File(_mecgRawInfo.mEcgResultOptFileName);
            fileLEft.delete();
        }
    }

    /**
     * Counts lines in mEcgResultFileName; a read error is printed and the lines read so far are
     * counted, which is none if the file could not be opened.
     */
    public static int getNumberOfSamplesMicore(ECGRawInfo _mecgRawInfo) {
        List<String> lineLeft = new ArrayList<>();
        try {
            readLineFile(_mecgRawInfo.mEcgResultFileName, lineLeft);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lineLeft.size();
    }

    /**
     * Every line is parsed with Float.valueOf, so a non-numeric line throws NumberFormatException,
     * which is not an IOException and passes through the catch below.
     */
    public static String createCSVFileMiCore(ECGRawInfo _mecgRawInfo,List<String> lineLeft, Context context) throws IOException {
        try {
            ArrayList<Float> data = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lineLeft.size(); i++) {
                data.add(Float.valueOf(lineLeft.get(i)));
            }

            Date date = new Date(_mecgRawInfo.mEcgStartTime);
            // Saves the samples in the ValraDex standard format with a fixed rate of 250 Hz. The
            // file's start time comes from mEcgStartTime.
            String pathValraDex = SValraDexFileEcgStandard.SaveFileValraDexStandard(date, (short) 250, 1f, (short) 1, 0f, data, context);
            return pathValraDex;
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            throw new IOException();

        }
    }

    /**
     * Joins the strings with no separator, so each item must carry its own line ending, then
     * writes them in the default charset to a CSV-folder file named from startExam and the device
     * UUID; startExam must not be null because it is formatted.
     */
    public static String createCSVFileZephyr(Date startExam, List<String> data, Context context) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            sb.append(data.get(i));
        }
        File file = createFileToSaveExam(context, 0, startExam, AndroidUtils.getUUID(MyApplication.getContext()), FolderCSV, FileCSV);
        Files.write(sb.toString(), file, Charset.defaultCharset());

        return file.getAbsolutePath();
    }

    /**
     * Clears the list first, so it holds only this file's lines even when reused, then adds each
     * line without its terminator. The stream is closed in finally, and an error while closing is
     * rethrown as a new IOException.
     */
    public static void readLineFile(String path, List<String> listeIndex) throws IOException {
        listeIndex.clear();
        InputStream instream = null;
        try {

            instream = new FileInputStream(path);
            if (instream != null) {
                InputStreamReader inputreader = new
                        InputStreamReader(instream);
                BufferedReader buffreader = new
                        BufferedReader(inputreader);
                String line;
                do {
                    line = buffreader.readLine();
                    if (line != null)
                        listeIndex.add(line);
                } while (line != null);

            }
        } finally {
            try {
                if (instream != null)
                    instream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw new IOException();
            }
        }

    }

    /**
     * One sample per line: only the text before the first ';' is used when there is one, it is
     * multiplied by i, and intValue truncates toward zero. Example: "0.0125;x" with i = 1000 gives
     * 12. A blank or non-numeric field throws NumberFormatException.
     */
    public static int[] readCSVData(String path, int i) throws IOException {
        ArrayList<Integer> data = new ArrayList<>();

        InputStream instream = null;
        try {
            instream = new FileInputStream(path);
            if (instream != null) {
                InputStreamReader inputreader = new
                        InputStreamReader(instream);
                BufferedReader buffreader = new
                        BufferedReader(inputreader);
                String line;
                do {
                    line = buffreader.readLine();
                    if (line != null) {
                        if (line.contains(";")) {
                            String[] parts = line.split(";");
                            Double sample = new Double(parts[0]) * i;
                            data.add(sample.intValue());
                        } else {
                            Double sample = new Double(line) * i;
                            data.add(sample.intValue());
                        }
                    }
                } while (line != null);
            }

        } finally {
            try {
                if (instream != null)
                    instream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw new IOException();
            }
        }

        return ArrayUtils.toPrimitive(data.toArray(new Integer[data.size()]));
    }

    /**
     * Same line format as readCSVData, but subtracts 513 from each value instead of scaling it
     * before truncation; "600" becomes 87 and "500.7" becomes -12.
     */
    public static int[] readZephyrData(String path) throws IOException {
        ArrayList<Integer> data = new ArrayList<>();

        InputStream instream = null;
        try {
            instream = new FileInputStream(path);
            if (instream != null) {
                InputStreamReader inputreader = new
                        InputStreamReader(instream);
                BufferedReader buffreader = new
                        BufferedReader(inputreader);
                String line;
                do {
                    line = buffreader.readLine();
                    if (line != null) {
                        if (line.contains(";")) {
                            String[] parts = line.split(";");
                            Double sample = new Double(parts[0]) - 513;
                            data.add(sample.intValue());
                        } else {
                            Double sample = new Double(line) - 513;
                            data.add(sample.intValue());
                        }
                    }
                } while (line != null);
            }

        } finally {
            try {
                if (instream != null)
                    instream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw new IOException();
            }
        }

        return ArrayUtils.toPrimitive(data.toArray(new Integer[data.size()]));
    }

    /**
     * Writes each value followed by a lone carriage return, with no line feed, to
     * Downloads/<path>.csv; path is a file name inside Downloads, not a full path, and empty data
     * gives an empty file.
     */
    public static String createCSVFileFloat(String path, List<Float> data) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                sb.append(data.get(i)).append("\r");

            }
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), path + ".csv");
            Files.write(sb.toString(), file, Charset.defaultCharset());
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            throw new IOException();
        }
    }

    /**
     * Double version of createCSVFileFloat with the same separator and location; values go through
     * Double.toString, so very small ones such as 0.0001 appear as 1.0E-4.
     */
    public static String createCSVFileDouble(String path, List<Double> data) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                sb.append(data.get(i)).append("\r");
            }
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), path + ".csv");
            Files.write(sb.toString(), file, Charset.defaultCharset());
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            throw new IOException();
        }
    }

    /**
     * Overload that writes no data: it maps type ids 1 to 6 to the same folders as the byte-array
     * version, adds 7 for the ECG folder, and returns a File inside that folder. Any other id
     * throws IOException.
     */
    public static File saveFileExamService(Context context, int examTypeId, String fileName) throws IOException {
        File path = null;
        switch (examTypeId) {
            case 1:
                path = saveFileComputedTomography(context, fileName);
                break;
            case 2:
                path = saveFileMagneticResonanceImaging(context, fileName);
                break;
            case 3:
                path = saveFileRtg(context, fileName);
                break;
            case 4:
                path = saveFileKtg(context, fileName);
                break;
            case 5:
                path = saveFileHearingTest(context, fileName);
                break;
            case 6:
                path = saveFileDermatology(context, fileName);
                break;
            case 7:
                path = saveFileECG(context, fileName);
                break;

            default:
                throw new IOException();

        }
        return path;
    }

    public static File saveFileComputedTomography(Context context, String fileName) throws IOException {
        File path = saveFileExamToInternalStorage(context, FolderTompography, fileName);
        return path;
    }

    public static File saveFileMagneticResonanceImaging(Context context, String fileName) throws IOException {
        File path = saveFileExamToInternalStorage(context, FolderMagneticResonance, fileName);
        return path;
    }

    public static File saveFileRtg(Context context, String fileName) throws IOException {
        File path = saveFileExamToInternalStorage(context, FolderRtg, fileName);
        return path;
    }

    public static File saveFileKtg(Context context, String fileName) throws IOException {
        File path = saveFileExamToInternalStorage(context, FolderKtg, fileName);
        return path;
    }

    public static File saveFileHearingTest(Context context, String fileName) throws IOException {
        File path = saveFileExamToInternalStorage(context, FolderHearingTest, fileName);
        return path;
    }

    public static File saveFileDermatology(Context context, String fileName) throws IOException {
        File path = saveFileExamToInternalStorage(context, FolderDermatology, fileName);
        return path;
    }

    public static File saveFileECG(Context context, String fileName) throws IOException {
        File path = saveFileExamToInternalStorage(context, FolderECG, fileName);
        return path;
    }

    /**
     * The folder is under external storage; this only resolves the file through
     * saveFileExamNoPackage.
     */
    public static File saveFileExamToInternalStorage(Context context, String folderName, String fileName) throws IOException {
        File path = null;
        path = saveFileExamNoPackage(folderName, fileName);
        return path;
    }

    /**
     * Creates the folder if needed and returns the checked File without creating it; a name
     * outside the folder is rethrown as an unchecked IllegalArgumentException, which passes
     * through callers that declare only IOException.
     */
    public static File saveFileExamNoPackage(String folderName, String fileName) {
        String root = Environment.getExternalStorageDirectory().toString();
        //create directory
        File f = new File(root, folderName);
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            return fileInFolder(f, fileName);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }


    /**
     * Callback through which writeToFile reports how many lines, one sample each, it read before
     * conversion.
     */
    public interface OnFileLenght {
        void fileSampleSize(long size);
    }
}
