// Stand-in for ActiveAndroid (not served by any registry), a small working ORM over android.database.sqlite.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.Map;

/** A row of the table named by the subclass's @Table; "Id" is the local row id. */
public abstract class Model {
    private Long mId;

    public Long getId() {
        return mId;
    }

    /** Inserts the row the first time, updates it afterwards; returns the row id. */
    public Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                Object v = TableInfo.toSql(e.getValue().get(this));
                String key = e.getKey();
                if (v == null) values.putNull(key);
                else if (v instanceof String) values.put(key, (String) v);
                else if (v instanceof Integer) values.put(key, (Integer) v);
                else if (v instanceof Long) values.put(key, (Long) v);
                else if (v instanceof Float) values.put(key, (Float) v);
                else if (v instanceof Short) values.put(key, (Short) v);
                else if (v instanceof Byte) values.put(key, (Byte) v);
                else if (v instanceof byte[]) values.put(key, (byte[]) v);
                else values.put(key, ((Number) v).doubleValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = Cache.openDatabase().insert(info.name, "Id", values);
        } else {
            Cache.openDatabase().update(info.name, values, "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public void delete() {
        Cache.openDatabase().delete(Cache.getTableName(getClass()), "Id = ?", new String[]{String.valueOf(mId)});
    }

    public static void delete(Class<? extends Model> type, long id) {
        Cache.openDatabase().delete(Cache.getTableName(type), "Id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Each load builds a new object. ActiveAndroid returns the instance it already holds for that
     * id.
     */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    /** Fills the fields from the current row; columns the row lacks are left as they are. */
    public final void loadFromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("Id");
        if (idIndex >= 0) mId = cursor.getLong(idIndex);
        try {
            for (Map.Entry<String, Field> e : Cache.getTableInfo(getClass()).columns.entrySet()) {
                int i = cursor.getColumnIndex(e.getKey());
                Object v = i < 0 ? null : TableInfo.read(cursor, i, e.getValue().getType());
                if (v != null) e.getValue().set(this, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (mId != null && o != null && o.getClass() == getClass() && mId.equals(((Model) o).mId));
    }

    @Override
    public int hashCode() {
        return mId != null ? 31 * getClass().hashCode() + mId.hashCode() : super.hashCode();
    }
}
