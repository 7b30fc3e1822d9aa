/*
 * Reads and writes ECG reading events in the local database. Lookups go through ActiveAndroid
 * queries, and the events of one reading come back in EventDate order. UpdateReadingsEvent copies
 * a fresh event's fields onto a stored one and saves it. saveNewReadingEvent inserts a row
 * directly through SQLite ContentValues.
 */
package pl.valradex.ecgcore.Helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Models.ReadingEvent;

import java.util.List;

public class ReadingEventDB {

    public static List<ReadingEvent> getAllElement(int id) {
        // Ascending EventDate returns the events in time order within the reading; the id is
        // appended to the SQL text as a plain int.
        return new Select().from(ReadingEvent.class).where("ReadingId = " + id).orderBy("EventDate ASC").execute();
    }

    public static ReadingEvent getOneElement(int id) {
        return new Select().from(ReadingEvent.class).where("IdServer = " + id).executeSingle();
    }

    /**
     * The stored event keeps its own server id and readings link; only the listed fields are
     * replaced before the save.
     */
    public static void UpdateReadingsEvent(ReadingEvent update, ReadingEvent newReadinsDescrtiption) {
        update.setEventType(newReadinsDescrtiption.getEventType());
        update.setGroupType(newReadinsDescrtiption.getGroupType());
        update.setNoise(newReadinsDescrtiption.getNoise());
        update.setHR(newReadinsDescrtiption.getHR());
        update.setStatus(newReadinsDescrtiption.getStatus());
        update.setComment(newReadinsDescrtiption.getComment());
        update.setEventDate(newReadinsDescrtiption.getEventDate());
        update.setReadingId(newReadinsDescrtiption.getReadingId());
        update.setEventTypeInt(newReadinsDescrtiption.getEventTypeInt());
        update.setGroupTypeInt(newReadinsDescrtiption.getGroupTypeInt());
        update.setStatusInt(newReadinsDescrtiption.getStatusInt());
        update.setIsInReport(newReadinsDescrtiption.isIsInReport());
        update.setReadingSnapshotId(newReadinsDescrtiption.getReadingSnapshotId());
        update.save();
    }

    public static void saveNewReadingEvent(ReadingEvent r)
    {
        // Skips the model save, so the column names below must match the ReadingEvent table
        // exactly; the single insert runs in its own transaction.
        SQLiteDatabase db = Cache.openDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("IdServer", r.getIdSerwer());
        values.put("EventType", r.getEventType());
        values.put("Noise", r.getNoise());
        values.put("HR", r.getHR());
        values.put("Status", r.getStatus());
        values.put("Comment", r.getComment());
        values.put("EventDate", r.getEventDate());
        values.put("ReadingId", r.getReadingId());
        values.put("IsInReport", r.isIsInReport());
        values.put("Count", r.getCount());
        values.put("GroupType", r.getGroupType());
        values.put("GroupTypeId", r.getGroupTypeId());
        // Stored as epoch milliseconds, so getLastUpdateDate() must not be null here.
        values.put("LastUpdateDate", r.getLastUpdateDate().getTime());
        db.insert("ReadingEvent", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
