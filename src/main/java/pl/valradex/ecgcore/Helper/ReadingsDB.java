/*
 * Persists and loads ECG readings and per-user exam-type settings in the local ActiveAndroid
 * SQLite store. Incoming server readings go through the AddReadingsDatabase methods. These upsert
 * child descriptions and events by server id, then either merge into the stored Readings row
 * through UpdateReadings or UpdateReadingsReadFile, or insert a new row, with raw ContentValues in
 * the batch, Lite and SaveNewReading paths. A merge can write the signal bytes to internal storage
 * and keep the returned path in AndroidPath, which the not-sent blob queries later require. The
 * remaining methods are selects over Readings, ExamFileDB and UserExamDB, plus conversion between
 * UserExamDB rows and PatientExamTypeSettings.
 */
package pl.valradex.ecgcore.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EExamTypes;
import com.example.Models.ExamFileDB;
import com.example.Models.MqttPackageToReading;
import com.example.Models.PatientExamTypeSettings;
import com.example.Models.ReadingDescription;
import com.example.Models.ReadingEvent;
import com.example.Models.Readings;
import com.example.Models.UserExamDB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.valradex.ecgcore.TaskFragments.TaskFragmentExamFile;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SStorageDataECG;

public class ReadingsDB {

    /**
     * Upserts a batch of server readings in one ActiveAndroid transaction. For each reading it
     * upserts the descriptions and events by server id, marks the reading sent and saves its
     * device. It then matches the reading by IdServer and merges it through UpdateReadings or
     * inserts it through SaveNewReading. An exception from any reading lands in the single catch
     * before setTransactionSuccessful, so endTransaction rolls back the whole batch rather than
     * storing part of it.
     */
    public static void AddReadingsDatabase(ArrayList<Readings> myObjects, Context context) {

        ActiveAndroid.beginTransaction();
        try {


            for (Readings r : myObjects) {

                if (r.getReadingDescriptions() != null 
                        && r.getReadingDescriptions().size() > 0) {
                    
                    for (ReadingDescription rd : r.getReadingDescriptions()) {
                        // Matching on the server id means a description received again updates the
                        // row stored the first time instead of adding a second copy.
                        ReadingDescription RdsUpdate = ReadingsDescriptionDB.getOneElement(rd.getIdSerwer());
                        if (RdsUpdate != null) {
                            ReadingsDescriptionDB.UpdateReadingsDescription(RdsUpdate, rd);
                        } else {
                            ReadingsDescriptionDB.saveNewReadingDescription(rd);
                        }
                    }
                }

                if (r.getReadingEvents() != null && r.getReadingEvents().size() > 0){
                    for (ReadingEvent re : r.getReadingEvents()) {

                        // Events follow the same server-id upsert as descriptions, so repeated
                        // downloads of the same reading do not duplicate its events.
                        ReadingEvent ReEvUpdate = ReadingEventDB.getOneElement(re.getIdSerwer());
                        if (ReEvUpdate != null) {
                            ReadingEventDB.UpdateReadingsEvent(ReEvUpdate, re);
                        }
                        else {
                            ReadingEventDB.saveNewReadingEvent(re);
                        }
                    }
                }
                // Set before the merge or insert so the stored row ends up with send true:
                // UpdateReadings copies isSend from this object, and SaveNewReading writes it into
                // the send column.
                r.setSend(true);

                if (r.getDevice() != null) {
                    // The device is saved on its own here; UpdateReadings afterwards only assigns
                    // it to the stored row, and SaveNewReading does not write it at all.
                    r.getDevice().save();
                }

                // IdServer is the match key: a stored row with the same server id is updated in
                // place; otherwise a new row is inserted with raw SQL.
                Readings readings = new Select().from(Readings.class).where("IdServer =?", r.getIdSerwer()).executeSingle();
                if (readings != null) {
                    UpdateReadings(readings, r, context);
                } else {

                    SaveNewReading(r);
                }


            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            // The exception is discarded and the method returns normally; because
            // setTransactionSuccessful was skipped, endTransaction in the finally block rolls back
            // every reading of the batch.
            ex.toString();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }



    /**
     * Same IdServer upsert as the batch method, but new rows are written straight through
     * SQLiteDatabase.insert, and descriptions, events and the device are not stored. The inserted
     * row gets a null data column, no AndroidPath, and no send, Lock, TMP or IsInverted values.
     * The signal bytes therefore are not kept for new rows here, while existing rows still pass
     * through UpdateReadings, which can write them to a file.
     */
    public static void AddReadingsDatabaseLite(ArrayList<Readings> myObjects, Context context) {

        SQLiteDatabase db = Cache.openDatabase();

        db.beginTransaction();
        try {


            for (Readings r : myObjects) {

                ContentValues values;
                Readings readings = new Select().from(Readings.class).where("IdServer =?", r.getIdSerwer()).executeSingle();
                // Marked before the branch, but only the update path reads it: the ContentValues
                // built for the insert have no send column.
                r.setSend(true);
                if (readings != null) {
                    UpdateReadings(readings,r, context);
                } else {
                    values = new ContentValues();
                    values.put("IdServer", r.getIdSerwer());
                    values.put("OrderId", r.getOrderId());
                    values.put("OrderMedicalFacilityName", r.getOrderMedicalFacilityName());
                    values.put("OrderDateTime", r.getOrderDateTime());
                    values.put("OrderMaxDescriptionTime", r.getOrderMaxDescriptionTime());
                    values.put("ReadingAddDate", r.getReadingAddDate());
                    // getTime on a null start, add-to-base or create date throws
                    // NullPointerException, and the outer catch then rolls back the whole batch,
                    // not just this reading.
                    values.put("ReadingStartDate", r.getReadingStartDate().getTime());
                    values.put("ReadingEndDate", r.getReadingEndDate());
                    values.put("PatientId", r.getPatientId());
                    values.put("OrderTypeId", r.getOrderTypeId());
                    values.put("DataPath", r.getDataPath());
                    values.put("ExamFileName", r.getExamFileName());
                    values.put("Type", r.getType());
                    values.put("Status", r.getStatus());
                    values.put("Comment", r.getComment());
                    values.put("PaperOffsetSpeed", r.getPaperOffsetSpeed());
                    values.put("Gain", r.getGain());
                    values.put("DeviceId", r.getDeviceId());
                    values.put("CanBeChanged", r.isCanBeChanged());
                    values.put("DoctorIdInExam", r.getDoctorIdInExam());
                    values.put("DoctorUuid", r.getDoctorUuid());
                    values.putNull("data");
                    values.put("LastUpdateDate", r.getLastUpdateDate());
                    // LastUpdateDate is kept both as the server text and, when it parses with this
                    // pattern, as epoch milliseconds in LastUpdateDateFormat. A null parse result
                    // leaves that column out of the insert.
                    Date lastUpdate = DateTimeUtils.convertToDate(r.getLastUpdateDate(), "yyyy-MM-dd'T'HH:mm:ss");
                    if (lastUpdate != null) {
                        values.put("LastUpdateDateFormat", lastUpdate.getTime());
                    }
                    values.put("IsEmergency", r.IsEmergency());
                    values.put("PreinterpretedRecognition", r.getPreinterpretedRecognition());
                    values.put("ConfirmRecognition", r.getConfirmRecognition());
                    values.put("IsProcessed", r.isIsProcessed());
                    values.put("VersionOfTheAlgorithm", r.getVersionOfTheAlgorithm());
                    values.put("SourceFilename", r.getSourceFilename());
                    values.put("Length", r.getLength());
                    values.put("PatientDisplayName", r.getPatientDisplayName());
                    values.put("PatientPesel", r.getPatientPesel());
                    values.put("IsDescribed", r.isIsDescribed());
                    values.put("AreAllEventsConfirmed", r.isAreAllEventsConfirmed());
                    values.put("Fettle", r.getFettle());
                    values.put("ContainsAnyAlarmEvent", r.getContainsAnyAlarmEvent());
                    values.put("IsSentToDescription", r.isSentToDescription());
                    values.put("SampleRate", r.getSampleRate());
                    values.put("ContainsReport", r.isContainsReport());
                    values.put("ReadingRootId", r.getReadingRootId());
                    values.put("ContainsAnyReport", r.isContainsAnyReport());
                    values.put("MedicalFacilityId", r.getMedicalFacilityId());
                    values.put("EndDescriptionDate", r.getEndDescriptionDate());
                    values.put("IsDisplayedInUserList", r.IsDisplayedInUserList());
                    values.put("IsFromOrder", r.IsFromOrder());
                    values.put("IsRootToOrders", r.getIsRootToOrders());
                    values.put("IsDemo", r.IsDemo());
                    values.put("IsCanceled", r.IsCanceled());
                    values.put("IsDeleted", r.IsDeleted());
                    values.put("ApplicationVersion", r.getApplicationVersion());
                    values.put("ReadingTypeId", r.getReadingTypeId());
                    values.put("FileFormatId", r.getFileFormatId());
                    values.put("ExamId", r.getExamId());
                    values.put("AddToBaseDate", r.getAddToBaseDate().getTime());
                    values.put("CreateByUser", r.getCreateByUser());
                    values.put("CreateDate", r.getCreateDate().getTime());
                    values.put("DeviceTypeId", r.getDeviceTypeId());
                    values.put("DrugTaken", r.getDrugTaken());
                    values.put("ModifedByUser", r.getModifedByUser());
                    values.put("MoodId", r.getMoodId());
                    values.put("Opened", r.isOpened());
                    values.put("PdfEnable", r.isPdfEnable());
                    values.put("SentToDescription", r.isSentToDescription());
                    values.put("HasUnknownEvents", r.isHasUnknownEvents());
                    values.put("PdfPath", r.getPdfPath());
                    values.put("ExamUuid", r.getExamUuid());

                    // The exam file row is inserted before the reading in the same transaction, so
                    // an exception while building either row rolls back both.
                    if (r.getExamFile() != null) {
                        ContentValues exam = new ContentValues();
                        exam.put("IdServer", r.getExamFile().getIdServer());
                        exam.put("PatientId", r.getExamFile().getPatientId());
                        exam.put("ExamType", r.getExamFile().getExamType());
                        exam.put("Mood", r.getExamFile().getMood());
                        exam.put("DrugTaken", r.getExamFile().getDrug());
                        exam.put("Comment", r.getExamFile().getComment());
                        exam.put("CreatedDate", r.getExamFile().getCreatedDate().getTime());
                        exam.put("AddToBaseDate", r.getExamFile().getAddToBaseDate().getTime());
                        exam.put("ModifiedDate", r.getExamFile().getModifiedDate().getTime());
                        exam.put("CreatedByUser", r.getExamFile().getCreatedByUser());
                        exam.put("ModifiedByUser", r.getExamFile().getModifiedByUser());
                        exam.put("DeviceType", r.getExamFile().getDeviceType());
                        exam.put("SentToDescription", r.getExamFile().isSentToDescription());
                        exam.put("Opened", r.getExamFile().isOpened());
                        exam.put("ActivityStatus", r.getExamFile().isActivityStatus());
                        exam.put("ExamFileName", r.getExamFile().getExamFileName());
                        exam.put("ExamTypeId", r.getExamFile().getExamTypeId());
                        // The exam file's own Data column is always written as null on this path.
                        exam.putNull("Data");
                        exam.put("Type", r.getExamFile().getType());
                        exam.put("ExamId", r.getExamFile().getExamId());
                        exam.put("IsSend", r.getExamFile().isSend());
                        // IsUpload and IsUploaded both take the same isIsUploaded value;
                        // getNotSendExamAll filters on IsUploaded.
                        exam.put("IsUpload", r.getExamFile().isIsUploaded());
                        exam.put("IsUploaded", r.getExamFile().isIsUploaded());
                        exam.put("IsVerified", r.getExamFile().isIsVerified());
                        db.insert("ExamFile", null, exam);
                    }
                    //Save Readings
                    db.insert("Readings", null, values);
                }


            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // As in the batch method, the exception is discarded and the skipped
            // setTransactionSuccessful makes endTransaction roll back every row written in this
            // call.
            ex.toString();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upserts one reading. LastUpdateDate is first copied into LastUpdateDateDeviance so that the
     * merge methods can carry it to the stored row, which they do only when that row ends up with
     * an AndroidPath.
     */
    public static void AddReadingsDatabase(Readings r, Context context) {
        if (r.getLastUpdateDate() != null){
            r.setLastUpdateDateDeviance(r.getLastUpdateDate());
        }

        ActiveAndroid.beginTransaction();
        try {
            // Descriptions are upserted by server id; a new one is saved through its own model
            // save instead of ReadingsDescriptionDB.saveNewReadingDescription as in the batch
            // method.
            if (r.getReadingDescriptions() != null && r.getReadingDescriptions().size() > 0) {
                for (ReadingDescription rd : r.getReadingDescriptions()) {
                    ReadingDescription RdsUpdate = ReadingsDescriptionDB.getOneElement(rd.getIdSerwer());
                    if (RdsUpdate != null) {
                        ReadingsDescriptionDB.UpdateReadingsDescription(RdsUpdate, rd);
                    } else {
                        rd.save();
                    }
                }
            }
            if (r.getReadingEvents() != null && r.getReadingEvents().size() > 0) {
                ActiveAndroid.beginTransaction();
                try {
                    for (final ReadingEvent re : r.getReadingEvents()) {

                        // Each event's lookup and upsert by server id runs in doInBackground of
                        // its own AsyncTask, and execute queues that task and returns at once.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                ReadingEvent ReEvUpdate = ReadingEventDB.getOneElement(re.getIdSerwer());
                                if (ReEvUpdate != null) {
                                    ReadingEventDB.UpdateReadingsEvent(ReEvUpdate, re);
                                }
                                else {
                                    re.save();
                                }
                                return null;
                            }
                        }.execute();

                    }
                    ActiveAndroid.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.toString();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }

            // MQTT packages bundled with the reading are flagged local and saved with no lookup by
            // server id, unlike descriptions and events.
            if (r.getMqttPackagesInFile() != null && r.getMqttPackagesInFile().size() > 0) {
                for (MqttPackageToReading mqtt : r.getMqttPackagesInFile()) {
                    mqtt.setLocal(true);
                    mqtt.save();
                }
            }

            Readings readings = new Select().from(Readings.class).where("IdServer =?", r.getIdSerwer()).executeSingle();
            if (readings != null) {
                // The stored Length is written back onto the incoming reading, so whichever merge
                // runs keeps the local length rather than the server's value.
                r.setLength(readings.getLength());
                r.setSend(true);
                // A row without an AndroidPath that receives data takes the file-writing path. Any
                // other row takes the full field copy, including one whose incoming getData()
                // returns null.
                if (StringUtils.isEmptyOrNull(readings.getAndroidPath()) && r.getData() != null && r.getData().length > 0) {
                    UpdateReadingsReadFile(readings, r, context);
                } else {
                    UpdateReadings(readings, r, context);
                }
            } else {
                // A reading with no stored match is inserted with the model's own save, not with
                // SaveNewReading's raw insert.
                r.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.toString();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * Returns readings for a patient id, each with its descriptions, events and MQTT packages
     * reloaded from their tables by the reading's server id. With isEmergency, rows of PatientId 0
     * come first, and the patient's rows are appended only when userItem has a non-zero server id;
     * a user whose server id is 0 therefore sees only the PatientId 0 rows. userItem is read only
     * in that branch.
     */
    public static List<Readings> getAll(int id,UserItem userItem, boolean isEmergency) {
        ActiveAndroid.beginTransaction();
        List<Readings> myObjects = new ArrayList<>();

        try {

            if (isEmergency){
                // najpierw rekordy ratunkowe, a nastepnie uzytkownika
                myObjects = new ArrayList<Readings>();
                ArrayList<Readings> emergency =  new ArrayList<Readings>(getAllList(0));
                myObjects.addAll(emergency);
                if (userItem.getIdServera() != 0) {
                    ArrayList<Readings> l = new ArrayList<Readings>(getAllList(id));
                    myObjects.addAll(l);
                }

            }else {
                ArrayList<Readings> l = new ArrayList<Readings>(getAllList(id));
                myObjects = l;
            }
            // Each child list is first made non-null, then cleared and refilled, so in-memory
            // children are replaced by what the database holds for this server id.
            for (Readings r : myObjects) {

                if (r.getReadingDescriptions() == null ){
                    r.setReadingDescriptions(new ArrayList<ReadingDescription>());
                }
                if (r.getReadingEvents() == null ){
                    r.setReadingEvents(new ArrayList<ReadingEvent>());
                }
                if (r.getMqttPackagesInFile() == null ){
                    r.setMqttPackagesInFile(new ArrayList<MqttPackageToReading>());
                }

                // Each child load has its own catch: a failure leaves that one list empty, because
                // it was already cleared, while the other lists still load.
                try {
                    r.getReadingDescriptions().clear();
                    r.getReadingDescriptions().addAll(ReadingsDescriptionDB.getAllElements(r.getIdSerwer()));
                }catch (Exception ex){
                    ex.toString();
                }
                try {
                    r.getReadingEvents().clear();
                    r.getReadingEvents().addAll(ReadingEventDB.getAllElement(r.getIdSerwer()));
                }catch (Exception ex){
                    ex.toString();
                }
                try {
                    r.getMqttPackagesInFile().clear();
                    r.getMqttPackagesInFile().addAll(MqttPackageToReadingDB.getAllList(r.getIdSerwer()));
                }catch (Exception ex){
                    ex.toString();
                }

            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.toString();
            // A failure outside the per-list catches returns an empty list rather than a partial
            // one.
            myObjects = new ArrayList<Readings>();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return myObjects;

    }
    /**
     * Fills one reading's children from the database. Descriptions and MQTT packages are always
     * replaced. Events are loaded only when the list is null or empty, so events already held in
     * memory, including unsaved ones, are kept as they are.
     */
    public static Readings getAllReadingsElements(Readings r) {

        if (r.getReadingDescriptions() == null ){
            r.setReadingDescriptions(new ArrayList<ReadingDescription>());
        }
        if (r.getReadingEvents() == null || r.getReadingEvents().size() == 0){
            r.setReadingEvents(ReadingEventDB.getAllElement(r.getIdSerwer()));
        }
        if (r.getMqttPackagesInFile() == null ){
            r.setMqttPackagesInFile(new ArrayList<MqttPackageToReading>());
        }

                try {
                    r.getReadingDescriptions().clear();
                    r.getReadingDescriptions().addAll(ReadingsDescriptionDB.getAllElements(r.getIdSerwer()));
                }catch (Exception ex){
                    ex.toString();
                }
                try {
                    r.getMqttPackagesInFile().clear();
                    r.getMqttPackagesInFile().addAll(MqttPackageToReadingDB.getAllList(r.getIdSerwer()));
                }catch (Exception ex){
                    ex.toString();
                }


        return r;

    }


    /**
     * Selects every reading whose PatientId equals id; getAll calls it with 0 for the emergency
     * rows. A query failure is caught and yields an empty list.
     */
    public static List<Readings> getAllList(int id) {

        ActiveAndroid.beginTransaction();
        List<Readings> readings = null;
        try {
            readings = new Select().from(Readings.class).where("PatientId =  ?", id).execute();
        } catch (Exception ex){
            readings =  new ArrayList<Readings>();
        }finally {
            ActiveAndroid.endTransaction();
        }
        return readings;
    }

    public static List <Readings> getAllListEmergency( boolean emergency) {
        List<Readings> readings = new Select().from(Readings.class).where("IsEmergency = ? ", emergency).execute();
        return readings;
    }


    /**
     * The Synchronize and Download columns are only read in this class; no method here writes
     * them.
     */
    public static List <Readings> getAllListSynchronize( boolean synchronize) {
        List<Readings> readings = new Select().from(Readings.class).where("Synchronize = ? ", synchronize).execute();
        return readings;
    }
    public static List <Readings> getAllListDownload( boolean isdownload) {
        List<Readings> readings = new Select().from(Readings.class).where("Download = ? ", isdownload).execute();
        return readings;
    }

    public static Readings getOneReadingsFileName(String date) {
        // Compares ReadingStartDate with the given string and returns the first match or null.
        Readings readings = new Select().from(Readings.class).where("ReadingStartDate = ?", date)
                .executeSingle();
        return readings;
    }

    public static Readings getListSend(boolean send) {
        // Returns only the first row with the given send flag, not a list.
        Readings readings = new Select().from(Readings.class).where("send = ?", send)
                .executeSingle();
        return readings;
    }

    public static Readings getOneReading(int id) {
        // TMP = 0 excludes temporary rows, so a server id held only by a temporary row yields
        // null.
        Readings readings = new Select().from(Readings.class).where("IdServer =?", id).and("TMP = 0")
                .executeSingle();
        return readings;
    }

    /**
     * Looks up the exam file by its server id, then writes pdfPath into every Readings row whose
     * ExamId equals that exam file's ExamId. It returns true whenever the exam file exists, even
     * if no reading was changed: an exam file with ExamId 7 and no reading with ExamId 7 still
     * returns true.
     */
    public static boolean setPdfPathByExam(int id, String pdfPath) {
        boolean isUpdated = false;
        ExamFileDB examFileDB = new Select().from(ExamFileDB.class).where("IdServer =?", id).executeSingle();
        if (examFileDB!=null)
        {
            // The update goes through the raw database, so Readings objects already loaded in
            // memory keep their old PdfPath.
            SQLiteDatabase mdb = Cache.openDatabase();
            ContentValues values = new ContentValues();
            values.put("PdfPath",pdfPath);
            mdb.update("Readings", values,"ExamId = ?",new String[]{String.valueOf(examFileDB.getExamId())});
            isUpdated = true;
        }

        return isUpdated;
    }

    public static Readings getByExamId(int id) {
        Readings readings = new Select().from(Readings.class).where("ExamId =?", id)
                .executeSingle();
        return readings;
    }
    public static List<Readings> getAllReadingsNoSend(int patientId) {
        // Readings with no server id (IdServer 0) that are not temporary, limited to one patient.
        List<Readings> readings = new Select().from(Readings.class).where("IdServer =?", 0).and("PatientId =?", patientId)
                .and("TMP = 0").execute();

        return readings;

    }

    public static List<Readings> getAllReadingsNoSend() {
        // Same filter as the per-patient overload, across every patient.
        List<Readings> readings = new Select().from(Readings.class).where("IdServer =?", 0)
                .and("TMP = 0").execute();

        return readings;

    }

    /**
     * Collects readings whose ECG exam file is not fully sent and whose AndroidPath is non-null.
     * Each matched exam file row is deleted as its reading is collected, so a second call returns
     * only readings whose exam files remain. Exam files whose reading is missing or has no path
     * stay in place, and a failed delete is caught while the reading is still returned.
     */
    public static List<Readings> getAllReadingsNoSendBlob(int patientId) {
        List<Readings> out = new ArrayList<>();
        List<ExamFileDB> take = getNotSendExamAll(patientId, EExamTypes.ECG.getValue());
        for(ExamFileDB e: take){
            Readings r = new Select().from(Readings.class).where("ExamId =?", e.getExamId())
                    .executeSingle();
            // Only a null AndroidPath excludes a reading; an empty path string passes this check.
            if(r != null && r.getAndroidPath() != null){
                out.add(r);
                try {
                    e.delete();
                } catch (Exception ex){
                    ex.fillInStackTrace();
                }
            }
        }
        return out;
    }

    /**
     * Same as the per-patient version, run over the exam files of every patient except PatientId
     * 0.
     */
    public static List<Readings> getAllReadingsNoSendBlob() {
        List<Readings> out = new ArrayList<>();
        List<ExamFileDB> take = getNotSendExamAll(EExamTypes.ECG.getValue());
        for(ExamFileDB e: take){
            Readings r = new Select().from(Readings.class).where("ExamId =?", e.getExamId())
                    .executeSingle();
            if(r != null && r.getAndroidPath() != null){
                out.add(r);
                try {
                    e.delete();
                } catch (Exception ex){
                    ex.fillInStackTrace();
                }
            }
        }
        return out;
    }

    public static List<ExamFileDB> getNotSendExamAll(int PatientId, int examTypeId) {
        // An exam file counts as not sent when any one of IdServer 0, IsVerified 0 or IsUploaded 0
        // holds, and it must also match the patient and exam type.
        List<ExamFileDB> examFiles = new Select().from(ExamFileDB.class).where("(IdServer = 0 or IsVerified = 0 or IsUploaded = 0) and PatientId = "+PatientId + " and ExamTypeId = "+ examTypeId).
                execute();

        return examFiles;

    }

    public static List<ExamFileDB> getNotSendExamAll(int examTypeId) {
        List<ExamFileDB> examFiles = new Select().from(ExamFileDB.class).where("(IdServer = 0 or IsVerified = 0 or IsUploaded = 0) and PatientId!=0 and ExamTypeId = "+ examTypeId).
                execute();

        return examFiles;

    }

    public static List<Readings> getAllReadingsNoEndSend() {
        // Runs the same query as getAllReadingsNoSend().
        List<Readings> readings = new Select().from(Readings.class).where("IdServer =?", 0)
                .and("TMP = 0").execute();

        return readings;

    }

    public static List<UserExamDB> getAllSelect(int id) {
        // Only the user's exam-type rows whose Activ flag is set.
        List<UserExamDB> userExams = new Select().from(UserExamDB.class).where("UserId =?", id).and("Activ = 1").execute();
        return userExams;
    }

    public static List<UserExamDB> getAll(int id) {
        List<UserExamDB> userExams = new Select().from(UserExamDB.class).where("UserId =?", id).execute();
        return userExams;
    }

    public static boolean isUser(int id) {
        // True when the user has any exam-type row at all, whatever its Activ flag.
        return new Select().from(UserExamDB.class).where("UserId =?", id).exists();
    }
    public static boolean isWellbingExamUser(int userId) {
        // True only when the user has an exam-type row named MOOD, active or not.
        return new Select().from(UserExamDB.class).where("UserId =?", userId).and("ExamName=?", "MOOD").exists();
    }

    /**
     * Creates one active exam-type row for each EDeviceMeasurementType constant except NONE, named
     * by its upper-cased toString. Nothing checks for existing rows, so a second call for the same
     * user stores every name a second time.
     */
    public static void createUserListExam(int UserID) {

        for ( int i = 0; i < EDeviceMeasurementType.values().length; i++){
            if ( EDeviceMeasurementType.values()[i] != EDeviceMeasurementType.NONE) {
                createModel(UserID, EDeviceMeasurementType.values()[i].toString().toUpperCase());
            }
        }

    }

    public static void createModel(int ModelID, String ExamName) {
        // ModelID is stored as the row's UserId, and the row is saved as active.
        UserExamDB u = new UserExamDB();
        u.setUserId(ModelID);
        u.setExamName(ExamName);
        u.setActiv(true);
        u.save();
    }



    public static void setEmergencyExamActiv(String examName, boolean isActive){
        // Emergency exam types are the rows with UserId 0; the first row matching examName gets
        // its Activ flag set and saved.
        UserExamDB userExamDB = new Select().from(UserExamDB.class)
                .where("UserId = 0 and ExamName = ?", examName)
                .executeSingle();
        userExamDB.setActiv(isActive);
        userExamDB.save();

    }


    /**
     * Merge used when the stored row has no AndroidPath and new data arrived. Only LastUpdateDate,
     * its parsed form and PatientId are copied, and every other stored field is kept. The signal
     * is written to a file only when it is longer than 128 bytes, so a 100-byte payload updates
     * the dates and patient but leaves AndroidPath empty and the deviance unchanged.
     */
    public static void UpdateReadingsReadFile(Readings update, Readings newReadings, Context context) {

        update.setLastUpdateDate(newReadings.getLastUpdateDate());
        // Unlike the raw inserts, this does not check the parse result, so a null from
        // convertToDate is passed straight to the setter.
        update.setLastUpdateDateFormat(DateTimeUtils.convertToDate(newReadings.getLastUpdateDate(), "yyyy-MM-dd'T'HH:mm:ss"));
        update.setPatientId(newReadings.getPatientId());

        if (StringUtils.isEmptyOrNull(update.getAndroidPath()) && newReadings.getData() != null && newReadings.getData().length > 128){
            try {
                String path;
                // devices 1, 5 and 13 are stored in the ECG live format, the others as CSV
                if (newReadings.getDeviceId() == 1 || newReadings.getDeviceId() == 5 || newReadings.getDeviceId() == 13) {
                    // ReadingEndDate is parsed with a date-only pattern and passed with an empty
                    // string and the stored server id. The returned path is kept only when
                    // non-empty, and an IOException leaves AndroidPath unset while the save below
                    // still runs.
                    path = SStorageDataECG.SaveFileInternalStorageECGLive(newReadings.getData(), DateTimeUtils.convertToDate(newReadings.getReadingEndDate(), "yyyy-MM-dd"), "", context, update.getIdSerwer());
                } else {
                    path = SStorageDataECG.SaveFileInternalStorageCSV(newReadings.getData(), DateTimeUtils.convertToDate(newReadings.getReadingEndDate(), "yyyy-MM-dd"), "", context, update.getIdSerwer());
                }
                if (!StringUtils.isEmptyOrNull(path)) update.setAndroidPath(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isEmptyOrNull(update.getAndroidPath()) && !StringUtils.isEmptyOrNull(newReadings.getLastUpdateDateDeviance())){
            // The deviance is copied only once the stored row has a file path, whether it was
            // written just now or earlier.
            update.setLastUpdateDateDeviance(newReadings.getLastUpdateDateDeviance());
        }


        update.save();

    }


    /**
     * Overwrites the stored row with nearly every field of newReadings. AndroidPath, PdfPath,
     * SourceFilename, ContainsReport, ApplicationVersion and the order details other than
     * OrderTypeId are not copied and keep their stored values, except that the file write below
     * can set AndroidPath.
     */
    public static void UpdateReadings(Readings update, Readings newReadings, Context context) {

        update.setDevice(newReadings.getDevice());
        update.setReadingDescriptions(newReadings.getReadingDescriptions());
        update.setReadingEvents(newReadings.getReadingEvents());
        update.setReadingSnapshots(newReadings.getReadingSnapshots());
        update.setIdSerwer(newReadings.getIdSerwer());
        update.setReadingAddDate(newReadings.getReadingAddDate());
        update.setReadingStartDate(newReadings.getReadingStartDate());
        update.setReadingEndDate(newReadings.getReadingEndDate());
        update.setDataPath(newReadings.getDataPath());
        update.setType(newReadings.getType());
        update.setStatus(newReadings.getStatus());
        update.setComment(newReadings.getComment());
        update.setPaperOffsetSpeed(newReadings.getPaperOffsetSpeed());
        update.setGain(newReadings.getGain());
        update.setDeviceId(newReadings.getDeviceId());
        update.setCanBeChanged(newReadings.isCanBeChanged());
        update.setData(newReadings.getData());
        update.setSend(newReadings.isSend());
        update.setLastUpdateDate(newReadings.getLastUpdateDate());
        update.setLastUpdateDateFormat(DateTimeUtils.convertToDate(newReadings.getLastUpdateDate(), "yyyy-MM-dd'T'HH:mm:ss"));
        update.setIsEmergency(newReadings.IsEmergency());
        update.setLength(newReadings.getLength());
        update.setDoctorIdInExam(newReadings.getDoctorIdInExam());
        update.setDoctorUuid(newReadings.getDoctorUuid());
        update.setLock(newReadings.isLock());
        update.setPatientDisplayName(newReadings.getPatientDisplayName());
        update.setPatientPesel(newReadings.getPatientPesel());
        update.setDoctorIdInExam(newReadings.getDoctorIdInExam());
        update.setFettle(newReadings.getFettle());
        update.setContainsAnyReport(newReadings.isContainsAnyReport());
        update.setContainsAnyAlarmEvent(newReadings.getContainsAnyAlarmEvent());
        update.setIsSentToDescription(newReadings.IsSentToDescription());
        update.setSampleRate(newReadings.getSampleRate());
        update.setReadingRootId(newReadings.getReadingRootId());
        update.setMedicalFacilityId(newReadings.getMedicalFacilityId());
        update.setEndDescriptionDate(newReadings.getEndDescriptionDate());
        update.setIsDisplayedInUserList(newReadings.IsDisplayedInUserList());
        update.setIsFromOrder(newReadings.IsFromOrder());
        update.setIsRootToOrders(newReadings.getIsRootToOrders());
        update.setIsDemo(newReadings.IsDemo());
        update.setIsCanceled(newReadings.IsCanceled());
        update.setIsDeleted(newReadings.IsDeleted());
        update.setPatientId(newReadings.getPatientId());
        update.setTmp(newReadings.isTmp());
        update.setExamId(newReadings.getExamId());
        update.setAddToBaseDate(newReadings.getAddToBaseDate());
        update.setCreateByUser(newReadings.getCreateByUser());
        update.setCreateDate(newReadings.getCreateDate());
        update.setDeviceTypeId(newReadings.getDeviceTypeId());
        update.setDrugTaken(newReadings.getDrugTaken());
        update.setModifedByUser(newReadings.getModifedByUser());
        update.setMoodId(newReadings.getMoodId());
        update.setAreAllEventsConfirmed(newReadings.isAreAllEventsConfirmed());
        update.setOpened(newReadings.isOpened());
        update.setPdfEnable(newReadings.isPdfEnable());
        update.setSentToDescription(newReadings.isSentToDescription());
        update.setIsProcessed(newReadings.isIsProcessed());
        update.setOrderTypeId(newReadings.getOrderTypeId());
        update.setConfirmRecognition(newReadings.getConfirmRecognition());
        update.setHasUnknownEvents(newReadings.isHasUnknownEvents());
        update.setIsDescribed(newReadings.isIsDescribed());
        update.setInverted(newReadings.isInverted());
        update.setExamUuid(newReadings.getExamUuid());

        // Both exam files receive their reading's patient id before being saved or merged, so a
        // patient change on the reading carries over to its exam file.
        if (update.getExamFile() != null){
            update.getExamFile().setPatientId(update.getPatientId());
        }
        if (newReadings.getExamFile() != null){
            newReadings.getExamFile().setPatientId(newReadings.getPatientId());
        }

        // A new exam file is saved only when the stored row has none. When both exist, the stored
        // one is updated from the incoming one, and an incoming null leaves the stored exam file
        // untouched.
        if (update.getExamFile() == null && newReadings.getExamFile() != null){
            newReadings.getExamFile().save();
        } else if (update.getExamFile() != null && newReadings.getExamFile() != null){
            TaskFragmentExamFile.updateExamFileDB(update.getExamFile(),newReadings.getExamFile());
        }

        // Same file-write rule as UpdateReadingsReadFile: only a row without AndroidPath and a
        // payload above 128 bytes gets a file.
        if (StringUtils.isEmptyOrNull(update.getAndroidPath()) && newReadings.getData() != null && newReadings.getData().length > 128){
            try {
                String path;

                // devices 1, 5 and 13 are stored in the ECG live format, the others as CSV
                if (newReadings.getDeviceId() == 1 || newReadings.getDeviceId() == 5 || newReadings.getDeviceId() == 13) {
                    path = SStorageDataECG.SaveFileInternalStorageECGLive(newReadings.getData(), DateTimeUtils.convertToDate(newReadings.getReadingEndDate(), "yyyy-MM-dd"), "", context, update.getIdSerwer());
                } else {
                    path = SStorageDataECG.SaveFileInternalStorageCSV(newReadings.getData(), DateTimeUtils.convertToDate(newReadings.getReadingEndDate(), "yyyy-MM-dd"), "", context, update.getIdSerwer());
                }
                if (!StringUtils.isEmptyOrNull(path)) update.setAndroidPath(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Saves right after the file write; the save at the end also runs, so this branch
            // saves the row twice.
            update.save();
        }

        if (!StringUtils.isEmptyOrNull(update.getAndroidPath()) && !StringUtils.isEmptyOrNull(newReadings.getLastUpdateDateDeviance())){
            update.setLastUpdateDateDeviance(newReadings.getLastUpdateDateDeviance());
        }


            update.save();

    }

    /**
     * Copies newReadings onto update, including AndroidPath and SourceFilename, and saves update
     * as a non-temporary row. It then deletes the row newReadings was loaded from, if that row has
     * a local Id. The two arguments must therefore be different rows, since passing the same
     * persisted row would save it and then delete it.
     */
    public static void SaveNewReadings(Readings update,Readings newReadings) {

        update.setDevice(newReadings.getDevice());
        update.setReadingDescriptions(newReadings.getReadingDescriptions());
        update.setReadingEvents(newReadings.getReadingEvents());
        update.setReadingSnapshots(newReadings.getReadingSnapshots());
        update.setIdSerwer(newReadings.getIdSerwer());
        update.setAreAllEventsConfirmed( newReadings.isAreAllEventsConfirmed());
        update.setReadingAddDate(newReadings.getReadingAddDate());
        update.setReadingStartDate(newReadings.getReadingStartDate());
        update.setReadingEndDate(newReadings.getReadingEndDate());
        update.setDataPath(newReadings.getDataPath());
        update.setType(newReadings.getType());
        update.setStatus(newReadings.getStatus());
        update.setComment(newReadings.getComment());
        update.setPaperOffsetSpeed(newReadings.getPaperOffsetSpeed());
        update.setGain(newReadings.getGain());
        update.setDeviceId(newReadings.getDeviceId());
        update.setCanBeChanged(newReadings.isCanBeChanged());
        update.setData(newReadings.getData());
        update.setSend(newReadings.isSend());
        update.setLastUpdateDate(newReadings.getLastUpdateDate());
        update.setLastUpdateDateFormat(DateTimeUtils.convertToDate(newReadings.getLastUpdateDate(), "yyyy-MM-dd'T'HH:mm:ss"));
        update.setIsEmergency(newReadings.IsEmergency());
        update.setLength(newReadings.getLength());
        update.setDoctorIdInExam(newReadings.getDoctorIdInExam());
        update.setDoctorUuid(newReadings.getDoctorUuid());
        update.setLock(newReadings.isLock());
        update.setPatientDisplayName(newReadings.getPatientDisplayName());
        update.setPatientPesel(newReadings.getPatientPesel());
        update.setDoctorIdInExam(newReadings.getDoctorIdInExam());
        update.setFettle(newReadings.getFettle());
        update.setContainsAnyReport(newReadings.isContainsAnyReport());
        update.setContainsAnyAlarmEvent(newReadings.getContainsAnyAlarmEvent());
        update.setIsSentToDescription(newReadings.IsSentToDescription());
        update.setSampleRate(newReadings.getSampleRate());
        update.setReadingRootId(newReadings.getReadingRootId());
        update.setMedicalFacilityId(newReadings.getMedicalFacilityId());
        update.setEndDescriptionDate(newReadings.getEndDescriptionDate());
        update.setIsDisplayedInUserList(newReadings.IsDisplayedInUserList());
        update.setIsFromOrder(newReadings.IsFromOrder());
        update.setIsRootToOrders(newReadings.getIsRootToOrders());
        update.setIsDemo(newReadings.IsDemo());
        update.setIsCanceled(newReadings.IsCanceled());
        update.setIsDeleted(newReadings.IsDeleted());
        update.setPatientId(newReadings.getPatientId());
        update.setTmp(newReadings.isTmp());
        update.setAndroidPath(newReadings.getAndroidPath());
        // The copied TMP value is overridden here, so the merged row is never left temporary.
        update.setTmp(false);
        update.setSourceFilename(newReadings.getSourceFilename());
        update.setIsDescribed(newReadings.isIsDescribed());
        update.setInverted(newReadings.isInverted());
        update.save();

        // An object that was never saved has a null Id, and then nothing is deleted.
        if (newReadings.getId() != null){
            Readings readings1 = Readings.load(Readings.class, newReadings.getId());
            if (readings1 != null){
                readings1.delete();
            }

        }

    }

    /**
     * Inserts a new reading, and its exam file first if present, with raw SQL in its own
     * transaction. Unlike the batch insert, this one also stores Data, send, Lock, TMP and
     * IsInverted. endTransaction is in a finally block, so if a null date throws, the
     * transaction is still ended.
     */
    public static void SaveNewReading(Readings r) {
        SQLiteDatabase db = Cache.openDatabase();
        db.beginTransaction();
        try {
        ContentValues values;
        values = new ContentValues();
        values.put("IdServer", r.getIdSerwer());
        values.put("OrderId", r.getOrderId());
        values.put("OrderMedicalFacilityName", r.getOrderMedicalFacilityName());
        values.put("OrderDateTime", r.getOrderDateTime());
        values.put("OrderMaxDescriptionTime", r.getOrderMaxDescriptionTime());
        values.put("ReadingAddDate", r.getReadingAddDate());
        values.put("ReadingStartDate", r.getReadingStartDate().getTime());
        values.put("ReadingEndDate", r.getReadingEndDate());
        values.put("PatientId", r.getPatientId());
        values.put("OrderTypeId", r.getOrderTypeId());
        values.put("DataPath", r.getDataPath());
        values.put("ExamFileName", r.getExamFileName());
        values.put("Type", r.getType());
        values.put("Status", r.getStatus());
        values.put("Comment", r.getComment());
        values.put("PaperOffsetSpeed", r.getPaperOffsetSpeed());
        values.put("Gain", r.getGain());
        values.put("DeviceId", r.getDeviceId());
        values.put("CanBeChanged", r.isCanBeChanged());
        values.put("DoctorIdInExam", r.getDoctorIdInExam());
        values.put("DoctorUuid", r.getDoctorUuid());
        // "Data" below receives the bytes. SQLite column names are case-insensitive, so only
        // that one key is set for the column.
        values.put("LastUpdateDate", r.getLastUpdateDate());
        Date lastUpdate = DateTimeUtils.convertToDate(r.getLastUpdateDate(), "yyyy-MM-dd'T'HH:mm:ss");
        if (lastUpdate != null) {
            values.put("LastUpdateDateFormat", lastUpdate.getTime());
        }
        values.put("IsEmergency", r.IsEmergency());
        values.put("PreinterpretedRecognition", r.getPreinterpretedRecognition());
        values.put("ConfirmRecognition", r.getConfirmRecognition());
        values.put("IsProcessed", r.isIsProcessed());
        values.put("VersionOfTheAlgorithm", r.getVersionOfTheAlgorithm());
        values.put("SourceFilename", r.getSourceFilename());
        values.put("Length", r.getLength());
        values.put("PatientDisplayName", r.getPatientDisplayName());
        values.put("PatientPesel", r.getPatientPesel());
        values.put("IsDescribed", r.isIsDescribed());
        values.put("AreAllEventsConfirmed", r.isAreAllEventsConfirmed());
        values.put("Fettle", r.getFettle());
        values.put("ContainsAnyAlarmEvent", r.getContainsAnyAlarmEvent());
        values.put("IsSentToDescription", r.isSentToDescription());
        values.put("SampleRate", r.getSampleRate());
        values.put("ContainsReport", r.isContainsReport());
        values.put("ReadingRootId", r.getReadingRootId());
        values.put("ContainsAnyReport", r.isContainsAnyReport());
        values.put("MedicalFacilityId", r.getMedicalFacilityId());
        values.put("EndDescriptionDate", r.getEndDescriptionDate());
        values.put("IsDisplayedInUserList", r.IsDisplayedInUserList());
        values.put("IsFromOrder", r.IsFromOrder());
        values.put("IsRootToOrders", r.getIsRootToOrders());
        values.put("IsDemo", r.IsDemo());
        values.put("IsCanceled", r.IsCanceled());
        values.put("IsDeleted", r.IsDeleted());
        values.put("ApplicationVersion", r.getApplicationVersion());
        values.put("ReadingTypeId", r.getReadingTypeId());
        values.put("FileFormatId", r.getFileFormatId());
        values.put("ExamId", r.getExamId());
        values.put("AddToBaseDate", r.getAddToBaseDate().getTime());
        values.put("CreateByUser", r.getCreateByUser());
        values.put("CreateDate", r.getCreateDate().getTime());
        values.put("DeviceTypeId", r.getDeviceTypeId());
        values.put("DrugTaken", r.getDrugTaken());
        values.put("ModifedByUser", r.getModifedByUser());
        values.put("MoodId", r.getMoodId());
        values.put("Opened", r.isOpened());
        values.put("PdfEnable", r.isPdfEnable());
        values.put("SentToDescription", r.isSentToDescription());
        values.put("HasUnknownEvents", r.isHasUnknownEvents());
        values.put("PdfPath", r.getPdfPath());
        // Data takes the raw signal bytes; this is the only insert in the class that stores them
        // in the row.
        values.put("Data", r.getData());
        values.put("send", r.isSend());
        values.put("Lock", r.isLock());
        values.put("TMP", r.isTmp());
        values.put("IsInverted", r.isInverted());
        values.put("ExamUuid", r.getExamUuid());
        // The exam file row is inserted before the reading, inside the same transaction as the
        // reading.
        if (r.getExamFile() != null) {
            ContentValues exam = new ContentValues();
            exam.put("IdServer", r.getExamFile().getIdServer());
            exam.put("PatientId", r.getExamFile().getPatientId());
            exam.put("ExamType", r.getExamFile().getExamType());
            exam.put("Mood", r.getExamFile().getMood());
            exam.put("DrugTaken", r.getExamFile().getDrug());
            exam.put("Comment", r.getExamFile().getComment());
            exam.put("CreatedDate", r.getExamFile().getCreatedDate().getTime());
            exam.put("AddToBaseDate", r.getExamFile().getAddToBaseDate().getTime());
            exam.put("ModifiedDate", r.getExamFile().getModifiedDate().getTime());
            exam.put("CreatedByUser", r.getExamFile().getCreatedByUser());
            exam.put("ModifiedByUser", r.getExamFile().getModifiedByUser());
            exam.put("DeviceType", r.getExamFile().getDeviceType());
            exam.put("SentToDescription", r.getExamFile().isSentToDescription());
            exam.put("Opened", r.getExamFile().isOpened());
            exam.put("ActivityStatus", r.getExamFile().isActivityStatus());
            exam.put("ExamFileName", r.getExamFile().getExamFileName());
            exam.put("ExamTypeId", r.getExamFile().getExamTypeId());
            exam.putNull("Data");
            exam.put("Type", r.getExamFile().getType());
            exam.put("ExamId", r.getExamFile().getExamId());
            exam.put("IsSend", r.getExamFile().isSend());
            exam.put("IsUpload", r.getExamFile().isIsUploaded());
            exam.put("IsUploaded", r.getExamFile().isIsUploaded());
            exam.put("IsVerified", r.getExamFile().isIsVerified());
            db.insert("ExamFile", null, exam);
        }
        //Save Readings
        db.insert("Readings", null, values);
        // Reached only when nothing threw; an exception skips it and propagates to the caller, for
        // example the batch AddReadingsDatabase, whose own catch then discards it.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Converts settings into 19 UserExamDB entries in a fixed order, one per exam type. The names
     * must match the case labels in parseUserExamDbList for a list to convert back into the same
     * settings.
     */
    public static List<UserExamDB> parseExamTypeSettings(PatientExamTypeSettings examTypeSettings) {
        List<UserExamDB> out = new ArrayList<>();
        out.add(new UserExamDB("EKG", examTypeSettings.isECG()));
        out.add(new UserExamDB("SUGAR", examTypeSettings.isSugar()));
        out.add(new UserExamDB("PULSEOXIMETRY", examTypeSettings.isPulseOximetry()));
        out.add(new UserExamDB("TEMPERATURE", examTypeSettings.isTemperature()));
        out.add(new UserExamDB("WEIGHT", examTypeSettings.isWeight()));
        out.add(new UserExamDB("BLOODPRESSURE", examTypeSettings.isBloodPressure()));
        out.add(new UserExamDB("FOOD", examTypeSettings.isFood()));
        out.add(new UserExamDB("BODY_MASS_ANALYSIS", examTypeSettings.isBodyMassAnalysis()));
        out.add(new UserExamDB("LABORATORY", examTypeSettings.isLabolatoryExams()));
        out.add(new UserExamDB("SPIROMETRY", examTypeSettings.isSpirometry()));
        out.add(new UserExamDB("KTG", examTypeSettings.isCTG()));
        out.add(new UserExamDB("URINE_DIALYSIS", examTypeSettings.isDialysisMonitor()));
        out.add(new UserExamDB("HEARING", examTypeSettings.isHearing()));
        out.add(new UserExamDB("COMPUTED_TOMOGRAPHY", examTypeSettings.isTomography()));
        out.add(new UserExamDB("MRI", examTypeSettings.isResonance()));
        out.add(new UserExamDB("RTG", examTypeSettings.isRTG()));
        out.add(new UserExamDB("DERMATOLOGY", examTypeSettings.isDermatology()));
        out.add(new UserExamDB("HR", examTypeSettings.isHr()));
        out.add(new UserExamDB("USG", examTypeSettings.isUsg()));
        return out;
    }

    /**
     * Reverse of parseExamTypeSettings: each row's upper-cased name selects which setting takes
     * its isActiv value. Names with no case, such as MOOD, are ignored and leave that setting at
     * its default. When a name repeats, the later row wins, and a null name throws
     * NullPointerException.
     */
    public static PatientExamTypeSettings parseUserExamDbList(ArrayList<UserExamDB> list) {
        PatientExamTypeSettings out = new PatientExamTypeSettings();
        for (UserExamDB x : list) {
            // Upper-casing lets a stored name such as ekg match the EKG case.
            switch (x.getExamName().toUpperCase()) {
                case "EKG":
                    out.setECG(x.isActiv());
                    break;
                case "SUGAR":
                    out.setSugar(x.isActiv());
                    break;
                case "PULSEOXIMETRY":
                    out.setPulseOximetry(x.isActiv());
                    break;
                case "TEMPERATURE":
                    out.setTemperature(x.isActiv());
                    break;
                case "WEIGHT":
                    out.setWeight(x.isActiv());
                    break;
                case "BLOODPRESSURE":
                    out.setBloodPressure(x.isActiv());
                    break;
                case "FOOD":
                    out.setFood(x.isActiv());
                    break;
                case "BODY_MASS_ANALYSIS":
                    out.setBodyMassAnalysis(x.isActiv());
                    break;
                case "LABORATORY":
                    out.setLabolatoryExams(x.isActiv());
                    break;
                case "SPIROMETRY":
                    out.setSpirometry(x.isActiv());
                    break;
                case "KTG":
                    out.setCTG(x.isActiv());
                    break;
                case "URINE_DIALYSIS":
                    out.setDialysisMonitor(x.isActiv());
                    break;
                case "HEARING":
                    out.setHearing(x.isActiv());
                    break;
                case "COMPUTED_TOMOGRAPHY":
                    out.setTomography(x.isActiv());
                    break;
                case "MRI":
                    out.setResonance(x.isActiv());
                    break;
                case "RTG":
                    out.setRTG(x.isActiv());
                    break;
                case "DERMATOLOGY":
                    out.setDermatology(x.isActiv());
                    break;
                case "HR":
                    out.setHr(x.isActiv());
                    break;
                case "USG":
                    out.setUsg(x.isActiv());
                    break;
            }
        }
        return out;
    }
}
