/*
 * Reads and writes ECG reading descriptions in the local database. Queries go through
 * ActiveAndroid by ReadingId or by server id. UpdateReadingsDescription overwrites a stored
 * description with a fresh one's fields and saves it. saveNewReadingDescription inserts a row
 * directly through SQLite ContentValues inside its own transaction.
 */
package pl.valradex.ecgcore.Helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Models.ReadingDescription;

import java.util.List;

public class ReadingsDescriptionDB {

    public static List<ReadingDescription> getAllElements(int id) {
        return new Select().from(ReadingDescription.class).
                where("ReadingId =?", id).
                execute();
    }

    public static ReadingDescription getOneElement(int id) {
        return new Select().from(ReadingDescription.class).
                where("IdServer =?", id).
                executeSingle();
    }

    /**
     * Unlike the event update, this one also copies the server id, so the stored row takes on the
     * incoming id.
     */
    public static void UpdateReadingsDescription(ReadingDescription update, ReadingDescription newReadinsDescrtiption) {
        update.setIdSerwer(newReadinsDescrtiption.getIdSerwer());
        update.setDate(newReadinsDescrtiption.getDate());
        update.setBody(newReadinsDescrtiption.getBody());
        update.setAnnotations(newReadinsDescrtiption.getAnnotations());
        update.setComments(newReadinsDescrtiption.getComments());
        update.setIsIncludedInReport(newReadinsDescrtiption.getIsIncludedInReport());
        update.setIsConfirm(newReadinsDescrtiption.getIsConfirm());
        update.setReadingId(newReadinsDescrtiption.getReadingId());
        update.setExamId(newReadinsDescrtiption.getExamId());
        update.setExamUuid(newReadinsDescrtiption.getExamUuid());
        update.setReadingDescriptionId(newReadinsDescrtiption.getReadingDescriptionId());
        update.save();
    }

    public static void saveNewReadingDescription(ReadingDescription r)
    {
        // Skips the model save, so each column name below must match the ReadingDescription table.
        // DoctorId is written here, although the update path does not copy it.
        SQLiteDatabase db = Cache.openDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("IdServer", r.getIdSerwer());
        // Date and LastUpdateDate are written as epoch milliseconds, so neither may be null.
        values.put("Date", r.getDate().getTime());
        values.put("Body", r.getBody());
        values.put("Annotations", r.getAnnotations());
        values.put("Comments", r.getComments());
        values.put("IsIncludedInReport", r.getIsIncludedInReport());
        values.put("IsConfirm", r.getIsConfirm());
        values.put("ReadingId", r.getReadingId());
        values.put("DoctorId", r.getDoctorId());
        values.put("LastUpdateDate", r.getLastUpdateDate().getTime());
        values.put("ExamId", r.getExamId());
        // The description id is stored in the ExamDescriptionId column.
        values.put("ExamDescriptionId", r.getReadingDescriptionId());
        values.put("ExamUuid", r.getExamUuid());
        db.insert("ReadingDescription", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

}
